/*
 * A plain stand-in for the host design tool, which hands the system model to this library.
 */
package com.torrazo.stubs;

import com.torrazo.entityinterfaces.IElement;
import com.torrazo.sopcmodel.presets.IPresetManager;
import com.torrazo.sopcmodel.util.IElementPreset;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The host's preset manager. It keeps presets in .qprs files, plain XML:
 * <pre>
 * &lt;presets&gt;
 *   &lt;preset name="Wide" class="altera_ram" version="13.1" description="..."&gt;
 *     &lt;setting parameter="width" value="64"/&gt;
 *   &lt;/preset&gt;
 * &lt;/presets&gt;
 * </pre>
 * Version "0" means every version. The files are read anew on each call: those directly in the
 * search paths, and every file this manager has written.
 */
public class StubPresetManager implements IPresetManager
{
    private static final String EXTENSION = ".qprs";

    private final String allVersionsLabel;
    private final List<File> searchPaths = new ArrayList<File>();
    private final Set<File> writtenFiles = new LinkedHashSet<File>();

    /**
     * @param allVersionsLabel the editor's text for "every version", stored as "0"
     */
    public StubPresetManager(String allVersionsLabel, String... searchPaths)
    {
        this.allVersionsLabel = allVersionsLabel;
        for (String path : searchPaths) {
            this.searchPaths.add(absolute(new File(path)));
        }
    }

    public List<IElementPreset> getPresets(IElement element)
    {
        Set<File> files = new LinkedHashSet<File>();
        for (File folder : searchPaths) {
            File[] found = folder.listFiles((dir, name) -> name.endsWith(EXTENSION));
            if (found != null) {
                for (File file : found) {
                    files.add(absolute(file));
                }
            }
        }
        files.addAll(writtenFiles);
        List<IElementPreset> presets = new ArrayList<IElementPreset>();
        String className = element.getElementClass().getName();
        for (File file : files) {
            try {
                for (Preset preset : read(file)) {
                    if (preset.elementClassName.equals(className)) {
                        presets.add(preset);
                    }
                }
            } catch (UncheckedIOException e) {
                // A file that cannot be read or parsed holds no presets.
            }
        }
        return presets;
    }

    public boolean existInPathsChecked(String savePath)
    {
        return searchPaths.contains(absolute(new File(savePath)).getParentFile());
    }

    public void createPreset(File file, String presetName, String elementClassName, String version,
            String description, Map<String, String> paramValues, boolean overwriteFile)
    {
        List<Preset> presets = overwriteFile ? new ArrayList<Preset>() : read(file);
        Preset preset = new Preset(file, presetName, elementClassName, storedVersion(version), description, paramValues);
        replace(file, presets, indexOf(presets, presetName, preset.version), preset);
    }

    public void editPreset(File file, String oldName, String newName, String elementClassName, String oldVersion,
            String newVersion, String description, Map<String, String> paramValues)
    {
        List<Preset> presets = read(file);
        Preset preset = new Preset(file, newName, elementClassName, storedVersion(newVersion), description, paramValues);
        replace(file, presets, indexOf(presets, oldName, oldVersion), preset);
    }

    public boolean hasMultiplePreset(File file)
    {
        return read(file).size() > 1;
    }

    public void deletePreset(File file, String presetName, String version)
    {
        List<Preset> presets = read(file);
        int index = indexOf(presets, presetName, version);
        if (index >= 0) {
            presets.remove(index);
        }
        if (presets.isEmpty()) {
            file.delete();
            writtenFiles.remove(absolute(file));
        } else {
            write(file, presets);
        }
    }

    /**
     * Puts the preset at the index, or at the end for -1, and writes the file.
     */
    private void replace(File file, List<Preset> presets, int index, Preset preset)
    {
        if (index < 0) {
            presets.add(preset);
        } else {
            presets.set(index, preset);
        }
        write(file, presets);
    }

    private String storedVersion(String version)
    {
        return version.equals(allVersionsLabel) ? "0" : version;
    }

