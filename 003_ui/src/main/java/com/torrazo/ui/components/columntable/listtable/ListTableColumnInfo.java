package com.torrazo.ui.components.columntable.listtable;

import com.torrazo.ui.components.columntable.IDataWrangler;
import com.torrazo.ui.components.columntable.IUiWrangler;
import com.torrazo.ui.components.columntable.TableColumnInfo;

import java.util.List;

/**
 * A column of a table that shows a list of entries.
 * @param <E> the type of a row entry
 */
public class ListTableColumnInfo<E> extends TableColumnInfo<List<E>, E> {

    public ListTableColumnInfo(String id, String displayName, int preferredWidth, boolean visible,
            IUiWrangler uiWrangler, IDataWrangler<List<E>, E> dataWrangler) {
        super(id, displayName, preferredWidth, visible, uiWrangler, dataWrangler);
    }
}
