package com.torrazo.ui.app;

import java.util.List;
import java.util.Map;

import javax.swing.JMenuItem;

/**
 * An extension that adds menu items to an editor's menus.
 */
public interface IEditorExtension {
    /**
     * The items to add, by menu name. The editor removes the extension's items by identity, so
     * each call must return the same JMenuItem instances.
     * @param model the editor's extension model
     * @return menu name to the items to add to that menu, or null for none
     */
    public Map<String, List<JMenuItem>> getMenuItems(Object model);
}
