package com.torrazo.ui.app;

/**
 * The preferences user interface of an editor tool (see {@link IEditorTool#getPreferencesUi()}).
 */
public interface IToolPreferencesUi {
}
