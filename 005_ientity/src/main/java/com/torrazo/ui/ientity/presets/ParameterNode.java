package com.torrazo.ui.ientity.presets;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of the preset dialog's parameter tree: a group, or a parameter leaf with its value. The
 * selection is TRUE, FALSE, or null for a group whose children differ. Groups have "" as internal
 * name and values, so the table can compare values on every row.
 */
public class ParameterNode {

    private final ParameterNode parent;
    private final boolean parameter;
    private final String name;
    private final String internalName;
    private final List<ParameterNode> children = new ArrayList<ParameterNode>();
    private Boolean selected;
    private String newValue;
    private String oldValue;
    private String oriPresetValue;

    /**
     * A group with no parent, such as the tree's root.
     */
    public ParameterNode(String name) {
        this(null, false, true, name, "", "");
    }

    private ParameterNode(ParameterNode parent, boolean parameter, Boolean selected, String name,
            String internalName, String value) {
        this.parent = parent;
        this.parameter = parameter;
        this.selected = selected;
        this.name = name;
        this.internalName = internalName;
        this.newValue = value;
        this.oldValue = value;
        this.oriPresetValue = value;
    }

    public ParameterNode addGroupNode(String displayName) {
        ParameterNode group = new ParameterNode(this, false, true, displayName, "", "");
        children.add(group);
        return group;
    }

    /**
     * Adds a parameter whose new and old values both start as the given value.
     */
    public void addParameterNode(boolean selected, String displayName, String internalName, String value) {
        children.add(new ParameterNode(this, true, selected, displayName, internalName, value));
    }

    public void removeChild(ParameterNode child) {
        children.remove(child);
    }

    public List<ParameterNode> getChildren() {
        return children;
    }

    public ParameterNode getParent() {
        return parent;
    }

    public boolean isLeaf() {
        return parameter;
    }

    public String getName() {
        return name;
    }

    public String getInternalName() {
        return internalName;
    }

    public String getNewValue() {
        return newValue;
    }

    public void setNewValue(String newValue) {
        this.newValue = newValue;
    }

    public String getOldValue() {
        return oldValue;
    }

    public void setOldValue(String oldValue) {
        this.oldValue = oldValue;
    }

    /**
     * The value stored in the preset file.
     */
    public void setOriPresetValue(String oriPresetValue) {
        this.oriPresetValue = oriPresetValue;
    }

    public Boolean isSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        return name;
    }
}
