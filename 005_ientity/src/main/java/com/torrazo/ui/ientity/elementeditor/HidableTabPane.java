package com.torrazo.ui.ientity.elementeditor;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JTabbedPane;

/**
 * A tabbed pane whose tabs can be hidden and shown again. A hidden tab keeps its title and its
 * place: shown again, it goes back between the same neighbours. Hiding a hidden tab or showing a
 * shown one does nothing.
 */
public class HidableTabPane extends JTabbedPane {

    /**
     * Every tab ever added, hidden or not, in tab order.
     */
    private List<Component> allTabs = new ArrayList<Component>();

    private Map<Component, String> titles = new HashMap<Component, String>();

    /**
     * All the add methods come here. A new tab takes its place among all the tabs before the
     * shown tab that it is inserted in front of.
     */
    @Override
    public void insertTab(String title, Icon icon, Component component, String tip, int index) {
        if (!allTabs.contains(component)) {
            int place = index < getTabCount() ? allTabs.indexOf(getComponentAt(index)) : allTabs.size();
            allTabs.add(place, component);
            titles.put(component, title);
        }
        super.insertTab(title, icon, component, tip, index);
    }

    public void hideTab(Component tabComponent) {
        int index = indexOfComponent(tabComponent);
        if (index >= 0) {
            removeTabAt(index);
        }
    }

    public void showTab(Component tabComponent) {
        if (indexOfComponent(tabComponent) >= 0 || !allTabs.contains(tabComponent)) {
            return;
        }
        // its index is the number of shown tabs that come before it
        int index = 0;
        for (Component tab : allTabs.subList(0, allTabs.indexOf(tabComponent))) {
            if (indexOfComponent(tab) >= 0) {
                index++;
            }
        }
        insertTab(titles.get(tabComponent), null, tabComponent, null, index);
    }
}
