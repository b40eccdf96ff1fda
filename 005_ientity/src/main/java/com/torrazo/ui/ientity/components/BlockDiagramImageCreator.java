package com.torrazo.ui.ientity.components;

import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IElement;
import com.torrazo.entityinterfaces.IModule;
import com.torrazo.qsys.symbol.outline.JRExtendRegularSymbolOutline;
import com.torrazo.sopcmodel.util.ImageCreator;

import java.awt.EventQueue;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JCheckBox;

/**
 * A utility to create a block diagram image for an element.
 * Maintains the state of the checkbox.
 * Maintains a cached copy of the image - throws it away whenever state 
 * changes and sends out change events.
 */
public class BlockDiagramImageCreator extends ImageCreator 
{
	// cached image.
	private BufferedImage image = null;
	
	// the element in context
	private IElement element;
	
	// is the view in the port (true) or module (false) view ?
	private boolean portView = false;
	
	// the "Show signals" checkbox for this instance
	private JCheckBox checkBox = new JCheckBox("Show signals");
	
	/**
	 * Kept so that cleanupListeners removes the same instance that was added to the element and,
	 * for a connection point, to its module.
	 */
	PropertyChangeListener listener = null;
	
	/**
	 * Initialize the block diagram image creator for the given element
	 * @param element The element this block diagram is for
	 */
	public BlockDiagramImageCreator(IElement element) {
		this.element = element;
		
		// An element that is neither a module nor a connection point keeps the defaults: box
		// unchecked and module view.
		if (this.element instanceof IModule)
		{
			// Set before the item listener is added below, so these initial selections fire no
			// image change.
			checkBox.setSelected(false);
			portView = false;
		}
		else if (this.element instanceof IConnectionPoint)
		{
			checkBox.setSelected(true);
			portView = true;
		}
		
		// listen to changes to the element, or the module or its parameters
		listener = new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				// event may come from a model thread
				EventQueue.invokeLater(new Runnable()
				{
					public void run() {
						reset();
						fireImageChange();
					}
				});
			}
		};
		element.addChangeListener(listener);
		
		if (element instanceof IConnectionPoint)
		{
			IConnectionPoint cp = (IConnectionPoint)element;
			IModule m = cp.getModule();
			if (m != null)
			{
				m.addChangeListener(listener);
			}
		}
					
		ItemListener itemListener = 
				new ItemListener() {
				    public void itemStateChanged(ItemEvent e) {
				        int state = e.getStateChange();
				        if (state == ItemEvent.SELECTED)
				        {
							portView = true;
				        }
				        else 
				        {
				        	portView = false;
				        }
						// Deferred so that the reset and the change event run on the event
						// dispatch thread, after the checkbox event has been handled.
						EventQueue.invokeLater(new Runnable()
						{
							public void run() {
								reset();
								fireImageChange();
							}
						});
				    }
				};

		checkBox.addItemListener(itemListener);
		checkBox.setName("show_signals_checkbox");
	}
	
	protected void reset() {
		image = null;
	}
	
	/**
	 * Get the checkbox associated with this element
	 * @return the checkbox associated with this element. 
	 */
	public JCheckBox getCheckBox() {
		return this.checkBox;
	}
	
    public Image getImage() {
    	
    	// The outline is rebuilt only after reset() clears the cache, which happens on every
    	// element, module or checkbox change.
    	if (image == null)
    	{
    		// must do a complete repaint to get the needed rectangle
			JRExtendRegularSymbolOutline outline = new JRExtendRegularSymbolOutline(); 
			outline.init(element, false);
			outline.clearSymbolItems();
			outline.setViewMode(portView);
			outline.createOutline();
			outline.setTitleText(element.getName(), false);
		   
			Rectangle bounding_rect = outline.getBoundingRectangle();
			
			// now create the image at the correct size
			int h = bounding_rect.height + 1;
			// One pixel is added in each direction, so a 100x40 bounding rectangle gives a 101x41
			// image with room for pixels on its far edges.
			int w = bounding_rect.width + 1;
			BufferedImage theImage =
					new BufferedImage( w, h, BufferedImage.TYPE_INT_ARGB); 
			Graphics2D g = (Graphics2D) theImage.getGraphics();
	
			// and draw in the now correct size
			outline.drawItem(g);	   
			g.dispose();
			image = theImage;
    	}
    	return image;
    }
    
	/**
	 * Cleanup listeners of the created image creator.
	 */
	public void cleanupListeners() {
		// Mirrors the registration in the constructor: the element, and for a connection point its
		// module.
		if (listener == null)
		{
			return;
		}
		
		element.removeChangeListener(listener);
		if (element instanceof IConnectionPoint)
		{
			IConnectionPoint cp = (IConnectionPoint)element;
			IModule m = cp.getModule();
			if (m != null)
			{
				m.removeChangeListener(listener);
			}
		}
	}
}
