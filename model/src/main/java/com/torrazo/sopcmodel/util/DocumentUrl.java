package com.torrazo.sopcmodel.util;

import java.util.Objects;

import com.torrazo.entityinterfaces.elementclassext.IElementClassDocumentationInfo.IDocumentUrl;

/**
 * A link to a document about a component type: title, URL and kind. Two links with the same
 * title, URL and kind are equal.
 */
public class DocumentUrl implements IDocumentUrl {
    private final String title;
    private final String url;
    private final EDocType type;

    public DocumentUrl(String title, String url, EDocType type) {
        this.title = title;
        this.url = url;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public EDocType getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DocumentUrl)) {
            return false;
        }
        DocumentUrl other = (DocumentUrl) o;
        return Objects.equals(title, other.title) && Objects.equals(url, other.url) && type == other.type;
    }

    @Override
    public int hashCode() {
        return Objects.hash(title, url, type);
    }
}
