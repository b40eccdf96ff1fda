package com.torrazo.ui.ientity.elementeditor;

import java.util.List;

import javax.swing.JComponent;

/**
 * The Swing components that edit one parameter, or one table of parameters.
 */
public interface IParameterUi {

    /**
     * @return the components to lay out, in order
     */
    List<JComponent> getComponents();

    /**
     * Shows the current values again, legal ranges and read-only state included.
     */
    void update();
}
