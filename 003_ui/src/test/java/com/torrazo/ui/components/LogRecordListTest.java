/*
 * Checks that the log record list renderer and copy handler, built with no formatter and no icon
 * provider, fill a record's parameters into its message. Other list values keep the usual label
 * rendering, and the selection copies as text. One list holding a record and a plain string is
 * used for both checks.
 */
package com.torrazo.ui.components;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.TransferHandler;

import org.junit.jupiter.api.Test;

/**
 * The renderer and the copy of logged messages without a formatter or icon provider (BasicEditor's
 * defaults).
 */
class LogRecordListTest {

    @Test
    void withoutFormatterTheMessageIsFilledInAndOtherValuesRenderAsUsual() throws Exception {
        LogRecord record = new LogRecord(Level.INFO, "Hello {0}");
        record.setParameters(new Object[] {"world"});
        JList<Object> list = new JList<Object>(new Object[] {record, "plain"});

        LogRecordListCellRenderer renderer = new LogRecordListCellRenderer(null, null);
        // Index 0 fills {0} from the record's parameters, giving "Hello world", and no icon is set
        // because the provider is null.
        JLabel cell = (JLabel) renderer.getListCellRendererComponent(list, record, 0, false, false);
        assertEquals("Hello world", cell.getText());
        assertNull(cell.getIcon());
        assertEquals("plain", ((JLabel) renderer.getListCellRendererComponent(list, "plain", 1, false, false)).getText());

        list.setTransferHandler(new LogMessageListTransferHandler(null));
        list.setSelectionInterval(0, 1);
        Clipboard clipboard = new Clipboard("test");
        list.getTransferHandler().exportToClipboard(list, clipboard, TransferHandler.COPY);
        // Both rows are selected, yet the clipboard holds only "Hello world", so the plain string
        // row adds nothing to the copied text.
        assertEquals("Hello world", clipboard.getData(DataFlavor.stringFlavor));
    }
}
