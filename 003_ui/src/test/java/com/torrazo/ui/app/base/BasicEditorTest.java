/*
 * Tests BasicEditor over a String model, wired to a frame whose menu bar starts with File (holding
 * Open) and an empty Help menu. setUp builds a fresh frame and editor for each test, and tearDown
 * disposes the frame. The tests add tools, extensions and undoable edits, then read the outcome
 * back through the menu bar's texts, the registered actions and the undo and redo actions. Text
 * the editor prints is caught with capture so that its wording can be checked.
 */
package com.torrazo.ui.app.base;

import static com.torrazo.ui.SwingTestUtil.flush;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrazo.ui.app.IEditorExtension;
import com.torrazo.ui.app.UndoableCommandEdit;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Tools, undo and redo, extensions and the editor's lifecycle.
 */
class BasicEditorTest {
    /**
     * Rebuilt for each test; its menu bar is where menuTexts and itemTexts read back the merged
     * menus.
     */
    private JFrame frame;
    private BasicEditor<String> editor;

    /**
     * A tool that carries only the menus passed to it, so each test chooses exactly which menus
     * the editor must merge.
     */
    static class Tool extends AbstractEditorTool<String> {
        Tool(JMenu... menus) {
            for (JMenu menu : menus) {
                addMenu(menu);
            }
        }
    }

    /**
     * An edit whose effect shows in a shared one-element array: execute adds one and unexecute
     * takes one away, so count[0] is the net number of applications.
     */
    static class AddOne extends UndoableCommandEdit {
        final int[] count;

        AddOne(int[] count) {
            // The presentation name "Add one" is what the undo and redo action names are expected
            // to end with.
            super("Add one");
            this.count = count;
        }

        @Override
        public void execute() {
            count[0]++;
        }

        @Override
        protected void unexecute() {
            count[0]--;
        }
    }

    @BeforeEach
    void setUp() {
        frame = new JFrame("Editor");
        JMenuBar bar = new JMenuBar();
        // File starts with an item, so a merge shows whether a separator goes between old and new
        // items; Help starts empty, for the case without a separator.
        bar.add(menu("File", "Open"));
        bar.add(menu("Help"));
        frame.setJMenuBar(bar);
        JPanel panel = new JPanel();
        frame.getContentPane().add(panel);
        // The model starts as "first", which tools and extensions are expected to receive.
        editor = new BasicEditor<String>("first");
        editor.setRootPane(frame.getRootPane());
        editor.setComponent(panel);
    }

    @AfterEach
    void tearDown() {
        frame.dispose();
    }

    private static JMenu menu(String text, String... items) {
        JMenu menu = new JMenu(text);
        for (String item : items) {
            menu.add(new JMenuItem(item));
        }
        return menu;
    }

    /**
     * A do-nothing action tagged with the given ACTION_ID; a null id gives an action the editor is
     * expected to refuse with a message on System.err.
     */
    private static Action action(Object id) {
        Action action = new AbstractAction("act") {
            @Override
            public void actionPerformed(ActionEvent e) {
            }
        };
        action.putValue("ACTION_ID", id);
        return action;
    }

