package com.torrazo.sopcmodel.util;

/**
 * A stored set of parameter values for elements of one class, as read from a preset file.
 */
public interface IElementPreset {

    /**
     * One parameter value of a preset.
     */
    interface IParameterSetting {

        /**
         * @return the parameter's internal name.
         */
        String getParameterName();

        /**
         * @return the value in the form the element's getValueString gives; never null.
         */
        String getParameterValueString();
    }

    String getDisplayName();

    /**
     * @return the absolute path of the file that holds the preset.
     */
    String getPath();

    /**
     * @return the description; "" when there is none.
     */
    String getDescription();

    /**
     * @return the version of the element class the preset is for; "0" means every version.
     */
    String getVersion();

    /**
     * @return the settings, in the order they are applied.
     */
    Iterable<IParameterSetting> getSettings();
}
