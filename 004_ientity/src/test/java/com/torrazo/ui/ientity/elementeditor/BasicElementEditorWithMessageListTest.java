/*
 * Tests that a module editor with a message list shows a module's validation messages and copies
 * them as text. The reporting fixture adds one validator that logs a debug, a warning and an error
 * message for the same element. Each test builds the editor, fetches its component on the event
 * thread, and calls flush before reading the list, so that work queued on that thread has finished
 * first. The cases cover message order and filtering, copying to the clipboard, and which icon the
 * editor reports.
 */
package com.torrazo.ui.ientity.elementeditor;

import static com.torrazo.ui.ientity.Fixtures.findAll;
import static com.torrazo.ui.ientity.Fixtures.flush;
import static com.torrazo.ui.ientity.Fixtures.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.torrazo.entityinterfaces.message.EMessageLevel;
import com.torrazo.entityinterfaces.message.IMessage;
import com.torrazo.stubs.StubMessage;
import com.torrazo.stubs.StubModule;
import com.torrazo.ui.ientity.Fixtures;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.LogRecord;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.TransferHandler;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;

class BasicElementEditorWithMessageListTest
{
    /**
     * Builds the UART fixture and adds one validator that logs three messages of rising severity,
     * all tagged uart_0. The severity and path tags are what the copy test expects to see as text.
     */
    private static StubModule reporting()
    {
        StubModule m = Fixtures.uart();
        m.addValidator((e, log) -> {
            log.receiveMessage(new StubMessage(EMessageLevel.Debug, null, "Checked.", null, e, "uart_0"));
            log.receiveMessage(new StubMessage(EMessageLevel.Warning, null, "Slow clock.", null, e, "uart_0"));
            log.receiveMessage(new StubMessage(EMessageLevel.Error, null, "No clock.", null, e, "uart_0"));
        });
        return m;
    }

    /**
     * Reads the list's problem descriptions in display order. Each model entry must be a LogRecord
     * whose first parameter is an IMessage; any other entry fails the cast with
     * ClassCastException.
     */
    private static List<String> problems(JList<?> list)
    {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getModel().getSize(); i++) {
            texts.add(((IMessage) ((LogRecord) list.getModel().getElementAt(i)).getParameters()[0]).getProblemDescription());
        }
        return texts;
    }

    @Test
    void validationMessagesAreListedMostSevereFirstAndCopyable() throws Exception
    {
        // The fourth constructor argument is false here, and the list holds only the error and the
        // warning. The debug message "Checked." is not shown.
        BasicElementEditorWithMessageList editor = new BasicElementEditorWithMessageList(reporting(),
                BasicElementEditor.VisibilityMode.DEFAULT, null, false, false);
        JComponent c = onEdt(editor::getComponent);
        flush();
        JList<?> list = findAll(c, JList.class).get(0);
        // The error is listed before the warning, so the list is ordered from most severe to
        // least, not in the order the validator logged them.
        assertEquals(List.of("No clock.", "Slow clock."), problems(list));

        // A private Clipboard is used so that the test does not touch the system clipboard.
        Clipboard clipboard = new Clipboard("test");
        onEdt(() -> {
            list.setSelectionInterval(0, 1);
            list.getTransferHandler().exportToClipboard(list, clipboard, TransferHandler.COPY);
        });
        // Each copied row reads "Level: path: description", and rows are joined with the platform
        // line separator.
        assertEquals("Error: uart_0: No clock." + System.lineSeparator() + "Warning: uart_0: Slow clock.",
                clipboard.getData(DataFlavor.stringFlavor));
    }

    @Test
    void debugMessagesOnlyWhenAskedForAndNoneWithoutFilter() throws Exception
    {
        // With the fourth argument true, the debug message also appears, last, after the warning.
        BasicElementEditorWithMessageList editor = new BasicElementEditorWithMessageList(reporting(),
                BasicElementEditor.VisibilityMode.DEFAULT, null, true, false);
        JList<?> list = findAll(onEdt(editor::getComponent), JList.class).get(0);
        flush();
        assertEquals(List.of("No clock.", "Slow clock.", "Checked."), problems(list));

        // After the filter is set to null and the editor is refreshed, the list is empty, so a
        // null filter shows no messages at all.
        editor.setFilter(null);
        onEdt(editor::refreshEditor);
        flush();
        assertEquals(0, list.getModel().getSize());
    }

    @Test
    void givenIconIsOnlyTheFallback()
    {
        // The icon passed to the constructor is returned only when the module has no IGetIcon
        // extension. Once the extension is added, the module's own icon wins.
        Icon fallback = UIManager.getIcon("OptionPane.warningIcon");
        StubModule m = Fixtures.uart();
        assertSame(fallback, new BasicElementEditorWithMessageList(m, BasicElementEditor.VisibilityMode.DEFAULT,
                fallback, false, false).getIcon());
        Icon own = UIManager.getIcon("OptionPane.errorIcon");
        m.addExtension(com.torrazo.sopcmodel.extensions.IGetIcon.class, () -> own);
        assertSame(own, new BasicElementEditorWithMessageList(m, BasicElementEditor.VisibilityMode.DEFAULT,
                fallback, false, false).getIcon());
    }
}
