package com.torrazo.ui.ientity.components.catalogcard;

/**
 * The catalogue card fields that are edited as element parameters. A constant's name is the
 * parameter's name.
 */
public enum CatalogCardField {

    DOCUMENTATION
}
