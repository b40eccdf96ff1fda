/*
 * Paints a 9-pixel triangle in the component's foreground colour, pointing right when constructed
 * as collapsed and down otherwise.
 */
package com.torrazo.ui.components;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;

/**
 * The small triangle of a collapsible group: pointing right when collapsed, down when expanded.
 */
public class CollapseExpandIcon implements Icon {
    private static final int SIZE = 9;
    private final boolean collapsed;

    /**
     * @param collapsed true for the collapsed form
     */
    public CollapseExpandIcon(boolean collapsed) {
        this.collapsed = collapsed;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        // Drawing on a copy keeps the antialiasing hint and the colour out of the caller's
        // Graphics; the copy is disposed at the end.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // With no component, the copy keeps the caller's current colour.
        if (c != null) {
            g2.setColor(c.getForeground());
        }
        if (collapsed) {
            // With SIZE 9, the right-pointing triangle is (x+2,y), (x+8,y+4), (x+2,y+8), and the
            // downward one is (x,y+2), (x+8,y+2), (x+4,y+8).
            g2.fillPolygon(new int[] {x + 2, x + SIZE - 1, x + 2}, new int[] {y, y + SIZE / 2, y + SIZE - 1}, 3);
        } else {
            g2.fillPolygon(new int[] {x, x + SIZE - 1, x + SIZE / 2}, new int[] {y + 2, y + 2, y + SIZE - 1}, 3);
        }
        g2.dispose();
    }

    @Override
    public int getIconWidth() {
        return SIZE;
    }

    @Override
    public int getIconHeight() {
        return SIZE;
    }
}
