package com.torrazo.sopcmodel.extensions;

import javax.swing.JComponent;

/**
 * An editor for one element: it builds the Swing panel that edits the element's parameters and
 * detaches its listeners once editing is over.
 */
public interface IBasicElementEditor {

    /**
     * @return the panel that edits the element.
     */
    JComponent getComponent();

    /**
     * Called when the editor is no longer shown; removes the listeners added by getComponent.
     */
    void editingFinished();
}
