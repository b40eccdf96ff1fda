package com.torrazo.sopcmodel.presets;

import java.io.File;
import java.util.List;
import java.util.Map;

import com.torrazo.entityinterfaces.IElement;
import com.torrazo.sopcmodel.util.IElementPreset;

/**
 * Finds, reads and writes the preset files of element classes. The host supplies it.
 */
public interface IPresetManager {

    /**
     * @return a new, modifiable list of the presets for the element's class, of every version,
     *         from the files under the search paths and every file this manager has written.
     */
    List<IElementPreset> getPresets(IElement element);

    /**
     * @return true when the folder of the file is already searched for presets.
     */
    boolean existInPathsChecked(String savePath);

    /**
     * Adds a preset to the file, replacing one of the same name and version; with overwriteFile
     * the file ends up holding this preset alone. An empty file holds no presets. The version is
     * the class's version text, or "0" or the editor's all-versions label for every version.
     */
    void createPreset(File file, String presetName, String elementClassName, String version, String description,
            Map<String, String> paramValues, boolean overwriteFile);

    /**
     * Replaces the preset (oldName, oldVersion) in the file, keeping the others.
     */
    void editPreset(File file, String oldName, String newName, String elementClassName, String oldVersion,
            String newVersion, String description, Map<String, String> paramValues);

    /**
     * @return true when the file holds more than one preset.
     */
    boolean hasMultiplePreset(File file);

    /**
     * Removes one preset from the file; the file is deleted when none remain.
     */
    void deletePreset(File file, String presetName, String version);
}
