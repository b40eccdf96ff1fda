package com.torrazo.ui.util;

import java.awt.Component;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Runs an action when the key sequence up, up, down, down, left, right, left, right, B, A is
 * pressed in a component.
 */
public class KonamiCode {
    private static final int[] SEQUENCE = {
        KeyEvent.VK_UP, KeyEvent.VK_UP, KeyEvent.VK_DOWN, KeyEvent.VK_DOWN,
        KeyEvent.VK_LEFT, KeyEvent.VK_RIGHT, KeyEvent.VK_LEFT, KeyEvent.VK_RIGHT,
        KeyEvent.VK_B, KeyEvent.VK_A
    };

    /**
     * Watch the component's key presses for the sequence, while the component is showing. Keys are
     * watched before any component consumes them, so fields and tables inside it do not hide
     * them.
     * @param component the component to watch
     * @param action run on the event thread when the whole sequence was pressed
     * @param includeDescendants true to count key presses anywhere inside the component, false
     *            for those in the component itself only
     */
    public static void addKonamiCode(final JComponent component, final Runnable action,
            final boolean includeDescendants) {
        final KeyEventDispatcher dispatcher = new KeyEventDispatcher() {
            private int matched = 0;

            @Override
            public boolean dispatchKeyEvent(KeyEvent e) {
                Component source = e.getComponent();
                if (e.getID() != KeyEvent.KEY_PRESSED || source == null
                        || !(includeDescendants ? SwingUtilities.isDescendingFrom(source, component)
                                : source == component)) {
                    return false;
                }
                int key = e.getKeyCode();
                if (key == SEQUENCE[matched]) {
                    matched++;
                } else if (key == KeyEvent.VK_UP) {
                    // A wrong up arrow can still begin the sequence; after up, up it keeps both.
                    matched = matched == 2 ? 2 : 1;
                } else {
                    matched = 0;
                }
                if (matched == SEQUENCE.length) {
                    matched = 0;
                    action.run();
                }
                // never consumes the key
                return false;
            }
        };
        // Installed only while the component shows, so a component that is thrown away does not
        // stay registered.
        HierarchyListener installer = new HierarchyListener() {
            private boolean installed = false;

            @Override
            public void hierarchyChanged(HierarchyEvent e) {
                KeyboardFocusManager manager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
                if (component.isShowing() && !installed) {
                    manager.addKeyEventDispatcher(dispatcher);
                    installed = true;
                } else if (!component.isShowing() && installed) {
                    manager.removeKeyEventDispatcher(dispatcher);
                    installed = false;
                }
            }
        };
        component.addHierarchyListener(installer);
        installer.hierarchyChanged(null);
    }
}
