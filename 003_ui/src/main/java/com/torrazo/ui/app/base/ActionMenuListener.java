package com.torrazo.ui.app.base;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Refreshes the {@link EditorAction}s of a menu's items as the menu opens, since the actions they
 * refer to may have appeared, gone or changed since.
 */
public class ActionMenuListener implements MenuListener {

    @Override
    public void menuSelected(MenuEvent e) {
        JMenu menu = (JMenu) e.getSource();
        for (Component c : menu.getMenuComponents()) {
            if (c instanceof AbstractButton && ((AbstractButton) c).getAction() instanceof EditorAction) {
                ((EditorAction) ((AbstractButton) c).getAction()).update();
            }
        }
    }

    @Override
    public void menuDeselected(MenuEvent e) {
    }

    @Override
    public void menuCanceled(MenuEvent e) {
    }
}
