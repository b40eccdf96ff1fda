package com.torrazo.ui.components.columntable;

/**
 * Settings for one table column. Values and editability come from the data wrangler; with none
 * set, getValue returns null and isEditable returns false.
 * @param <D> the data the table shows
 * @param <E> the type of a row entry
 */
public class TableColumnInfo<D, E> {
    private final String id;
    private final String displayName;
    private final int preferredWidth;
    private final boolean visible;
    private final IUiWrangler uiWrangler;
    private final IDataWrangler<D, E> dataWrangler;

    /**
     * @param preferredWidth a negative width falls back to 75
     * @param uiWrangler null for the table's default renderer and editor
     */
    public TableColumnInfo(String id, String displayName, int preferredWidth, boolean visible,
            IUiWrangler uiWrangler, IDataWrangler<D, E> dataWrangler) {
        this.id = id;
        this.displayName = displayName;
        this.preferredWidth = preferredWidth < 0 ? 75 : preferredWidth;
        this.visible = visible;
        this.uiWrangler = uiWrangler;
        this.dataWrangler = dataWrangler;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getMinWidth() {
        return 30;
    }

    public int getPreferredWidth() {
        return preferredWidth;
    }

    public boolean isVisible() {
        return visible;
    }

    public IUiWrangler getUiWrangler() {
        return uiWrangler;
    }

    public Object getValue(ColumnTableModel<D, E> model, E entry) {
        return dataWrangler == null ? null : dataWrangler.getValue(model, entry);
    }

    public void setValue(ColumnTableModel<D, E> model, int row, int column, E entry, Object value) {
        if (dataWrangler != null) {
            dataWrangler.setValue(model, row, column, entry, value);
        }
    }

    public boolean isEditable(ColumnTableModel<D, E> model, E entry) {
        return dataWrangler != null && dataWrangler.isEditable(model, entry);
    }
}
