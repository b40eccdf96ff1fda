package com.torrazo.ui.components;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Calls {@link #showPopup(MouseEvent)} on the platform's popup trigger, which is the press on
 * some platforms and the release on others.
 */
public abstract class MousePopupAdapter extends MouseAdapter {

    public abstract void showPopup(MouseEvent e);

    @Override
    public void mousePressed(MouseEvent e) {
        if (e.isPopupTrigger()) {
            showPopup(e);
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger()) {
            showPopup(e);
        }
    }
}