    private List<String> menuTexts() {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
            texts.add(frame.getJMenuBar().getMenu(i).getText());
        }
        return texts;
    }

    /**
     * Collects the items of every menu titled exactly menuText, writing "-" for any component that
     * is not a JMenuItem, which is how a separator appears in the expected lists.
     */
    private List<String> itemTexts(String menuText) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
            if (frame.getJMenuBar().getMenu(i).getText().equals(menuText)) {
                for (Component c : frame.getJMenuBar().getMenu(i).getMenuComponents()) {
                    texts.add(c instanceof JMenuItem ? ((JMenuItem) c).getText() : "-");
                }
            }
        }
        return texts;
    }

    /**
     * Points System.err (when err is true) or System.out at a buffer while r runs and returns what
     * was printed; the finally block restores the old stream even if r throws, so later tests
     * print normally.
     */
    private static String capture(boolean err, Runnable r) {
        PrintStream old = err ? System.err : System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (err) {
            System.setErr(new PrintStream(out, true));
        } else {
            System.setOut(new PrintStream(out, true));
        }
        try {
            r.run();
        } finally {
            if (err) {
                System.setErr(old);
            } else {
                System.setOut(old);
            }
        }
        return out.toString();
    }

    @Test
    void addToolMergesMenusRegistersActionsAndHandsOnTheModel() {
        Tool tool = new Tool(menu("File", "Save", "Close"), menu("Tools", "Run"));
        Action withId = action("save");
        tool.addAction(withId);
        tool.addAction(action(null));
        // Adding the tool is the step that prints the message about the action with a null id.
        String err = capture(true, () -> editor.addTool(tool));

        assertEquals(List.of("File", "Help", "Tools"), menuTexts());
        // Save and Close join the existing File menu after a separator, and the new Tools menu
        // goes after Help.
        assertEquals(List.of("Open", "-", "Save", "Close"), itemTexts("File"));
        assertSame(withId, editor.getAction("save"));
        assertTrue(err.startsWith("Internal: action ") && err.contains("has no ACTION_ID"), err);
        assertSame(editor, tool.getEditor());
        assertEquals("first", tool.getModel());
        assertEquals(List.of(tool), editor.getTools());

        List<String> heard = new ArrayList<String>();
        // The listener reads tool.getModel() during the event, so the expected
        // "first>second:second" shows the tool already holds the new model when listeners are
        // told.
        editor.addModelChangeListener(e -> heard.add(e.getOldValue() + ">" + e.getNewValue() + ":" + tool.getModel()));
        editor.setModel("second");
        assertEquals(List.of("first>second:second"), heard);
    }

    @Test
    void menusMatchByExactTextAndAnEmptyMenuGetsNoSeparator() {
        // Menus merge only when their titles match case for case, so "file" becomes a separate
        // menu; Help had no items, so About goes in with no separator before it.
        editor.addTool(new Tool(menu("file", "Print"), menu("Help", "About")));
        assertEquals(List.of("File", "Help", "file"), menuTexts());
        assertEquals(List.of("About"), itemTexts("Help"));
        assertEquals(List.of("Open"), itemTexts("File"));
    }

    /**
     * An editor with no root pane still registers the tool's actions, and the tool's own File menu
     * still holds its one item afterwards.
     */
    @Test
    void withoutRootPaneActionsAreStillRegistered() {
        BasicEditor<String> batch = new BasicEditor<String>("m");
        Tool tool = new Tool(menu("File", "Save"));
        Action a = action("save");
        tool.addAction(a);
        batch.addTool(tool);
        assertSame(a, batch.getAction("save"));
        assertEquals(1, tool.getMenus().get(0).getItemCount());
    }

    @Test
    void undoAndRedoFollowTheExecutedEdit() {
        int[] count = {0};
        BasicEditor<String>.UndoAction undo = editor.getUndoAction();
        BasicEditor<String>.RedoAction redo = editor.getRedoAction();

        editor.executeUndoableEdit(new AddOne(count));
        assertEquals(1, count[0]);
        assertTrue(undo.isEnabled());
        // While an edit can be undone, the undo name ends with its presentation name; with nothing
        // to undo, the name falls back to plain "Undo", as checked after the undo.
        assertTrue(((String) undo.getValue(Action.NAME)).endsWith("Add one"));
        assertFalse(redo.isEnabled());

        undo.actionPerformed(null);
        assertEquals(0, count[0]);
        assertFalse(undo.isEnabled());
        assertEquals("Undo", undo.getValue(Action.NAME));
        assertTrue(redo.isEnabled());
        assertTrue(((String) redo.getValue(Action.NAME)).endsWith("Add one"));

        redo.actionPerformed(null);
        assertEquals(1, count[0]);
        assertTrue(undo.isEnabled());

        // Clearing the history disables both actions and resets the redo name to plain "Redo".
        editor.clearUndoHistory();
        assertFalse(undo.isEnabled());
        assertFalse(redo.isEnabled());
        assertEquals("Redo", redo.getValue(Action.NAME));
    }

    @Test
    void undoAndRedoActionsStartDisabledWithTheirShortcuts() {
        // Both actions start disabled, with Ctrl+Z and Ctrl+Y as accelerators and U and R as
        // mnemonics.
        Action undo = editor.getUndoAction();
        Action redo = editor.getRedoAction();
        assertFalse(undo.isEnabled() || redo.isEnabled());
        assertEquals(KeyStroke.getKeyStroke(KeyEvent.VK_Z, KeyEvent.CTRL_DOWN_MASK), undo.getValue(Action.ACCELERATOR_KEY));
        assertEquals(KeyEvent.VK_U, undo.getValue(Action.MNEMONIC_KEY));
        assertEquals(KeyStroke.getKeyStroke(KeyEvent.VK_Y, KeyEvent.CTRL_DOWN_MASK), redo.getValue(Action.ACCELERATOR_KEY));
        assertEquals(KeyEvent.VK_R, redo.getValue(Action.MNEMONIC_KEY));
    }

    @Test
    void toolEditsShareTheEditorHistoryAndANewEditDropsRedo() {
        int[] count = {0};
        Tool tool = new Tool();
        editor.addTool(tool);
        // An edit a tool executes goes into the editor's history, so undoing it through the editor
        // enables redo; a second edit from the tool then drops that redo, and count is back at 1.
        tool.executeUndoableEdit(new AddOne(count));
        editor.getUndoAction().actionPerformed(null);
        assertTrue(editor.getRedoAction().isEnabled());

        tool.executeUndoableEdit(new AddOne(count));
        assertEquals(1, count[0]);
        assertFalse(editor.getRedoAction().isEnabled());
        assertTrue(editor.getUndoAction().isEnabled());
    }

    @Test
    void undoWithNothingToUndoIsReported() {
        // The inner capture silences System.err while the outer one keeps System.out, where the
        // CannotUndoException message is expected; undo stays disabled afterwards.
        String out = capture(false, () -> capture(true, () -> editor.getUndoAction().actionPerformed(null)));
        assertTrue(out.startsWith("Internal: cannot undo: javax.swing.undo.CannotUndoException"), out);
        assertFalse(editor.getUndoAction().isEnabled());
    }

    @Test
    void extensionsAddTheirItemsAndRemoveThemAgain() throws Exception {
        Map<String, List<JMenuItem>> items = new LinkedHashMap<String, List<JMenuItem>>();
        items.put("Tools", List.of(new JMenuItem("Run")));
        items.put("File", List.of(new JMenuItem("Export")));
        List<Object> models = new ArrayList<Object>();
        // The extension records each model it is asked about and returns items keyed by menu
        // title, in the LinkedHashMap's insertion order.
        IEditorExtension extension = model -> {
            models.add(model);
            return items;
        };

        editor.addExtension(extension);
        // The menu bar is read only after flush has let the event thread catch up.
        flush();
        // The extension's new Tools menu is expected between File and Help, unlike a tool's new
        // menu, which goes after Help.
        assertEquals(List.of("File", "Tools", "Help"), menuTexts());
        assertEquals(List.of("Open", "-", "Export"), itemTexts("File"));
        assertEquals(List.of("Run"), itemTexts("Tools"));
        assertEquals(List.of("first"), models);

        editor.removeExtension(extension);
        flush();
        // Removal takes out the extension's items, the Tools menu it brought and the separator it
        // caused in File.
        assertEquals(List.of("File", "Help"), menuTexts());
        assertEquals(List.of("Open"), itemTexts("File"));
    }

    @Test
    void extensionWithoutItemsChangesNothing() throws Exception {
        // An extension that returns null for its items leaves the menu bar unchanged through both
        // add and remove.
        IEditorExtension extension = model -> null;
        editor.addExtension(extension);
        editor.removeExtension(extension);
        flush();
        assertEquals(List.of("File", "Help"), menuTexts());
        assertEquals(List.of("Open"), itemTexts("File"));
    }

    @Test
    void startShowsTheWindowAndFinishHidesItAndReleasesEveryWaiter() throws Exception {
        editor.start();
        assertTrue(frame.isVisible());

        List<Thread> waiters = new ArrayList<Thread>();
        for (int i = 0; i < 2; i++) {
            Thread t = new Thread(editor::waitForFinish);
            t.start();
            waiters.add(t);
        }
        for (Thread t : waiters) {
            long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(5);
            // Each waiter gets up to five seconds to block in waitForFinish, so editorFinished
            // runs only once both threads are parked.
            while (t.getState() != Thread.State.WAITING && System.nanoTime() < end) {
                Thread.sleep(10);
            }
        }
        // A single editorFinished call is expected to wake both waiters, and after flush the frame
        // is hidden.
        editor.editorFinished();
        for (Thread t : waiters) {
            t.join(5000);
            assertFalse(t.isAlive());
        }
        flush();
        assertFalse(frame.isVisible());
    }
}
