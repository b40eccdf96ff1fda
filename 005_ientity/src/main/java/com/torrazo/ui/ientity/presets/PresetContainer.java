/*
 * Pairs one preset with a matching flag that starts false and changes only through setMatching;
 * PresetTreeNode holds one of these, so tree code can reach the preset.
 */
package com.torrazo.ui.ientity.presets;

import com.torrazo.sopcmodel.util.IElementPreset;

class PresetContainer {

    private IElementPreset preset;

    private boolean matching;

    PresetContainer (IElementPreset preset) {
        this.preset = preset;
        this.matching = false;
    }

    public IElementPreset getPreset () {
        return preset;
    }

    public boolean isMatching () {
        return matching;
    }

    public void setMatching (boolean matching) {
        this.matching = matching;
    }
}
