/*
 * Lets SystemTable save its row selection before the model changes rows.
 */
package com.torrazo.ui.widgets.systemtable;

public interface IAboutToChangeTableListener {
	void aboutToChangeTable();
}
