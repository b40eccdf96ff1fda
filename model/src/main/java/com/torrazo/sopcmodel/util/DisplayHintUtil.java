package com.torrazo.sopcmodel.util;

import java.util.Collections;
import java.util.List;

import com.torrazo.librarianinterfaces.IExtensible;
import com.torrazo.sopcmodel.extensions.IDisplayHints;

/**
 * Reads display hints. A hint is its text, optionally followed by "=" and a value, as in
 * "rows=5"; the text is matched without regard to case.
 */
public class DisplayHintUtil {

    private DisplayHintUtil() {
    }

    /**
     * @param thing a descriptor or group, or null.
     * @return the hints of its IDisplayHints extension; an empty list when it has none.
     */
    public static List<String> getDisplayHints(IExtensible thing) {
        IDisplayHints hints = thing == null ? null : thing.getExtension(IDisplayHints.class);
        List<String> list = hints == null ? null : hints.getDisplayHints();
        return list == null ? Collections.<String>emptyList() : list;
    }

    /**
     * @param thing a descriptor or group, or null.
     */
    public static boolean hasHint(IExtensible thing, EDisplayHint hint) {
        return hasHint(getDisplayHints(thing), hint);
    }

    /**
     * @param hints hint strings, or null.
     */
    public static boolean hasHint(List<String> hints, EDisplayHint hint) {
        return getHintValue(hints, hint) != null;
    }

    /**
     * @param thing a descriptor or group, or null.
     * @return the hint's value; "" when the hint has none; null when the hint is absent.
     */
    public static String getHintValue(IExtensible thing, EDisplayHint hint) {
        return getHintValue(getDisplayHints(thing), hint);
    }

    private static String getHintValue(List<String> hints, EDisplayHint hint) {
        if (hints == null) {
            return null;
        }
        for (String entry : hints) {
            if (entry == null) {
                continue;
            }
            int eq = entry.indexOf('=');
            String text = eq < 0 ? entry : entry.substring(0, eq);
            if (text.trim().equalsIgnoreCase(hint.toString())) {
                return eq < 0 ? "" : entry.substring(eq + 1).trim();
            }
        }
        return null;
    }
}
