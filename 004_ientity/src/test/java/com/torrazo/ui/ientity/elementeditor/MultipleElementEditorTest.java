/*
 * Tests the editor that shows several elements at once together with its navigator tree. The
 * navigator builds a tree from each element's IParameterGroups extension: groups become nodes, and
 * dotted setting names become folders. Selecting a node fills the editor's setting panel, and the
 * controls in that panel write values back to the element and follow later changes to it. Setup
 * has to run on the event thread in a fixed order. The components are created first, then the
 * navigator gets the elements, is attached to the editor, and only then does the editor get the
 * elements. Tests end with editingFinished.
 */
package com.torrazo.ui.ientity.elementeditor;

import static com.torrazo.ui.ientity.Fixtures.findAll;
import static com.torrazo.ui.ientity.Fixtures.flush;
import static com.torrazo.ui.ientity.Fixtures.uart;
import static com.torrazo.ui.ientity.Fixtures.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrazo.entityinterfaces.IElement;
import com.torrazo.entityinterfaces.IParameterDescriptor;
import com.torrazo.sopcmodel.extensions.IParameterGroups;
import com.torrazo.stubs.StubElement;
import com.torrazo.stubs.StubModule;

import java.awt.Component;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

class MultipleElementEditorTest
{
    /** An element whose parameters all sit in one group, given by its IParameterGroups extension. */
    private static StubElement grouped(String name, String group, String... parameters)
    {
        StubElement e = new StubElement(name);
        for (String p : parameters) {
            e.addParameter(p, int.class, 1).setDescription("About " + p);
        }
        // The LinkedHashMap keeps the groups in insertion order. Each element here has a single
        // group that holds all of its descriptors.
        Map<String, List<IParameterDescriptor<?>>> groups = new LinkedHashMap<String, List<IParameterDescriptor<?>>>();
        groups.put(group, e.getParameterDescriptors());
        // The extension returns the same map on every call, so the groups stay fixed for the
        // element's lifetime.
        e.addExtension(IParameterGroups.class, () -> groups);
        return e;
    }

    /**
     * Finds a child node by its displayed text. If no child has that name, indexOf gives -1 and
     * getChildAt throws, which fails the test at that point.
     */
    private static TreeNode child(TreeNode node, String name)
    {
        return node.getChildAt(children(node).indexOf(name));
    }

