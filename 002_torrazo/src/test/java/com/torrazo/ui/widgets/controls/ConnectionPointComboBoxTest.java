/*
 * Checks ConnectionPointComboBox, bound through StubWizardEventHandler to the IConnectionPoint
 * parameter "slave" of a stub cpu, against the legal ranges each test sets. The fixture gives ram
 * one avalon slave point and flash two, s1 of type avalon_tristate and s2 of type avalon. bind
 * creates and binds a control and returns its JComboBox; items reads the entries in model order,
 * and labels renders each through the combo's own renderer to get the text shown.
 */
package com.torrazo.ui.widgets.controls;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IParameterDescriptor.Range;
import com.torrazo.sopcmodel.beanelement.MissingConnectionPoint;
import com.torrazo.stubs.StubModule;
import com.torrazo.stubs.StubParameterDescriptor;
import com.torrazo.stubs.StubWizardEventHandler;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;

import org.junit.jupiter.api.Test;

class ConnectionPointComboBoxTest
{
    private final StubModule cpu = new StubModule("cpu");
    private final StubParameterDescriptor<IConnectionPoint> pd = cpu.addParameter("slave", IConnectionPoint.class, null);
    private final IConnectionPoint ram = slave(new StubModule("ram"), "s1", "avalon");
    private final StubModule flash = new StubModule("flash");
    private final IConnectionPoint flash1 = slave(flash, "s1", "avalon_tristate");
    private final IConnectionPoint flash2 = slave(flash, "s2", "avalon");

    @Test
    void listsTheLegalPointsAndWritesTheChosenOneBack()
    {
        // A Range counts through its point, so flash1 is listed between the bare points ram and
        // flash2.
        pd.setLegalRanges(ram, new Range<IConnectionPoint>(flash1, "Flash"), flash2);
        cpu.setValue("slave", flash1);
        JComboBox<?> combo = bind();

        assertEquals(List.of(ram, flash1, flash2), items(combo));
        // ram has a single slave point and shows its module name; flash has two, so each shows
        // module_point.
        assertEquals(List.of("ram", "flash_s1", "flash_s2"), labels(combo));
        assertSame(flash1, combo.getSelectedItem());

        combo.setSelectedItem(ram);
        // Choosing an item writes that point itself back to the parameter.
        assertSame(ram, cpu.getValue("slave", IConnectionPoint.class));
    }

    @Test
    void shortNameOnlyForAModuleWithOneAvalonSlavePoint()
    {
        StubModule dma = new StubModule("dma");
        dma.addConnectionPoint("m", "avalon", true);
        IConnectionPoint dmaSlave = slave(dma, "ctl", "avalon");
        IConnectionPoint conduit = slave(new StubModule("pio"), "s", "conduit");
        StubModule rom = new StubModule("rom");
        IConnectionPoint tristate = slave(rom, "s", "avalon_tristate");
        slave(rom, "export", "conduit");
        pd.setLegalRanges(dmaSlave, conduit, tristate);

        // Only slave points of type avalon or avalon_tristate count: dma's master m is ignored,
        // pio's lone conduit point gets the long name, and rom's conduit export leaves it shown as
        // rom.
        assertEquals(List.of("dma", "pio_s", "rom"), labels(bind()));
    }

    @Test
    void itemsComeFromPointsAndPointRangesWhenThePopupOpens()
    {
        // The string and the Range of Integers are not points and are left out; a Range with a
        // null label still gives its point.
        pd.setLegalRanges(ram, "ram.s1", new Range<Integer>(1, 5), new Range<IConnectionPoint>(flash2, null));
        JComboBox<?> combo = bind();
        assertEquals(List.of(ram, flash2), items(combo));

        pd.setLegalRanges(flash1);
        // The new legal ranges show up in the list once the popup is about to open.
        combo.firePopupMenuWillBecomeVisible();
        assertEquals(List.of(flash1), items(combo));
    }

    @Test
    void missingOrUnlistedValueShowsNoSelectionAndIsKept()
    {
        pd.setLegalRanges(ram, flash1);
        cpu.setValue("slave", ram);
        JComboBox<?> combo = bind();

        MissingConnectionPoint missing = new MissingConnectionPoint("old", "s1");
        cpu.setValue("slave", missing);
        // A value the list does not hold clears the selection, and the parameter keeps that value.
        assertNull(combo.getSelectedItem());
        assertSame(missing, cpu.getValue("slave", IConnectionPoint.class));

        cpu.setValue("slave", flash2);
        assertNull(combo.getSelectedItem());
        assertSame(flash2, cpu.getValue("slave", IConnectionPoint.class));
    }

    @Test
    void followsTheParametersVisibleAndEnabledState()
    {
        ConnectionPointComboBox control = ConnectionPointComboBox.create(pd);
        new StubWizardEventHandler(cpu).bind(control);
        // The change reaches the component through receiveChangeEvent.
        pd.setVisible(false).setEnabled(false);
        control.receiveChangeEvent();

        assertFalse(control.getJComponent().isVisible());
        assertFalse(control.getJComponent().isEnabled());
    }

    private JComboBox<?> bind()
    {
        ConnectionPointComboBox control = ConnectionPointComboBox.create(pd);
        new StubWizardEventHandler(cpu).bind(control);
        return (JComboBox<?>) control.getJComponent();
    }

    private static IConnectionPoint slave(StubModule module, String name, String type)
    {
        return module.addConnectionPoint(name, type, false);
    }

    private static List<Object> items(JComboBox<?> combo)
    {
        List<Object> items = new ArrayList<Object>();
        for (int i = 0; i < combo.getItemCount(); i++) {
            items.add(combo.getItemAt(i));
        }
        return items;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static List<String> labels(JComboBox<?> combo)
    {
        List<String> labels = new ArrayList<String>();
        for (Object item : items(combo)) {
            // The raw casts let the renderer take a plain JList and any item; its result is read
            // as a JLabel.
            labels.add(((JLabel) ((JComboBox) combo).getRenderer().getListCellRendererComponent(new JList(), item, 0, false, false)).getText());
        }
        return labels;
    }
}
