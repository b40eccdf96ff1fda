package com.torrazo.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Small helpers for the Swing tests.
 */
public class SwingTestUtil {

    /**
     * Runs the call on the event thread after every event posted before it, and returns its result.
     */
    public static <V> V onEdt(Callable<V> call) throws Exception {
        AtomicReference<V> result = new AtomicReference<V>();
        AtomicReference<Exception> failure = new AtomicReference<Exception>();
        EventQueue.invokeAndWait(() -> {
            try {
                result.set(call.call());
            } catch (Exception e) {
                failure.set(e);
            }
        });
        if (failure.get() != null) {
            throw failure.get();
        }
        return result.get();
    }

    /** Lets the event thread handle what was posted so far, and what that posted in turn. */
    public static void flush() throws Exception {
        for (int i = 0; i < 4; i++) {
            onEdt(() -> null);
        }
    }

    /** All components of the given type in the container, depth first. */
    public static <C> List<C> findAll(Container container, Class<C> type) {
        List<C> found = new ArrayList<C>();
        for (Component c : container.getComponents()) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
            if (c instanceof Container) {
                found.addAll(findAll((Container) c, type));
            }
        }
        return found;
    }
}