    private static List<String> children(TreeNode node)
    {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < node.getChildCount(); i++) {
            names.add(node.getChildAt(i).toString());
        }
        return names;
    }

    @Test
    void treeListsGroupsAndSettingsAndSelectingANodeShowsThem() throws Exception
    {
        // The dotted names clk.freq and clk.src share the prefix clk. They become a folder clk
        // holding the leaves freq and src, while lock stays a leaf directly under the group.
        StubElement pll = grouped("pll", "Clocks", "clk.freq", "clk.src", "lock");
        List<IElement> elements = List.of(pll, grouped("ddr", "Memory", "mem.width"));
        MultipleElementEditor editor = MultipleElementEditor.create();
        ElementNavigatorTree navigator = ElementNavigatorTree.create(editor);
        // The components are created before any elements are set, and the navigator is attached
        // before the editor receives the elements, all on the event thread.
        JTree tree = onEdt(() -> {
            editor.getComponent();
            navigator.getComponent();
            navigator.setElements(elements);
            editor.setElementNavigatorTreePanel(navigator);
            editor.setElements(elements);
            return navigator.getParameterTree();
        });
        TreeNode root = (TreeNode) tree.getModel().getRoot();
        assertEquals("Settings", root.toString());
        // The group names are sorted before comparing, because the test does not fix the order of
        // the group nodes.
        assertEquals(List.of("Clocks", "Memory"), children(root).stream().sorted().toList());
        TreeNode clocks = child(root, "Clocks");
        TreeNode clk = child(clocks, "clk");
        // Leaves come before folders.
        assertEquals(List.of("lock", "clk"), children(clocks));
        assertEquals(List.of("freq", "src"), children(clk));

        // A folder node lists its settings under a panel named after it.
        onEdt(() -> navigator.setSelectedNode("clk"));
        // The setting panel is read after the selection has been applied on the event thread, when
        // it holds one child panel named after the selected folder.
        JPanel settings = editor.getSettingPanel();
        assertEquals(List.of("clk"), names(settings.getComponents()));
        assertEquals(List.of("freq", "src"), names(((JPanel) settings.getComponent(0)).getComponents()));

        // A leaf shows the setting alone, in detail, and edits it.
        onEdt(() -> tree.setSelectionPath(new TreePath(new Object[] { root, clocks, clk, child(clk, "freq") })));
        // A leaf view labels the setting with its full dotted name, clk.freq, not just the leaf
        // name freq.
        assertTrue(findAll(settings, JLabel.class).stream().anyMatch(l -> "clk.freq".equals(l.getText())));
        JTextField field = findAll(settings, JTextField.class).get(0);
        // Typing 250 and firing the field's action writes the parsed Integer straight into the
        // element.
        onEdt(() -> {
            field.setText("250");
            field.postActionEvent();
        });
        assertEquals(250, pll.getValue("clk.freq", Integer.class));
        // The reverse direction also works: a model change to 300 reaches the text field once the
        // queued event-thread work has been flushed.
        onEdt(() -> pll.setValue("clk.freq", 300));
        flush();
        assertEquals("300", field.getText());
        onEdt(editor::editingFinished);
    }

    @Test
    void treeMustBeFilledOnTheEventThreadAndAGroupNodeShowsOnlyItsGroup() throws Exception
    {
        List<IElement> elements = List.of(grouped("pll", "Clocks", "freq"), grouped("ddr", "Memory", "width"));
        MultipleElementEditor editor = MultipleElementEditor.create();
        ElementNavigatorTree navigator = ElementNavigatorTree.create(editor);
        JTree tree = onEdt(() -> {
            navigator.getComponent();
            return navigator.getParameterTree();
        });
        // Calling setElements off the event thread throws a RuntimeException, so the tree can only
        // be filled from that thread.
        assertThrows(RuntimeException.class, () -> navigator.setElements(elements));
        onEdt(() -> {
            editor.getComponent();
            navigator.setElements(elements);
            editor.setElementNavigatorTreePanel(navigator);
            editor.setElements(elements);
        });
        TreeNode root = (TreeNode) tree.getModel().getRoot();
        // Selecting a group node shows only that group's settings. Here that is the single setting
        // width from ddr, not freq from pll.
        onEdt(() -> tree.setSelectionPath(new TreePath(new Object[] { root, child(root, "Memory") })));
        assertEquals(List.of("width"), names(editor.getSettingPanel().getComponents()));
    }

    @Test
    void treeIsBuiltAnewForEachSetOfElements() throws Exception
    {
        StubElement plain = new StubElement("plain");
        plain.addParameter("zeta", int.class, 1);
        ElementNavigatorTree navigator = ElementNavigatorTree.create(MultipleElementEditor.create());
        JTree tree = onEdt(() -> {
            navigator.getComponent();
            // A setting named like a group joins the group's node.
            navigator.setElements(List.of(grouped("pll", "zeta", "a"), plain));
            return navigator.getParameterTree();
        });
        // The root has only the single node zeta, because the plain setting named zeta was merged
        // into the group node of the same name.
        assertEquals(List.of("zeta"), children((TreeNode) tree.getModel().getRoot()));
        // The groups of the elements before are gone: the setting sits below the root, under its own name.
        onEdt(() -> {
            // Setting a new list of elements rebuilds the tree from scratch. zeta is now a leaf
            // under the root, and its full name is just zeta.
            navigator.setElements(List.of(plain));
            navigator.setSelectedNode("zeta");
        });
        assertEquals("zeta", navigator.getSettingFullName(tree.getSelectionPath().getLastPathComponent()));
    }

    @Test
    void aRebuiltPanelNoLongerUpdatesTheControlsItReplaced() throws Exception
    {
        StubModule uart = uart();
        MultipleElementEditor editor = MultipleElementEditor.create();
        JPanel settings = onEdt(() -> {
            editor.getComponent();
            editor.setElements(List.of(uart));
            return editor.getSettingPanel();
        });
        JComboBox<?> oldParity = findAll(settings, JComboBox.class).get(0);
        JTextField oldBaud = findAll(settings, JTextField.class).get(0);
        // Selecting the empty node name rebuilds the setting panel with fresh controls, which
        // replace the ones captured just before.
        onEdt(() -> editor.setSelectedNodeName(null, ""));
        // A baud rate of 200000 updates the new text field and disables the new parity combo. The
        // old controls keep 9600 and stay enabled, so replaced controls are no longer updated.
        onEdt(() -> uart.setValue("baud", 200000));
        flush();
        assertEquals("200000", findAll(settings, JTextField.class).get(0).getText());
        assertFalse(findAll(settings, JComboBox.class).get(0).isEnabled());
        assertEquals("9600", oldBaud.getText());
        assertTrue(oldParity.isEnabled());
        onEdt(editor::editingFinished);
    }

    /**
     * Collects the component names in child order. A component with no name set contributes null.
     */
    private static List<String> names(Component[] components)
    {
        List<String> names = new ArrayList<String>();
        for (Component c : components) {
            names.add(c.getName());
        }
        return names;
    }
}
