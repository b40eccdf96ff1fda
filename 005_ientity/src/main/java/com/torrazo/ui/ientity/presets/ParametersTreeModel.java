package com.torrazo.ui.ientity.presets;

import java.util.List;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Tree model over ParameterNode groups and parameters, which keeps group selections in step with
 * their children.
 */
public class ParametersTreeModel implements TreeModel {

    private final ParameterNode root;

    public ParametersTreeModel(String rootName) {
        root = new ParameterNode(rootName);
    }

    @Override
    public Object getRoot() {
        return root;
    }

    public List<ParameterNode> getChildren(Object parent) {
        return ((ParameterNode) parent).getChildren();
    }

    @Override
    public Object getChild(Object parent, int index) {
        return getChildren(parent).get(index);
    }

    @Override
    public int getChildCount(Object parent) {
        return getChildren(parent).size();
    }

    @Override
    public boolean isLeaf(Object node) {
        return ((ParameterNode) node).isLeaf();
    }

    @Override
    public int getIndexOfChild(Object parent, Object child) {
        return getChildren(parent).indexOf(child);
    }

    /**
     * Nodes are not renamed through the tree: values change through the row model.
     */
    @Override
    public void valueForPathChanged(TreePath path, Object newValue) {
    }

    /**
     * The tree is filled before it is shown and keeps its shape, so there is nothing to tell
     * listeners; selection and value changes show on the table's repaint.
     */
    @Override
    public void addTreeModelListener(TreeModelListener l) {
    }

    @Override
    public void removeTreeModelListener(TreeModelListener l) {
    }

    /**
     * Spreads a node's new selection down to its children and up to its ancestors.
     */
    public void syncNodeSelection(ParameterNode node) {
        syncWithChildrenSelection(node);
        syncWithParentSelection(node.getParent());
    }

    /**
     * Gives every descendant the node's selection, unless it is the mixed state (null).
     */
    public void syncWithChildrenSelection(ParameterNode node) {
        if (node.isSelected() == null)
            return;
        for (ParameterNode child : node.getChildren()) {
            child.setSelected(node.isSelected());
            syncWithChildrenSelection(child);
        }
    }

    /**
     * Sets the group TRUE or FALSE when all its children agree, otherwise null, and goes on up to
     * the root. A null group is ignored.
     */
    public void syncWithParentSelection(ParameterNode parent) {
        if (parent == null)
            return;
        boolean all = true;
        boolean none = true;
        for (ParameterNode child : parent.getChildren()) {
            all &= Boolean.TRUE.equals(child.isSelected());
            none &= Boolean.FALSE.equals(child.isSelected());
        }
        parent.setSelected(all ? Boolean.TRUE : none ? Boolean.FALSE : null);
        syncWithParentSelection(parent.getParent());
    }
}
