package com.torrazo.ui.ientity.presets;

/**
 * The preset panel's actions, shared by its buttons and its popup menu. Plain constants: their
 * labels come from the bundle through ExternalizedAction.
 */
public enum PresetEditorActions {

    NEW_PRESET,

    EDIT_PRESET,

    DELETE_PRESET,

    SHOW_CONTENT,

    APPLY
}
