/*
 * Gives tools a base that keeps the editor it was attached to, its own reference to the model, and
 * lists of actions and menus that subclasses fill. initialize stores the editor and then copies
 * the editor's current model, so it has to run before getEditor or executeUndoableEdit are used.
 * Later setModel calls replace only this tool's reference. Undoable edits are passed on to the
 * editor, which runs them and keeps the undo history. The component and preferences getters return
 * null unless a subclass overrides them.
 */
package com.torrazo.ui.app.base;

import com.torrazo.ui.app.IEditor;
import com.torrazo.ui.app.IEditorTool;
import com.torrazo.ui.app.IToolPreferencesUi;
import com.torrazo.ui.app.IUndoableEditExecutor;
import com.torrazo.ui.app.UndoableCommandEdit;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenu;

/**
 * Base implementation of {@link IEditorTool} so that other Tool implementations can extend it.
 * @param <T>
 */
public abstract class AbstractEditorTool<T> implements IEditorTool<T>, IUndoableEditExecutor {
	private IEditor<T> app;
	private T model;
	/**
	 * Subclasses fill this through addAction, and getActions hands out this same list rather than
	 * a copy.
	 */
	private List<Action> actions = new ArrayList<Action>();
	private List<JMenu> menus = new ArrayList<JMenu>();
	private String name;

	/**
	 * The no-argument form gives the tool an empty-string name.
	 */
	public AbstractEditorTool() {
		this("");
	}
	
	public AbstractEditorTool(String name) {
		this.name = name;
	}
	@Override
	public void initialize(IEditor<T> editor) {
		setApp(editor);
		setModel(editor.getModel());
	}

	private void setApp(IEditor<T> app) {
		this.app = app;
	}

	@Override
	public IEditor<T> getEditor() {
		return app;
	}

	/* (non-Javadoc)
	 * @see com.torrazo.ui.app.IEditorTool#getName()
	 */
	@Override
	public String getName() {
		return name;
	}
	/* (non-Javadoc)
	 * @see com.torrazo.ui.app.IEditorTool#getModel()
	 */
	@Override
	public T getModel() {
		return model;
	}

	/* (non-Javadoc)
	 * @see com.torrazo.ui.app.IEditorTool#setModel(java.lang.Object)
	 */
	@Override
	public void setModel(T model) {
		this.model = model;
	}
	/* (non-Javadoc)
	 * @see com.torrazo.ui.app.IUndoableEditExecutor#executeUndoableEdit(com.torrazo.ui.app.UndoableCommandEdit)
	 */
	@Override
	public void executeUndoableEdit(UndoableCommandEdit edit) {
		// Needs initialize to have run first, because until then getEditor returns null.
		getEditor().executeUndoableEdit(edit);
	}

	protected void addAction(Action action) {
		actions.add(action);
	}

	/* (non-Javadoc)
	 * @see com.torrazo.ui.app.IEditorTool#getActions()
	 */
	@Override
	public List<Action> getActions() {
		return actions;
	}

	protected void addMenu(JMenu menu) {
		menus.add(menu);
	}

	/* (non-Javadoc)
	 * @see com.torrazo.ui.app.IEditorTool#getMenus()
	 */
	@Override
	public List<JMenu> getMenus() {
		return menus;
	}

	/* (non-Javadoc)
	 * @see com.torrazo.ui.app.IEditorTool#getComponent()
	 */
	@Override
	public JComponent getComponent() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.torrazo.ui.app.IEditorTool#getPreferencesUi()
	 */
	@Override
	public IToolPreferencesUi getPreferencesUi() {
		return null;
	}
}
