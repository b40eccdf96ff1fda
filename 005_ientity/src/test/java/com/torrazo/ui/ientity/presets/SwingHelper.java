package com.torrazo.ui.ientity.presets;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import com.torrazo.ui.SwingTestUtil;

import javax.swing.JOptionPane;
import javax.swing.Timer;

/**
 * Swing helpers for the tests: running on the event thread, finding components by name, and
 * answering option panes from a timer while they block.
 */
public class SwingHelper extends SwingTestUtil {

    /** The messages of the option panes answered so far. */
    public final List<String> asked = new ArrayList<String>();
    private final Deque<Integer> answers = new ArrayDeque<Integer>();
    private final Map<JOptionPane, Boolean> seen = new IdentityHashMap<JOptionPane, Boolean>();
    private final Timer timer = new Timer(20, e -> answerShowingPane());

    public SwingHelper() {
        timer.start();
    }

    /** The named component of the type in the showing windows, or null. */
    public static <C extends Component> C find(Class<C> type, String name) {
        return find(type, named(name));
    }

    /** The first component of the type in the showing windows that passes the test, or null. */
    public static <C extends Component> C find(Class<C> type, Predicate<? super C> test) {
        for (Window w : Window.getWindows()) {
            C found = w.isShowing() ? find(w, type, test) : null;
            if (found != null)
                return found;
        }
        return null;
    }

    /** The named component of the type under the container, or null. */
    public static <C extends Component> C find(Component c, Class<C> type, String name) {
        return find(c, type, named(name));
    }

    /** The first component of the type under the container that passes the test, or null. */
    public static <C extends Component> C find(Component c, Class<C> type, Predicate<? super C> test) {
        if (type.isInstance(c) && test.test(type.cast(c)))
            return type.cast(c);
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                C found = find(child, type, test);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    private static Predicate<Component> named(String name) {
        return c -> name.equals(c.getName());
    }

    /**
     * Answers the next option panes in turn: with options, the index of the option; otherwise the
     * JOptionPane result constant. A pane with no answer left is closed.
     */
    public void answer(Integer... choices) {
        answers.addAll(Arrays.asList(choices));
    }

    public void stop() {
        timer.stop();
    }

    private void answerShowingPane() {
        JOptionPane pane = find(JOptionPane.class, c -> true);
        if (pane == null || seen.put(pane, true) != null)
            return;
        asked.add(String.valueOf(pane.getMessage()));
        Integer choice = answers.poll();
        Object[] options = pane.getOptions();
        pane.setValue(choice == null ? null : options != null ? options[choice] : choice);
    }
}
