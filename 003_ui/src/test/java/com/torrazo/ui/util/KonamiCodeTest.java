/*
 * Tests the key sequence listener that KonamiCode attaches to a panel: up, up, down, down, left,
 * right, left, right, B, A pressed in a child of the panel runs the action. The press helper sends
 * synthetic key-pressed events on the event thread. The frame is packed and shown before any key
 * is sent. A wrong key restarts the match, keys on a component outside the panel do not count, and
 * once the panel leaves the frame the sequence no longer fires.
 */
package com.torrazo.ui.util;

import static com.torrazo.ui.SwingTestUtil.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class KonamiCodeTest {
    private static final int UP = KeyEvent.VK_UP, DOWN = KeyEvent.VK_DOWN, LEFT = KeyEvent.VK_LEFT,
            RIGHT = KeyEvent.VK_RIGHT, B = KeyEvent.VK_B, A = KeyEvent.VK_A;

    private static void press(Component target, int... keys) throws Exception {
        onEdt(() -> {
            for (int key : keys) {
                // Each key goes out as KEY_PRESSED with no modifiers and no character, dispatched
                // straight to the target.
                target.dispatchEvent(new KeyEvent(target, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, key,
                        KeyEvent.CHAR_UNDEFINED));
            }
            return null;
        });
    }

    @Test
    void theSequenceInsideTheComponentRunsTheActionWhileItShows() throws Exception {
        JFrame frame = new JFrame();
        JPanel panel = new JPanel();
        JTextField inside = new JTextField();
        JTextField outside = new JTextField();
        panel.add(inside);
        frame.getContentPane().add(panel, "Center");
        frame.getContentPane().add(outside, "South");
        AtomicInteger runs = new AtomicInteger();
        KonamiCode.addKonamiCode(panel, runs::incrementAndGet, true);
        onEdt(() -> {
            frame.pack();
            frame.setVisible(true);
            return null;
        });
        try {
            // an extra up arrow still counts
            press(inside, UP, UP, UP, DOWN, DOWN, LEFT, RIGHT, LEFT, RIGHT, B, A);
            assertEquals(1, runs.get());
            // a wrong key starts over
            press(inside, UP, UP, DOWN, B, DOWN, LEFT, RIGHT, LEFT, RIGHT, B, A);
            // keys outside the component do not count
            press(outside, UP, UP, DOWN, DOWN, LEFT, RIGHT, LEFT, RIGHT, B, A);
            // The count is still 1: the second run breaks with B after the first down, and the
            // third is typed into outside, which is not within the panel.
            assertEquals(1, runs.get());

            onEdt(() -> {
                frame.getContentPane().remove(panel);
                return null;
            });
            // With the panel removed from the content pane it no longer shows, so even a correct
            // sequence on inside leaves the count at 1.
            press(inside, UP, UP, DOWN, DOWN, LEFT, RIGHT, LEFT, RIGHT, B, A);
            assertEquals(1, runs.get());
        } finally {
            frame.dispose();
        }
    }
}
