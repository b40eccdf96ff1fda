/*
 * Renders an element as a block-diagram style Swing icon: a grey box with a title row, then one
 * row per pin, with inputs on the left and outputs on the right. The constructor does all the work
 * up front. It turns the element's connection points or ports into BlockPin entries, measures
 * every text with one font render context, and fixes the column widths, row height and gap.
 * getIconWidth, getIconHeight and paintIcon only read those fields. paintIcon lays out columns
 * left to right as input types, input pin, block, output pin, output types, and hands each pin to
 * drawPin, which draws a short stub plus one of five connector shapes.
 */
package com.torrazo.ui.ientity.components;

import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IElement;
import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.IPort;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/**
 * 
 * Generates an icon meant to be consistent with how blocks for the same module
 * or component appear in block diagrams.
 * 
 * The left side of the icon shows inputs, and the right side shows outputs.
 * For a module the pins are its connection points; for a connection point the
 * pins are its ports.
 * 
 * For elements other than IModule and IConnectionPoint, only the titled block
 * is drawn.
 * 
 */
public class BlockDiagramIcon implements Icon {
    private static final Color LABEL_COLOR = Color.black;
    private static final Color TYPE_COLOR = new Color(0x505050);
    private static final Color BLOCK_OUTLINE = Color.black;
    private static final Color BLOCK_FILL = new Color(0xeeeeee);
    private static final Color TITLE_FILL = new Color(0xcccccc);
    private static final Color TITLE_COLOR = Color.black;
    private static final Color PIN_OUTLINE = Color.black;
    private static final Color PIN_FILL = new Color(0xeeeeee);
    /**
     * PIN_ANTIALIAS is a mid grey drawn just inside the slanted connector edges, under the black
     * outline, to soften them.
     */
    private static final Color PIN_ANTIALIAS = new Color(0xc0c0c0);

    /**
     * Pins in row order; each side fills its rows top-down on its own, so an input and an output
     * share a row only by matching index.
     */
    private List<BlockPin> inputs = new ArrayList<BlockPin>();
    private List<BlockPin> outputs = new ArrayList<BlockPin>();
    private String title;
    /**
     * Widest measured text per column in pixels, truncated to int; these fix the horizontal
     * layout.
     */
    private int inTypeWidth;
    private int outTypeWidth;
    private int inLabelWidth;
    private int outLabelWidth;
    private int titleWidth;
    private int textHeight;
    /**
     * Larger of the input and output counts, i.e. the number of body rows; zero when there are no
     * pins.
     */
    private int maxInOrOut;
    private int lineHeight;
    /**
     * Blank space between the input and output label columns inside the block, widened by the
     * constructor so the title fits.
     */
    private int midGap;
    private Font font;
    private Font titleFont;
    private FontRenderContext frc;
    /**
     * x of the block's right outline, where output labels are right-aligned and output pins start.
     */
    private int rightBlockEdge;
    private int blockWidth;
    /**
     * PIN_WIDTH is the slot for one pin outside the block; CONNECTOR_WIDTH of it holds the
     * connector shape and the remaining 6 pixels hold the stub that touches the block.
     */
    private static final int DEFAULT_MID_GAP = 25;
    private static final int PIN_WIDTH = 16;
    private static final int CONNECTOR_WIDTH = 10;

