package com.torrazo.ui.app.base;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * A menu action that refers to an action of the editor by its "ACTION_ID", so a menu can use a
 * tool's action without holding it. It forwards to that action and follows its enabled state
 * when {@link #update()} is called (the {@link ActionMenuListener} does so as its menu opens).
 */
@SuppressWarnings("serial")
public class EditorAction extends AbstractAction {

    /**
     * An editor whose actions can be found by id.
     */
    public interface IEditorWithActions {
        public Action getAction(String id);
    }

    private final IEditorWithActions editor;
    private final String id;

    public EditorAction(String name, IEditorWithActions editor, String id) {
        super(name);
        this.editor = editor;
        this.id = id;
        update();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Action action = editor.getAction(id);
        if (action != null && action.isEnabled()) {
            action.actionPerformed(e);
        }
    }

    /**
     * Enabled while the editor holds an enabled action under the id.
     */
    public void update() {
        Action action = editor.getAction(id);
        setEnabled(action != null && action.isEnabled());
    }
}
