/*
 * Builds a temporary project folder and a library folder with a stub preset manager over them,
 * then opens a BasicElementEditor for a stub element named ram in a visible frame on the event
 * thread. setUp writes the presets Wide and Deep before the editor exists, so the tree starts with
 * both. Tests press buttons and type into fields found by component name. SwingHelper's timer
 * answers each option pane from a queue filled by answer(...) and records the pane's message in
 * swing.asked. Presets written after setUp only appear after reloadPresets. tearDown stops that
 * timer and disposes every window, because find searches all showing windows and would otherwise
 * see a frame left over from an earlier test.
 */
package com.torrazo.ui.ientity.presets;

import static com.torrazo.ui.ientity.presets.SwingHelper.find;
import static com.torrazo.ui.ientity.presets.SwingHelper.flush;
import static com.torrazo.ui.ientity.presets.SwingHelper.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrazo.sopcmodel.util.IElementPreset;
import com.torrazo.sopcmodel.util.IElementPreset.IParameterSetting;
import com.torrazo.stubs.StubElement;
import com.torrazo.stubs.StubElementClass;
import com.torrazo.stubs.StubPresetManager;
import com.torrazo.ui.ientity.elementeditor.BasicElementEditor;
import com.torrazo.ui.ientity.elementeditor.IValueSetter;
import com.torrazo.ui.util.StringResource;
import com.torrazo.utilities.AltFile;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.netbeans.swing.outline.CheckRenderDataProvider;

/**
 * The preset panel of the element editor over .qprs files in a temporary folder: project presets
 * under proj/ip/presets, library presets under lib.
 */
class PresetEditorTest {

    /**
     * This is the combo label for a preset saved with version "0", as the edit test checks; the
     * stub manager is also given it.
     */
    private static final String ALL = PresetEditorStrings.NEW_PRESET_ALL_VERSION.toString();

    /**
     * JUnit makes a fresh folder for each test, so every test starts with only Wide and Deep on
     * disk.
     */
    @TempDir
    Path tmp;
    private File project;
    /**
     * The project search path given to the manager, and the folder the new-preset dialog proposes
     * for its file.
     */
    private File presetsDir;
    private StubElement ram;
    private StubPresetManager manager;
    private BasicElementEditor editor;
    private PresetTree tree;
    /**
     * The helper's timer starts at construction, so panes are answered from setUp on until
     * tearDown stops it.
     */
    private final SwingHelper swing = new SwingHelper();

    @BeforeEach
    void setUp() throws Exception {
        project = tmp.resolve("proj").toFile();
        presetsDir = new File(project, "ip" + File.separator + "presets");
        File library = tmp.resolve("lib").toFile();
        presetsDir.mkdirs();
        library.mkdirs();
        ram = new StubElement("ram");
        ram.addParameter("width", int.class, 32);
        // ram's current values are width 32 and depth 256; the new-preset dialog offers these, and
        // the bold check compares presets against them.
        ram.addParameter("depth", int.class, 256);
        ram.setElementClass(new StubElementClass("altera_ram", "13.1"));
        // The project path comes before the library path, which matches the tree's branch 0
        // (project) and branch 1 (library).
        manager = new StubPresetManager(ALL, presetsDir.getPath(), library.getPath());
        save("Wide", "13.1", Map.of("width", "64"));
        // Deep is written with version "0", unlike the element class's 13.1, yet it still lists
        // under the library branch.
        manager.createPreset(new File(library, "Deep.qprs"), "Deep", "altera_ram", "0", "", Map.of("depth", "256"), false);
        tree = onEdt(() -> {
            editor = new BasicElementEditor(ram);
            editor.setPresetManager(manager);
            editor.setDefaultSavePath(project.getPath());
            JFrame frame = new JFrame();
            frame.add(editor.getComponent());
            frame.pack();
            // The frame must be showing, because the static find only searches showing windows.
            frame.setVisible(true);
            return find(frame, PresetTree.class, "presets_list");
        });
        flush();
    }

    @AfterEach
    void tearDown() throws Exception {
        // The timer is stopped first so it can't answer a pane while the windows are being
        // disposed.
        swing.stop();
        onEdt(() -> {
            for (Window w : Window.getWindows())
                w.dispose();
            return null;
        });
    }

