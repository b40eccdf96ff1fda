/*
 * Names the commands a basic element editor offers, from apply to name display modes.
 */
package com.torrazo.ui.ientity.elementeditor;

public enum BasicElementEditorActions {

	SHOW_CONTENT,
	
	APPLY,
	
	SHOW_HIDDEN_PARAMETERS,
	
	HIDE_HIDDEN_PARAMETERS,
	
	SHOW_DISPLAY_NAMES,
	
	SHOW_INTERNAL_NAMES,
	
	SHOW_DISPLAY_AND_INTERNAL_NAMES
}
