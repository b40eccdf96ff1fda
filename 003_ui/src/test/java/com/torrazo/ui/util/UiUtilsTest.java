/*
 * Tests the UiUtils helpers with real dialogs and the event thread. Text dialogs are checked for
 * plain and HTML content, where HTML images are resolved from a name-to-icon map, and for a close
 * button on modal ones. Dialog placement is checked relative to an owner rectangle, including
 * pulling the dialog back inside the screen. invokeAndWait is checked from both threads and for
 * logging failures instead of throwing. Mnemonic parsing and stack trace text get short checks at
 * the end.
 */
package com.torrazo.ui.util;

import static com.torrazo.ui.SwingTestUtil.findAll;
import static com.torrazo.ui.SwingTestUtil.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.text.IconView;
import javax.swing.text.View;

import org.junit.jupiter.api.Test;

class UiUtilsTest {

    /**
     * An icon that paints nothing and measures 37 by 11 pixels; its width is what the HTML test
     * expects back from the icon view.
     */
    private static final Icon LOGO = new Icon() {
        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {
        }

        @Override
        public int getIconWidth() {
            return 37;
        }

        @Override
        public int getIconHeight() {
            return 11;
        }
    };

    /**
     * Depth-first collection of the given view, if it is an IconView, and of every IconView below
     * it, visiting children by index.
     */
    private static List<View> iconViews(View view) {
        List<View> found = new ArrayList<View>();
        if (view instanceof IconView) {
            found.add(view);
        }
        for (int i = 0; i < view.getViewCount(); i++) {
            found.addAll(iconViews(view.getView(i)));
        }
        return found;
    }

    /**
     * Returns null when no button in the content pane is named close, which the non-modal case
     * relies on.
     */
    private static JButton closeButton(JDialog dialog) {
        for (JButton button : findAll(dialog.getContentPane(), JButton.class)) {
            if ("close".equals(button.getName())) {
                return button;
            }
        }
        return null;
    }

    @Test
    void textDialogsShowPlainTextAndModalOnesGetACloseButton() {
        // The markup-like text stays literal because the pane's content type is text/plain.
        JDialog modal = UiUtils.createTextDialog(null, "Title", "a <b> c", true);
        JEditorPane pane = findAll(modal.getContentPane(), JEditorPane.class).get(0);
        assertEquals("text/plain", pane.getContentType());
        assertEquals("a <b> c", pane.getText());
        assertTrue(modal.isModal());
        JButton close = closeButton(modal);
        assertEquals("Close", close.getText());
        // Clicking close disposes the modal dialog, so it is no longer displayable.
        close.doClick();
        assertTrue(!modal.isDisplayable());

        JDialog plain = UiUtils.createTextDialog(null, "Title", "text", false);
        assertEquals(null, closeButton(plain));
        plain.dispose();
    }

    @Test
    void htmlTextShowsTheMappedIconsForItsImages() throws Exception {
        JDialog dialog = UiUtils.createTextDialog(null, "Title",
                "<html><body>logo <img src=\"logo\"> other <img src=\"other\"></body></html>", false,
                Map.of("logo", LOGO));
        JEditorPane pane = findAll(dialog.getContentPane(), JEditorPane.class).get(0);
        assertEquals("text/html", pane.getContentType());
        // The root view is read on the event thread. Only the img whose source is in the map gives
        // an icon view, so the count is 1.
        List<View> icons = onEdt(() -> iconViews(pane.getUI().getRootView(pane)));
        assertEquals(1, icons.size());
        // The icon view's preferred width equals LOGO's 37 pixels, showing that the mapped icon is
        // the one laid out.
        assertEquals(37f, icons.get(0).getPreferredSpan(View.X_AXIS));
        dialog.dispose();
    }

