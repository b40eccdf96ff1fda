/*
 * Extends TreeList with queries that map the current selection, a mouse position or a node to
 * presets. Preset entries are PresetTreeNode objects whose container holds the preset; any other
 * node yields null, which the methods below treat as not a preset. The model is kept in its own
 * field, setTreeModel replaces it without passing it to the JTree, and getTreeModel returns that
 * field, which the inherited search and expansion then read.
 */
package com.torrazo.ui.ientity.presets;

import com.torrazo.sopcmodel.util.IElementPreset;

import java.io.File;
import java.util.ArrayList;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class PresetTree extends TreeList {

    private DefaultTreeModel model;

    public PresetTree(DefaultTreeModel model) {
        super(model);
        this.model = model;
    }

    public void setTreeModel(DefaultTreeModel model) {
        this.model = model;
    }

    @Override
    public DefaultTreeModel getTreeModel() {
        return this.model;
    }

    /**
     * Returns false for an empty selection, and at the first path whose last node is not a
     * PresetTreeNode, such as a folder node.
     */
    public boolean allSelectionPathsArePresetTreeNodeInstance() {
        boolean found = true;
        TreePath[] selectedPaths = getSelectionPaths();
        if(selectedPaths != null) {
            for(TreePath selectedPath : selectedPaths) {
                if(! (selectedPath.getLastPathComponent() instanceof PresetTreeNode)) {
                    found = false;
                    return found;
                }
            }
        } else {
            found = false;
        }
        return found;
    }

    /**
     * Also false when nothing is selected, and at the first path that is not a preset or whose
     * file lies outside projectPath.
     */
    public boolean allSelectionPathsAreProjectPreset(String projectPath) {
        boolean projectPreset = true;
        TreePath[] selectedPaths = getSelectionPaths();
        if(selectedPaths != null) {
            for(TreePath selectedPath : selectedPaths) {
                IElementPreset preset = getPresetByPath(selectedPath);
                if(preset == null) {
                    projectPreset = false;
                    return projectPreset;
                }
                if(!isProjectPreset(projectPath, preset.getPath())) {
                    projectPreset = false;
                    return projectPreset;
                }
            }
        } else {
            projectPreset = false;
        }
        return projectPreset;
    }

    /**
     * Looks only at the first selected path; returns null when nothing is selected or that path
     * ends in a node that is not a preset.
     */
    public PresetTreeNode getFirstSelectionPathsNode() {
        PresetTreeNode node = null;
        TreePath[] selectedPaths = getSelectionPaths();
        if(selectedPaths != null) {
            Object component = selectedPaths[0].getLastPathComponent();
            if(component instanceof PresetTreeNode) {
                node = (PresetTreeNode) component;
            }
        }
        return node;
    }

    /**
     * Returns null unless exactly one path is selected and it ends in a PresetTreeNode.
     */
    public PresetTreeNode getSingleSelectionPathNode() {
        PresetTreeNode node = null;
        TreePath[] selectedPaths = getSelectionPaths();
        if(selectedPaths != null && selectedPaths.length == 1) {
            Object defaultNode = selectedPaths[0].getLastPathComponent();
            if(defaultNode instanceof PresetTreeNode) {
                node = (PresetTreeNode) defaultNode;
            }
        }
        return node;
    }

    public IElementPreset getPresetByPath(TreePath path) {
        IElementPreset preset = null;
        Object defaultNode = path.getLastPathComponent();
        if(defaultNode instanceof PresetTreeNode) {
            PresetTreeNode node = (PresetTreeNode) defaultNode;
            preset =  node.getPresetContainer().getPreset();
        }
        return preset;
    }

    public IElementPreset getPresetByNode(DefaultMutableTreeNode node) {
        IElementPreset preset = null;
        if(node instanceof PresetTreeNode) {
            PresetTreeNode presetNode = (PresetTreeNode) node;
            preset =  presetNode.getPresetContainer().getPreset();
        }
        return preset;
    }

    /**
     * Returns null when no row lies under the point or the row is not a preset.
     */
    public IElementPreset getPresetByMouseLocation(int x, int y) {
        TreePath selectedPath = getPathForLocation(x, y);
        if(selectedPath == null) {
            return null;
        }
        return getPresetByPath(selectedPath);
    }

    /**
     * Paths that are not presets are skipped, so the list can be shorter than the selection, and
     * it is empty, not null, when nothing is selected.
     */
    public ArrayList<IElementPreset> getSelectionPathsPresetList() {
        ArrayList<IElementPreset> presetList = new ArrayList<IElementPreset>();
        TreePath[] selectedPaths = getSelectionPaths();
        if(selectedPaths != null) {
            for(TreePath treePath : selectedPaths) {
                IElementPreset preset = getPresetByPath(treePath);
                if(preset != null) {
                    presetList.add(preset);
                }
            }
        }
        return presetList;
    }

    // true if the preset file lies under the project path
    private boolean isProjectPreset(String projectPath, String filePath) {
        // Splits both paths into name lists ordered from the root down by walking getParentFile.
        File defaultFile = new File(projectPath);
        ArrayList<String> defaultPathParts = new ArrayList<String>();
        defaultPathParts.add(0, defaultFile.getName());
        File defaultParentFile = defaultFile.getParentFile();
        while(defaultParentFile != null) {
            defaultPathParts.add(0, defaultParentFile.getName());
            defaultParentFile = defaultParentFile.getParentFile();
        }

        File presetFile = new File(filePath);
        ArrayList<String> filePathParts = new ArrayList<String>();
        filePathParts.add(0, presetFile.getName());
        File presetParentFile = presetFile.getParentFile();
        while(presetParentFile != null) {
            filePathParts.add(0, presetParentFile.getName());
            presetParentFile = presetParentFile.getParentFile();
        }

        // A file path with fewer parts than the project path cannot lie inside it.
        if(filePathParts.size() < defaultPathParts.size()) {
            return false;
        }

        // Every project part must match in order. For project /work/proj, the file
        // /work/proj/presets/a.xml matches on work and proj and gives true, while
        // /work/other/a.xml fails at other. Only names are compared, with no resolving of relative
        // paths or links, and a file equal to projectPath counts as inside.
        for(int i=0; i<defaultPathParts.size(); i++) {
            if(!defaultPathParts.get(i).equals(filePathParts.get(i))) {
                return false;
            }
        }

        return true;
    }

}
