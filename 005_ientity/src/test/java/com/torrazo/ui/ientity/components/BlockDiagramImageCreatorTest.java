/*
 * Checks the symbol that the element editor shows beside a module's or a connection point's
 * parameters. The module starts in its own block view, and clicking the show-signals checkbox
 * switches it to a title above one block per connection point. A connection point's editor has no
 * such checkbox and shows its own block. Expected sizes are computed from BlockDiagramIcon for the
 * same elements.
 */
package com.torrazo.ui.ientity.components;

import static com.torrazo.ui.ientity.presets.SwingHelper.find;
import static com.torrazo.ui.ientity.presets.SwingHelper.flush;
import static com.torrazo.ui.ientity.presets.SwingHelper.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrazo.entityinterfaces.IPort.EDirection;
import com.torrazo.stubs.StubConnectionPoint;
import com.torrazo.stubs.StubModule;
import com.torrazo.ui.ientity.elementeditor.BasicElementEditor;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSplitPane;

import org.junit.jupiter.api.Test;

class BlockDiagramImageCreatorTest {

    /** The symbol beside the parameters of the element's editor. */
    private static JLabel symbol(JComponent editor) {
        JSplitPane split = find(editor, JSplitPane.class, s -> true);
        return find(split.getLeftComponent(), JLabel.class, l -> l.getIcon() instanceof ImageIcon);
    }

    @Test
    void moduleSymbolSwitchesToItsSignalsAndAPointShowsItsPorts() throws Exception {
        StubModule m = new StubModule("cpu");
        StubConnectionPoint s0 = m.addConnectionPoint("s0", "avalon", false)
                .addPort("address", 8, "address", EDirection.Input).addPort("irq", 1, "irq", EDirection.Output);
        StubConnectionPoint m0 = m.addConnectionPoint("m0", "avalon", true).addPort("read", 1, "read", EDirection.Output);
        JComponent editor = onEdt(() -> new BasicElementEditor(m).getComponent());
        JLabel label = symbol(editor);
        // The symbol is one pixel wider than the module's block alone.
        assertEquals(new BlockDiagramIcon(m).getIconWidth() + 1, label.getIcon().getIconWidth());

        JCheckBox showSignals = find(editor, JCheckBox.class, "show_signals_checkbox");
        onEdt(() -> {
            showSignals.doClick();
            return null;
        });
        // Waits for the events the click queued, so the label carries the new icon before it is
        // read.
        flush();
        Icon signals = label.getIcon();
        int blocks = new BlockDiagramIcon(s0).getIconHeight() + new BlockDiagramIcon(m0).getIconHeight();
        // the module's title, then a block per connection point
        assertTrue(signals.getIconHeight() > blocks + 10, "" + signals.getIconHeight());
        // The width follows the wider of the two connection point blocks, plus the same extra
        // pixel as in the block view.
        assertEquals(Math.max(new BlockDiagramIcon(s0).getIconWidth(), new BlockDiagramIcon(m0).getIconWidth()) + 1,
                signals.getIconWidth());

        JComponent pointEditor = onEdt(() -> new BasicElementEditor(s0).getComponent());
        // A connection point has no signal view to switch to, so its editor is expected to lack
        // the checkbox.
        assertNull(find(pointEditor, JCheckBox.class, "show_signals_checkbox"));
        // Its symbol is its own block, one pixel taller.
        assertEquals(new BlockDiagramIcon(s0).getIconHeight() + 1, symbol(pointEditor).getIcon().getIconHeight());
    }
}
