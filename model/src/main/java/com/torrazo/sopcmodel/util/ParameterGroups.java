package com.torrazo.sopcmodel.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.torrazo.entityinterfaces.IElement;
import com.torrazo.entityinterfaces.IParameterDescriptor;
import com.torrazo.sopcmodel.extensions.IParameterGroups;
import com.torrazo.sopcmodel.extensions.IParameterGroups2;

/**
 * A snapshot of how an element's parameters are grouped for display. The groups come from the
 * element's IParameterGroups2 extension, or else from its older IParameterGroups extension; every
 * descriptor that neither places goes, in descriptor order, into the default group. The items are
 * the model's own objects, and wrapped groups read their name and extensions from the model's
 * group, so state, hints and texts stay live.
 */
public class ParameterGroups implements IParameterGroups2 {
    private final List<ParameterGroup> groups = new ArrayList<ParameterGroup>();

    /**
     * @param element the element whose parameters are grouped.
     * @param defaultGroupName the name of the group that receives the descriptors no group places.
     */
    public ParameterGroups(IElement element, String defaultGroupName) {
        Set<IParameterDescriptor<?>> placed = new HashSet<IParameterDescriptor<?>>();
        // Items placed outside any group; they go into the default group.
        List<IDisplayItem> loose = new ArrayList<IDisplayItem>();

        IParameterGroups2 tree = element.getExtension(IParameterGroups2.class);
        IParameterGroups flat = element.getExtension(IParameterGroups.class);
        if (tree != null) {
            for (IDisplayItem item : tree.getDisplayItems()) {
                if (item instanceof IParameterGroup) {
                    groups.add(new ParameterGroup((IParameterGroup) item));
                }
                else {
                    loose.add(item);
                }
                collectPlaced(item, placed);
            }
        }
        else if (flat != null) {
            for (Map.Entry<String, List<IParameterDescriptor<?>>> entry : flat.getParameterGroups().entrySet()) {
                ParameterGroup group = new ParameterGroup(entry.getKey());
                for (IParameterDescriptor<?> pd : entry.getValue()) {
                    group.addItem(new DisplayParameter(pd));
                    placed.add(pd);
                }
                groups.add(group);
            }
        }

        for (IParameterDescriptor<?> pd : element.getParameterDescriptors()) {
            if (!placed.contains(pd)) {
                loose.add(new DisplayParameter(pd));
            }
        }
        if (!loose.isEmpty()) {
            ParameterGroup group = getGroup(defaultGroupName);
            if (group == null) {
                group = new ParameterGroup(defaultGroupName);
                groups.add(group);
            }
            group.items.addAll(loose);
        }
    }

    private static void collectPlaced(IDisplayItem item, Set<IParameterDescriptor<?>> placed) {
        if (item instanceof IDisplayParameter) {
            placed.add(((IDisplayParameter) item).getParameterDescriptor());
        }
        else if (item instanceof IParameterGroup) {
            for (IDisplayItem child : ((IParameterGroup) item).getDisplayItems()) {
                collectPlaced(child, placed);
            }
        }
    }

    public List<IParameterGroup> getGroups() {
        return new ArrayList<IParameterGroup>(groups);
    }

    public List<IDisplayItem> getDisplayItems() {
        return new ArrayList<IDisplayItem>(groups);
    }

    /**
     * @return the top-level group with this name, or null.
     */
    public ParameterGroup getGroup(String name) {
        for (ParameterGroup group : groups) {
            if (group.getName().equals(name)) {
                return group;
            }
        }
        return null;
    }

    /**
     * @return the top-level group with this name; a missing one is created empty and put first.
     */
    public ParameterGroup insertOrGetGroup(String name) {
        ParameterGroup group = getGroup(name);
        if (group == null) {
            group = new ParameterGroup(name);
            groups.add(0, group);
        }
        return group;
    }

    /**
     * A top-level group. It either wraps a group of the model, whose items it starts with, or is
     * made here, named after its name and with no extensions.
     */
    public static class ParameterGroup implements IParameterGroup {
        private final IParameterGroup source;
        private final String name;
        private final List<IDisplayItem> items = new ArrayList<IDisplayItem>();

        private ParameterGroup(String name) {
            this.source = null;
            this.name = name;
        }

        private ParameterGroup(IParameterGroup source) {
            this.source = source;
            this.name = null;
            items.addAll(source.getDisplayItems());
        }

        public void addItem(IDisplayItem item) {
            items.add(item);
        }

        public String getName() {
            return source == null ? name : source.getName();
        }

        public String getDisplayName() {
            return source == null ? name : source.getDisplayName();
        }

        public List<IDisplayItem> getDisplayItems() {
            return new ArrayList<IDisplayItem>(items);
        }

        public boolean hasExtension(Class<?> type) {
            return source != null && source.hasExtension(type);
        }

        public <T> T getExtension(Class<T> type) {
            return source == null ? null : source.getExtension(type);
        }
    }

    /**
     * Places one descriptor in a group.
     */
    public static class DisplayParameter implements IDisplayParameter {
        private final IParameterDescriptor<?> pd;

        public DisplayParameter(IParameterDescriptor<?> pd) {
            this.pd = pd;
        }

        public IParameterDescriptor<?> getParameterDescriptor() {
            return pd;
        }
    }

    /**
     * A fixed line of text, such as an error note under a group header. It is visible and enabled
     * as its state says, or always when it has none.
     */
    public static class DisplayText implements IDisplayText, IDisplayItemState {
        private final String name;
        private final String text;
        private final IDisplayItemState state;

        /**
         * @param name the name of the label.
         * @param displayName the text shown when text is null.
         * @param text the text.
         * @param state the item's state, or null.
         */
        public DisplayText(String name, String displayName, String text, IDisplayItemState state) {
            this.name = name;
            this.text = text != null ? text : displayName != null ? displayName : "";
            this.state = state;
        }

        public String getName() {
            return name;
        }

        public String getText() {
            return text;
        }

        public boolean isVisible() {
            return state == null || state.isVisible();
        }

        public boolean isEnabled() {
            return state == null || state.isEnabled();
        }
    }
}