    @Test
    void dialogsArePlacedOverOrBesideTheirOwnerWithinTheScreen() {
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        JDialog dialog = new JDialog();
        dialog.setSize(300, 200);
        Rectangle owner = new Rectangle(100, 100, 800, 600);

        UiUtils.centerDialog(owner, dialog);
        // Centred over the owner: x = 100 + (800 - 300) / 2 = 350, y = 100 + (600 - 200) / 2 =
        // 300.
        assertEquals(new Point(350, 300), dialog.getLocation());
        UiUtils.placeDialogOnRight(owner, dialog);
        // Beside the owner: x is its right edge, 100 + 800 = 900, and y stays centred at 300.
        assertEquals(new Point(900, 300), dialog.getLocation());

        Rectangle nearCorner = new Rectangle(screen.width - 100, screen.height - 100, 100, 100);
        UiUtils.placeDialogOnRight(nearCorner, dialog);
        // Beside an owner in the bottom-right corner the dialog would leave the screen, so it is
        // pulled back to screen width minus 300 and height minus 200.
        assertEquals(new Point(screen.width - 300, screen.height - 200), dialog.getLocation());
        UiUtils.centerDialog(new Rectangle(-500, -500, 100, 100), dialog);
        // Centring over an owner far off to the upper left would give a negative position, which
        // is clamped to 0, 0.
        assertEquals(new Point(0, 0), dialog.getLocation());
        UiUtils.centerDialog((Rectangle) null, dialog);
        // A null owner centres the dialog on the whole screen: half the screen size minus half the
        // dialog's 300 by 200.
        assertEquals(new Point(screen.width / 2 - 150, screen.height / 2 - 100), dialog.getLocation());
        dialog.dispose();
    }

    @Test
    void invokeAndWaitRunsOnTheEventThreadFromAnyThreadAndLogsFailures() throws Exception {
        List<Boolean> onEventThread = new ArrayList<Boolean>();
        // Called from the test thread, the runnable still runs on the event thread.
        UiUtils.invokeAndWait(() -> onEventThread.add(EventQueue.isDispatchThread()));
        EventQueue.invokeAndWait(() -> {
            UiUtils.invokeAndWait(() -> onEventThread.add(EventQueue.isDispatchThread()));
            // Called on the event thread itself, the runnable has finished before invokeAndWait
            // returns, so true is added before false; the list order checks this.
            onEventThread.add(false);
        });
        assertEquals(List.of(true, true, false), onEventThread);

        Logger logger = Logger.getAnonymousLogger();
        // Records reach only the list-backed handler below, not parent handlers, and Level.ALL
        // lets every level through.
        logger.setUseParentHandlers(false);
        logger.setLevel(Level.ALL);
        List<LogRecord> records = new ArrayList<LogRecord>();
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                records.add(record);
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        UiUtils.invokeAndWait(() -> {
            throw new IllegalStateException("boom");
        }, logger);
        // The exception is logged rather than thrown: first a SEVERE record starting with
        // "Internal error: ", then a record whose message holds the exception text.
        assertEquals(Level.SEVERE, records.get(0).getLevel());
        assertTrue(records.get(0).getMessage().startsWith("Internal error: "), records.get(0).getMessage());
        assertTrue(records.get(1).getMessage().contains("IllegalStateException: boom"));
    }

    @Test
    void mnemonicsAndStackTraces() {
        // A key-stroke string such as "ctrl M" gives the key code of M, while "Ctrl+M" is not
        // accepted and gives 0.
        assertEquals(KeyEvent.VK_M, UiUtils.createMnemonic("ctrl M"));
        assertEquals(0, UiUtils.createMnemonic("Ctrl+M"));
        String trace = UiUtils.getStackTrace(new IllegalStateException("boom"));
        assertTrue(trace.startsWith("java.lang.IllegalStateException: boom"));
        // The trace starts with the exception's toString line, followed by tab-indented "at"
        // frames that include this test class.
        assertTrue(trace.contains("\tat com.torrazo.ui.util.UiUtilsTest"));
    }
}
