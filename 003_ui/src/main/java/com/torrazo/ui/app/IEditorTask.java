package com.torrazo.ui.app;

import java.util.logging.Logger;

/**
 * Editor tasks instances of which may be run by the editor. The editor may allow only one task to run at a time.
 */
public interface IEditorTask {
	/**
	 * Obtain a humen readable description. This will be used in a Dialog showing 
	 * the list of running tasks (e.g. "Please wait: running [this task]...") 
	 * @return
	 */
	public abstract String getDescription();

	/**
	 * Run the task, updating the status log where listed.
	 * @param log the log to update with task status (may be displayed in progress dialogs)
	 */
	public abstract void run(Logger log);

	/**
	 * Determine if showing progress will occur. False can be used to avoid a progress dialog where the task is known/expected
	 * to be short (e.g. Editing the lock state of a design element where the task is a single property change).
	 * @return
	 */
	public abstract boolean showProgress();
}
