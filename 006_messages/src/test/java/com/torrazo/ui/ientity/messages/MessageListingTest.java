/*
 * Runs each EMessageLevel through MessageLoggerAdapter.createLogRecord, then through
 * BasicMessageFilter and MessageIconProvider, checking that the record's level, whether it passes
 * with debug hidden or shown, and its option pane icon all match the message level.
 */
package com.torrazo.ui.ientity.messages;

import static com.torrazo.ui.ientity.messages.MessageLoggerUtilsTest.message;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.torrazo.entityinterfaces.message.EMessageLevel;
import com.torrazo.entityinterfaces.message.IMessage;

import java.util.logging.Level;
import java.util.logging.LogRecord;

import javax.swing.UIManager;

import org.junit.jupiter.api.Test;

class MessageListingTest
{
  @Test
  void recordsOfEveryLevelAreFilteredAndGivenAnIcon()
  {
    BasicMessageFilter hideDebug = new BasicMessageFilter(false);
    BasicMessageFilter showDebug = new BasicMessageFilter(true);
    MessageIconProvider icons = new MessageIconProvider();
    // Each row holds the message level, the expected record level and the UIManager key of the
    // expected icon; Progress at FINE still passes the hiding filter because its threshold of FINE
    // is inclusive, so Debug at FINER is the only level dropped.
    Object[][] expected = {
        { EMessageLevel.Error, Level.SEVERE, "OptionPane.errorIcon" },
        { EMessageLevel.ToDoError, Level.SEVERE, "OptionPane.errorIcon" },
        { EMessageLevel.Warning, Level.WARNING, "OptionPane.warningIcon" },
        { EMessageLevel.Info, Level.INFO, "OptionPane.informationIcon" },
        { EMessageLevel.Progress, Level.FINE, "OptionPane.informationIcon" },
        { EMessageLevel.Debug, Level.FINER, "OptionPane.informationIcon" } };
    for (Object[] row : expected)
    {
      EMessageLevel level = (EMessageLevel) row[0];
      IMessage m = message(level, "A <b>b</b>.", null, null, "x");
      LogRecord record = MessageLoggerAdapter.createLogRecord(m, false);
      assertArrayEquals(new Object[] { m }, record.getParameters());
      assertEquals(row[1], record.getLevel(), level.name());
      assertEquals(level != EMessageLevel.Debug, hideDebug.isLoggable(record), level.name());
      assertEquals(true, showDebug.isLoggable(record), level.name());
      assertNotNull(icons.getIcon(record), level.name());
      // Compares by identity with what UIManager holds under the row's key, so an icon fetched
      // under another key fails even when both icons exist.
      assertSame(UIManager.getIcon(row[2]), icons.getIcon(record), level.name());
    }
  }

  @Test
  void recordTextIsTheFormattedMessage()
  {
    IMessage m = message(EMessageLevel.Warning, "A <b>b</b>.", null, null, "x");
    // With htmlOk false the problem's tags are removed; with true the markup stays and the text
    // gains a leading "<html>".
    assertEquals("Warning: x: A b.", MessageLoggerAdapter.createLogRecord(m, false).getMessage());
    assertEquals("<html>Warning: x: A <b>b</b>.", MessageLoggerAdapter.createLogRecord(m, true).getMessage());
  }
}
