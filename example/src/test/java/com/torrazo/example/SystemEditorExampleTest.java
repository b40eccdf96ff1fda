package com.torrazo.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class SystemEditorExampleTest
{
    @TempDir
    File folder;

    /**
     * Selecting a row shows that module's editor with the presets read from the written file, and
     * a value set through the editor shows in the table, which rebuilds on the module's change
     * event.
     */
    @Test
    public void editInTheEditorShowsInTheTable() throws Exception
    {
        SystemEditorExample[] example = new SystemEditorExample[1];
        List<TableModelEvent> tableEvents = new ArrayList<TableModelEvent>();
        SwingUtilities.invokeAndWait(() -> {
            example[0] = new SystemEditorExample(folder);
            example[0].table.setRowSelectionInterval(1, 1);
            example[0].table.getModel().addTableModelListener(tableEvents::add);
            example[0].editor.setValue("dataWidth", 64);
        });
        SwingUtilities.invokeAndWait(() -> { });
        SystemEditorExample e = example[0];
        assertSame(e.table.getSystemTableModel().getRowEntry(1).getModule(), e.editor.getElement());
        assertEquals(2, e.editor.getPresetEditor().getPresets().size());
        assertEquals(1, tableEvents.size());
        assertTrue(String.valueOf(e.table.getValueAt(1, 3)).contains("dataWidth=64, memorySize=4096"));
        SwingUtilities.invokeAndWait(() -> e.frame.dispose());
    }
}
