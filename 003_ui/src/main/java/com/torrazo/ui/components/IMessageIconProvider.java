package com.torrazo.ui.components;

import java.util.logging.LogRecord;

import javax.swing.Icon;

/**
 * Provides the icon shown beside a logged message, e.g. by its level.
 */
public interface IMessageIconProvider {
    /**
     * @param record the logged message
     * @return its icon, or null for none
     */
    public Icon getIcon(LogRecord record);
}