    public BlockDiagramIcon(IElement elt) {
        title = elt.getName();
        if (elt instanceof IModule) {
            IModule module = (IModule) elt;
            // Each connection point becomes one pin labelled with its name, with its type shown
            // outside the block; start points go on the output side, all others on the input side.
            for (IConnectionPoint cp : module.getConnectionPoints()) {
                boolean out = cp.isStart();
                BlockPin pin = new BlockPin(cp.getName(), cp.getType(), out ? BlockPin.PinStyle.CONNECTOR_START
                        : BlockPin.PinStyle.CONNECTOR_END);
                if (out) {
                    outputs.add(pin);
                } else {
                    inputs.add(pin);
                }
            }
        } else if (elt instanceof IConnectionPoint) {
            // Port label shows name and width, e.g. a port named data of width 8 gives "data [8]".
            final String labelFormat = "{0} [{1}]";
            IConnectionPoint cp = (IConnectionPoint) elt;
            // All ports go on one side, chosen by the connection point's isStart, so a start
            // point's ports are drawn as outputs even when their direction is Input.
            for (IPort port : cp.getPorts()) {
                String label = MessageFormat.format(labelFormat, port.getName(), port.getWidth());
                BlockPin.PinStyle style = BlockPin.PinStyle.PIN_IN;
                // A width above 1 selects the thicker bus styles; width 1 or less uses the
                // single-line pin styles.
                boolean fat = port.getWidth() > 1;
                switch (port.getDirection()) {
                case Bidir:
                    style = fat ? BlockPin.PinStyle.BUS_BIDIR : BlockPin.PinStyle.PIN_BIDIR;
                    break;
                case Input:
                    style = fat ? BlockPin.PinStyle.BUS_IN : BlockPin.PinStyle.PIN_IN;
                    break;
                // Any direction other than Bidir and Input falls through to the output styles.
                default:
                    style = fat ? BlockPin.PinStyle.BUS_OUT : BlockPin.PinStyle.PIN_OUT;
                }
                // For ports the type column shows the port's role.
                BlockPin pin = new BlockPin(label, port.getRole(), style);
                if (cp.isStart()) {
                    outputs.add(pin);
                } else {
                    inputs.add(pin);
                }
            }
        }
        // Plain SansSerif at the default size, with a bold variant for the title. The render
        // context has no transform, antialiasing on and fractional metrics off, and every
        // measurement here and in paintIcon uses it, so widths stay consistent.
        font = Font.decode("SansSerif");
        titleFont = font.deriveFont(Font.BOLD);
        frc = new FontRenderContext(null, true, false);
        // Both type and label are measured on each side; maxHeight tracks the tallest text of
        // either.
        int maxHeight = 0;
        int maxInTypeWidth = 0;
        int maxInLabelWidth = 0;
        for (BlockPin pin : inputs) {
            String str = pin.getType();
            maxInTypeWidth = Math.max(getTextWidth(str), maxInTypeWidth);
            maxHeight = Math.max(getTextHeight(str), maxHeight);
            str = pin.getLabel();
            maxInLabelWidth = Math.max(getTextWidth(str), maxInLabelWidth);
            maxHeight = Math.max(getTextHeight(str), maxHeight);
        }
        int maxOutTypeWidth = 0;
        int maxOutLabelWidth = 0;
        for (BlockPin pin : outputs) {
            String str = pin.getType();
            maxOutTypeWidth = Math.max(getTextWidth(str), maxOutTypeWidth);
            maxHeight = Math.max(getTextHeight(str), maxHeight);
            str = pin.getLabel();
            maxOutLabelWidth = Math.max(getTextWidth(str), maxOutLabelWidth);
            maxHeight = Math.max(getTextHeight(str), maxHeight);
        }
        this.inTypeWidth = maxInTypeWidth;
        this.outTypeWidth = maxOutTypeWidth;
        this.inLabelWidth = maxInLabelWidth;
        this.outLabelWidth = maxOutLabelWidth;
        // Measuring the empty string keeps a usable row height when there are no pins at all.
        textHeight = Math.max(getTextHeight(""), maxHeight);
        lineHeight = textHeight + 2;
        midGap = DEFAULT_MID_GAP;
        titleWidth = (int) (titleFont.getStringBounds(title, frc).getWidth());
        // Widen the gap so the block is at least 4 pixels wider than the title. For example, title
        // 100 with labels 30 and 20 gives diff = 104 - (30 + 20 + 25) = 29, so the gap becomes 54
        // and the block 104.
        int diff = titleWidth + 4
                - (inLabelWidth + outLabelWidth + midGap);
        if (diff > 0) {
            this.midGap += diff;
        }
        int in = inputs.size();
        int out = outputs.size();
        // Number of body rows; the busier side sets the block height.
        maxInOrOut = in > out ? in : out;
        blockWidth = inLabelWidth + midGap + outLabelWidth;
        // The block starts after the input type column and one pin slot.
        rightBlockEdge = inTypeWidth + PIN_WIDTH + blockWidth;
    }

    /**
     * Widths and heights are truncated toward zero, so a text may overhang its measured column by
     * under a pixel.
     */
    private int getTextWidth(String str) {
        Rectangle2D bounds = font.getStringBounds(str, frc);
        return (int) bounds.getWidth();
    }

