package com.torrazo.ui.ientity.elementeditor;

/**
 * Answers whether edits are allowed at the moment, for a value whose editor can be made
 * read-only.
 */
public interface IReadOnlyDelegate {

    boolean isReadOnly();
}
