package com.torrazo.ui.components.columntable.listtable;

import com.torrazo.ui.components.columntable.ColumnTable;

import java.util.List;

/**
 * A table with one row per entry of a list.
 * @param <E> the type of a row entry
 */
@SuppressWarnings("serial")
public class ListColumnTable<E> extends ColumnTable<List<E>, E> {

    public ListColumnTable(ListTableModel<E> model) {
        super(model);
    }

    @Override
    public ListTableModel<E> getColumnTableModel() {
        return (ListTableModel<E>) getModel();
    }
}