    private int getTextHeight(String str) {
        Rectangle2D bounds = font.getStringBounds(str, frc);
        return (int) bounds.getHeight();
    }

    @Override
    public int getIconHeight() {
        // One title row plus one row per pin on the busier side (at least one, as paintIcon
        // draws), plus 2 pixels so the bottom outline fits.
        return ((maxInOrOut == 0 ? 1 : maxInOrOut) + 1) * lineHeight + 2;
    }

    @Override
    public int getIconWidth() {
        // Sum of the five columns: input types, input pin slot, block, output pin slot, output
        // types.
        return inTypeWidth + blockWidth + outTypeWidth + 2 * PIN_WIDTH;
    }

    @Override
    public void paintIcon(Component c, Graphics graphics, int x, int y) {
        // Assumes a Graphics2D. The translation, font and colour changed here are restored at the
        // end, so the caller's context is left as it was.
        Graphics2D g = (Graphics2D) graphics;
        final Font oldFont = g.getFont();
        final Color oldColor = g.getColor();
        g.translate(x, y);
        int blockX = inTypeWidth + PIN_WIDTH;
        int blockY = 0;
        int w = blockWidth;
        // Same row count as getIconHeight: at least one body row below the title row, even for an
        // element with no pins.
        int rows = (maxInOrOut == 0 ? 1 : maxInOrOut) + 1;
        int h = rows * lineHeight;
        g.setColor(TITLE_FILL);
        g.fillRect(blockX, blockY, w, lineHeight);
        g.setColor(BLOCK_FILL);
        g.fillRect(blockX, blockY + lineHeight, w, h - lineHeight);
        g.setColor(BLOCK_OUTLINE);
        // drawRect covers w + 1 by h + 1 pixels, so the right outline lands exactly on
        // rightBlockEdge and the bottom needs the extra height getIconHeight adds.
        g.drawRect(blockX, blockY, w, h);
        g.drawLine(blockX, blockY + lineHeight, blockX + w, blockY + lineHeight);
        g.setFont(titleFont);
        g.setColor(TITLE_COLOR);
        // Title is centred horizontally, with its baseline 2 pixels above the divider line.
        g.drawString(title, blockX + (w - titleWidth) / 2, blockY + lineHeight - 2);
        g.setFont(font);
        // where to draw the baseline of the text
        int baseline = 2 * lineHeight - 2;
        // Text goes one pixel above that baseline; e.g. lineHeight 17 puts the first body row's
        // text at y 30 and the next at 47.
        int rowY = baseline - 1;
        for (BlockPin pin : inputs) {
            String type = pin.getType();
            g.setColor(TYPE_COLOR);
            // Type text is right-aligned against the input pin slot.
            g.drawString(type, inTypeWidth - getTextWidth(type), rowY);
            // The pin's centre line sits about half a text height above the baseline, so it lines
            // up with the middle of the text.
            drawPin(g, pin.getStyle(), inTypeWidth, rowY - textHeight / 2 + 1, true);
            String label = pin.getLabel();
            g.setColor(LABEL_COLOR);
            // The label starts 2 pixels inside the block's left edge.
            g.drawString(label, inTypeWidth + PIN_WIDTH + 2, rowY);
            rowY += lineHeight;
        }
        // Output rows restart at the first body row, alongside the inputs.
        rowY = baseline - 1;
        for (BlockPin pin : outputs) {
            String type = pin.getType();
            g.setColor(TYPE_COLOR);
            // getIconWidth() - outTypeWidth equals rightBlockEdge + PIN_WIDTH, so output type text
            // starts 1 pixel past the output pin slot.
            g.drawString(type, getIconWidth() - outTypeWidth + 1, rowY);
            drawPin(g, pin.getStyle(), inTypeWidth + PIN_WIDTH + blockWidth, rowY - textHeight / 2 + 1, false);
            String label = pin.getLabel();
            g.setColor(LABEL_COLOR);
            // The label is right-aligned 2 pixels inside the block's right edge.
            g.drawString(label, rightBlockEdge - getTextWidth(label) - 2, rowY);
            rowY += lineHeight;
        }
        g.setFont(oldFont);
        g.setColor(oldColor);
        g.translate(-x, -y);
    }

