package com.torrazo.librarianinterfaces;

/**
 * Keys of the text tags on a component type's catalogue card.
 */
public enum ECatalogCardTag
{
    AUTHORSHIP
}
