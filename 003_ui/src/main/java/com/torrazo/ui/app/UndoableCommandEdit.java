package com.torrazo.ui.app;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * An undoable command. {@link IUndoableEditExecutor#executeUndoableEdit(UndoableCommandEdit)}
 * calls {@link #execute()} once before the edit enters the undo history; undo calls
 * {@link #unexecute()} and redo calls {@link #execute()} again.
 */
@SuppressWarnings("serial")
public abstract class UndoableCommandEdit extends AbstractUndoableEdit {
    private final String presentationName;

    /**
     * @param presentationName the name shown in the Undo and Redo menu items
     */
    public UndoableCommandEdit(String presentationName) {
        this.presentationName = presentationName;
    }

    /**
     * Apply the command.
     */
    public abstract void execute();

    /**
     * Revert what {@link #execute()} did.
     */
    protected abstract void unexecute();

    @Override
    public void undo() {
        // super throws CannotUndoException when the edit cannot be undone now.
        super.undo();
        unexecute();
    }

    @Override
    public void redo() {
        super.redo();
        execute();
    }

    @Override
    public String getPresentationName() {
        return presentationName;
    }
}
