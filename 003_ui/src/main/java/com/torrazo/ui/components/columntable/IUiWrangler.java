package com.torrazo.ui.components.columntable;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Per-column view behaviour. A null renderer or editor leaves the table's default.
 */
public interface IUiWrangler {
    public TableCellRenderer getCellRenderer();

    public TableCellEditor getCellEditor();
}
