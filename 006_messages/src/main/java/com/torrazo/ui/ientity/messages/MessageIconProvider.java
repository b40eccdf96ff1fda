package com.torrazo.ui.ientity.messages;

import com.torrazo.ui.components.IMessageIconProvider;

import java.util.logging.Level;
import java.util.logging.LogRecord;

import javax.swing.Icon;
import javax.swing.UIManager;

/**
 * Gives each message record the look-and-feel's option pane icon for its level: the error icon
 * for SEVERE records, the warning icon for WARNING records and the information icon for the rest.
 */
public class MessageIconProvider implements IMessageIconProvider
{
  @Override
  public Icon getIcon(LogRecord record)
  {
    // MessageLoggerAdapter gives errors SEVERE and warnings WARNING.
    int level = record.getLevel().intValue();
    if (level >= Level.SEVERE.intValue())
    {
      return UIManager.getIcon("OptionPane.errorIcon");
    }
    if (level >= Level.WARNING.intValue())
    {
      return UIManager.getIcon("OptionPane.warningIcon");
    }
    return UIManager.getIcon("OptionPane.informationIcon");
  }
}
