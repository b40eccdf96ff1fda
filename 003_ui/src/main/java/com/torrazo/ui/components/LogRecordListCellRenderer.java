package com.torrazo.ui.components;

import java.awt.Component;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Renders the LogRecords of a list: the text from the formatter, the icon from the icon provider.
 * Values that are not LogRecords are rendered as usual.
 */
@SuppressWarnings("serial")
public class LogRecordListCellRenderer extends DefaultListCellRenderer {
    private final IMessageIconProvider iconProvider;
    private final Formatter formatter;

    /**
     * @param iconProvider the icons, or null for none
     * @param formatter the text, or null for the message with its parameters filled in
     */
    public LogRecordListCellRenderer(IMessageIconProvider iconProvider, Formatter formatter) {
        this.iconProvider = iconProvider;
        this.formatter = formatter;
    }

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index,
            boolean isSelected, boolean cellHasFocus) {
        if (!(value instanceof LogRecord)) {
            return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        }
        LogRecord record = (LogRecord) value;
        super.getListCellRendererComponent(list, format(record, formatter), index, isSelected, cellHasFocus);
        if (iconProvider != null) {
            setIcon(iconProvider.getIcon(record));
        }
        return this;
    }

    /**
     * The text of a record: the formatter's output trimmed, or without a formatter the message
     * with its parameters filled in.
     */
    static String format(LogRecord record, Formatter formatter) {
        if (formatter == null) {
            return new SimpleFormatter().formatMessage(record);
        }
        return formatter.format(record).trim();
    }
}
