/*
 * Tests SystemTableModel over Ensembles of stub modules made by TableFixture.module, reading rows
 * back through a JTable column or the model's listeners. Rebuilds are checked after
 * TableFixture.flush, following base address edits, added or disabled modules, a new ensemble and
 * filter changes. TableFixture.PointRowsModel supplies the model for the master and filter cases,
 * and HidingFilter is an ISystemTableFilter that hides modules by name and notifies its listeners
 * on each hide.
 */
package com.torrazo.ui.widgets.systemtable;

import static com.torrazo.ui.widgets.systemtable.TableFixture.column;
import static com.torrazo.ui.widgets.systemtable.TableFixture.flush;
import static com.torrazo.ui.widgets.systemtable.TableFixture.module;
import static com.torrazo.ui.widgets.systemtable.TableFixture.nameColumn;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IModule;
import com.torrazo.sopcmodel.ensemble.Ensemble;
import com.torrazo.stubs.StubModule;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class SystemTableModelTest
{
    @Test
    void changesCoalesceIntoOneRebuildAnnouncedBeforeTheRowsChange() throws Exception
    {
        Ensemble ensemble = new Ensemble();
        StubModule cpu = module(ensemble, "cpu", "0x0");
        SystemTableModel model = new SystemTableModel(ensemble, List.of(nameColumn()));
        List<Integer> rowsSeen = new ArrayList<Integer>();
        // Records the row count at the moment the model announces a change, before the rows are
        // rebuilt.
        model.addAboutToChangeTableListener(() -> rowsSeen.add(model.getRowCount()));
        List<Integer> changes = new ArrayList<Integer>();
        model.addTableModelListener(e -> changes.add(model.getRowCount()));

        // Three changes made within one event dispatch task: a base address edit, a new module and
        // disabling cpu.
        SwingUtilities.invokeAndWait(() -> {
            cpu.setValue("base", "0x10");
            module(ensemble, "ram", "0x0");
            ensemble.setEnabled(cpu, false);
        });
        flush();

        // One announcement with the old single row and one table event with two rows show the
        // three changes coalesced into one rebuild; the disabled cpu still counts as a row.
        assertEquals(List.of(1), rowsSeen);
        assertEquals(List.of(2), changes);

        // A later change made off the event thread still yields one more event, with the same two
        // rows.
        cpu.setValue("base", "0x20");
        flush();
        assertEquals(List.of(2, 2), changes);
    }

    @Test
    void rowsIncludeDisabledModulesAndFollowANewEnsemble() throws Exception
    {
        Ensemble ensemble = new Ensemble();
        ensemble.setEnabled(module(ensemble, "cpu", "0x0"), false);
        JTable table = new JTable(new SystemTableModel(ensemble, List.of(nameColumn())));
        // A disabled module keeps its row.
        assertEquals(List.of("cpu"), column(table, 0));

        Ensemble other = new Ensemble();
        module(other, "b", "0x0");
        module(other, "a", "0x0");
        ((SystemTableModel) table.getModel()).setEnsemble(other);
        flush();
        // After setEnsemble the rows come from the new ensemble, a before b although b was added
        // first.
        assertEquals(List.of("a", "b"), column(table, 0));
    }

    @Test
    void mastersAreTheStartPointsOfEnabledModules()
    {
        Ensemble ensemble = new Ensemble();
        StubModule cpu = module(ensemble, "cpu", "0x0");
        IConnectionPoint data = cpu.addConnectionPoint("data", "avalon", true);
        cpu.addConnectionPoint("debug", "avalon", false);
        IConnectionPoint instr = cpu.addConnectionPoint("instr", "avalon", true);
        StubModule dma = module(ensemble, "dma", "0x0");
        dma.addConnectionPoint("m", "avalon", true);
        ensemble.setEnabled(dma, false);
        module(ensemble, "ram", "0x0").addConnectionPoint("s", "avalon", false);

        SystemTableModel model = new TableFixture.PointRowsModel(ensemble, List.of(nameColumn()));
        // Only master points of enabled modules are returned, in the order added: cpu's debug
        // slave point, disabled dma's master and ram's slave point are left out.
        assertEquals(List.of(data, instr), model.getMasters());
    }

    @Test
    void settingOrChangingTheFilterRebuildsTheRows() throws Exception
    {
        Ensemble ensemble = new Ensemble();
        module(ensemble, "a", "0x0");
        module(ensemble, "b", "0x0");
        module(ensemble, "c", "0x0");
        JTable table = new JTable(new TableFixture.PointRowsModel(ensemble, List.of(nameColumn())));
        SystemTableModel model = (SystemTableModel) table.getModel();
        HidingFilter filter = new HidingFilter();
        filter.hide("b");

        model.setFilter(filter);
        flush();
        assertEquals(List.of("a", "c"), column(table, 0));
        filter.hide("c");
        flush();
        // hide fires filterChanged, and after flush the rows lack c, so the model listens to the
        // filter it holds.
        assertEquals(List.of("a"), column(table, 0));
        model.setFilter(null);
        flush();
        assertEquals(List.of("a", "b", "c"), column(table, 0));
        // Clearing the filter brings back every module and unregisters the model from the old
        // filter.
        assertTrue(filter.listeners.isEmpty());
    }

    /** Leaves out the modules named in hide. */
    private static class HidingFilter implements ISystemTableFilter
    {
        /**
         * Names to leave out; includes(IModule) and includes(String) both check this set.
         */
        final Set<String> hidden = new HashSet<String>();
        final List<IFilterChangeListener> listeners = new ArrayList<IFilterChangeListener>();

        void hide(String name)
        {
            hidden.add(name);
            // Each hide notifies every registered listener, which is how the model learns to
            // rebuild.
            for (IFilterChangeListener listener : listeners) {
                listener.filterChanged();
            }
        }

        public String getName()
        {
            return "hiding";
        }

        public boolean includes(IModule module)
        {
            return includes(module.getName());
        }

        /**
         * The filter never judges connection points: this returns false and
         * includes(IConnectionPoint) accepts every point.
         */
        public boolean considersConnectionPoints(IModule module)
        {
            return false;
        }

        public boolean includes(IConnectionPoint cp)
        {
            return true;
        }

        public boolean includes(String name)
        {
            return !hidden.contains(name);
        }

        public void addFilterChangeListener(IFilterChangeListener listener)
        {
            listeners.add(listener);
        }

        public void removeFilterChangeListener(IFilterChangeListener listener)
        {
            listeners.remove(listener);
        }
    }
}
