package com.torrazo.ui.app;

import java.awt.Window;

/**
 * A task that opens dialogs of its own. Before it runs it is given the modal progress dialog as
 * owner, so that its dialogs are not blocked by that dialog.
 */
public interface IEditorTaskWithOwner extends IEditorTask {
    /**
     * @param owner the window to own any dialog the task opens
     */
    public void setOwner(Window owner);
}
