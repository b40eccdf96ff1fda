/*
 * Builds three modules in an Ensemble, writes two presets for the memory type, and shows a
 * SystemTable of the ensemble above a BasicElementEditor of the selected module in a vertical
 * split. Each table column is a read-only function of the row's module, and selecting a row
 * replaces the editor, finishing the old one first. main creates the preset folder and then builds
 * the window on the event dispatch thread, where all the Swing work here runs.
 */
package com.torrazo.example;

import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.IParameterDescriptor;
import com.torrazo.entityinterfaces.IPort;
import com.torrazo.sopcmodel.ensemble.Ensemble;
import com.torrazo.stubs.StubElementClass;
import com.torrazo.stubs.StubModule;
import com.torrazo.stubs.StubPresetManager;
import com.torrazo.ui.ientity.elementeditor.BasicElementEditor;
import com.torrazo.ui.ientity.presets.PresetEditorStrings;
import com.torrazo.ui.widgets.systemtable.ReadOnlyDataWrangler;
import com.torrazo.ui.widgets.systemtable.SystemTable;
import com.torrazo.ui.widgets.systemtable.SystemTableEntry;
import com.torrazo.ui.widgets.systemtable.SystemTableModel;
import com.torrazo.ui.widgets.systemtable.TableColumnInfo;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

/**
 * One short example of the library in use: a small system built with the stand-in model of
 * stubs/, shown in one window as the system table and the element editor of the module selected
 * in it. An edit in the editor fires a module change event, on which the table rebuilds.
 */
public class SystemEditorExample
{
    /**
     * The model that the table rows and every editor read; module() adds each module to it as soon
     * as it is made.
     */
    private final Ensemble ensemble = new Ensemble();
    private final StubPresetManager presetManager;
    private final File presetFolder;
    final SystemTable table;
    final JFrame frame = new JFrame("Torrazo system editor example");
    private final JPanel editorPanel = new JPanel(new BorderLayout());
    /**
     * The editor now shown, null until the first selection; each new selection makes a new editor
     * rather than reusing this one.
     */
    BasicElementEditor editor;

    public static void main(String[] args) throws Exception
    {
        // Created before invokeLater because createTempDirectory throws a checked IOException,
        // which a Runnable lambda cannot throw.
        File presetFolder = Files.createTempDirectory("torrazo-example").toFile();
        EventQueue.invokeLater(() -> {
            SystemEditorExample example = new SystemEditorExample(presetFolder);
            example.frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            example.frame.setVisible(true);
        });
    }

