/*
 * Drives the basic element editor with the sample UART and with plain stub elements. It covers the
 * info header in the gradient panel, the labels and controls for each parameter, re-validation
 * after an edit, collapsible groups, visibility modes and the parameter info text. Controls are
 * found by component name. Labels are named after the parameter plus _label, and group headers
 * after the group name plus _group_label. Model changes and clicks run on the event thread, and
 * flush is called before widget state is read back.
 */
package com.torrazo.ui.ientity.elementeditor;

import static com.torrazo.ui.ientity.Fixtures.click;
import static com.torrazo.ui.ientity.Fixtures.findAll;
import static com.torrazo.ui.ientity.Fixtures.flush;
import static com.torrazo.ui.ientity.Fixtures.named;
import static com.torrazo.ui.ientity.Fixtures.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrazo.entityinterfaces.IParameterDescriptor;
import com.torrazo.entityinterfaces.IParameterDescriptor.EUnits;
import com.torrazo.sopcmodel.extensions.IGetIcon;
import com.torrazo.sopcmodel.extensions.IParameterDescriptorExtExposure;
import com.torrazo.sopcmodel.extensions.IParameterDescriptorExtExposure.EParameterStatus;
import com.torrazo.stubs.StubElement;
import com.torrazo.stubs.StubElementClass;
import com.torrazo.stubs.StubModule;
import com.torrazo.stubs.StubParameterDescriptor;
import com.torrazo.ui.ientity.Fixtures;
import com.torrazo.ui.ientity.components.BlockDiagramIcon;
import com.torrazo.ui.ientity.components.GradientPanel;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;

class BasicElementEditorTest
{
    @Test
    void editorShowsTheGroupedParametersAndFollowsTheElement() throws Exception
    {
        StubModule m = Fixtures.uart();
        ((StubElementClass) m.getElementClass()).addExtension(IGetIcon.class, () -> UIManager.getIcon("OptionPane.informationIcon"));
        BasicElementEditor editor = new BasicElementEditor(m);
        JComponent c = onEdt(editor::getComponent);
        flush();

        JLabel info = findAll(findAll(c, GradientPanel.class).get(0), JLabel.class).get(0);
        // The header combines the class display name, the class name with its version, and the
        // categories joined by a comma.
        assertEquals("<html><b>UART</b><br>acme_uart version 1.2<br>Interface, Serial</html>", info.getText());
        assertNotNull(info.getIcon());
        JLabel baudLabel = named(c, "baud_label", JLabel.class);
        // A display name differing from the parameter name shows both, as "Baud rate (baud)";
        // parity has no display name set and shows only "parity".
        assertEquals("Baud rate (baud)", baudLabel.getText());
        // The tooltip carries the parameter's info text, which includes the description.
        assertTrue(baudLabel.getToolTipText().contains("Bits per second"));
        assertEquals("parity", named(c, "parity_label", JLabel.class).getText());
        JTextField baud = named(c, "baud", JTextField.class);
        JComboBox<?> parity = named(c, "parity", JComboBox.class);
        assertEquals("9600", baud.getText());
        assertTrue(parity.isEnabled());

        // A change re-validates (parity is disabled above 100000 baud) and refreshes the control.
        onEdt(() -> m.setValue("baud", 115200));
        flush();
        assertEquals("115200", baud.getText());
        // 115200 is not below 100000, so the validator disables parity and the editor's combo box
        // follows.
        assertFalse(parity.isEnabled());

        // The "Advanced" group starts collapsed; a click on its header opens it.
        JLabel advanced = named(c, "Advanced_group_label", JLabel.class);
        // Divisor belongs to Advanced, which the collapsed hint keeps closed at first.
        JComponent divisor = named(c, "divisor", JTextField.class);
        assertFalse(divisor.isVisible());
        onEdt(() -> click(advanced));
        assertTrue(divisor.isVisible());
        // Once shown, the derived divisor stays disabled because a derived parameter is read-only.
        assertFalse(divisor.isEnabled());
        onEdt(() -> click(advanced));
        assertFalse(divisor.isVisible());

        // The module also shows its block diagram.
        assertNotNull(named(c, BasicElementEditorStrings.BLOCK_DIAGRAM_GROUP_NAME + "_group_label", JLabel.class));
        int diagramWidth = new BlockDiagramIcon(m).getIconWidth();
        // The diagram is found as an ImageIcon label whose width matches a freshly built
        // BlockDiagramIcon for the same module.
        assertTrue(findAll(c, JLabel.class).stream()
                .anyMatch(l -> l.getIcon() instanceof ImageIcon && l.getIcon().getIconWidth() == diagramWidth));
        onEdt(editor::editingFinished);
    }

