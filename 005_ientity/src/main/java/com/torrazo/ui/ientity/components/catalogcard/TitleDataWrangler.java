/*
 * Title column of the documentation table: shows a link's title, and an edit replaces only the
 * title.
 */
package com.torrazo.ui.ientity.components.catalogcard;

import com.torrazo.entityinterfaces.IElement;
import com.torrazo.entityinterfaces.elementclassext.IElementClassDocumentationInfo.IDocumentUrl;
import com.torrazo.sopcmodel.util.DocumentUrl;

/**
 * The title column of the documentation table.
 */
public class TitleDataWrangler extends DocumentUrlDataWrangler {

    public TitleDataWrangler(IElement element) {
        super(element);
    }

    @Override
    protected String getText(DocumentUrl entry) {
        return entry.getTitle();
    }

    @Override
    protected DocumentUrl withText(IDocumentUrl entry, String text) {
        // A new link is built from the stored one, keeping its URL and document type unchanged.
        return new DocumentUrl(text, entry.getUrl(), entry.getType());
    }
}
