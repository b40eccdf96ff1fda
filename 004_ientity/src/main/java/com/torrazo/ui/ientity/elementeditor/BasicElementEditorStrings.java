/*
 * Names the element editor's user-visible texts; each constant's toString returns its resource
 * string, so callers pass constants straight to labels or MessageFormat.
 */
package com.torrazo.ui.ientity.elementeditor;

import com.torrazo.ui.util.StringResource;

public enum BasicElementEditorStrings {

  PARAMETER_DESCRIPTION_FORMAT, 
  PARAMETER_DEPECRATED,

  PD_BREAK, 
  PD_UNITS, 
  PD_FLAGS, 
  PD_DERIVED, 
  PD_ERROR, 
  PD_HIDDEN, 
  PD_DISABLED, 
  PD_DESCRIPTION, 
  PROPERTY_NAME_FORMAT, 
  PROPERTY_EDITOR_PARAMETERS, 
  CONNECTION_POINT_NAME_FORMAT, 
  COMPONENT_INFO_FORMAT, 
  INFO, 
  INFO_MNEMONIC,
  NO_PARAMETERS, 
  NO_CONNECTION_POINT, 
  HEX_PREFIX, 
  NO_ITEM_SELECTED, 
  ELEMENT_INFO_TITLE_FORMAT,
  CLASS_NAME_LABEL,
  VERSION_LABEL,
  AUTHOR_LABEL,
  DESCRIPTION_LABEL,
  CATEGORY_LABEL,
  NO_CLASS_NAME,
  NO_AUTHOR,
  NO_DESCRIPTION,
  DEPRECATED_GROUP_FORMAT,
  SHOW_DEPRECATED_PARAMETERS, 
  
  /**
   * Group titles used when building parameter groups; the block-diagram group is added for
   * connection points and modules.
   */
  DEFAULT_PARAMETER_GROUP_NAME, BLOCK_DIAGRAM_GROUP_NAME,  

  // table group buttons of ParameterComponentFactory2, which 005's enum names alike
  ADD_ROW, REMOVE_ROW,
  ;

  /**
   * toString yields resource text, not the constant name; use name() for the identifier.
   */
  @Override
  public String toString() {
    
    return StringResource.getResourceString(this);
  }
  
}
