package com.torrazo.ui.ientity.messages;

import com.torrazo.entityinterfaces.message.IMessage;

import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * Carries {@link IMessage} objects in {@link LogRecord}s, so that logging filters, formatters and
 * list renderers can handle them.
 */
public class MessageLoggerAdapter
{
  /**
   * Creates a record at the level matching the message's level. Its only parameter is the
   * message, which {@link BasicMessageFormatter} formats; its message text is the formatted
   * message.
   * @param message     the message to carry
   * @param htmlOk      <code>true</code> if the record's message text may hold HTML markup
   * @return a record carrying the message
   */
  public static LogRecord createLogRecord(IMessage message, boolean htmlOk)
  {
    LogRecord record = new LogRecord(getLevel(message), MessageLoggerUtils.formatErrorMessage(message, htmlOk));
    record.setParameters(new Object[] { message });
    return record;
  }

  /**
   * @return the logging level of the message: errors are SEVERE, progress is FINE and debug
   *         messages are FINER, below what {@link BasicMessageFilter} passes by default.
   */
  private static Level getLevel(IMessage message)
  {
    switch (message.getLevel())
    {
      case Error:
      case ToDoError:
        return Level.SEVERE;
      case Warning:
        return Level.WARNING;
      case Progress:
        return Level.FINE;
      case Debug:
        return Level.FINER;
      default:
        return Level.INFO;
    }
  }
}
