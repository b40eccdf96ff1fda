/*
 * Tests how DisplayHintUtil reads hints through a group's IDisplayHints extension. The doubles
 * come from ParameterGroupsTest.fake, which answers getExtension by the simple name of the
 * extension type.
 */
package com.torrazo.sopcmodel.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.torrazo.sopcmodel.extensions.IDisplayHints;
import com.torrazo.sopcmodel.extensions.IParameterGroups2.IParameterGroup;

class DisplayHintUtilTest {

    @Test
    void hintsAreMatchedByTextAndGiveTheirValue() {
        // "TAB" shows that case is ignored. "rows = 5" shows that spaces around the text and
        // around the value are trimmed, so ROWS gives "5".
        IDisplayHints hints = ParameterGroupsTest.fake(IDisplayHints.class, "getDisplayHints",
                List.of("TAB", "rows = 5", "collapsed"));
        IParameterGroup group = ParameterGroupsTest.fake(IParameterGroup.class, "IDisplayHints", hints);

        assertTrue(DisplayHintUtil.hasHint(group, EDisplayHint.TAB));
        assertTrue(DisplayHintUtil.hasHint(group, EDisplayHint.COLLAPSED));
        assertFalse(DisplayHintUtil.hasHint(group, EDisplayHint.TABLE));
        assertEquals("5", DisplayHintUtil.getHintValue(group, EDisplayHint.ROWS));
        // A hint that is present without "=" has the value "". An absent hint gives null, which is
        // what hasHint checks for.
        assertEquals("", DisplayHintUtil.getHintValue(group, EDisplayHint.TAB));
        assertNull(DisplayHintUtil.getHintValue(group, EDisplayHint.FIXED_SIZE));
    }

    @Test
    void missingHintsMeanNoHint() {
        // Each missing link must mean no hint: a null group, a group without the extension, and an
        // extension whose list is null.
        IParameterGroup none = null;
        IParameterGroup withoutHints = ParameterGroupsTest.fake(IParameterGroup.class);
        IDisplayHints nullList = ParameterGroupsTest.fake(IDisplayHints.class);
        IParameterGroup withNullList = ParameterGroupsTest.fake(IParameterGroup.class, "IDisplayHints", nullList);

        assertFalse(DisplayHintUtil.hasHint(none, EDisplayHint.COLLAPSED));
        assertFalse(DisplayHintUtil.hasHint(withoutHints, EDisplayHint.COLLAPSED));
        assertFalse(DisplayHintUtil.hasHint(withNullList, EDisplayHint.COLLAPSED));
    }
}
