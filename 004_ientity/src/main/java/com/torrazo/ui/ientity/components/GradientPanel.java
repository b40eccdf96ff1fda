package com.torrazo.ui.ientity.components;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * Panel whose background runs from white at the top to its background colour at the bottom. Used
 * as the header of the element editor; its children paint normally on top of it.
 */
public class GradientPanel extends JPanel {

    public GradientPanel(LayoutManager layout) {
        super(layout);
        // The gradient covers the whole panel, so Swing must not fill it with the plain background.
        setOpaque(false);
    }

    @Override
    protected void paintComponent(Graphics graphics) {
        Graphics2D g = (Graphics2D) graphics.create();
        g.setPaint(new GradientPaint(0, 0, Color.white, 0, getHeight(), getBackground()));
        g.fillRect(0, 0, getWidth(), getHeight());
        g.dispose();
        super.paintComponent(graphics);
    }
}
