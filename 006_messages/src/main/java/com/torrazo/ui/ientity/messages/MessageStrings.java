/*
 * Names the text resources for message display; each constant's toString fetches its text from
 * StringResource, and MessageLoggerUtils passes several of them to MessageFormat as patterns.
 */
package com.torrazo.ui.ientity.messages;

import com.torrazo.ui.util.StringResource;

public enum MessageStrings
{
  MESSAGE_AND_LEVEL_FORMAT,
  DISPLAY_MESSAGE_FORMAT,
  DISPLAY_MESSAGE_FORMAT2,
  DISPLAY_MESSAGE_PROBLEM_AND_SUGGESTION_FORMAT,
  CONSOLE_MESSAGE_FORMAT,
  MESSAGE_LEVEL_DEBUG,
  MESSAGE_LEVEL_INFO,
  MESSAGE_LEVEL_WARNING,
  MESSAGE_LEVEL_TO_DO_ERROR,
  MESSAGE_LEVEL_ERROR,
  MESSAGE_LEVEL_PROGRESS,
  CONNECTION_POINT_FORMAT,
  CONNECTION_DESCRIPTION_FORMAT,
  CONNECTION_NAME_FORMAT,
  NULL_CONNECTION_POINT;

  /**
   * Callers use toString, not name(), to get the display text.
   */
  @Override
  public String toString() { return StringResource.getResourceString(this); }
}
