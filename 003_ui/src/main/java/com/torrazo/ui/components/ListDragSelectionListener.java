package com.torrazo.ui.components;

import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.event.MouseInputAdapter;

/**
 * Added to a list as mouse and mouse motion listener: while the button is held, every item from
 * the one pressed to the one under the mouse is selected.
 */
public class ListDragSelectionListener extends MouseInputAdapter {
    private int anchor = -1;

    @Override
    public void mousePressed(MouseEvent e) {
        anchor = ((JList<?>) e.getSource()).locationToIndex(e.getPoint());
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        JList<?> list = (JList<?>) e.getSource();
        int index = list.locationToIndex(e.getPoint());
        if (anchor >= 0 && index >= 0) {
            list.setSelectionInterval(anchor, index);
            list.ensureIndexIsVisible(index);
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        anchor = -1;
    }
}
