/*
 * Checks the block diagram icon and image creator by painting them on white images and scanning
 * the pixels. The pins helper reports which outer strip of columns holds any drawing. Slave
 * connection points should give pins on the left and master points pins on the right. The image
 * creator is checked for the black bottom edge under its grey body, and for caching. It returns
 * the same image until the module changes, then notifies its listener and builds a new one.
 */
package com.torrazo.ui.ientity.components;

import static com.torrazo.ui.ientity.Fixtures.flush;
import static com.torrazo.ui.ientity.Fixtures.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrazo.entityinterfaces.IElement;
import com.torrazo.entityinterfaces.IPort;
import com.torrazo.stubs.StubConnectionPoint;
import com.torrazo.stubs.StubModule;
import com.torrazo.ui.ientity.Fixtures;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.Icon;

import org.junit.jupiter.api.Test;

class BlockDiagramTest
{
    /** The icon painted on white. */
    private static BufferedImage paint(Icon icon)
    {
        // An RGB image without alpha, filled white first so anything the icon paints shows up as a
        // non-white pixel.
        BufferedImage image = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        icon.paintIcon(null, g, 0, 0);
        g.dispose();
        return image;
    }

    /** True when something is drawn in the columns from x0 up to x1. */
    private static boolean drawn(BufferedImage image, int x0, int x1)
    {
        for (int x = x0; x < x1; x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                // Alpha bits are masked off; any pixel other than pure white counts as drawn.
                if ((image.getRGB(x, y) & 0xffffff) != 0xffffff) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Where pins are drawn: in the 16 pixels left of the block, right of it, or both. */
    private static String pins(IElement e)
    {
        BufferedImage image = paint(new BlockDiagramIcon(e));
        boolean left = drawn(image, 0, 16);
        // The right strip is the last 15 columns, width - 15 up to width, while the left strip is
        // columns 0 to 15.
        boolean right = drawn(image, image.getWidth() - 15, image.getWidth());
        // Drawing in both strips gives "both", otherwise the one side drawn, otherwise "none".
        return left && right ? "both" : left ? "left" : right ? "right" : "none";
    }

    @Test
    void slavesArePinnedOnTheLeftAndMastersOnTheRight()
    {
        StubModule slaves = new StubModule("uart_0");
        slaves.addConnectionPoint("s0", "avalon", false);
        StubModule masters = new StubModule("cpu");
        StubConnectionPoint master = masters.addConnectionPoint("data", "avalon", true)
                .addPort("address", 32, "address", IPort.EDirection.Output)
                .addPort("read", 1, "read", IPort.EDirection.Output)
                .addPort("data", 32, "readdata", IPort.EDirection.Bidir);
        StubConnectionPoint slave = masters.addConnectionPoint("irq", "interrupt", false)
                .addPort("irq", 1, "irq", IPort.EDirection.Input);
        assertEquals("left", pins(slaves));
        // The cpu module has a master point and a slave point, so pins appear on both sides.
        assertEquals("both", pins(masters));
        assertEquals("right", pins(master));
        assertEquals("left", pins(slave));
        // A module without connection points leaves both strips white.
        assertEquals("none", pins(new StubModule("empty")));
        // One row per port.
        assertTrue(new BlockDiagramIcon(master).getIconHeight() > new BlockDiagramIcon(slave).getIconHeight());
    }

    @Test
    void imageShowsTheWholeBlockOfAnElementWithoutPins()
    {
        BufferedImage image = (BufferedImage) new BlockDiagramImageCreator(new StubModule("empty")).getImage();
        int x = image.getWidth() / 2;
        int y = image.getHeight() - 1;
        // Walks up the middle column from the bottom, past the white margin, to the first drawn
        // pixel.
        while ((image.getRGB(x, y) & 0xffffff) == 0xffffff) {
            y--;
        }
        // The lowest thing drawn is the black bottom edge of the block, below its grey body.
        assertEquals(0, image.getRGB(x, y) & 0xffffff);
        assertEquals(0xeeeeee, image.getRGB(x, y - 1) & 0xffffff);
    }

    @Test
    void imageIsKeptUntilTheElementOrItsModuleChanges() throws Exception
    {
        StubModule m = Fixtures.uart();
        StubConnectionPoint s0 = (StubConnectionPoint) m.getConnectionPoints().get(0);
        BlockDiagramImageCreator creator = new BlockDiagramImageCreator(s0);
        AtomicInteger changes = new AtomicInteger();
        creator.addChangeListener(e -> changes.incrementAndGet());
        Image first = creator.getImage();
        assertSame(first, creator.getImage());
        // The value is changed on the module, not on s0 itself, and the creator for s0 still
        // reports exactly one change after flush.
        onEdt(() -> m.setValue("baud", 300));
        flush();
        assertEquals(1, changes.get());
        // After the change, getImage returns a newly built image rather than the cached one.
        assertNotSame(first, creator.getImage());
    }
}
