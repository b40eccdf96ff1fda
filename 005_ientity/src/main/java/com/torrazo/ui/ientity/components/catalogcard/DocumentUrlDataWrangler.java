package com.torrazo.ui.ientity.components.catalogcard;

import com.torrazo.entityinterfaces.IElement;
import com.torrazo.entityinterfaces.elementclassext.IElementClassDocumentationInfo.IDocumentUrl;
import com.torrazo.sopcmodel.util.DocumentUrl;
import com.torrazo.ui.components.columntable.ColumnTableModel;
import com.torrazo.ui.components.columntable.IDataWrangler;

import java.util.List;

/**
 * One editable column of the documentation table. An edit writes the element's DOCUMENTATION
 * links back with the edited one replaced; the table's rows are rebuilt from that value.
 */
abstract class DocumentUrlDataWrangler implements IDataWrangler<List<DocumentUrl>, DocumentUrl> {

    private final IElement element;

    DocumentUrlDataWrangler(IElement element) {
        this.element = element;
    }

    /**
     * @return the column's text of the link
     */
    protected abstract String getText(DocumentUrl entry);

    /**
     * @return the link with the column's text replaced
     */
    protected abstract DocumentUrl withText(IDocumentUrl entry, String text);

    @Override
    public Object getValue(ColumnTableModel<List<DocumentUrl>, DocumentUrl> model, DocumentUrl entry) {
        return entry == null ? null : getText(entry);
    }

    @Override
    public void setValue(ColumnTableModel<List<DocumentUrl>, DocumentUrl> model, int entriesIndex, int col,
            DocumentUrl entry, Object value) {
        IDocumentUrl[] values = element.getValue(CatalogCardField.DOCUMENTATION.name(), IDocumentUrl[].class).clone();
        values[entriesIndex] = withText(values[entriesIndex], String.valueOf(value));
        element.setValue(CatalogCardField.DOCUMENTATION.name(), values);
    }

    @Override
    public boolean isEditable(ColumnTableModel<List<DocumentUrl>, DocumentUrl> model, DocumentUrl entry) {
        return true;
    }
}