    private static int indexOf(List<Preset> presets, String name, String version)
    {
        for (int i = 0; i < presets.size(); i++) {
            if (presets.get(i).name.equals(name) && presets.get(i).version.equals(version)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The absolute form of the path, without "." and "..", so that one file has one key.
     */
    private static File absolute(File file)
    {
        return file.toPath().toAbsolutePath().normalize().toFile();
    }

    /**
     * @return the presets in the file, in file order; none for a missing or empty file
     * @throws UncheckedIOException when the file cannot be read or parsed
     */
    private static List<Preset> read(File file)
    {
        List<Preset> presets = new ArrayList<Preset>();
        if (!file.isFile() || file.length() == 0) {
            return presets;
        }
        Document doc;
        try {
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
        } catch (Exception e) {
            throw new UncheckedIOException(new IOException("Cannot read the presets of " + file, e));
        }
        NodeList nodes = doc.getDocumentElement().getElementsByTagName("preset");
        for (int i = 0; i < nodes.getLength(); i++) {
            Element node = (Element) nodes.item(i);
            Preset preset = new Preset(file, node.getAttribute("name"), node.getAttribute("class"),
                    node.getAttribute("version"), node.getAttribute("description"), Collections.<String, String>emptyMap());
            NodeList settingNodes = node.getElementsByTagName("setting");
            for (int j = 0; j < settingNodes.getLength(); j++) {
                Element setting = (Element) settingNodes.item(j);
                preset.settings.add(new Setting(setting.getAttribute("parameter"), setting.getAttribute("value")));
            }
            presets.add(preset);
        }
        return presets;
    }

    private void write(File file, List<Preset> presets)
    {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = doc.createElement("presets");
            doc.appendChild(root);
            for (Preset preset : presets) {
                Element node = doc.createElement("preset");
                node.setAttribute("name", preset.name);
                node.setAttribute("class", preset.elementClassName);
                node.setAttribute("version", preset.version);
                node.setAttribute("description", preset.description);
                for (IElementPreset.IParameterSetting setting : preset.settings) {
                    Element settingNode = doc.createElement("setting");
                    settingNode.setAttribute("parameter", setting.getParameterName());
                    settingNode.setAttribute("value", setting.getParameterValueString());
                    node.appendChild(settingNode);
                }
                root.appendChild(node);
            }
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.transform(new DOMSource(doc), new StreamResult(file));
        } catch (Exception e) {
            throw new UncheckedIOException(new IOException("Cannot write the presets of " + file, e));
        }
        writtenFiles.add(absolute(file));
    }

    /**
     * One preset as read from or written to a file. The settings of a new preset are sorted by
     * parameter name.
     */
    private static class Preset implements IElementPreset
    {
        private final String path;
        private final String name;
        private final String elementClassName;
        private final String version;
        private final String description;
        private final List<IParameterSetting> settings = new ArrayList<IParameterSetting>();

        Preset(File file, String name, String elementClassName, String version, String description,
                Map<String, String> values)
        {
            this.path = absolute(file).getPath();
            this.name = name;
            this.elementClassName = elementClassName;
            this.version = version;
            this.description = description == null ? "" : description;
            for (Map.Entry<String, String> entry : new TreeMap<String, String>(values).entrySet()) {
                settings.add(new Setting(entry.getKey(), entry.getValue()));
            }
        }

        public String getDisplayName()
        {
            return name;
        }

        public String getPath()
        {
            return path;
        }

        public String getDescription()
        {
            return description;
        }

        public String getVersion()
        {
            return version;
        }

        public Iterable<IParameterSetting> getSettings()
        {
            return Collections.unmodifiableList(settings);
        }
    }

    private static class Setting implements IElementPreset.IParameterSetting
    {
        private final String name;
        private final String value;

        Setting(String name, String value)
        {
            this.name = name;
            this.value = value;
        }

        public String getParameterName()
        {
            return name;
        }

        public String getParameterValueString()
        {
            return value;
        }
    }
}
