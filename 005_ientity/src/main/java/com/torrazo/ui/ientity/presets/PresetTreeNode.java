/*
 * Tree node for one preset whose shown text is the preset's display name; it keeps the
 * PresetContainer, so callers can reach the preset.
 */
package com.torrazo.ui.ientity.presets;

import javax.swing.tree.DefaultMutableTreeNode;

class PresetTreeNode extends DefaultMutableTreeNode {

    private PresetContainer container;

    public PresetTreeNode (PresetContainer presetContainer) {
        super (presetContainer.getPreset().getDisplayName());
        this.container = presetContainer;
    }

    public PresetContainer getPresetContainer () {
        return container;
    }
}
