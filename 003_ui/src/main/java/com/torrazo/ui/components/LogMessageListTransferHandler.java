package com.torrazo.ui.components;

import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.TransferHandler;

/**
 * Copies the selected LogRecords of a list as text, one formatted record a line.
 */
@SuppressWarnings("serial")
public class LogMessageListTransferHandler extends TransferHandler {
    private final Formatter formatter;

    /**
     * @param formatter the text of each record, or null for the message with its parameters
     */
    public LogMessageListTransferHandler(Formatter formatter) {
        this.formatter = formatter;
    }

    @Override
    public int getSourceActions(JComponent c) {
        return COPY;
    }

    @Override
    protected Transferable createTransferable(JComponent c) {
        StringBuilder text = new StringBuilder();
        for (Object value : ((JList<?>) c).getSelectedValuesList()) {
            if (value instanceof LogRecord) {
                if (text.length() > 0) {
                    text.append(System.lineSeparator());
                }
                text.append(LogRecordListCellRenderer.format((LogRecord) value, formatter));
            }
        }
        return new StringSelection(text.toString());
    }
}
