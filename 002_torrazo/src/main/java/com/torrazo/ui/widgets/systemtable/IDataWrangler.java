package com.torrazo.ui.widgets.systemtable;

/**
 * Gives one column its cell value, its write-back and its editability for each table entry.
 */
public interface IDataWrangler {
	
	/**
	 * Get value to display in table for this entry/column
	 * @param stm
	 * @param entry
	 * @return
	 */
	public Object getValue(SystemTableModel stm, SystemTableEntry entry);
	
	/**
	 * Set a value from the table.
	 * @param stm
	 * @param entriesIndex
	 * @param col
	 * @param entry
	 * @param value
	 */
	public void setValue(SystemTableModel stm, int entriesIndex, int col, SystemTableEntry entry, Object value);
	
	/**
	 * Return whether this entry/column should be display editable.
	 * @param stm
	 * @param entry
	 * @return
	 */
	public boolean isEditable(SystemTableModel stm, SystemTableEntry entry);
	
}
