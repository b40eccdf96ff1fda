package com.torrazo.ui.app;

import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;

/**
 * The interface used across an application framework. Editors, Tools, and Loaders work together to bring the
 * EDA application part of the framework together (they together are like EDA applications
 * that pull together modular editor-tools). 
 * 
 * The IEditor is the "App" that specific navigators, etc. plug into.
 * @param <T>
 */
public interface IEditor<T> extends IUndoableEditExecutor {
	/**
	 * Return the current model. Must be an object set with {@link #setModel(Object)} prior.
	 * @return the model
	 */
	public T getModel();

	/**
	 * Set the model to be edited. This model is also set on each tool currently managed by the editor so that
	 * tools may update state based on the model they should edit.
	 * @param model
	 */
	public void setModel(T model);
	
	/**
	 * Get the Swing component that should be used to render the overall editor UI
	 * @return
	 */
	public JComponent getComponent();
	
	/**
	 * Add a change listener that will be notified when {@link #setModel(Object)} changes the edit model.
	 * @param l
	 */
	public void addModelChangeListener(PropertyChangeListener l);
	
	/**
	 * start editing
	 */
	public void start();

	/**
	 * public method allows transducer threads to wait for user to complete edit. 
	 * Wait until the editor closes before returning. See {@link #editorFinished()}
	 */
	public void waitForFinish();

	/**
	 * Called by the editor to indicate it is closing. Reverse of {@link #start()}
	 */
	public void editorFinished();

	/**
	 * Request the editor to run some task. It will handle the protocol following the requirements for a task
	 * @param task
	 */
	public void runTask(IEditorTask task);

	/**
	 * Obtain the list of Tools currently managed by this editor
	 * @return list of tools or empty list of none
	 */
	public List<IEditorTool<T>> getTools();

	/**
	 * Discard any undo/redo edits
	 */
	public void clearUndoHistory();

	/**
	 * Get an Action a Tool or an Editor registered by Id. To register, {@link Action#putValue(java.lang.String, java.lang.Object)}
	 * using key "ACTION_ID" and a String unique ID. The intent of this is to allow reference to Actions from an Editor
	 * (e.g. type identified at compile time, but Tool implementations may be any implementation of the tool) -- without
	 * requiring the Editor to cache references to the Actions in the Tool.
	 * @param id
	 * @return the action, or null if not found
	 */
	public Action getAction(String id);

	/**
	 * Add an editor extension to the editor
	 * @param extension
	 */
	public void addExtension(IEditorExtension extension);

	/**
	 * remove an editor extension to the editor
	 * @param extension
	 */
	public void removeExtension(IEditorExtension extension);
}
