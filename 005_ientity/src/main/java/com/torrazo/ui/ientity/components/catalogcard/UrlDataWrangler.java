/*
 * URL column of the documentation table: shows a link's URL, and an edit replaces only the URL.
 */
package com.torrazo.ui.ientity.components.catalogcard;

import com.torrazo.entityinterfaces.IElement;
import com.torrazo.entityinterfaces.elementclassext.IElementClassDocumentationInfo.IDocumentUrl;
import com.torrazo.sopcmodel.util.DocumentUrl;

/**
 * The URL column of the documentation table.
 */
public class UrlDataWrangler extends DocumentUrlDataWrangler {

    public UrlDataWrangler(IElement element) {
        super(element);
    }

    @Override
    protected String getText(DocumentUrl entry) {
        return entry.getUrl();
    }

    @Override
    protected DocumentUrl withText(IDocumentUrl entry, String text) {
        // A new link is built from the stored one, keeping its title and document type unchanged.
        return new DocumentUrl(entry.getTitle(), text, entry.getType());
    }
}
