package com.torrazo.ui.ientity.elementeditor;

import com.torrazo.ui.util.StringResource;

/**
 * toString returns the resource text rather than the constant name, so use name() wherever the
 * identifier itself is needed.
 */
public enum BasicElementEditorStrings
{
    // label formats
    PROPERTY_NAME_FORMAT,
    CONNECTION_POINT_NAME_FORMAT,
    COMPONENT_INFO_FORMAT,

    // value strings
    DOCUMENTATION, DOCUMENTATION_MNEMONIC, NO_PARAMETERS, NO_CONNECTION_POINT, HEX_PREFIX, NO_ITEM_SELECTED,

    // element documentation info labels
    ELEMENT_DOCUMENTATION_TITLE_FORMAT, CLASS_NAME_LABEL, VERSION_LABEL, AUTHOR_LABEL, DESCRIPTION_LABEL, CATEGORY_LABEL, 
    NO_CLASS_NAME, NO_AUTHOR, NO_DESCRIPTION,

    // group names
    DEFAULT_PARAMETER_GROUP_NAME, BLOCK_DIAGRAM_GROUP_NAME,

    // select file button strings
    BROWSE_FOR_FILE_BUTTON_TITLE, SELECT_FILE_DIALOG_TITLE,
    SELECT_FILE_BUTTON_LABEL, SELECT_FILE_BUTTON_TOOLTIP, SELECT_FILE_TYPE_FORMAT,

    // presets
    PRESETS_LABEL, APPLY_PRESET,

    // parameter name formats
    PARAMETER_DISPLAY_NAME_FORMAT, PARAMETER_INTERNAL_NAME_FORMAT,
    PARAMETER_DISPLAY_AND_INTERNAL_NAME_FORMAT,

    // table row names
    ADD_ROW, REMOVE_ROW,

    // error messages
    PARAMETER_NOT_LIST_FORMAT, TABLE_GROUP_CAN_ONLY_CONTAIN_PARAMETERS_FORMAT,

    UNSUPPORTED_DISPLAY_ITEM_FORMAT,

    SET_PARAMETER_VALUE_UNDONAME_FORMAT,

    // 004's names for the DOCUMENTATION texts, read by its ShowInfoAction
    INFO, INFO_MNEMONIC, ELEMENT_INFO_TITLE_FORMAT,

    // parameter tooltips, read by ParameterUtil
    PARAMETER_DESCRIPTION_FORMAT, PARAMETER_DEPECRATED,
    PD_UNITS, PD_FLAGS, PD_DERIVED, PD_ERROR, PD_HIDDEN, PD_DISABLED, PD_DESCRIPTION;

    /**
     * Looks up the resource string for this constant.
     * 
     * @return a string representing the enumerated type.
     */
    @Override
    public String toString()
    {
        // Looked up on every call; nothing is cached here.
        return StringResource.getResourceString (this);
    }
}
