/*
 * Base for data wranglers whose cells are never editable; subclasses supply only getValue, and
 * writes are ignored.
 */
package com.torrazo.ui.widgets.systemtable;

public abstract class ReadOnlyDataWrangler implements IDataWrangler {

	public final void setValue(SystemTableModel stm, int entriesIndex, int col, SystemTableEntry entry, Object value) {
		// read only
	}

	public final boolean isEditable(SystemTableModel stm, SystemTableEntry entry) {
		return false;
	}

}
