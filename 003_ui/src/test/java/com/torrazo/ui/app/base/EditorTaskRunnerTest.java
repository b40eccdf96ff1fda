/*
 * Tests tasks given to BasicEditor.runTask, watched through the progress dialog named
 * "task_dialog". TaskEditor releases a semaphore permit in taskEnded, so awaitTasks can block
 * until n tasks have ended and then flush the event thread before windows are inspected. From
 * inside a running task, snapshot reads the dialog on the event thread and folds its progress bar,
 * labels and the frame title into one comparable string. The third test sets a formatter and uses
 * the icon provider to check how log records are listed, drawn and copied.
 */
package com.torrazo.ui.app.base;

import static com.torrazo.ui.SwingTestUtil.findAll;
import static com.torrazo.ui.SwingTestUtil.flush;
import static com.torrazo.ui.SwingTestUtil.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrazo.ui.app.IEditorTask;
import com.torrazo.ui.components.IMessageIconProvider;

import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.ListCellRenderer;
import javax.swing.TransferHandler;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Tasks run by BasicEditor through EditorTaskRunner and its progress dialog.
 */
class EditorTaskRunnerTest {
    /**
     * A distinct empty icon, so assertSame can tell that the renderer used the one the provider
     * returned.
     */
    private static final Icon WARNING_ICON = new ImageIcon();

    private JFrame frame;
    private TaskEditor editor;

    /**
     * The formatter stays null unless a test sets it; the icon provider returns WARNING_ICON for
     * WARNING records and null for every other level.
     */
    static class TaskEditor extends BasicEditor<String> {
        final Semaphore ended = new Semaphore(0);
        Formatter formatter;

        TaskEditor() {
            super("model");
        }

        @Override
        public void taskEnded() {
            super.taskEnded();
            // The permit is released after super.taskEnded, so each permit means the editor has
            // finished its own end-of-task work.
            ended.release();
        }

        @Override
        protected Formatter getMessageFormatter() {
            return formatter;
        }

        @Override
        protected IMessageIconProvider getMessageIconProvider() {
            return record -> record.getLevel() == Level.WARNING ? WARNING_ICON : null;
        }
    }

    @BeforeEach
    void setUp() {
        frame = new JFrame("Editor");
        JPanel panel = new JPanel();
        frame.getContentPane().add(panel);
        editor = new TaskEditor();
        editor.setRootPane(frame.getRootPane());
        editor.setComponent(panel);
    }

    @AfterEach
    void tearDown() {
        // Disposes every window, including task dialogs left open, so a later test's
        // showingTaskDialog cannot find them.
        for (Window w : Window.getWindows()) {
            w.dispose();
        }
    }

    /**
     * Wraps a lambda as an IEditorTask with the given description and progress flag.
     */
    private static IEditorTask task(String description, boolean showProgress, Consumer<Logger> body) {
        return new IEditorTask() {
            @Override
            public String getDescription() {
                return description;
            }

            @Override
            public void run(Logger log) {
                body.accept(log);
            }

            @Override
            public boolean showProgress() {
                return showProgress;
            }
        };
    }

    private void awaitTasks(int n) throws Exception {
        // Waits up to ten seconds for n tasks to end, then flushes so that what the end of a task
        // posted to the event thread has run before the test looks at windows.
        assertTrue(editor.ended.tryAcquire(n, 10, TimeUnit.SECONDS));
        flush();
    }

    /**
     * Only showing windows count, so a hidden or disposed dialog gives null.
     */
    private static JDialog showingTaskDialog() {
        for (Window w : Window.getWindows()) {
            if (w.isShowing() && "task_dialog".equals(w.getName())) {
                return (JDialog) w;
            }
        }
        return null;
    }

