package com.torrazo.ui.components.columntable;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * One row per entry that {@link #createTableEntries()} makes from the data; the columns supply
 * values and editing through their TableColumnInfo.
 * @param <D> the data the table shows
 * @param <E> the type of a row entry
 */
@SuppressWarnings("serial")
public abstract class ColumnTableModel<D, E> extends AbstractTableModel {
    private final D data;
    private final List<TableColumnInfo<D, E>> columns;
    private final List<E> tableEntries = new ArrayList<E>();
    private boolean needToRebuildTableEntries;

    private final Runnable rebuild = new Runnable() {
        @Override
        public void run() {
            rebuildTableEntries();
        }
    };

    protected ColumnTableModel(D data, List<TableColumnInfo<D, E>> columnInfos) {
        this.data = data;
        this.columns = new ArrayList<TableColumnInfo<D, E>>(columnInfos);
        // Built at once, so the table has rows before it is first shown.
        needToRebuildTableEntries = true;
        rebuildTableEntries();
    }

    protected abstract List<E> createTableEntries();

    protected D getData() {
        return data;
    }

    /**
     * Rebuild the rows later on the event thread. Requests made before it runs coalesce into one
     * rebuild.
     */
    public void rebuildTablePlease() {
        synchronized (this) {
            needToRebuildTableEntries = true;
        }
        EventQueue.invokeLater(rebuild);
    }

    protected void rebuildTableEntries() {
        synchronized (this) {
            if (!needToRebuildTableEntries) {
                return;
            }
            needToRebuildTableEntries = false;
            List<E> list = createTableEntries();
            tableEntries.clear();
            tableEntries.addAll(list);
        }
        fireTableDataChanged();
    }

    /**
     * @return a copy, which callers may change without changing the table
     */
    public List<E> getTableEntries() {
        synchronized (this) {
            return new ArrayList<E>(tableEntries);
        }
    }

    /**
     * @return the entry of the row, or null when the row is out of range
     */
    public E getRowEntry(int row) {
        synchronized (this) {
            return row >= 0 && row < tableEntries.size() ? tableEntries.get(row) : null;
        }
    }

    public List<TableColumnInfo<D, E>> getColumnInfos() {
        return new ArrayList<TableColumnInfo<D, E>>(columns);
    }

    @Override
    public int getRowCount() {
        return tableEntries.size();
    }

    @Override
    public int getColumnCount() {
        return columns.size();
    }

    @Override
    public String getColumnName(int column) {
        return columns.get(column).getDisplayName();
    }

    @Override
    public Object getValueAt(int row, int column) {
        return columns.get(column).getValue(this, getRowEntry(row));
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        columns.get(column).setValue(this, row, column, getRowEntry(row), value);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return columns.get(column).isEditable(this, getRowEntry(row));
    }
}