    /**
     * Draws one pin with slot origin x and centre line y. blockOnRight is true for input pins: the
     * connector then sits at x and the stub at x + 10. For outputs the stub starts at x, the block
     * edge, and the connector at x + 6.
     */
    private void drawPin(Graphics2D g, BlockPin.PinStyle style, int x, int y, boolean blockOnRight) {
        int pinx;
        int connectorx;
        if (blockOnRight) {
            pinx = x + CONNECTOR_WIDTH;
            connectorx = x;
        } else {
            pinx = x;
            connectorx = x + PIN_WIDTH - CONNECTOR_WIDTH;
        }
        g.setColor(PIN_OUTLINE);
        // Connector and bus stubs are 3 pixels thick; single-bit pins get a 1-pixel line.
        switch (style) {
        case CONNECTOR_START:
        case CONNECTOR_END:
            g.fillRect(pinx, y - 1, 6, 3);
            g.drawRect(pinx, y - 1, 6, 2);
            break;
        case PIN_BIDIR:
        case PIN_IN:
        case PIN_OUT:
            g.fillRect(pinx, y, 6, 1);
            g.drawRect(pinx, y, 6, 0);
            break;
        default:
            g.fillRect(pinx, y - 1, 6, 3);
            g.drawRect(pinx, y - 1, 6, 2);
            break;
        }
        // Arrows point toward the block for inputs and away from it for outputs, on either side.
        // Bidir pins get a two-way shape and connection points a solid shape.
        switch (style) {
        case CONNECTOR_START:
            drawStartConnector(g, connectorx, y);
            break;
        case CONNECTOR_END:
            drawEndConnector(g, connectorx, y);
            break;
        case PIN_BIDIR:
        case BUS_BIDIR:
            drawBidirConnector(g, connectorx, y);
            break;
        case PIN_IN:
        case BUS_IN:
            if (blockOnRight) {
                drawPointingRightConnector(g, connectorx, y);
            } else {
                drawPointingLeftConnector(g, connectorx, y);
            }
            break;
        case PIN_OUT:
        case BUS_OUT:
            if (blockOnRight) {
                drawPointingLeftConnector(g, connectorx, y);
            } else {
                drawPointingRightConnector(g, connectorx, y);
            }
            break;
        }
    }

    /**
     * Light hexagon pointed at both ends, spanning x to x + 10. With H = 10 / 3 = 3, its flat top
     * runs from x + 3 to x + 7, and it reaches 3 pixels above and below y.
     */
    private void drawBidirConnector(Graphics2D g, int x, int y) {
        int H = CONNECTOR_WIDTH / 3;
        int xleft = x;
        int xmidl = x + H;
        int xmidr = x + 2 * H + 1;
        int xright = x + CONNECTOR_WIDTH - 1 + 1;
        int ymid = y;
        int ytop = y - H;
        int ybot = y + H;
        Polygon poly = new Polygon();
        poly.addPoint(xleft, ymid);
        poly.addPoint(xmidl, ytop);
        poly.addPoint(xmidr, ytop);
        poly.addPoint(xright, ymid);
        poly.addPoint(xmidr, ybot);
        poly.addPoint(xmidl, ybot);
        poly.addPoint(xleft, ymid);
        g.setColor(PIN_FILL);
        g.fill(poly);
        g.setColor(PIN_ANTIALIAS);
        g.drawLine(xleft + 1, ymid, xmidl, ytop + 1);
        g.drawLine(xleft + 1, ymid, xmidl, ybot - 1);
        g.drawLine(xmidr, ytop + 1, xright - 1, ymid);
        g.drawLine(xmidr, ybot - 1, xright - 1, ymid);
        g.setColor(PIN_OUTLINE);
        g.draw(poly);
    }

    /**
     * Solid shape, pointed on the left and flat on the right at x + 7 because xright equals xmidr;
     * it is filled and outlined in the outline colour.
     */
    private void drawStartConnector(Graphics2D g, int x, int y) {
        int H = CONNECTOR_WIDTH / 3;
        int xleft = x;
        int xmidl = x + H;
        int xmidr = x + 2 * H + 1;
        int xright = x + 2 * H + 1;
        int ymid = y;
        int ytop = y - H;
        int ybot = y + H;
        Polygon poly = new Polygon();
        poly.addPoint(xleft, ymid);
        poly.addPoint(xmidl, ytop);
        poly.addPoint(xmidr, ytop);
        poly.addPoint(xright, ymid);
        poly.addPoint(xmidr, ybot);
        poly.addPoint(xmidl, ybot);
        poly.addPoint(xleft, ymid);
        g.setColor(PIN_OUTLINE);
        g.fill(poly);
        g.draw(poly);
    }

