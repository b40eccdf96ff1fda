package com.torrazo.ui.components.columntable;

/**
 * Gives one column its cell value, its write-back and its editability for each table entry.
 * @param <D> the data the table shows
 * @param <E> the type of a row entry
 */
public interface IDataWrangler<D, E> {

    /**
     * Get value to display in table for this entry/column
     */
    public Object getValue(ColumnTableModel<D, E> model, E entry);

    /**
     * Set a value from the table.
     */
    public void setValue(ColumnTableModel<D, E> model, int entriesIndex, int col, E entry, Object value);

    /**
     * Return whether this entry/column should be display editable.
     */
    public boolean isEditable(ColumnTableModel<D, E> model, E entry);
}
