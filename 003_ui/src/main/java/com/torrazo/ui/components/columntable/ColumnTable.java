package com.torrazo.ui.components.columntable;

import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

/**
 * A JTable whose columns come from the TableColumnInfos of its model: one column per visible info,
 * with its width, header and the renderer and editor of its UI wrangler.
 * @param <D> the data the table shows
 * @param <E> the type of a row entry
 */
@SuppressWarnings("serial")
public class ColumnTable<D, E> extends JTable {

    public ColumnTable(ColumnTableModel<D, E> model) {
        // we manage the columns
        setAutoCreateColumnsFromModel(false);
        setModel(model);
        List<TableColumnInfo<D, E>> infos = model.getColumnInfos();
        for (int i = 0; i < infos.size(); i++) {
            TableColumnInfo<D, E> info = infos.get(i);
            if (info.isVisible()) {
                addColumn(createColumn(info, i));
            }
        }
    }

    private TableColumn createColumn(TableColumnInfo<D, E> info, int modelIndex) {
        TableColumn c = new TableColumn(modelIndex);
        c.setMinWidth(info.getMinWidth());
        c.setPreferredWidth(info.getPreferredWidth());
        c.setWidth(info.getPreferredWidth());
        if (info.getUiWrangler() != null) {
            c.setCellRenderer(info.getUiWrangler().getCellRenderer());
            c.setCellEditor(info.getUiWrangler().getCellEditor());
        }
        c.setIdentifier(info);
        c.setHeaderValue(info.getDisplayName());
        return c;
    }

    @SuppressWarnings("unchecked")
    public ColumnTableModel<D, E> getColumnTableModel() {
        return (ColumnTableModel<D, E>) getModel();
    }
}
