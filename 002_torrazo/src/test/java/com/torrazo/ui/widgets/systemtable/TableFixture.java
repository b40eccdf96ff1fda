package com.torrazo.ui.widgets.systemtable;

import com.torrazo.entityinterfaces.IModule;
import com.torrazo.sopcmodel.ensemble.Ensemble;
import com.torrazo.stubs.StubModule;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Builds systems and columns for the system table tests.
 */
class TableFixture
{
    static StubModule module(Ensemble ensemble, String name, String base)
    {
        StubModule module = new StubModule(name);
        module.addParameter("base", String.class, base);
        ensemble.addModule(module);
        return module;
    }

    /** A read-only column showing each row as "module" or "module/point". */
    static TableColumnInfo nameColumn()
    {
        return new TableColumnInfo("name", "Name", 80, true, null, new ReadOnlyDataWrangler() {
            public Object getValue(SystemTableModel stm, SystemTableEntry entry)
            {
                return String.valueOf(entry);
            }
        });
    }

    /** A column showing a module parameter, editable on module rows and written back to the module. */
    static TableColumnInfo paramColumn(String param, IUiWrangler ui)
    {
        return new TableColumnInfo(param, param, 80, true, ui, new IDataWrangler() {
            public Object getValue(SystemTableModel stm, SystemTableEntry entry)
            {
                return entry.isModule() ? entry.getModule().getValue(param, Object.class) : null;
            }

            public void setValue(SystemTableModel stm, int entriesIndex, int col, SystemTableEntry entry, Object value)
            {
                entry.getModule().setValue(param, value);
            }

            public boolean isEditable(SystemTableModel stm, SystemTableEntry entry)
            {
                return entry.isModule();
            }
        });
    }

    static List<Object> column(JTable table, int col)
    {
        List<Object> values = new ArrayList<Object>();
        for (int row = 0; row < table.getRowCount(); row++) {
            values.add(table.getValueAt(row, col));
        }
        return values;
    }

    /** Runs the rebuilds that the model queued with invokeLater. */
    static void flush() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> { });
    }

    /**
     * A model that lists each module the filter includes, followed by one row holding all of its
     * connection points.
     */
    static class PointRowsModel extends SystemTableModel
    {
        PointRowsModel(Ensemble ensemble, List<TableColumnInfo> columnInfos)
        {
            super(ensemble, columnInfos);
        }

        @Override
        protected List<SystemTableEntry> createTableEntries()
        {
            List<SystemTableEntry> list = new ArrayList<SystemTableEntry>();
            for (SystemTableEntry moduleEntry : super.createTableEntries()) {
                IModule module = moduleEntry.getModule();
                if (getFilter() != null && !getFilter().includes(module)) {
                    continue;
                }
                list.add(moduleEntry);
                if (!module.getConnectionPoints().isEmpty()) {
                    list.add(new SystemTableEntry(module, module.getConnectionPoints()));
                }
            }
            return list;
        }
    }
}
