/*
 * Tests how the parameter control factory picks a Swing control for each parameter's type, legal
 * ranges, units, display hints and HDL type. Each control writes edits back to the element, and
 * each comes with updaters that bring it back in line with the element later. The ui helper asks
 * the factory for a fresh control set by parameter name. The helpers shown, items and type read
 * what a combo renders, list a combo's items, and simulate typing followed by Enter. The last test
 * checks that the wrapper factory stacks several controls in one panel and keeps their updaters by
 * parameter name.
 */
package com.torrazo.ui.ientity.elementeditor;

import static com.torrazo.ui.ientity.Fixtures.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IParameterDescriptor.EUnits;
import com.torrazo.entityinterfaces.IParameterDescriptor.Range;
import com.torrazo.entityinterfaces.parameterext.IParameterHDLType;
import com.torrazo.sopcmodel.extensions.IDisplayHints;
import com.torrazo.stubs.StubElement;
import com.torrazo.stubs.StubModule;
import com.torrazo.ui.ientity.Fixtures;
import com.torrazo.ui.ientity.Fixtures.Parity;

import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class ParameterComponentFactoryTest
{
    /**
     * JUnit Jupiter creates a new test instance for each test method by default, so each test gets
     * its own factory.
     */
    private final ParameterComponentFactory2 factory = ParameterComponentFactory2.create();

    /**
     * Looks up the descriptor by name, where get throws if no such name exists, and builds a new
     * control set for it on every call.
     */
    private List<JComponent> ui(StubElement e, String name)
    {
        return factory.createParameterUi(e, e.getParameterDescriptors().stream()
                .filter(p -> p.getName().equals(name)).findFirst().get()).getComponents();
    }

    /**
     * Renders a value through the combo's own cell renderer with a throwaway JList, as row 0,
     * neither selected nor focused. This assumes the renderer returns a JLabel.
     */
    @SuppressWarnings("unchecked")
    private static String shown(JComboBox<?> combo, Object value)
    {
        return ((JLabel) ((JComboBox<Object>) combo).getRenderer()
                .getListCellRendererComponent(new JList<Object>(), value, 0, false, false)).getText();
    }

    private static List<Object> items(JComboBox<?> combo)
    {
        Object[] items = new Object[combo.getItemCount()];
        for (int i = 0; i < items.length; i++) {
            items[i] = combo.getItemAt(i);
        }
        return Arrays.asList(items);
    }

    /**
     * postActionEvent runs the field's action listeners as if Enter were pressed, which is what
     * commits the text to the element.
     */
    private static void type(JComponent field, String text)
    {
        ((JTextField) field).setText(text);
        ((JTextField) field).postActionEvent();
    }

    @Test
    void eachKindOfParameterGetsItsControlWhichWritesBackAndRefreshes() throws Exception
    {
        StubModule m = Fixtures.uart();
        // The fixture's first connection point is s0 and the second is m0. The link combo names
        // them after the module, for example "uart_0.m0".
        IConnectionPoint s0 = m.getConnectionPoints().get(0);
        IConnectionPoint m0 = m.getConnectionPoints().get(1);
        StubElement e = new StubElement("e");
        e.addParameter("on", boolean.class, false);
        // The ranges are single values with labels. The combo holds the values 1 and 2 and renders
        // 2 as "Fast".
        e.addParameter("speed", int.class, 1).setLegalRanges(new Range<Integer>(1, "Slow"), new Range<Integer>(2, "Fast"));
        // The radio hint gives one button per legal value, so the third button is value 3.
        e.addParameter("mode", Integer.class, 1).setLegalRanges(1, 2, 3)
                .addExtension(IDisplayHints.class, () -> List.of("radio"));
        // Address units show the value in hexadecimal: 16 shows as 0x00000010, and typing 0x20
        // stores 32L.
        e.addParameter("base", long.class, 16L).setUnits(EUnits.Address);
        e.addParameter("gain", double.class, 0.5);
        e.addParameter("parity", Parity.class, Parity.NONE);
        e.addParameter("label", String.class, "x");
        // The link combo starts with a null entry, rendered as NO_CONNECTION_POINT, followed by s0
        // and m0.
        e.addParameter("link", IConnectionPoint.class, null).setLegalRanges(s0, new Range<IConnectionPoint>(m0, null));
        // The gain control is built outside the event thread and kept, because its updaters are
        // run again further down.
        ParameterComponentFactory2.ParameterUi gain = factory.createParameterUi(e, e.getParameterDescriptors().get(4));
        onEdt(() -> {
            ((JCheckBox) ui(e, "on").get(0)).doClick();
            JComboBox<?> speed = (JComboBox<?>) ui(e, "speed").get(0);
            assertEquals(List.of(1, 2), items(speed));
            assertEquals("Fast", shown(speed, 2));
            speed.setSelectedItem(2);
            List<JComponent> modes = ui(e, "mode");
            assertEquals("3", ((JRadioButton) modes.get(2)).getText());
            ((JRadioButton) modes.get(2)).doClick();
            JComponent base = ui(e, "base").get(0);
            assertEquals("0x00000010", ((JTextField) base).getText());
            type(base, "0x20");
            type(gain.getComponents().get(0), "1.25");
            JComboBox<?> parity = (JComboBox<?>) ui(e, "parity").get(0);
            assertEquals(List.of(Parity.values()), items(parity));
            parity.setSelectedItem(Parity.ODD);
            type(ui(e, "label").get(0), "y");
            JComboBox<?> link = (JComboBox<?>) ui(e, "link").get(0);
            assertEquals(Arrays.asList(null, s0, m0), items(link));
            assertEquals("uart_0.m0", shown(link, m0));
            assertEquals(BasicElementEditorStrings.NO_CONNECTION_POINT.toString(), shown(link, null));
            link.setSelectedItem(m0);
        });
        // Every control's edit reached the element as a value of the parameter's own type, such as
        // Long 32 for base and Double 1.25 for gain.
        assertEquals(List.of(true, 2, 3, 32L, 1.25, Parity.ODD, "y", m0), Arrays.asList(e.getValue("on", Boolean.class),
                e.getValue("speed", Integer.class), e.getValue("mode", Integer.class), e.getValue("base", Long.class),
                e.getValue("gain", Double.class), e.getValue("parity", Parity.class), e.getValue("label", String.class),
                e.getValue("link", IConnectionPoint.class)));

        // The updaters bring a control back in line with the element, a combo even to a value outside its list.
        ParameterComponentFactory2.ParameterUi speed = factory.createParameterUi(e, e.getParameterDescriptors().get(1));
        // The speed parameter is set to 3, which is outside its legal list of 1 and 2.
        e.setValue("gain", 2.5);
        e.setValue("speed", 3);
        onEdt(() -> List.of(gain, speed).forEach(ui -> ui.getUpdaters().forEach(Runnable::run)));
        assertEquals("2.5", ((JTextField) gain.getComponents().get(0)).getText());
        assertEquals(3, ((JComboBox<?>) speed.getComponents().get(0)).getSelectedItem());
        // The combo shows 3 even though 3 is not among its items, and the element still holds 3,
        // so running an updater does not write a value back.
        assertEquals(3, e.getValue("speed", Integer.class));
    }

    @Test
    void hexadecimalIsChosenByHintUnitsOrHdlType() throws Exception
    {
        StubElement e = new StubElement("e");
        e.addParameter("plain", int.class, 255);
        e.addParameter("hinted", int.class, 255).addExtension(IDisplayHints.class, () -> List.of("hexadecimal"));
        e.addParameter("address", int.class, 255).setUnits(EUnits.Address);
        e.addParameter("vector", int.class, 255)
                .addExtension(IParameterHDLType.class, () -> IParameterHDLType.VHDLGenericType.STD_LOGIC_VECTOR);
        // 255 shows in decimal only for the plain parameter. The hint, the Address units and the
        // vector HDL type each give eight uppercase hex digits, 0x000000FF.
        String[] expected = { "255", "0x000000FF", "0x000000FF", "0x000000FF" };
        for (int i = 0; i < expected.length; i++) {
            String name = e.getParameterDescriptors().get(i).getName();
            assertEquals(expected[i], onEdt(() -> ((JTextField) ui(e, name).get(0)).getText()), name);
        }
    }

    @Test
    void onlyPlainValuesAndLabelledSingleValueRangesMakeAList() throws Exception
    {
        StubElement e = new StubElement("e");
        // A true span from 1 to 5, and a list that contains null, both give a free text field
        // instead of a combo.
        e.addParameter("span", int.class, 3).setLegalRanges(new Range<Integer>(1, 5));
        e.addParameter("holey", int.class, 3).setLegalRanges(3, null);
        // A range whose two ends are equal counts as a single value, so 3..3 and 4 make the list
        // 3, 4.
        e.addParameter("same", int.class, 3).setLegalRanges(new Range<Integer>(3, 3), 4);
        e.addParameter("pick", String.class, null).setLegalRanges("a", "b");
        e.addParameter("width", int.class, 8).setLegalRanges(new Range<Integer>(8, null), new Range<Integer>(16, null));
        onEdt(() -> {
            assertTrue(ui(e, "span").get(0) instanceof JTextField);
            assertTrue(ui(e, "holey").get(0) instanceof JTextField);
            assertEquals(List.of(3, 4), items((JComboBox<?>) ui(e, "same").get(0)));
            // A String parameter with no value selected renders null as NO_ITEM_SELECTED.
            assertEquals(BasicElementEditorStrings.NO_ITEM_SELECTED.toString(), shown((JComboBox<?>) ui(e, "pick").get(0), null));
            // With null as the range's second argument, the combo shows the value's plain text,
            // "16".
            assertEquals("16", shown((JComboBox<?>) ui(e, "width").get(0), 16));
        });
    }

    @Test
    void integerWithBooleanHintIsACheckBoxWritingOneOrZero() throws Exception
    {
        StubElement e = new StubElement("e");
        // Any nonzero integer, here 3, starts the box checked. Clicking writes 0, and clicking
        // again writes 1, not the original 3.
        e.addParameter("flag", int.class, 3).addExtension(IDisplayHints.class, () -> List.of("boolean"));
        JCheckBox box = onEdt(() -> (JCheckBox) ui(e, "flag").get(0));
        assertTrue(box.isSelected());
        onEdt(() -> box.doClick());
        assertEquals(0, e.getValue("flag", Integer.class));
        onEdt(() -> box.doClick());
        assertEquals(1, e.getValue("flag", Integer.class));
    }

    @Test
    void wrapperStacksSeveralComponentsAndKeepsUpdatersByName() throws Exception
    {
        StubElement e = new StubElement("e");
        e.addParameter("mode", int.class, 1).setLegalRanges(1, 2).addExtension(IDisplayHints.class, () -> List.of("radio"));
        // The wrapper puts the two radio buttons into one JPanel and records their updaters in a
        // map keyed by parameter name.
        ParameterComponentFactory wrapper = ParameterComponentFactory.create();
        JComponent modes = onEdt(() -> wrapper.createPropertyComp(e, e.getParameterDescriptors().get(0)));
        assertEquals(2, ((JPanel) modes).getComponentCount());
        // Running the updaters for "mode" after the element changes to 2 selects the second
        // button.
        e.setValue("mode", 2);
        onEdt(() -> wrapper.getUpdaterMap().get("mode").forEach(Runnable::run));
        assertTrue(((JRadioButton) modes.getComponent(1)).isSelected());
    }
}
