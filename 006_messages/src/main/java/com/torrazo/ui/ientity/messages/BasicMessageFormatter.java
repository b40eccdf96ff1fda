package com.torrazo.ui.ientity.messages;

import com.torrazo.entityinterfaces.message.IMessage;

import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * Formats {@link IMessage} objects as strings.
 */
public class BasicMessageFormatter extends Formatter
{
  private boolean htmlOk;
  private boolean showConnectionPointModuleNames;

  public BasicMessageFormatter()
  {
    // Defaults allow HTML markup and show connection points with their module names.
    this(true);
  }

  /**
   * Constructs a new {@link BasicMessageFormatter}.
   * 
   * @param htmlOk
   *          <code>true</code> if the formatter may produce HTML markup.
   */
  public BasicMessageFormatter(boolean htmlOk)
  {
    this(htmlOk, true);
  }

  /**
   * Constructs a new {@link BasicMessageFormatter}.
   * 
   * @param htmlOk
   *          <code>true</code> if the formatter may produce HTML markup.
   * @param showConnectionPointModuleNames
   *          whether connection points should be shown with their containing
   *          module names
   */
  public BasicMessageFormatter(boolean htmlOk, boolean showConnectionPointModuleNames)
  {
    this.htmlOk = htmlOk;
    this.showConnectionPointModuleNames = showConnectionPointModuleNames;
  }

  @Override
  public String format(LogRecord record)
  {
    // Only a record whose single parameter is an IMessage is formatted as a message. Any other
    // record, including one with no parameters, falls back to LogRecord.toString() rather than its
    // message text.
    Object[] params = record.getParameters();
    if (params != null && params.length == 1 && params[0] instanceof IMessage) {
      IMessage message = (IMessage) params[0];
      return MessageLoggerUtils.formatErrorMessage(message, this.showConnectionPointModuleNames, true, this.htmlOk);
    }

    return record.toString();
  }

}