    /** Progress bar minimum, maximum, value and mode, the dialog's labels and the editor title. */
    private String snapshot() {
        // Called from inside a task, off the event thread, so the components are read through
        // onEdt; checked exceptions are rethrown unchecked because the task body cannot throw
        // them. For example, a bar from 2 to 10 at 4 gives "2..10=4", and an indeterminate bar
        // adds "?".
        try {
            return onEdt(() -> {
                JDialog dialog = showingTaskDialog();
                JProgressBar bar = findAll(dialog.getContentPane(), JProgressBar.class).get(0);
                List<String> labels = new ArrayList<String>();
                for (JLabel label : findAll(dialog.getContentPane(), JLabel.class)) {
                    labels.add(label.getText());
                }
                return bar.getMinimum() + ".." + bar.getMaximum() + "=" + bar.getValue()
                        + (bar.isIndeterminate() ? "?" : "") + " " + labels + " " + frame.getTitle();
            });
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    void tasksRunOneAtATimeInOrderAndCloseTheirDialogsWhenNothingIsListed() throws Exception {
        List<String> order = Collections.synchronizedList(new ArrayList<String>());
        // Each task counts itself in running, and mostRunning keeps the peak, so a peak of 1 shows
        // no two tasks overlapped while order shows they ran as queued.
        AtomicInteger running = new AtomicInteger();
        AtomicInteger mostRunning = new AtomicInteger();
        for (String name : List.of("A", "B", "C")) {
            editor.runTask(task(name, true, log -> {
                mostRunning.accumulateAndGet(running.incrementAndGet(), Math::max);
                order.add(name);
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                running.decrementAndGet();
            }));
        }
        awaitTasks(3);
        assertEquals(List.of("A", "B", "C"), order);
        assertEquals(1, mostRunning.get());
        // These tasks log nothing, so their dialogs close by themselves and the title returns to
        // "Editor".
        assertNull(showingTaskDialog());
        assertEquals("Editor", frame.getTitle());
    }

    @Test
    void progressDialogFollowsTaskProgressUtilAndTheTitleNamesTheTask() throws Exception {
        List<String> seen = new ArrayList<String>();
        editor.runTask(task("Count", true, log -> {
            // The range becomes 2..10, the text update adds the "Counting" label, and 4 moves the
            // bar; -1 is then expected to make the bar indeterminate with its value back at the
            // minimum, 2.
            TaskProgressUtil.initializeProgress(log, 2, 10);
            TaskProgressUtil.updateProgress(log, "Counting");
            TaskProgressUtil.updateProgress(log, 4);
            seen.add(snapshot());
            TaskProgressUtil.updateProgress(log, -1);
            seen.add(snapshot());
        }));
        awaitTasks(1);
        assertEquals(List.of(
                "2..10=4 [Please wait: running Count..., Counting] Count - Editor",
                "2..10=2? [Please wait: running Count..., Counting] Count - Editor"), seen);
        // After the task, the title loses its "Count - " prefix.
        assertEquals("Editor", frame.getTitle());
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    void otherRecordsAreListedRenderedAndCopyableAndAThrowIsListedAsAnError() throws Exception {
        editor.formatter = new Formatter() {
            @Override
            public String format(LogRecord record) {
                return "[" + record.getLevel() + "] " + formatMessage(record) + "\n";
            }
        };
        // The task logs a warning and then throws; the dialog stays open as "Check completed" and
        // lists the warning, a SEVERE record naming the task and exception, and a FINEST record
        // for the exception.
        editor.runTask(task("Check", false, log -> {
            log.log(Level.WARNING, "Careful with {0}", "x");
            throw new IllegalStateException("boom");
        }));
        awaitTasks(1);

        List<String> texts = onEdt(() -> {
            JDialog dialog = showingTaskDialog();
            JList<?> list = findAll(dialog.getContentPane(), JList.class).get(0);
            List<String> result = new ArrayList<String>();
            result.add(dialog.getTitle());
            for (int i = 0; i < list.getModel().getSize(); i++) {
                LogRecord record = (LogRecord) list.getModel().getElementAt(i);
                // Only the first trimmed line of each raw message is kept, so the FINEST record is
                // compared by its first line alone.
                result.add(record.getLevel() + ":" + record.getMessage().split("\n")[0].trim());
            }
            // The renderer draws row 0 with the formatter's text, where {0} is filled in as x, and
            // with the provider's icon.
            JLabel cell = (JLabel) ((ListCellRenderer) list.getCellRenderer()).getListCellRendererComponent(
                    list, list.getModel().getElementAt(0), 0, false, false);
            assertSame(WARNING_ICON, cell.getIcon());
            result.add(cell.getText());

            list.setSelectionInterval(0, 1);
            Clipboard clipboard = new Clipboard("test");
            // Copying rows 0 and 1 joins their formatted texts with the system line separator,
            // each without its trailing newline.
            list.getTransferHandler().exportToClipboard(list, clipboard, TransferHandler.COPY);
            result.add((String) clipboard.getData(DataFlavor.stringFlavor));

            for (JButton close : findAll(dialog.getContentPane(), JButton.class)) {
                // Close is expected to be enabled once the task has ended; clicking it is what
                // closes the dialog, which is checked after flush.
                if ("Close".equals(close.getText())) {
                    assertTrue(close.isEnabled());
                    close.doClick();
                }
            }
            return result;
        });
        assertEquals(List.of(
                "Check completed",
                "WARNING:Careful with {0}",
                "SEVERE:Unexpected error while running Check: java.lang.IllegalStateException: boom",
                "FINEST:java.lang.IllegalStateException: boom",
                "[WARNING] Careful with x",
                "[WARNING] Careful with x" + System.lineSeparator()
                        + "[SEVERE] Unexpected error while running Check: java.lang.IllegalStateException: boom"),
                texts);
        flush();
        assertNull(showingTaskDialog());
    }
}
