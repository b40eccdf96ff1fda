/*
 * Extends JTree with selection tests, a search for a leaf by name, and recursive expand or
 * collapse. Each of them reads the tree through getTreeModel, which a subclass may override to
 * return another model. expandAll expects DefaultMutableTreeNode nodes throughout, while the name
 * search works on any TreeModel.
 */
package com.torrazo.ui.ientity.presets;

import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class TreeList extends JTree {

    public TreeList(TreeModel model) {
        super (model);
    }

    public TreeModel getTreeModel() {
        return getModel();
    }

    public boolean isSingleSelection() {
        boolean single = false;
        TreePath[] selectedPaths = getSelectionPaths();
        if(selectedPaths != null) {
            single = (selectedPaths.length == 1);
        }
        return single;
    }

    /**
     * Returns false when nothing is selected or no row lies at the point; otherwise it is true
     * only if the path under the point equals one of the selected paths.
     */
    public boolean isOneOfTheSelectedPaths(int x, int y) {
        boolean found = false;
        TreePath[] selectedPaths = getSelectionPaths();
        if(selectedPaths != null) {
            TreePath pathByLocation = getPathForLocation(x, y);
            for(TreePath selectedPath : selectedPaths) {
                if(pathByLocation != null && pathByLocation.equals(selectedPath)) {
                    found = true;
                    return found;
                }
            }
        } else {
            return found;
        }
        return found;
    }

    /**
     * treePath must not be null, because equals is called on it.
     */
    public boolean isOneOfTheSelectedPaths(TreePath treePath) {
        boolean found = false;
        TreePath[] selectedPaths = getSelectionPaths();
        if(selectedPaths != null) {
            for(TreePath selectedPath : selectedPaths) {
                if(treePath.equals(selectedPath)) {
                    found = true;
                    return found;
                }
            }
        } else {
            return found;
        }
        return found;
    }

    public boolean existInTree(String name) {
        boolean found = false;
        if(getTreeModel() != null) {
            Object root = getTreeModel().getRoot();
            found = traverseTree(root, name);
        }
        return found;
    }

    /**
     * Only leaves are tested, never the root or inner nodes. name must equal the whole toString
     * of a leaf.
     */
    public boolean traverseTree(Object parent, String name) {
        boolean found = false;
        int childCount = getTreeModel().getChildCount(parent);
        // Stops at the first match: the loop condition ends the scan, and a match found in a
        // subtree is passed straight up.
        for(int i=0; i<childCount && !found; i++) {
            Object child = getTreeModel().getChild(parent, i);
            if(getTreeModel().isLeaf(child)) {
                if(child.toString().equals(name)) {
                    found = true;
                }
            } else {
                found = traverseTree(child, name);
            }
        }
        return found;
    }

    /**
     * The root must be a DefaultMutableTreeNode. As in the table version, children are handled
     * before each parent, so the root is expanded or collapsed last.
     */
    public void expandAll(boolean expand) {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) getTreeModel().getRoot();
        treeExpandAll(new TreePath(root), expand);
    }

    private void treeExpandAll(TreePath parent, boolean expand) {
        // Traverse children
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) parent.getLastPathComponent();
        if (node.getChildCount() >= 0) {
            for (Enumeration<?> e=node.children(); e.hasMoreElements(); ) {
                DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
                TreePath path = parent.pathByAddingChild(n);
                treeExpandAll(path, expand);
            }
        }
        // Expansion or collapse must be done bottom-up
        if (expand) {
            this.expandPath(parent);
        } else {
            this.collapsePath(parent);
        }
    }

}
