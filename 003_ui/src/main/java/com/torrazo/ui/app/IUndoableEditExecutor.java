package com.torrazo.ui.app;

/**
 * Executes command edits and records them for undo. The editor does this itself; its tools
 * delegate to the editor, so all edits share one undo history.
 */
public interface IUndoableEditExecutor {
    /**
     * Execute the edit and record it so that it can be undone.
     * @param edit the edit to execute
     */
    public void executeUndoableEdit(UndoableCommandEdit edit);
}
