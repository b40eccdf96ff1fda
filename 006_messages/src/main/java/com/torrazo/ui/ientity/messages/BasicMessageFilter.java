package com.torrazo.ui.ientity.messages;

import java.util.logging.Filter;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * Passes every record except debug records, which pass only when asked for. Debug records are
 * those below {@link Level#FINE}, the level {@link MessageLoggerAdapter} gives debug messages.
 */
public class BasicMessageFilter implements Filter
{
  private boolean showDebugMessages;

  /**
   * @param showDebugMessages
   *          <code>true</code> if debug messages should pass
   */
  public BasicMessageFilter(boolean showDebugMessages)
  {
    this.showDebugMessages = showDebugMessages;
  }

  @Override
  public boolean isLoggable(LogRecord record)
  {
    return this.showDebugMessages || record.getLevel().intValue() >= Level.FINE.intValue();
  }
}
