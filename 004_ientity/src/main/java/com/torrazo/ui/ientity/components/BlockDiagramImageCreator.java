/*
 * Supplies a cached raster of an element's BlockDiagramIcon and drops the cache when the element,
 * or the module owning a connection point, reports a change. The listener defers reset and
 * fireImageChange to the event dispatch thread, and the next getImage call rebuilds the icon from
 * the element's current state.
 */
package com.torrazo.ui.ientity.components;

import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IElement;
import com.torrazo.entityinterfaces.IModule;
import com.torrazo.sopcmodel.util.ImageCreator;

import java.awt.EventQueue;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Image creator for the BlockDiagramIcon
 */
public class BlockDiagramImageCreator extends ImageCreator {
    /**
     * Cached rendering; null until the first getImage call and again after each reset.
     */
    private BufferedImage image = null;

    private IElement element;

    public BlockDiagramImageCreator(IElement element) {
        this.element = element;
        final PropertyChangeListener listener = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                EventQueue.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        reset();
                        fireImageChange();
                    }
                });
            }
        };
        element.addChangeListener(listener);
        // A connection point's icon is also redrawn on changes to its module, when it has one.
        if (element instanceof IConnectionPoint) {
            IConnectionPoint cp = (IConnectionPoint) element;
            IModule m = cp.getModule();
            if (m != null) {
                m.addChangeListener(listener);
            }
        }
    }

    protected void reset() {
        this.image = null;
    }

    public Image getImage() {
        if (image == null) {
            // A fresh icon re-reads names, pins and sizes from the element.
            BlockDiagramIcon icon = new BlockDiagramIcon(element);
            int h = icon.getIconHeight();
            int w = icon.getIconWidth();
            BufferedImage theImage;
            theImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = (Graphics2D) theImage.getGraphics();
            // A TYPE_INT_RGB image starts all black; this fill sets the background paintIcon
            // leaves undrawn, in the context's initial colour.
            g.fillRect(0, 0, theImage.getWidth(), theImage.getHeight());
            // paintIcon does not use its component argument, so null is passed.
            icon.paintIcon(null, g, 0, 0);
            g.dispose();
            image = theImage;
        }
        return image;
    }
}
