/*
 * Names the editor's text keys; toString looks up each constant's text through StringResource
 * instead of returning the constant's name.
 */
package com.torrazo.ui.app.base;

import com.torrazo.ui.util.StringResource;

public enum BasicEditorStrings {
	UNDO,
	UNDO_ACCELERATOR_KEY,
	UNDO_MNEMONIC,
	REDO,
	REDO_ACCELERATOR_KEY,
	REDO_MNEMONIC,

	INTERNAL_NO_ACTION_ID,

	INTERNAL_CANT_REDO,
	INTERNAL_CANT_UNDO,

	UNEXPECTED_ERROR_WHILE_RUNNING_TASK_FORMAT,
	TASK_PROGRESS_TITLE_FORMAT,
	TASK_PROGRESS_COMPLETED_FORMAT,
	CLOSE,
	INTERNAL_ERROR_FORMAT;
	
	public String toString() {
		return StringResource.getResourceString(this);
	}

}
