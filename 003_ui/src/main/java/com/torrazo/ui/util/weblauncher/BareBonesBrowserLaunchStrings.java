/*
 * Message keys whose text comes from StringResource when converted to a string.
 */
package com.torrazo.ui.util.weblauncher;

import com.torrazo.ui.util.StringResource;

public enum BareBonesBrowserLaunchStrings {
	COULD_NOT_FIND_WEB_BROWSER,
	ERROR_MESSAGE_FORMAT;
	
	/**
	 * Returns the looked-up resource text instead of the constant's name.
	 */
	public String toString() {
		return StringResource.getResourceString(this);
	}
}
