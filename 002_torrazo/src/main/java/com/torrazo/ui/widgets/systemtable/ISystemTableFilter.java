package com.torrazo.ui.widgets.systemtable;

import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IModule;

/**
 * Decides which modules, connection points and names appear in the table. Registered listeners get
 * filterChanged when these decisions change.
 */
public interface ISystemTableFilter {

	public interface IFilterChangeListener {
		public void filterChanged();
	}

	/**
	 * Return the name of this filter.
	 * @return
	 */
	String getName();

	/**
	 * Return true if the user should see this item in the table.
	 * @param module a module that *may* be included in the table
	 * @return true for include
	 */
	boolean includes(IModule module);

	boolean considersConnectionPoints(IModule module);

	/**
	 * Return true if the user should see this item in the table.
	 * @param cp
	 * @return true for include
	 */
	boolean includes(IConnectionPoint cp);

	/**
	 * Return true if the user should see this item in the table.
	 * @param name
	 * @return true for include
	 */
	boolean includes(String name);

	/**
	 * Add an entity who wants to know if include/exclude have changed
	 * @param listener
	 */
	void addFilterChangeListener(IFilterChangeListener listener);

	/**
	 * Removes a listener that was added with addFilterChangeListener.
	 */
	void removeFilterChangeListener(IFilterChangeListener listener);

}
