/*
 * Builds BasicElementEditor over StubElement and StubModule instances, shows it in a frame and
 * checks the controls it creates and how edits reach the element. Each test declares parameters
 * and groups, calls show, then acts on controls found by name through run, which performs the
 * action on the event thread and flushes queued events before assertions read the element's
 * values. The frame created by show is disposed after each test, and recordWrites wraps the
 * editor's setter to observe which parameter names are written.
 */
package com.torrazo.ui.ientity.elementeditor;

import static com.torrazo.ui.ientity.presets.SwingHelper.find;
import static com.torrazo.ui.ientity.presets.SwingHelper.flush;
import static com.torrazo.ui.ientity.presets.SwingHelper.onEdt;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrazo.entityinterfaces.parameterext.IParameterRequestSystemInfo;
import com.torrazo.entityinterfaces.parameterext.IParameterRequestSystemInfo.ESystemInfoType;
import com.torrazo.infrastructure.devices.DevFamilyManager;
import com.torrazo.sopcmodel.extensions.IDisplayHints;
import com.torrazo.sopcmodel.extensions.IDisplayUnits;
import com.torrazo.sopcmodel.extensions.IParameterAffectsValidation;
import com.torrazo.sopcmodel.extensions.IParameterDescriptorExtExposure;
import com.torrazo.sopcmodel.extensions.IParameterDescriptorExtExposure.EParameterStatus;
import com.torrazo.sopcmodel.extensions.IParameterGroups2.IDisplayAction;
import com.torrazo.sopcmodel.extensions.IParameterGroups2.IDisplayItemState;
import com.torrazo.sopcmodel.util.ParameterGroups.DisplayText;
import com.torrazo.stubs.StubElement;
import com.torrazo.stubs.StubElementClass;
import com.torrazo.stubs.StubModule;
import com.torrazo.stubs.StubParameterDescriptor;
import com.torrazo.stubs.StubParameterGroup;
import com.torrazo.ui.ientity.elementeditor.BasicElementEditor.VisibilityMode;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class BasicElementEditorTest {

    /**
     * Set by show and disposed after each test; every test here calls show.
     */
    private JFrame frame;

    @AfterEach
    void dispose() throws Exception {
        onEdt(() -> {
            frame.dispose();
            return null;
        });
    }

    /** Shows the editor's component in a frame, after its first validation. */
    private JComponent show(BasicElementEditor editor) throws Exception {
        // Creating, packing and showing the frame all happen on the event thread; flush afterwards
        // lets queued work complete before the caller inspects controls.
        JComponent comp = onEdt(() -> {
            frame = new JFrame();
            JComponent c = editor.getComponent();
            frame.getContentPane().add(c);
            frame.pack();
            frame.setVisible(true);
            return c;
        });
        flush();
        return comp;
    }

    private static void run(Runnable r) throws Exception {
        // Runs the action on the event thread, then flushes so that follow-up events it queued
        // have run before the next assertion.
        onEdt(() -> {
            r.run();
            return null;
        });
        flush();
    }

    private static StubParameterGroup hinted(StubParameterGroup group, String... hints) {
        // The hints are given as an IDisplayHints extension on the group, for example "tab",
        // "table", "fixed_size" or "rows=5" as used below.
        group.addExtension(IDisplayHints.class, () -> List.of(hints));
        return group;
    }

    private static StubParameterGroup table(StubElement e, String... hints) {
        // Two list parameters of equal length give two rows, addr {1, 2} and label {"a", "b"},
        // each parameter forming one column of a "table" group.
        StubParameterDescriptor<int[]> addr = e.addParameter("addr", int[].class, new int[] { 1, 2 });
        StubParameterDescriptor<String[]> label = e.addParameter("label", String[].class, new String[] { "a", "b" });
        return hinted(new StubParameterGroup("Table", addr, label), hints);
    }

    private static void edit(JComponent c, String name, String text) throws Exception {
        JTextField field = find(c, JTextField.class, name);
        run(() -> {
            // Posting an action event after setting the text acts like pressing Enter, so the
            // field's value is committed to the element.
            field.setText(text);
            field.postActionEvent();
        });
    }

    @Test
    void groupsBecomeHidableTabsTablesTextsActionsAndUnits() throws Exception {
        StubElement e = new StubElement("e");
        // width gets a units extension, expected to appear in a separate label named width_units.
        StubParameterDescriptor<Integer> width = e.addParameter("width", int.class, 32);
        width.addExtension(IDisplayUnits.class, () -> "bits");
        // A one-element array so the anonymous IDisplayItemState can read a value the test flips
        // later.
        boolean[] shown = { true };
        StubParameterGroup second = hinted(new StubParameterGroup("Second", e.addParameter("name", String.class, "x")), "tab");
        second.addExtension(IDisplayItemState.class, new IDisplayItemState() {
            public boolean isVisible() {
                return shown[0];
            }

            public boolean isEnabled() {
                return true;
            }
        });
        Action ping = new AbstractAction("Ping") {
            public void actionPerformed(ActionEvent ae) {
            }
        };
        StubParameterGroup notes = new StubParameterGroup("Notes").add(new DisplayText("note", null, "Read me", null),
                new IDisplayAction() {
                    public Action getAction() {
                        return ping;
                    }

                    public String getDescription() {
                        return "Pings";
                    }
                });
        StubParameterDescriptor<Boolean> enable = e.addParameter("enable", boolean.class, true);
        // Group order is First and Second, both hinted as tabs, then the table group, then Notes
        // with a text and an action.
        StubParameterGroup.setGroups(e, hinted(new StubParameterGroup("First", width, enable), "tab"), second, table(e, "table"), notes);
        BasicElementEditor editor = new BasicElementEditor(e);
        JComponent c = show(editor);

        // The tab pane is looked up by the name "First"; it holds both tab groups.
        HidableTabPane tabs = find(c, HidableTabPane.class, "First");
        assertEquals(2, tabs.getTabCount());
        shown[0] = false;
        // Hiding Second through its item state and refreshing removes its tab; showing it again
        // must put it back at index 1, after First.
        run(editor::refreshEditor);
        assertEquals(1, tabs.getTabCount());
        shown[0] = true;
        run(editor::refreshEditor);
        assertEquals("Second", tabs.getTitleAt(1));

        assertEquals("bits", find(c, JLabel.class, "width_units").getText());
        // a checkbox's label stands after it, in the same cell
        JLabel enableLabel = find(c, JLabel.class, "enable_label");
        assertTrue(enableLabel.isShowing());
        assertTrue(enableLabel.getX() > find(c, JComponent.class, "enable").getX());
        assertEquals("Read me", find(c, JLabel.class, "note").getText());
        // The action button shows the display action's description as its tooltip.
        assertEquals("Pings", find(c, JButton.class, b -> "Ping".equals(b.getText())).getToolTipText());

        JTable t = find(c, JTable.class, "table_group");
        assertFalse(SwingUtilities.isDescendingFrom(t, tabs)); // a table group ends the run of tabs
        assertEquals("b", t.getValueAt(1, 1));
        // Adding a row extends every column list by one default element: 0 for the int array and
        // "" for the string array.
        run(find(c, JButton.class, "add_row_button")::doClick);
        assertArrayEquals(new int[] { 1, 2, 0 }, e.getValue("addr", int[].class));
        assertArrayEquals(new String[] { "a", "b", "" }, e.getValue("label", String[].class));
        run(() -> {
            t.setRowSelectionInterval(0, 0);
            find(c, JButton.class, "remove_row_button").doClick();
        });
        // Removing the selected row 0 drops index 0, leaving addr {2, 0}.
        assertArrayEquals(new int[] { 2, 0 }, e.getValue("addr", int[].class));
        // setValueAt(7, 1, 0) writes row 1 of column 0, the addr column, giving {2, 7}; the table
        // still has the two rows left after removal.
        run(() -> t.setValueAt(7, 1, 0));
        assertArrayEquals(new int[] { 2, 7 }, e.getValue("addr", int[].class));
        assertEquals(2, t.getRowCount());
    }

    /** Puts a setter in that records the names written through it. */
    private static List<String> recordWrites(BasicElementEditor editor) {
        // The editor's current setter is kept and each write is recorded before being passed on to
        // it, so values still reach the element.
        IValueSetter direct = editor.getSetter();
        List<String> written = new ArrayList<String>();
        editor.setSetter(new IValueSetter() {
            public void setValue(String name, Object value) {
                written.add(name);
                direct.setValue(name, value);
            }

            public void setValueString(String name, String value) {
                written.add(name);
                direct.setValueString(name, value);
            }
        });
        return written;
    }

    @Test
    void editsGoThroughTheSetterAndRevalidateUnlessExempt() throws Exception {
        StubElement e = new StubElement("e");
        e.addParameter("width", int.class, 32);
        // note carries IParameterAffectsValidation returning false, so edits to it are expected
        // not to trigger validation.
        e.addParameter("note", String.class, "").addExtension(IParameterAffectsValidation.class, () -> false);
        AtomicInteger validations = new AtomicInteger();
        // The validator only counts calls; the count read after show is the baseline for the edits
        // below.
        e.addValidator((el, log) -> validations.incrementAndGet());
        BasicElementEditor editor = new BasicElementEditor(e);
        List<String> written = recordWrites(editor);
        JComponent c = show(editor);
        int validated = validations.get();

        edit(c, "width", "64");
        assertEquals(64, e.getValue("width", Integer.class));
        // Exactly one more validation after the width edit.
        assertEquals(validated + 1, validations.get());
        edit(c, "note", "hi");
        assertEquals("hi", e.getValue("note", String.class));
        // Still one: the note edit wrote its value but added no validation.
        assertEquals(validated + 1, validations.get());
        // Both edits went through the replacing setter, in order.
        assertEquals(List.of("width", "note"), written);
    }

    @Test
    void readOnlyDisablesEveryControl() throws Exception {
        StubElement e = new StubElement("e");
        e.addParameter("width", int.class, 32);
        StubParameterGroup.setGroups(e, new StubParameterGroup("Main", e.getParameterDescriptors().get(0)), table(e, "table"));
        BasicElementEditor editor = new BasicElementEditor(e);
        JComponent c = show(editor);
        JTable t = find(c, JTable.class, "table_group");
        JButton add = find(c, JButton.class, "add_row_button");

        // Read-only mode disables the text field and the add-row button and makes table cells
        // non-editable; turning it off restores all three.
        run(() -> editor.setReadOnly(true));
        assertFalse(find(c, JTextField.class, "width").isEnabled());
        assertFalse(add.isEnabled());
        assertFalse(t.isCellEditable(0, 0));
        run(() -> editor.setReadOnly(false));
        assertTrue(find(c, JTextField.class, "width").isEnabled());
        assertTrue(add.isEnabled());
        assertTrue(t.isCellEditable(0, 0));
    }

    /** Opens the info label's popup menu and chooses the item. */
    private static void choose(JComponent c, String item) throws Exception {
        JLabel info = find(c, JLabel.class, "component_info_label");
        run(() -> {
            // The press is delivered straight to each listener with the popup-trigger flag set, so
            // the info label's popup opens without a real mouse.
            for (MouseListener l : info.getMouseListeners()) {
                l.mousePressed(new MouseEvent(info, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, true));
            }
            // This find overload takes no root component, since a popup menu's items are not
            // children of the label that opened it.
            JMenuItem menuItem = find(JMenuItem.class, i -> item.equals(i.getText()));
            menuItem.doClick();
            // Hiding the popup after the click keeps it from lingering into the next choose call.
            menuItem.getParent().setVisible(false);
        });
    }

    @Test
    void infoPopupShowsHiddenParametersAndSwitchesNamesAndKonamiShowsAll() throws Exception {
        StubElement e = new StubElement("e");
        e.addParameter("width", int.class, 32).setDisplayName("Width");
        // secret is declared invisible, so its field exists but starts hidden.
        e.addParameter("secret", int.class, 1).setVisible(false);
        JComponent c = show(new BasicElementEditor(e));
        JTextField secret = find(c, JTextField.class, "secret");
        JLabel width = find(c, JLabel.class, "width_label");

        assertFalse(secret.isVisible());
        choose(c, "Show Hidden Parameters");
        assertTrue(secret.isVisible());
        choose(c, "Hide Hidden Parameters");
        assertFalse(secret.isVisible());

        // Each name mode changes the text of the same width_label object in place, so the
        // reference found earlier is simply re-read.
        choose(c, "Internal Names");
        assertEquals("width", width.getText());
        choose(c, "Display and Internal Names");
        assertEquals("Width (width)", width.getText());
        choose(c, "Display Names");
        assertEquals("Width", width.getText());

        JTextField target = find(c, JTextField.class, "width");
        run(() -> {
            // Up, up, down, down, left, right, left, right, B, A pressed on the width field; after
            // it the hidden parameter shows again despite the earlier Hide Hidden Parameters
            // choice.
            for (int key : new int[] { KeyEvent.VK_UP, KeyEvent.VK_UP, KeyEvent.VK_DOWN, KeyEvent.VK_DOWN, KeyEvent.VK_LEFT,
                KeyEvent.VK_RIGHT, KeyEvent.VK_LEFT, KeyEvent.VK_RIGHT, KeyEvent.VK_B, KeyEvent.VK_A }) {
                target.dispatchEvent(new KeyEvent(target, KeyEvent.KEY_PRESSED, 0, 0, key, KeyEvent.CHAR_UNDEFINED));
            }
        });
        flush();
        assertTrue(secret.isVisible());
    }

    private static void systemInfo(StubParameterDescriptor<?> pd, ESystemInfoType type) {
        // Marks the parameter as a system info of the given type, which the editor shows as a
        // combo box found by the parameter's name.
        pd.addExtension(IParameterRequestSystemInfo.class, () -> type);
    }

    private static List<Object> items(JComboBox<?> combo) {
        // Copies the combo's items into a list so they can be compared with assertEquals.
        List<Object> items = new ArrayList<Object>();
        for (int i = 0; i < combo.getItemCount(); i++) {
            items.add(combo.getItemAt(i));
        }
        return items;
    }

    @Test
    void deviceListsFollowTheFamilyAndTheDevice() throws Exception {
        StubElement e = new StubElement("e");
        systemInfo(e.addParameter("family", String.class, "Stratix IV"), ESystemInfoType.DEVICE_FAMILY);
        systemInfo(e.addParameter("device", String.class, "EP4SGX230F40C2"), ESystemInfoType.DEVICE);
        systemInfo(e.addParameter("speed", String.class, "2"), ESystemInfoType.DEVICE_SPEEDGRADE);
        BasicElementEditor editor = new BasicElementEditor(e);
        // System infos are made editable here; by default their combos are disabled, as the
        // visibility test checks.
        editor.setSystemInfosAreEditable(true);
        List<String> written = recordWrites(editor);
        JComponent c = show(editor);
        JComboBox<?> family = find(c, JComboBox.class, "family");
        JComboBox<?> device = find(c, JComboBox.class, "device");
        JComboBox<?> speed = find(c, JComboBox.class, "speed");
        assertTrue(family.isEnabled());

        // Changing the family resets device to "Unknown" and speed to "3", and the device list is
        // refilled with that family's part names from DevFamilyManager.
        run(() -> family.setSelectedItem("Stratix II"));
        assertEquals("Unknown", e.getValue("device", String.class));
        assertEquals("3", e.getValue("speed", String.class));
        assertEquals(new ArrayList<Object>(DevFamilyManager.getInstance().getPartNames("Stratix II")), items(device));
        assertEquals("Unknown", device.getSelectedItem());

        // Choosing a device narrows the speed grade list to that device's single value, "4", and
        // selects it.
        run(() -> device.setSelectedItem("EP2S90F1020C4"));
        assertEquals("4", e.getValue("speed", String.class));
        assertEquals(List.of("4"), items(speed));
        assertEquals("4", speed.getSelectedItem());
        // refreshing the lists writes nothing
        assertEquals(List.of("family", "device"), written);
    }

    @Test
    void messageListEditorAndShowInfoActionWorkBesideThisEditor() throws Exception {
        StubModule m = new StubModule("uart_0");
        m.setElementClass(new StubElementClass("acme_uart", "1.2").setDisplayName("UART"));
        m.addParameter("enable", boolean.class, true);
        // baud's value 5 lies outside its legal range 9600 to 19200; the message list below is
        // expected to hold one entry.
        m.addParameter("baud", int.class, 5).setLegalRanges(9600, 19200);
        JComponent c = show(new BasicElementEditorWithMessageList(m, VisibilityMode.DEFAULT, null, false, true));
        flush();

        assertEquals(1, find(c, JList.class, l -> true).getModel().getSize());
        // the value-string editor shows a boolean as text
        assertEquals("true", find(c, JTextField.class, "enable").getText());
        run(find(c, JButton.class, b -> "Documentation".equals(b.getText()))::doClick);
        // The documentation dialog's title is the class display name "UART" followed by " -
        // Documentation".
        assertNotNull(find(JDialog.class, d -> "UART - Documentation".equals(d.getTitle())));
    }

    @Test
    void visibilityAndEnabledRulesAndTooltips() throws Exception {
        StubElement e = new StubElement("e");
        // A derived parameter gets a disabled field, and its label's tooltip is the text
        // ParameterUtil.getInfoAboutParameter builds for it.
        StubParameterDescriptor<Long> base = e.addParameter("base", long.class, 0L).setDerived(true);
        // turbo is marked EXPERIMENTAL, hidden in the default visibility mode and shown once the
        // mode is EXPERIMENTAL.
        e.addParameter("turbo", int.class, 0).addExtension(IParameterDescriptorExtExposure.class, () -> EParameterStatus.EXPERIMENTAL);
        systemInfo(e.addParameter("family", String.class, "Stratix IV"), ESystemInfoType.DEVICE_FAMILY);
        BasicElementEditor editor = new BasicElementEditor(e);
        JComponent c = show(editor);

        assertFalse(find(c, JTextField.class, "base").isEnabled());
        assertEquals(ParameterUtil.getInfoAboutParameter(base), find(c, JLabel.class, "base_label").getToolTipText());
        // system infos are not editable by default
        assertFalse(find(c, JComboBox.class, "family").isEnabled());
        Component turbo = find(c, JTextField.class, "turbo");
        assertFalse(turbo.isVisible());
        run(() -> editor.setVisibilityMode(VisibilityMode.EXPERIMENTAL));
        assertTrue(turbo.isVisible());
    }

    @Test
    void tableGroupRules() throws Exception {
        StubElement e = new StubElement("e");
        // fixed_size removes the add-row button, and rows=5 sets the viewport to exactly five row
        // heights.
        StubParameterGroup fixed = table(e, "table", "fixed_size", "rows=5");
        // Broken is hinted as a table but holds a plain int parameter.
        StubParameterGroup broken = hinted(new StubParameterGroup("Broken", e.addParameter("width", int.class, 8)), "table");
        StubParameterGroup.setGroups(e, fixed, broken);
        JComponent c = show(new BasicElementEditor(e));

        JTable t = find(c, JTable.class, "table_group");
        assertEquals(5 * t.getRowHeight(), t.getPreferredScrollableViewportSize().height);
        assertNull(find(c, JButton.class, "add_row_button"));
        // a group holding a non-list parameter falls back to the normal layout, under an error
        assertTrue(find(c, JLabel.class, "error").getText().contains("width"));
        assertNotNull(find(c, JTextField.class, "width"));
    }
}
