package com.torrazo.ui.widgets.controls;

import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IParameterDescriptor;
import com.torrazo.megawizard2.MWControlImpl;
import com.torrazo.sopcmodel.beanelement.MissingConnectionPoint;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * A UI control for selecting a connection point parameter.
 */
public class ConnectionPointComboBox extends MWControlImpl implements ActionListener
{

	// field to store swing UI element
	private JComboBox comboBox;

	private IParameterDescriptor pd;

	/**
	 * @param pd
	 */
	private ConnectionPointComboBox(IParameterDescriptor pd)
	{

		// The name is set first because updateComboBoxContents and actionPerformed do nothing
		// while it is null.
		setParameterName(pd.getName());

		// create combobox
		comboBox = new JComboBox();

		comboBox.setRenderer(new IConnectionPointListRenderer());

		// register action listener
		comboBox.addActionListener(this);

		this.pd = pd;

		// The items are rebuilt each time the popup opens, so the list shows the legal ranges at
		// that moment.
		comboBox.addPopupMenuListener(new PopupMenuListener()
		{
			public void popupMenuCanceled(PopupMenuEvent e)
			{
			}

			public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
			{
			}

			public void popupMenuWillBecomeVisible(PopupMenuEvent e)
			{
				updateComboBoxContents();
			}
		});

		setJComponentSize(comboBox, 80, 20, 200, 22);
	}
	
	/**
	 * Shows the module name alone when the module has exactly one non-start avalon or
	 * avalon_tristate point. Otherwise it shows module_point: a module "m" with points "s1" and
	 * "s2" shows "m_s1" and "m_s2".
	 */
	class IConnectionPointListRenderer extends DefaultListCellRenderer{
		@Override
		public Component getListCellRendererComponent(JList list,
				Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			if (value instanceof IConnectionPoint) {
				IConnectionPoint cp = (IConnectionPoint)value;
				value = getString(cp);
			}
			return super.getListCellRendererComponent(
					list, value, index, isSelected, cellHasFocus);
		}
		
		/** get string to show in the list
		 * 
		 * @param cp
		 * @return
		 */
		public String getString(IConnectionPoint cp) {
			
			// This counts over all of the module's connection points, not only those in the legal
			// list. A count of 0 also gives the long form.
			int numSlaveCP = 0;
			for (IConnectionPoint otherCp : cp.getModule().getConnectionPoints()) {
				if (!otherCp.isStart()) {
					if (isAvalonCP(otherCp) || isAvalonTristateCP(otherCp)) {						
						numSlaveCP++;
					}
				}
			}
	
			if (numSlaveCP==1) {
				return cp.getModule().getName();
			}				
			
			return cp.getModule().getName()+"_"+cp.getName();
		}
	}

	/**
	 * Construct a new UI control for connection point parameters.
	 * 
	 * @param pd
	 *            the parameter descriptor for the parameter to edit.
	 */
	public static ConnectionPointComboBox create(IParameterDescriptor pd)
	{
		return new ConnectionPointComboBox(pd);
	}


	public JComponent getJComponent()
	{
		return comboBox;
	}

	/**
	 * Receive change event
	 */
	public void receiveChangeEvent()
	{
		// update the combo box
		updateComboBoxContents();
	}
	
	
	
	/**
	 * The action listener is removed while items and selection change, so removeAllItems, addItem
	 * and setSelectedItem do not write a value back through actionPerformed.
	 */
	void updateComboBoxContents() {
		
		if (getParameterName()==null) {
			return;
		}
		if (getEventHandler()==null) {
			return;
		}

		// prevent action
		comboBox.removeActionListener(this);
		
		// get legal connection points
		List<IConnectionPoint> list = getLegalConnectionPoints();
		List<IConnectionPoint> oldList = getOldLegalConnectionPoints();
		
		// List.equals compares the items element by element and in order. An unchanged list keeps
		// its items and current selection.
		if (!list.equals(oldList)) {
			comboBox.removeAllItems();
			// set legal values of combo box			
			for (IConnectionPoint cp : list) {
				comboBox.addItem(cp);
			}
		}
	
		
		// Set selected item
		Object selectedItem = getEventHandler().getValue(pd.getName(), pd.getType());
		
		// A missing connection point and a value outside the legal list both show as no selection.
		if (selectedItem instanceof MissingConnectionPoint) {
			selectedItem = null;
		}
		
		if (!list.contains(selectedItem)) {			
			selectedItem = null;
		}	
				
		Object oldItem = comboBox.getSelectedItem();
		
		// This compares references, so a different object that is equal to the current one is
		// still selected.
		if (oldItem!=selectedItem) {		
			// select new item
			comboBox.setSelectedItem(selectedItem);
		}
		

		comboBox.setVisible(pd.isVisible());
		comboBox.setEnabled(pd.isEnabled());
		
		// enable action measures again
		comboBox.addActionListener(this);


	}
	
	/**
	 * The cast holds because only IConnectionPoint items are ever added to the combo box.
	 */
	private List<IConnectionPoint> getOldLegalConnectionPoints() {
		List<IConnectionPoint> oldList = new ArrayList<IConnectionPoint>();
		
		for (int i=0; i<comboBox.getItemCount(); i++) {
			oldList.add((IConnectionPoint)comboBox.getItemAt(i));
		}
		
		return oldList;
	}
	
	/**
	 * get list of legal connection points from parameter descriptor
	 * @return new created list
	 */
	private List<IConnectionPoint> getLegalConnectionPoints() {
		List<IConnectionPoint> list = new ArrayList<IConnectionPoint>();

		// Entries are either connection points or ranges whose low bound is one. Other entries are
		// skipped, and a null list gives an empty result.
		List<Object> points = pd.getLegalRanges();
		
		if (points!=null) {
			for (Object value : points) {				
				if (value instanceof IConnectionPoint) {
					list.add((IConnectionPoint)value);
				} else if (value instanceof IParameterDescriptor.Range) {
					if (((IParameterDescriptor.Range)value).getLow() instanceof IConnectionPoint) {
						list.add((IConnectionPoint)((IParameterDescriptor.Range)value).getLow());
					}					
				}				
			}
		}

		
		// return
		return list;
	}

	/**
	 * Overridden to distribute action events.
	 * 
	 * @param e
	 *            the event to post to the handler
	 */
	public void actionPerformed(ActionEvent e)
	{
		// delegate to handler
		if (getParameterName() != null && getEventHandler() != null)
		{

			// get selected object
			Object selection = comboBox.getSelectedItem();		
			
			// A null selection, as left by clearing, is never written. A point is written only
			// when it is a different object from the current value.
			if (selection instanceof IConnectionPoint) {
				// get cp of parameter descriptor
				IConnectionPoint cp = (IConnectionPoint)getEventHandler().getValue(getParameterName(), IConnectionPoint.class);
				
				if (cp!=selection) {
					// select new cp
					getEventHandler().setValue(getParameterName(), selection);
				}
			}
			
			
		}

	}
	
	/**
	 * The type is compared exactly and case-sensitively. A null type gives false.
	 */
	public static boolean isAvalonCP(IConnectionPoint cp) {		
		return "avalon".equals(cp.getType());
	}
	
	public static boolean isAvalonTristateCP(IConnectionPoint cp) {		
		return "avalon_tristate".equals(cp.getType());
	}
}
