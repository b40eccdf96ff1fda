package com.torrazo.ui.components.columntable.listtable;

import com.torrazo.ui.components.columntable.ColumnTableModel;
import com.torrazo.ui.components.columntable.TableColumnInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A table model with one row per entry of a list.
 * @param <E> the type of a row entry
 */
@SuppressWarnings("serial")
public class ListTableModel<E> extends ColumnTableModel<List<E>, E> {

    public ListTableModel(List<E> entries, List<TableColumnInfo<List<E>, E>> columnInfos) {
        super(entries, columnInfos);
    }

    @Override
    protected List<E> createTableEntries() {
        return new ArrayList<E>(getData());
    }
}
