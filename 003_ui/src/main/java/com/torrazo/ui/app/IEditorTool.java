package com.torrazo.ui.app;

import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenu;

/**
 * A tool plugged into an {@link IEditor}. The editor merges the tool's menus into its own, registers
 * its actions and hands it the model as it changes.
 * @param <T> the model type
 */
public interface IEditorTool<T> {
    /**
     * Called once by the editor when the tool is added.
     * @param editor the editor managing this tool
     */
    public void initialize(IEditor<T> editor);

    public IEditor<T> getEditor();

    public String getName();

    public T getModel();

    /**
     * Called by the editor whenever its model changes.
     * @param model
     */
    public void setModel(T model);

    /**
     * The tool's actions, read once when the tool is added.
     * @return the actions; those with an "ACTION_ID" value can be found with {@link IEditor#getAction(String)}
     */
    public List<Action> getActions();

    /**
     * The tool's menus, read once when the tool is added. Their items may be moved into the
     * editor's menus of the same text.
     * @return the menus
     */
    public List<JMenu> getMenus();

    /**
     * @return the tool's component, or null if it has none
     */
    public JComponent getComponent();

    /**
     * @return the tool's preferences UI, or null if it has none
     */
    public IToolPreferencesUi getPreferencesUi();
}