    @Test
    void panelListsProjectAndLibraryPresetsBoldWhenMatchingFiltersAndShowsContent() throws Exception {
        onEdt(() -> {
            assertEquals(List.of("Wide"), names(branch(0)));
            assertEquals(List.of("Deep"), names(branch(1)));
            // Wide's width 64 differs from ram's 32, while Deep's only setting, depth 256, equals
            // ram's depth, so only Deep matches and is drawn bold.
            assertFalse(isBold("Wide"));
            assertTrue(isBold("Deep"));
            // "ee" occurs in Deep but not in Wide, so the project branch empties while the library
            // branch keeps Deep.
            find(JTextField.class, "search_field").setText("ee");
            assertEquals(List.of(), names(branch(0)));
            assertEquals(List.of("Deep"), names(branch(1)));
            // Clearing the filter brings Wide back, so select can find its row.
            find(JTextField.class, "search_field").setText("");

            select("Wide");
            Rectangle r = tree.getPathBounds(tree.getSelectionPath());
            // A press 2 pixels inside the selected row's bounds, with popupTrigger true, opens the
            // tree's context menu that menuItem then searches.
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, 0, r.x + 2, r.y + 2, 1, true));
            menuItem(PresetEditorActions.SHOW_CONTENT).doClick();
            // Takes the first editor pane inside the preset_settings dialog, whatever its name.
            String content = find(find(JDialog.class, "preset_settings"), JEditorPane.class, c -> true).getText();
            assertTrue(content.contains("width") && content.contains("64"), content);
            return null;
        });
    }

    @Test
    void applySetsThePresetValuesThroughTheEditorsSetter() throws Exception {
        List<String> calls = new ArrayList<String>();
        onEdt(() -> {
            // Only setValueString is recorded, so the assertion below proves that applying passes
            // each value as a string.
            editor.setSetter(new IValueSetter() {
                public void setValue(String name, Object value) {
                    ram.setValue(name, value);
                }

                public void setValueString(String name, String value) {
                    calls.add(name + "=" + value);
                    ram.setValueString(name, value);
                }
            });
            select("Wide");
            find(JButton.class, "apply_preset_button").doClick();
            return null;
        });
        flush();
        // Wide holds only width, so applying it makes exactly one call.
        assertEquals(List.of("width=64"), calls);
        // After applying, ram's width is 64, so Wide now matches and is drawn bold.
        assertTrue(onEdt(() -> isBold("Wide")));
    }

    @Test
    void newPresetDialogShowsTheParameterTreeAndSavesThroughTheManager() throws Exception {
        onEdt(() -> {
            find(JButton.class, "new_preset_button").doClick();
            JDialog dialog = find(JDialog.class, "new_preset_dialog");
            // The default name "NewPreset 1" becomes the file name NewPreset_1.qprs, with the
            // space replaced.
            assertEquals("NewPreset 1", text("preset_name_text"));
            assertEquals(new File(presetsDir, "NewPreset_1.qprs").getPath(), text("preset_directory_text"));
            ParametersTreeTableOutline outline = find(dialog, ParametersTreeTableOutline.class, "preset_parameter_tree_table");
            // The three rows are a group row followed by width and depth.
            assertEquals(3, outline.getRowCount());
            ParameterNode group = node(outline, 0);
            ParameterNode depth = node(outline, 2);
            assertEquals(List.of("width", "depth"), List.of(node(outline, 1).getInternalName(), depth.getInternalName()));
            assertEquals("256", depth.getNewValue());
            ((CheckRenderDataProvider) outline.getRenderDataProvider()).setSelected(depth, false);
            // Unchecking depth leaves the group partly checked, which isSelected reports as null.
            assertNull(group.isSelected());

            find(JTextField.class, "preset_name_text").setText("Narrow");
            // The proposed file follows the name as it is typed: Narrow gives Narrow.qprs.
            assertEquals(new File(presetsDir, "Narrow.qprs").getPath(), text("preset_directory_text"));
            find(JButton.class, "save_preset_button").doClick();
            assertFalse(dialog.isShowing());
            assertEquals(List.of("Narrow", "Wide"), names(branch(0)));
            return null;
        });
        // Only the checked width is saved, with ram's current value 32; the unchecked depth is
        // left out.
        assertEquals(Map.of("width", "32"), settings(preset("Narrow")));
        // The file is new and sits in a search path, so saving asks nothing.
        assertEquals(List.of(), swing.asked);
    }

    @Test
    void editDialogShowsTheOldValuesAndSavesTheEditedPreset() throws Exception {
        // Written after setUp with version "0", so reloadPresets is needed before the tree shows
        // it.
        save("Any", "0", Map.of("width", "64"));
        onEdt(() -> {
            reloadPresets();
            select("Any");
            find(JButton.class, "edit_preset_button").doClick();
            JDialog dialog = find(JDialog.class, "new_preset_dialog");
            assertEquals(PresetEditorStrings.EDIT_PRESET_DIALOG_TITLE.toString(), dialog.getTitle());
            assertEquals(ALL, find(dialog, JComboBox.class, "element_version_combo").getSelectedItem());
            // When editing, the file location can't be changed.
            assertFalse(find(dialog, JTextField.class, "preset_directory_text").isEnabled());
            ParametersTreeTableOutline outline = find(dialog, ParametersTreeTableOutline.class, "preset_parameter_tree_table");
            ParameterNode width = node(outline, 1);
            // The old value 64 comes from the preset and the new value 32 from ram; width is
            // checked because the preset holds it, and depth is unchecked because the preset lacks
            // it.
            assertEquals(List.of(true, "64", "32"), List.of(width.isSelected(), width.getOldValue(), width.getNewValue()));
            assertFalse(node(outline, 2).isSelected());
            // the group is partly selected: neither it nor an unselected row takes edits
            assertFalse(outline.isCellEditable(0, 2) || outline.isCellEditable(2, 2));
            assertTrue(outline.isCellEditable(1, 2));
            // Column 2 is the new value, so width is saved as 128.
            outline.setValueAt("128", 1, 2);

            // Saving under a new name replaces Any: the checks below expect Any2 with the version
            // "0" kept and Any gone.
            find(JTextField.class, "preset_name_text").setText("Any2");
            find(JButton.class, "save_preset_button").doClick();
            return null;
        });
        IElementPreset edited = preset("Any2");
        assertEquals("0", edited.getVersion());
        assertEquals(Map.of("width", "128"), settings(edited));
        assertNull(preset("Any"));
        assertTrue(onEdt(() -> names(branch(0)).contains("Any2")));
    }

    @Test
    void saveAsksBeforeOverwritingAFileAndBeforeReusingAName() throws Exception {
        // Wide.qprs already exists, so every save of a preset named Wide hits both the file
        // question and the name question.
        String path = new File(presetsDir, "Wide.qprs").getPath();
        onEdt(() -> {
            find(JButton.class, "new_preset_button").doClick();
            find(JTextField.class, "preset_name_text").setText("Wide");
            JButton save = find(JButton.class, "save_preset_button");
            // NO to the file question stops the save at once: one message and no write.
            swing.answer(JOptionPane.NO_OPTION);
            save.doClick();
            // YES to the file question then NO to the name question also leaves Wide's width at
            // 64: two messages.
            swing.answer(JOptionPane.YES_OPTION, JOptionPane.NO_OPTION);
            save.doClick();
            assertEquals(Map.of("width", "64"), settings(preset("Wide")));
            // Two YES answers overwrite Wide with ram's width 32 and depth 256, which brings the
            // total to five messages.
            swing.answer(JOptionPane.YES_OPTION, JOptionPane.YES_OPTION);
            save.doClick();
            return null;
        });
        String overwrite = StringResource.format(PresetEditorStrings.SAVE_PRESET_OVERWRITE_FILE_MSG, path);
        String nameExists = StringResource.format(PresetEditorStrings.PRESET_NAME_EXIST_MSG, "Wide");
        assertEquals(List.of(overwrite, overwrite, nameExists, overwrite, nameExists), swing.asked);
        assertEquals(Map.of("width", "32", "depth", "256"), settings(preset("Wide")));
        // After the overwrite, the file holds only the new preset and not both the old and the new
        // one.
        assertFalse(manager.hasMultiplePreset(new File(path)));
    }

    @Test
    void saveToAFolderOutsideTheSearchPathsAsksToAddIt() throws Exception {
        // The other folder is not among the manager's search paths.
        String path = tmp.resolve("other").resolve("x.qprs").toString();
        onEdt(() -> {
            find(JButton.class, "new_preset_button").doClick();
            find(JTextField.class, "preset_directory_text").setText(path);
            JButton save = find(JButton.class, "save_preset_button");
            // CANCEL on the add-to-search-path question aborts the save, so no file appears.
            swing.answer(JOptionPane.CANCEL_OPTION);
            save.doClick();
            assertFalse(new File(path).exists());
            swing.answer(JOptionPane.YES_OPTION);
            save.doClick();
            return null;
        });
        assertEquals(List.of(StringResource.format(PresetEditorStrings.ADD_SAVE_PATH_TO_SEARCH_PATH_MSG, path),
                StringResource.format(PresetEditorStrings.ADD_SAVE_PATH_TO_SEARCH_PATH_MSG, path)), swing.asked);
        // The YES answer adds the file's directory as the editor's only save path.
        assertEquals(List.of(AltFile.getDirectory(path)), editor.getSavePaths());
        // The preset keeps the default name "NewPreset 1" even though its file is x.qprs.
        assertEquals(new File(path).getPath(), preset("NewPreset 1").getPath());
    }

    @Test
    void anEmptyNameSavesNothingAndAnUnwritableFolderIsReported() throws Exception {
        // Wide.qprs is a file, so a path beneath it can't be written.
        String path = new File(presetsDir, "Wide.qprs" + File.separator + "x.qprs").getPath();
        onEdt(() -> {
            find(JButton.class, "new_preset_button").doClick();
            // An empty name keeps the dialog open without asking anything, so both recorded
            // messages come from the second attempt.
            find(JTextField.class, "preset_name_text").setText("");
            find(JButton.class, "save_preset_button").doClick();
            assertTrue(find(JDialog.class, "new_preset_dialog").isShowing());

            find(JTextField.class, "preset_name_text").setText("Bad");
            find(JTextField.class, "preset_directory_text").setText(path);
            // Even after NO to the first question, the save goes on to report the unwritable
            // folder, which the OK answer closes; by contrast, CANCEL in the previous test aborts.
            swing.answer(JOptionPane.NO_OPTION, JOptionPane.OK_OPTION);
            find(JButton.class, "save_preset_button").doClick();
            assertTrue(find(JDialog.class, "new_preset_dialog").isShowing());
            return null;
        });
        assertEquals(2, swing.asked.size());
        assertEquals(StringResource.format(PresetEditorStrings.SAVE_PRESET_PATH_READ_ONLY_MSG, path), swing.asked.get(1));
        // Nothing was added: the manager still holds only Deep and Wide.
        assertEquals(List.of("Deep", "Wide"), names(manager.getPresets(ram)));
    }

    @Test
    void presetNamesAreComparedLiterally() throws Exception {
        // The name holds regex characters, so the lookup must treat names as plain text; "Ram [x"
        // must give false rather than fail on the open bracket.
        save("Ram (x)", "13.1", Map.of());
        onEdt(() -> {
            reloadPresets();
            assertTrue(editor.getPresetEditor().existInPresetList("Ram (x)"));
            assertFalse(editor.getPresetEditor().existInPresetList("Ram [x"));
            return null;
        });
    }

    @Test
    void deleteAsksFirstWithYesYesToAllAndCancelForSeveral() throws Exception {
        save("A", "13.1", Map.of());
        save("B", "13.1", Map.of());
        // One file holding two presets, M1 and M2, so deleting both should remove the file itself.
        File both = new File(presetsDir, "both.qprs");
        manager.createPreset(both, "M1", "altera_ram", "13.1", "", Map.of(), false);
        manager.createPreset(both, "M2", "altera_ram", "13.1", "", Map.of(), false);
        onEdt(() -> {
            reloadPresets();
            JButton delete = find(JButton.class, "delete_preset_button");
            select("A");
            // A single preset gets a plain confirmation: CANCEL keeps A.qprs, and OK deletes it
            // (two messages).
            swing.answer(JOptionPane.CANCEL_OPTION);
            delete.doClick();
            assertTrue(new File(presetsDir, "A.qprs").exists());
            swing.answer(JOptionPane.OK_OPTION);
            delete.doClick();
            assertFalse(new File(presetsDir, "A.qprs").exists());

            select("B", "Wide");
            // With several presets selected, the options are yes, yes to all and cancel; index 2
            // cancels at the first question and deletes nothing.
            swing.answer(2);
            delete.doClick();
            assertEquals(List.of("B", "M1", "M2", "Wide"), names(branch(0)));
            select("B", "Wide");
            // Yes for the first preset and then cancel for the second deletes one preset: four
            // become three.
            swing.answer(0, 2);
            delete.doClick();
            assertEquals(3, branch(0).getChildCount());

            select(names(branch(0)).toArray(new String[0]));
            // Yes to all on the first question removes every remaining preset with one message,
            // for six in all.
            swing.answer(1);
            delete.doClick();
            assertEquals(List.of(), names(branch(0)));
            return null;
        });
        assertEquals(6, swing.asked.size());
        assertFalse(both.exists());
    }

    /**
     * Writes name.qprs into the project presets folder for the altera_ram class, with the given
     * version and values.
     */
    private void save(String name, String version, Map<String, String> values) {
        manager.createPreset(new File(presetsDir, name + ".qprs"), name, "altera_ram", version, "", values, false);
    }

    /** What the editor does after its own saves, for files the test wrote. */
    private void reloadPresets() {
        editor.getPresetEditor().setPresets(manager.getPresets(ram));
        editor.getPresetEditor().updatePresetTree();
    }

    /**
     * Returns the first preset with that display name, or null, which lets tests assert that a
     * preset is gone.
     */
    private IElementPreset preset(String name) {
        for (IElementPreset p : manager.getPresets(ram))
            if (p.getDisplayName().equals(name))
                return p;
        return null;
    }

    private static Map<String, String> settings(IElementPreset preset) {
        // A TreeMap, so a name that appears twice keeps its last value and failure messages list
        // names in sorted order.
        Map<String, String> values = new TreeMap<String, String>();
        for (IParameterSetting s : preset.getSettings())
            values.put(s.getParameterName(), s.getParameterValueString());
        return values;
    }

    private static List<String> names(List<IElementPreset> presets) {
        List<String> names = new ArrayList<String>();
        for (IElementPreset p : presets)
            names.add(p.getDisplayName());
        // Sorted, so the comparisons don't depend on the order the manager returns presets in.
        names.sort(null);
        return names;
    }

    /**
     * Child 0 of the root is the project branch and child 1 the library branch.
     */
    private TreeNode branch(int index) {
        return ((DefaultMutableTreeNode) tree.getModel().getRoot()).getChildAt(index);
    }

    /**
     * Keeps the tree's own order and reads each node's label through toString.
     */
    private static List<String> names(TreeNode branch) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < branch.getChildCount(); i++)
            names.add(branch.getChildAt(i).toString());
        return names;
    }

    private void select(String... names) {
        List<TreePath> paths = new ArrayList<TreePath>();
        // Only rows the tree currently shows are matched; unmatched names are skipped, and if
        // nothing matches, the selection is cleared.
        for (int row = 0; row < tree.getRowCount(); row++)
            if (List.of(names).contains(tree.getPathForRow(row).getLastPathComponent().toString()))
                paths.add(tree.getPathForRow(row));
        tree.setSelectionPaths(paths.toArray(new TreePath[0]));
    }

    /**
     * Selecting the node is a side effect that changes the tree's selection; the renderer is then
     * called as for an unselected, expanded leaf at row 0 without focus.
     */
    private boolean isBold(String name) {
        select(name);
        Object node = tree.getSelectionPath().getLastPathComponent();
        return tree.getCellRenderer().getTreeCellRendererComponent(tree, node, false, true, true, 0, false)
                .getFont().isBold();
    }

    private static JMenuItem menuItem(Enum<?> action) {
        String text = StringResource.getResourceString(action);
        // Matches the menu item by the action's resource text across all showing windows, which
        // covers the popup.
        return find(JMenuItem.class, item -> text.equals(item.getText()));
    }

    private static String text(String name) {
        return find(JTextField.class, name).getText();
    }

    private static ParameterNode node(ParametersTreeTableOutline outline, int row) {
        // Column 0 holds the ParameterNode of the row.
        return (ParameterNode) outline.getValueAt(row, 0);
    }
}
