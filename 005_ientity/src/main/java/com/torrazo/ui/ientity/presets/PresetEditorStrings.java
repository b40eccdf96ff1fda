package com.torrazo.ui.ientity.presets;

import com.torrazo.ui.util.StringResource;

/**
 * Text for the preset editor's labels, headers and messages. The text is looked up from the string
 * resources using the constant.
 */
public enum PresetEditorStrings {

    /** Presets Tab **/
    PRESETS_LABEL, // Label to identify presets tab.
    /**
     * Each constant needs text in the resources to give a meaningful label.
     */
    NEW_PRESET, // Name of a new preset created to apply the GUI configuration.

    /** Presets Tree **/
    PRESET_TREE_ROOT, // Name of the root when building the tree of presets to apply..
    PRESET_TREE_PROJECT_ROOT, // Name of the project preset directory in the presets tree.
    PRESET_TREE_LIBRARY_ROOT, // Name of the library preset directory in the presets tree.

    /** Preset Editor **/
    NEW_PRESET_DIALOG_TITLE, // Title of the new preset dialog.
    EDIT_PRESET_DIALOG_TITLE, // Title of the edit preset dialog.
    PRESET_NAME_LABEL, // Label for entering name of a new preset.
    PRESET_VERSION_LABEL, // Label for entering versions of a new preset.
    PRESET_DESCRIPTION_LABEL, // Label for entering the description of a new preset.
    PRESET_TABLE_DESCRIPTION, // Label for description fetched from preset xml when viewing the details in edit dialog
    PRESET_FILE_LABEL, // Label for location of a preset on disk.
    PRESET_BROWSE_BUTTON, // Label on the button when browsing to a directory.
    PRESET_SAVE_BUTTON, // Label on the save button which replaces the ok button with new edit dialog.
    PRESET_UPDATE_BUTTON, // Label on the update button which replaces the instead of ok when viewing the details of the edit dialog.
    PRESET_CANCEL_BUTTON, // Label on the cancel button.
    PRESET_YES_BUTTON, // Label on the yes button which is enabled by default to overwrite a preset file.
    PRESET_YES_TO_ALL_BUTTON, // Label on the yes to all button which is enabled to overwrite a set of preset files at once.

    /** Preset Editor Table Headers **/
    NEW_PRESET_TABLE_INCLUDE, // Header name for table column that indicates inclusion of preset values into new preset.
    /**
     * Also used as the header of the tree column in ParametersTreeTableOutline.
     */
    NEW_PRESET_TABLE_NAME, // Header name for table column that represents the name of preset values.
    /**
     * Header of the first RowModel column in ParametersTreeTableOutline.
     */
    NEW_PRESET_TABLE_INTERNAL_NAME, // Header name for table column that represents the internal name of preset values.
    NEW_PRESET_TABLE_VALUE, // Header name for table column that represents the value of preset values.
    NEW_PRESET_TABLE_UPDATE, // Header name for table column that  shows the update option.
    NEW_PRESET_TABLE_PRESET_VALUE, // Header name for table column that represents the values saved in the preset's xml file.
    NEW_PRESET_ALL_VERSION, // Header name for version applied to all table column.
    /**
     * Header of the old value column, which is shown in the edit dialog.
     */
    NEW_PRESET_TABLE_OLD_VALUE, // Header name for table column that represents the old values stored in the preset's xml file.

    /** Popup Messages **/
    PRESET_NAME_EXIST_MSG, // Message to indicate duplicate preset name exists.
    SAVE_PRESET_OVERWRITE_FILE_MSG, // Message to indicate preset file exists and whether its ok to overwrite the file.
    SAVE_PRESET_PATH_READ_ONLY_MSG, // Message to indicate that the path selected is read only.
    PRESET_MESSAGE_TITLE, // Title of the preset message dialog
    DELETE_PRESET_CONFIRMATION_MSG, // Title of the confirmation message when deleting a preset.
    ADD_SAVE_PATH_TO_SEARCH_PATH_MSG; // Message to ask if the folder when saving a new preset must be added to ip search path.

    /**
     * Returns resource string for enum name
     *
     * @return resource string
     */
    @Override
    public String toString () {
        // toString gives the resource text, not the constant name; use name() for the identifier.
        // This lookup runs on every call, including each column header request.
        return StringResource.getResourceString(this);
    }
}
