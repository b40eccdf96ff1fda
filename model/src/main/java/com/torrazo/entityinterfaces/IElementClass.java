package com.torrazo.entityinterfaces;

import com.torrazo.librarianinterfaces.ECatalogCardTag;
import com.torrazo.librarianinterfaces.IExtensible;
import com.torrazo.librarianinterfaces.IVersion;

import java.util.Collection;

/**
 * The catalogue card of a component type.
 */
public interface IElementClass<T> extends IExtensible
{
    String getName();

    String getDisplayName();

    String getDescription();

    /**
     * @return the version, never null
     */
    IVersion getVersion();

    Collection<String> getCategories();

    /**
     * @return the text of the tag, or null when the card has none
     */
    String getTag(ECatalogCardTag tag);
}