    @Test
    void visibilityModesShowHiddenAndExperimentalParameters() throws Exception
    {
        BasicElementEditor editor = new BasicElementEditor(Fixtures.uart());
        JComponent c = onEdt(editor::getComponent);
        // Advanced is opened first, so whether its rows show depends only on the visibility mode.
        onEdt(() -> click(named(c, "Advanced_group_label", JLabel.class)));
        flush();
        // Each row holds a mode, whether hidden debug shows, and whether experimental turbo's
        // label shows: DEFAULT shows neither, EXPERIMENTAL only turbo, ALL both.
        Object[][] expected = { { BasicElementEditor.VisibilityMode.DEFAULT, false, false },
            { BasicElementEditor.VisibilityMode.EXPERIMENTAL, false, true },
            { BasicElementEditor.VisibilityMode.ALL, true, true } };
        for (Object[] row : expected) {
            onEdt(() -> editor.setVisibilityMode((BasicElementEditor.VisibilityMode) row[0]));
            flush();
            assertEquals(row[1], named(c, "debug", JComponent.class).isVisible(), row[0] + " debug");
            assertEquals(row[2], named(c, "turbo_label", JLabel.class).isVisible(), row[0] + " turbo");
        }
    }

    @Test
    void groupWithNothingShowableLosesItsHeaderAndAnEmptyPanelSaysSo() throws Exception
    {
        StubElement e = new StubElement("plain");
        e.setElementClass(new StubElementClass("plain_class", "1.0"));
        // An element with no parameters gets a label with the NO_PARAMETERS text.
        JComponent empty = onEdt(new BasicElementEditor(e)::getComponent);
        assertTrue(findAll(empty, JLabel.class).stream()
                .anyMatch(l -> BasicElementEditorStrings.NO_PARAMETERS.toString().equals(l.getText())));

        e.addParameter("secret", int.class, 1).setVisible(false);
        JComponent c = onEdt(new BasicElementEditor(e)::getComponent);
        flush();
        String group = BasicElementEditorStrings.DEFAULT_PARAMETER_GROUP_NAME.toString();
        // The only parameter is hidden, so the default group's header is hidden as well.
        assertFalse(named(c, group + "_group_label", JLabel.class).isVisible());
        // A plain element gets no block diagram.
        assertNull(named(c, BasicElementEditorStrings.BLOCK_DIAGRAM_GROUP_NAME + "_group_label", JLabel.class));
    }

    @Test
    void failingIconProviderLeavesTheInfoPanelWithoutIcon() throws Exception
    {
        StubModule m = Fixtures.uart();
        // The icon provider throws, yet the editor is still built, just without an icon in its
        // header.
        m.addExtension(IGetIcon.class, () -> {
            throw new IllegalStateException("no icon");
        });
        JComponent c = onEdt(new BasicElementEditor(m)::getComponent);
        // The first JLabel inside the gradient header is the info label.
        assertNull(findAll(findAll(c, GradientPanel.class).get(0), JLabel.class).get(0).getIcon());
    }

    @Test
    void parameterInfoListsUnitsFlagsDescriptionAndDeprecation()
    {
        StubElement e = new StubElement("e");
        IParameterDescriptor<Long> base = e.addParameter("base", long.class, 64L).setDisplayName("Base")
                .setUnits(EUnits.Address).setEnabled(false).setDerived(true).setDescription("Where it starts");
        // The optional parts follow the order units, flags, description; disabled and derived give
        // the flags "disabled, derived".
        assertEquals("<html><b>Base</b> (base)<br>Type: long<br>Default: 64<br>Units: Address"
                + "<br>Flags: disabled, derived<br>Where it starts</html>", BasicElementEditor.getInfoAboutParameter(base));

        StubParameterDescriptor<String> old = e.addParameter("old", String.class, "x").setVisible(false).setValid(false);
        old.addExtension(IParameterDescriptorExtExposure.class, () -> EParameterStatus.DEPRECATED);
        // A parameter that is not valid is flagged as error, followed by hidden. It has no units
        // or description, and the DEPRECATED status appends the italic notice at the end.
        assertEquals("<html><b>old</b> (old)<br>Type: String<br>Default: x<br>Flags: error, hidden"
                + "<br><i>This parameter is deprecated.</i></html>", BasicElementEditor.getInfoAboutParameter(old));
    }
}
