package com.torrazo.ui.ientity.presets;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Shows folders and preset (.qprs) files in a file chooser.
 */
public class PresetFileFilter extends FileFilter {

    @Override
    public boolean accept(File f) {
        return f.isDirectory() || f.getName().endsWith(".qprs");
    }

    @Override
    public String getDescription() {
        return "Preset files (*.qprs)";
    }
}
