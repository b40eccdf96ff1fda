/*
 * Message keys whose toString reads text from the bundle named after this enum class, falling back
 * to the constant's name.
 */
package com.torrazo.ui.util;

public enum UiUtilStrings {

	CLOSE,
	INTERNAL_ERROR_FORMAT;
	
    @Override
    public String toString() {
        return StringResource.getResourceString(this);
    }
}
