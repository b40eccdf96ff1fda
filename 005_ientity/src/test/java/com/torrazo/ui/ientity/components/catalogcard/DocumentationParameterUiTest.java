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

import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

/**
 * The documentation table edits the element's DOCUMENTATION links.
 */
class DocumentationParameterUiTest {

    private final StubElement card = new StubElement("card");

    private List<IDocumentUrl> links() {
        return List.of(card.getValue("DOCUMENTATION", IDocumentUrl[].class));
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
        assertEquals("Guide", table.getValueAt(0, 0));
        assertFalse(remove.isEnabled());

        onEdt(() -> {
            find(panel, JButton.class, "add_document").doClick();
            return null;
        });
        flush();
        DocumentUrl added = new DocumentUrl(CatalogCardStrings.DEFAULT_TITLE.toString(),
                CatalogCardStrings.DEFAULT_URL.toString(), EDocType.DATASHEET);
        assertEquals(List.of(guide, added), links());
        assertEquals(1, table.getSelectedRow());

        onEdt(() -> {
            table.setValueAt("Manual", 0, 0);
            table.setValueAt("http://manual", 0, 1);
            return null;
        });
        flush();
        assertEquals(List.of(new DocumentUrl("Manual", "http://manual", EDocType.DATASHEET), added), links());
        onEdt(() -> {
            table.setRowSelectionInterval(0, 0);
            remove.doClick();
            return null;
        });
        flush();
        assertEquals(List.of(added), links());
        assertEquals(0, table.getSelectedRow());
    }
}
