package com.torrazo.ui.ientity.elementeditor;

import java.awt.Color;

import javax.swing.JTextField;

class BeeTextField extends JTextField  {

	private boolean derived;
	
	public BeeTextField(boolean derived, int numDigits) {
		super(numDigits);
		
		this.derived = derived;
		// Read only once, so a derived field's disabled text keeps the foreground it had at
		// construction.
		Color c = getForeground(); // current foreground color
		
		// use same color for disabled and enabled...
		if (derived)
			setDisabledTextColor(c);
	}
			
 	/**
 	 * For derived fields, disabling also turns off opacity so the parent's background shows
 	 * through; other fields get the default behaviour.
 	 */
 	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);  // update the enabledness of the base class
		if (derived) {
			if (enabled) {
				setOpaque(true); // will paint background color
			} else {
				setOpaque(false); // transparent, will not paint background color
			}
		}	
	}
}
