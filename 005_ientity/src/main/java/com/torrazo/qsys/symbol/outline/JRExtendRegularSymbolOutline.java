package com.torrazo.qsys.symbol.outline;

import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IElement;
import com.torrazo.entityinterfaces.IModule;
import com.torrazo.ui.ientity.components.BlockDiagramIcon;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/**
 * The outline of an element's symbol as a block diagram shows it, drawn with BlockDiagramIcon.
 * In module view it is the element's own block: a module with its connection points, a
 * connection point with its ports. In port view a module is instead shown as its title above one
 * block per connection point, each with its ports (signals).
 * <p>
 * Use: init, clearSymbolItems, setViewMode, createOutline and setTitleText, then
 * getBoundingRectangle and drawItem.
 */
public class JRExtendRegularSymbolOutline {

    private static final int GAP = 10;

    private static final Color SELECTION_COLOR = new Color(0x3875d7);

    private IElement element;

    private boolean selected;

    private boolean portView = false;

    private String titleText = "";

    private boolean boldTitle;

    /**
     * The blocks, top to bottom.
     */
    private List<Icon> symbolItems = new ArrayList<Icon>();

    /**
     * @param element the module or connection point to outline
     * @param selected true to frame the symbol as selected
     */
    public void init(IElement element, boolean selected) {
        this.element = element;
        this.selected = selected;
    }

    public void clearSymbolItems() {
        symbolItems.clear();
    }

    /**
     * @param portView true for the ports of each connection point, false for the module view
     */
    public void setViewMode(boolean portView) {
        this.portView = portView;
    }

    /**
     * Adds the blocks of the current view to the symbol items.
     */
    public void createOutline() {
        if (portView && element instanceof IModule) {
            for (IConnectionPoint cp : ((IModule) element).getConnectionPoints()) {
                symbolItems.add(new BlockDiagramIcon(cp));
            }
        } else {
            symbolItems.add(new BlockDiagramIcon(element));
        }
    }

    /**
     * The title is drawn above the blocks in the port view of a module, whose blocks are titled
     * with the connection point names; the other blocks carry the element's name themselves.
     */
    public void setTitleText(String titleText, boolean bold) {
        this.titleText = titleText == null ? "" : titleText;
        this.boldTitle = bold;
    }

    private boolean showsTitle() {
        return portView && element instanceof IModule;
    }

    private Font getTitleFont() {
        return Font.decode("SansSerif").deriveFont(boldTitle ? Font.BOLD : Font.PLAIN);
    }

    private Rectangle2D getTitleBounds() {
        return getTitleFont().getStringBounds(titleText, new FontRenderContext(null, true, false));
    }

    /**
     * @return the area drawItem paints, from (0, 0); a frame drawn around it takes one more pixel
     *         to the right and below
     */
    public Rectangle getBoundingRectangle() {
        int width = 0;
        int height = 0;
        if (showsTitle()) {
            Rectangle2D title = getTitleBounds();
            width = (int) Math.ceil(title.getWidth());
            height = (int) Math.ceil(title.getHeight()) + GAP;
        }
        for (Icon item : symbolItems) {
            width = Math.max(width, item.getIconWidth());
            height += item.getIconHeight() + GAP;
        }
        // no gap after the last row
        return new Rectangle(0, 0, width, Math.max(0, height - GAP));
    }

    public void drawItem(Graphics2D g) {
        int y = 0;
        if (showsTitle()) {
            Rectangle2D title = getTitleBounds();
            Font oldFont = g.getFont();
            g.setFont(getTitleFont());
            g.setColor(Color.black);
            g.drawString(titleText, 0, (int) Math.ceil(-title.getY()));
            g.setFont(oldFont);
            y += (int) Math.ceil(title.getHeight()) + GAP;
        }
        for (Icon item : symbolItems) {
            item.paintIcon(null, g, 0, y);
            y += item.getIconHeight() + GAP;
        }
        if (selected) {
            Rectangle bounds = getBoundingRectangle();
            g.setColor(SELECTION_COLOR);
            g.drawRect(0, 0, bounds.width, bounds.height);
        }
    }
}
