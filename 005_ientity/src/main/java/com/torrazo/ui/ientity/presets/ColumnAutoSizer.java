package com.torrazo.ui.ientity.presets;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Sizes table columns to their content.
 */
public class ColumnAutoSizer {

    /**
     * Sets each column's preferred width to the widest of its header and its cells, as their
     * renderers draw them, plus the intercell spacing and a small margin.
     */
    public static void sizeColumnsToFit(JTable table) {
        for (int column = 0; column < table.getColumnCount(); column++) {
            TableColumn tableColumn = table.getColumnModel().getColumn(column);
            TableCellRenderer headerRenderer = tableColumn.getHeaderRenderer();
            if (headerRenderer == null && table.getTableHeader() != null)
                headerRenderer = table.getTableHeader().getDefaultRenderer();
            int width = 0;
            if (headerRenderer != null) {
                Component header = headerRenderer.getTableCellRendererComponent(
                        table, tableColumn.getHeaderValue(), false, false, -1, column);
                width = header.getPreferredSize().width;
            }
            for (int row = 0; row < table.getRowCount(); row++) {
                Component cell = table.prepareRenderer(table.getCellRenderer(row, column), row, column);
                width = Math.max(width, cell.getPreferredSize().width);
            }
            width += table.getIntercellSpacing().width + 6;
            // The width too, so the table's preferred size, the sum of the widths, fits the content.
            tableColumn.setPreferredWidth(width);
            tableColumn.setWidth(width);
        }
    }
}
