/*
 * Checks that HidableTabPane hides tabs and shows them again at their earlier index, and that
 * hiding or showing the same tab twice changes nothing.
 */
package com.torrazo.ui.ientity.elementeditor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class HidableTabPaneTest {

    private static List<String> titles(HidableTabPane tabs) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTitleAt(i));
        }
        return titles;
    }

    @Test
    void hiddenTabsComeBackInTheirPlaceAndRepeatsDoNothing() {
        HidableTabPane tabs = new HidableTabPane();
        JPanel a = new JPanel(), b = new JPanel(), c = new JPanel();
        tabs.add("A", a);
        tabs.add("C", c);
        // B is inserted at index 1 after C was added, so the visible order is A, B, C rather than
        // the order the tabs were added.
        tabs.insertTab("B", null, b, null, 1);
        tabs.hideTab(a);
        tabs.hideTab(b);
        tabs.hideTab(b);
        assertEquals(List.of("C"), titles(tabs));
        tabs.showTab(b);
        tabs.showTab(b);
        // A is shown last yet must come back ahead of B, so showTab places a tab by its former
        // position, not by the order of show calls.
        tabs.showTab(a);
        assertEquals(List.of("A", "B", "C"), titles(tabs));
    }
}