    /**
     * Builds the system, writes the presets of its memory to a .qprs file in the preset folder,
     * and lays out the frame with the first module selected. Call on the event dispatch thread.
     */
    SystemEditorExample(File presetFolder)
    {
        this.presetFolder = presetFolder;
        String allVersions = PresetEditorStrings.NEW_PRESET_ALL_VERSION.toString();
        presetManager = new StubPresetManager(allVersions, presetFolder.getPath());

        StubModule cpu = module("cpu", "example_cpu", "Processor");
        cpu.addParameter("resetVector", Integer.class, 0).setDisplayName("Reset vector").setUnits(IParameterDescriptor.EUnits.Address);
        cpu.addParameter("caches", Boolean.class, true).setDisplayName("Instruction cache");
        cpu.addConnectionPoint("data_master", "avalon", true).addPort("address", 32, "address", IPort.EDirection.Output);
        cpu.addConnectionPoint("clk", "clock", false).addPort("clk", 1, "clk", IPort.EDirection.Input);

        StubModule ram = module("ram", "example_ram", "On-chip memory");
        // The preset values for dataWidth, 16 and 64, are among the values given to
        // setLegalRanges.
        ram.addParameter("dataWidth", Integer.class, 32).setDisplayName("Data width").setLegalRanges(8, 16, 32, 64);
        ram.addParameter("memorySize", Integer.class, 4096).setDisplayName("Size in bytes");
        ram.addConnectionPoint("s1", "avalon", false).addPort("readdata", 32, "readdata", IPort.EDirection.Output);
        Map<String, String> small = new HashMap<String, String>();
        small.put("dataWidth", "16");
        small.put("memorySize", "1024");
        Map<String, String> large = new HashMap<String, String>();
        large.put("dataWidth", "64");
        large.put("memorySize", "65536");
        // Both presets go to the same memories.qprs file in the preset folder, keyed by the
        // "example_ram" class name that module() gave ram, with values keyed by the parameter
        // names added above.
        File presetFile = new File(presetFolder, "memories.qprs");
        presetManager.createPreset(presetFile, "Small", "example_ram", allVersions, "16 bits, 1 KB", small, false);
        presetManager.createPreset(presetFile, "Large", "example_ram", allVersions, "64 bits, 64 KB", large, false);

        StubModule uart = module("uart", "example_uart", "Serial port");
        uart.addParameter("baudRate", Integer.class, 115200).setDisplayName("Baud rate").setLegalRanges(9600, 19200, 115200);
        uart.addParameter("parity", String.class, "NONE").setLegalRanges("NONE", "EVEN", "ODD");
        uart.addConnectionPoint("s1", "avalon", false).addPort("irq", 1, "irq", IPort.EDirection.Output);

        // The Parameters column gives one name=value pair per parameter descriptor, joined by ",
        // ", and Connection points joins the point names the same way.
        table = new SystemTable(new SystemTableModel(ensemble, Arrays.asList(
                column("Module", 80, module -> module.getName()),
                column("Type", 120, module -> module.getElementClass().getDisplayName()),
                column("Connection points", 160, module -> module.getConnectionPoints().stream()
                        .map(IConnectionPoint::getName).collect(Collectors.joining(", "))),
                column("Parameters", 280, module -> module.getParameterDescriptors().stream()
                        .map(pd -> pd.getName() + "=" + module.getValueString(pd.getName())).collect(Collectors.joining(", "))))));
        // The listener is added before row 0 is selected, so the first selection already shows an
        // editor; in the other order the editor panel would stay empty until a click.
        table.getSelectionModel().addListSelectionListener(e -> showEditorOfSelection());
        table.setRowSelectionInterval(0, 0);

        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(table), editorPanel);
        split.setDividerLocation(110);
        frame.add(split);
        frame.setSize(900, 600);
    }

    private StubModule module(String name, String className, String classDisplayName)
    {
        StubModule module = new StubModule(name);
        module.setElementClass(new StubElementClass(className, "1.0").setDisplayName(classDisplayName));
        ensemble.addModule(module);
        return module;
    }

    /**
     * Shows the editor of the selected module. The table clears and restores its selection when
     * it rebuilds, so an empty selection or the module already shown leaves the editor as it is.
     */
    private void showEditorOfSelection()
    {
        SystemTableEntry entry = table.getSystemTableModel().getRowEntry(table.getSelectedRow());
        // getElement is compared by identity, so a rebuild that reselects the same module keeps
        // the current editor instead of building a new one.
        if (entry == null || (editor != null && editor.getElement() == entry.getModule())) {
            return;
        }
        if (editor != null) {
            // Called while the old editor is still bound to its own module, before it is dropped.
            editor.editingFinished();
        }
        editor = new BasicElementEditor(entry.getModule());
        editor.setPresetManager(presetManager);
        // Each editor shares the one preset manager and defaults to saving in the folder that
        // holds memories.qprs.
        editor.setDefaultSavePath(presetFolder.getPath());
        editorPanel.removeAll();
        editorPanel.add(editor.getComponent());
        // After children of a shown panel change, revalidate redoes the layout and repaint clears
        // what the old editor drew.
        editorPanel.revalidate();
        editorPanel.repaint();
    }

    private static TableColumnInfo column(String name, int width, Function<IModule, Object> value)
    {
        // The name is passed as both name arguments; a null entry gives null rather than a call to
        // the value function.
        return new TableColumnInfo(name, name, width, true, null, new ReadOnlyDataWrangler() {
            public Object getValue(SystemTableModel stm, SystemTableEntry entry)
            {
                return entry == null ? null : value.apply(entry.getModule());
            }
        }, String.class);
    }
}
