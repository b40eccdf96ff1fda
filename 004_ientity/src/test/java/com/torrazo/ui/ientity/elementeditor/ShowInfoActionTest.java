/*
 * Tests the Info action, which opens a dialog describing an element's class, documentation links
 * and visible parameters grouped as the element defines them. The action keeps its open dialog in
 * the field dialog. It reuses that dialog while it is open and clears the field when the dialog is
 * disposed or when its owner component leaves its window. Texts that are missing get placeholders,
 * and groups with nothing visible are left out. The owner component passed to the action decides
 * where the dialog is placed.
 */
package com.torrazo.ui.ientity.elementeditor;

import static com.torrazo.ui.ientity.Fixtures.findAll;
import static com.torrazo.ui.ientity.Fixtures.flush;
import static com.torrazo.ui.ientity.Fixtures.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrazo.entityinterfaces.elementclassext.IElementClassDocumentationInfo;
import com.torrazo.entityinterfaces.elementclassext.IElementClassDocumentationInfo.IDocumentUrl.EDocType;
import com.torrazo.sopcmodel.extensions.IDisplayDetails;
import com.torrazo.sopcmodel.util.DocumentUrl;
import com.torrazo.stubs.StubElement;
import com.torrazo.stubs.StubElementClass;
import com.torrazo.stubs.StubModule;
import com.torrazo.stubs.StubParameterGroup;
import com.torrazo.ui.ientity.Fixtures;

import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.text.Document;

import org.junit.jupiter.api.Test;

class ShowInfoActionTest
{
    /**
     * Reads the text of the dialog's first editor pane and turns non-breaking spaces into plain
     * ones, so that the contains checks match.
     */
    private static String text(JDialog dialog) throws Exception
    {
        Document doc = findAll(dialog.getContentPane(), JEditorPane.class).get(0).getDocument();
        return doc.getText(0, doc.getLength()).replace('\u00a0', ' ');
    }

    @Test
    void infoDialogDescribesTheClassAndItsVisibleParameters() throws Exception
    {
        StubModule m = Fixtures.uart();
        ((StubElementClass) m.getElementClass()).addExtension(IElementClassDocumentationInfo.class,
                () -> List.of(new DocumentUrl("Datasheet", "https://example.com/uart.pdf", EDocType.DATASHEET)));
        // A null owner is accepted. The dialog is then opened without a parent component.
        ShowInfoAction action = new ShowInfoAction(m, null);
        assertEquals("Info", action.getValue(Action.NAME));
        assertEquals(KeyEvent.VK_I, action.getValue(Action.MNEMONIC_KEY));
        // The action ignores its event argument here, so null is passed.
        onEdt(() -> action.actionPerformed(null));
        JDialog dialog = action.dialog;
        assertEquals("UART - Info", dialog.getTitle());
        String text = text(dialog);
        for (String expected : new String[] { "Class name", "acme_uart", "Version", "1.2", "Author", "Acme",
            "A serial port.", "Categories", "Interface, Serial", "Datasheet", "https://example.com/uart.pdf",
            "Serial", "Baud rate", "Bits per second", "parity", "no description", "Advanced", "turbo" }) {
            assertTrue(text.contains(expected), expected);
        }
        // The fixture's debug parameter does not show up anywhere in the dialog text.
        assertFalse(text.contains("debug"));

        // While open, the dialog is reused; once closed, a new one is made.
        onEdt(() -> action.actionPerformed(null));
        assertSame(dialog, action.dialog);
        // After dispose, and after the queued events have been flushed, the field is null, so the
        // next call builds a new dialog.
        onEdt(dialog::dispose);
        flush();
        assertNull(action.dialog);
        onEdt(() -> action.actionPerformed(null));
        assertNotSame(dialog, action.dialog);
        onEdt(action.dialog::dispose);
    }

    @Test
    void missingTextsGetPlaceholdersAndEmptyGroupsAreLeftOut() throws Exception
    {
        StubElement e = new StubElement("e");
        // The class has a name and a version only, so the dialog falls back to "no author" and "no
        // description" and has no Categories section.
        e.setElementClass(new StubElementClass("bare", "2.0"));
        e.addParameter("shown", int.class, 1);
        // Main holds only a hidden parameter and Other holds nothing, so neither group appears.
        // The ungrouped setting shown is listed under the default group name.
        StubParameterGroup group = new StubParameterGroup("Main", e.addParameter("hidden", int.class, 2).setVisible(false));
        StubParameterGroup.setGroups(e, group, new StubParameterGroup("Other"));
        group.addExtension(IDisplayDetails.class, new IDisplayDetails() {
            public String getDescription() { return "Main things"; }
            public String getDisplayName() { return "Main"; }
        });
        ShowInfoAction action = new ShowInfoAction(e, null);
        onEdt(() -> action.actionPerformed(null));
        String text = text(action.dialog);
        assertEquals("bare - Info", action.dialog.getTitle());
        assertTrue(text.contains("no author") && text.contains("no description"));
        assertFalse(text.contains("Categories"));
        assertFalse(text.contains("Main") || text.contains("Other"));
        assertTrue(text.contains(BasicElementEditorStrings.DEFAULT_PARAMETER_GROUP_NAME.toString()) && text.contains("shown"));
        // getDescription returns the group's IDisplayDetails description when the extension is
        // present, and the given fallback when it is not.
        assertEquals("Main things", action.getDescription(group, "none"));
        assertEquals("none", action.getDescription(new StubParameterGroup("Other"), "none"));
        onEdt(action.dialog::dispose);
    }

    @Test
    void dialogSitsRightOfTheOwnerWindowAndGoesWithTheOwner() throws Exception
    {
        JPanel owner = new JPanel();
        JFrame frame = onEdt(() -> {
            JFrame f = new JFrame();
            f.add(owner);
            // The frame is 300 pixels wide, so the dialog's x position is the frame's screen x
            // plus 300 and its y matches the frame's top.
            f.setBounds(100, 50, 300, 200);
            f.setVisible(true);
            return f;
        });
        ShowInfoAction action = new ShowInfoAction(Fixtures.uart(), owner);
        onEdt(() -> action.actionPerformed(null));
        JDialog dialog = action.dialog;
        assertEquals(frame.getLocationOnScreen().x + 300, dialog.getX());
        assertEquals(frame.getLocationOnScreen().y, dialog.getY());
        // Removing the owner from its frame disposes the dialog and clears the field.
        onEdt(() -> frame.remove(owner));
        flush();
        assertNull(action.dialog);
        assertFalse(dialog.isDisplayable());
        onEdt(frame::dispose);
    }
}