    /**
     * Solid mirror of the start shape: flat left edge at x + 3 and a point at x + 10.
     */
    private void drawEndConnector(Graphics2D g, int x, int y) {
        int H = CONNECTOR_WIDTH / 3;
        int xleft = x + H;
        int xmidl = x + H;
        int xmidr = x + 2 * H + 1;
        int xright = x + CONNECTOR_WIDTH - 1 + 1;
        int ymid = y;
        int ytop = y - H;
        int ybot = y + H;
        Polygon poly = new Polygon();
        poly.addPoint(xleft, ymid);
        poly.addPoint(xmidl, ytop);
        poly.addPoint(xmidr, ytop);
        poly.addPoint(xright, ymid);
        poly.addPoint(xmidr, ybot);
        poly.addPoint(xmidl, ybot);
        poly.addPoint(xleft, ymid);
        g.setColor(PIN_OUTLINE);
        g.fill(poly);
        g.draw(poly);
    }

    /**
     * Light arrow with a flat left edge at x, a body to x + 7 and a tip at x + 10 on the centre
     * line.
     */
    private void drawPointingRightConnector(Graphics2D g, int x, int y) {
        int H = CONNECTOR_WIDTH / 3;
        int xleft = x;
        int xmidr = x + 2 * H + 1;
        int xright = x + CONNECTOR_WIDTH - 1 + 1;
        int ymid = y;
        int ytop = y - H;
        int ybot = y + H;
        Polygon poly = new Polygon();
        poly.addPoint(xleft, ytop);
        poly.addPoint(xmidr, ytop);
        poly.addPoint(xright, ymid);
        poly.addPoint(xmidr, ybot);
        poly.addPoint(xleft, ybot);
        poly.addPoint(xleft, ytop);
        g.setColor(PIN_FILL);
        g.fill(poly);
        g.setColor(PIN_ANTIALIAS);
        g.drawLine(xmidr, ytop + 1, xright - 1, ymid);
        g.drawLine(xmidr, ybot - 1, xright - 1, ymid);
        g.setColor(PIN_OUTLINE);
        g.draw(poly);
    }

    /**
     * Light arrow with its tip at x and a body from x + 3 to a flat right edge at x + 10.
     */
    private void drawPointingLeftConnector(Graphics2D g, int x, int y) {
        int H = CONNECTOR_WIDTH / 3;
        int xleft = x;
        int xmidl = x + H;
        int xright = x + CONNECTOR_WIDTH - 1 + 1;
        int ymid = y;
        int ytop = y - H;
        int ybot = y + H;
        Polygon poly = new Polygon();
        poly.addPoint(xleft, ymid);
        poly.addPoint(xmidl, ytop);
        poly.addPoint(xright, ytop);
        poly.addPoint(xright, ybot);
        poly.addPoint(xmidl, ybot);
        poly.addPoint(xleft, ymid);
        g.setColor(PIN_FILL);
        g.fill(poly);
        g.setColor(PIN_ANTIALIAS);
        g.drawLine(xleft + 1, ymid, xmidl, ytop + 1);
        g.drawLine(xleft + 1, ymid, xmidl, ybot - 1);
        g.setColor(PIN_OUTLINE);
        g.draw(poly);
    }

    /**
     * One pin row: the label drawn inside the block, the type text drawn outside it, and the style
     * that picks stub and connector.
     */
    static class BlockPin {
        private String label;
        private String type;
        private PinStyle style;

        /**
         * BUS_ styles are multi-bit ports, PIN_ styles single-bit ports, and CONNECTOR_ styles a
         * module's connection points.
         */
        enum PinStyle {
            BUS_IN, BUS_OUT, BUS_BIDIR, PIN_IN, PIN_OUT, PIN_BIDIR, CONNECTOR_START, CONNECTOR_END
        }

        BlockPin(String label, String type, PinStyle style) {
            this.label = label;
            this.type = type;
            this.style = style;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public PinStyle getStyle() {
            return style;
        }

        public void setStyle(PinStyle style) {
            this.style = style;
        }
    }
}
