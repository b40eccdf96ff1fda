package com.torrazo.ui.ientity.components.catalogcard;

import com.torrazo.ui.util.StringResource;

/**
 * Text for the catalogue card editors, looked up from the string resources using the constant.
 */
public enum CatalogCardStrings {

    DOCUMENT_TITLE, // Header of the documentation table's title column.
    DOCUMENT_URL, // Header of the documentation table's URL column.
    ADD_DOCUMENT, // Button that appends a documentation link.
    REMOVE_DOCUMENT, // Button that removes the selected documentation links.
    DEFAULT_TITLE, // Title of a newly added link.
    DEFAULT_URL; // URL of a newly added link.

    @Override
    public String toString() {
        return StringResource.getResourceString(this);
    }
}
