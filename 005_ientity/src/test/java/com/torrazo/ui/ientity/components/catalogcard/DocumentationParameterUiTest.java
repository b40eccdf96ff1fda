/*
 * Drives the documentation panel through adding, editing and removing links, checking after each
 * step that the element's DOCUMENTATION value holds the expected links. A change listener on the
 * element calls the UI's update, so the table is refreshed from each written value. Every action
 * runs on the event thread and is followed by flush before values are read.
 */
package com.torrazo.ui.ientity.components.catalogcard;

import static com.torrazo.ui.ientity.presets.SwingHelper.find;
import static com.torrazo.ui.ientity.presets.SwingHelper.flush;
import static com.torrazo.ui.ientity.presets.SwingHelper.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.torrazo.entityinterfaces.elementclassext.IElementClassDocumentationInfo.IDocumentUrl;
import com.torrazo.entityinterfaces.elementclassext.IElementClassDocumentationInfo.IDocumentUrl.EDocType;
import com.torrazo.sopcmodel.util.DocumentUrl;
import com.torrazo.stubs.StubElement;

import java.awt.Component;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/**
 * The documentation table edits the element's DOCUMENTATION links.
 */
class DocumentationParameterUiTest {

    private final StubElement card = new StubElement("card");

    private List<IDocumentUrl> links() {
        // Reads the links back from the element as a list, so whole sequences compare in one
        // assertion.
        return List.of(card.getValue("DOCUMENTATION", IDocumentUrl[].class));
    }

    /** Asks focus for the component on the event thread and waits until it has it. */
    private static void focus(Callable<Component> target) throws Exception {
        Component c = onEdt(target);
        onEdt(c::requestFocusInWindow);
        // Polls up to 100 times with 20 ms sleeps, about two seconds, and goes on without failing
        // if focus never arrives.
        for (int i = 0; i < 100 && !onEdt(c::isFocusOwner); i++) {
            Thread.sleep(20);
        }
    }

    @Test
    void addEditAndRemoveAreWrittenBackToTheElement() throws Exception {
        DocumentUrl guide = new DocumentUrl("Guide", "http://guide", EDocType.DATASHEET);
        card.addParameter("DOCUMENTATION", IDocumentUrl[].class, new IDocumentUrl[] {guide});
        DocumentationParameterUi ui = new DocumentationParameterUi(card);
        JComponent panel = onEdt(() -> ui.getComponents().get(0));
        // as the element editor does, through its map of parameter UIs
        card.addChangeListener(e -> ui.update());
        JTable table = find(panel, JTable.class, "document_table");
        JButton remove = find(panel, JButton.class, "remove_document");
        // Column 0 is the title column; remove starts disabled before any row is chosen.
        assertEquals("Guide", table.getValueAt(0, 0));
        assertFalse(remove.isEnabled());

        onEdt(() -> {
            find(panel, JButton.class, "add_document").doClick();
            return null;
        });
        flush();
        // Add appends a link built from the default title and URL strings with the DATASHEET type,
        // and selects the new row 1.
        DocumentUrl added = new DocumentUrl(CatalogCardStrings.DEFAULT_TITLE.toString(),
                CatalogCardStrings.DEFAULT_URL.toString(), EDocType.DATASHEET);
        assertEquals(List.of(guide, added), links());
        assertEquals(1, table.getSelectedRow());

        // A title typed in the cell editor that a double-click or F2 gives focus to is committed
        // when focus then leaves for another control.
        JFrame frame = onEdt(() -> {
            // The panel has to be in a visible window for the focus requests below to succeed.
            JFrame f = new JFrame();
            f.add(panel);
            f.pack();
            f.setVisible(true);
            return f;
        });
        try {
            focus(() -> {
                table.editCellAt(0, 0);
                return table.getEditorComponent();
            });
            onEdt(() -> {
                ((JTextField) table.getEditorComponent()).setText("Manual");
                return null;
            });
            // Moving focus to the add button, without clicking it, is what commits the typed
            // title.
            focus(() -> find(panel, JButton.class, "add_document"));
            flush();
        } finally {
            // The frame is disposed even if a focus wait throws.
            frame.dispose();
        }
        onEdt(() -> {
            // Column 1 writes the URL of row 0, leaving the title just committed and the DATASHEET
            // type in place.
            table.setValueAt("http://manual", 0, 1);
            return null;
        });
        flush();
        assertEquals(List.of(new DocumentUrl("Manual", "http://manual", EDocType.DATASHEET), added), links());
        onEdt(() -> {
            table.setRowSelectionInterval(0, 0);
            // Row 0 is selected first so that remove acts on the edited link.
            remove.doClick();
            return null;
        });
        flush();
        assertEquals(List.of(added), links());
        // After removal the remaining link, now at row 0, is selected.
        assertEquals(0, table.getSelectedRow());
    }
}
