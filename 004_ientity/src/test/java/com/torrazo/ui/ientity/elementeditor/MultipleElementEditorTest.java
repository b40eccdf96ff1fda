package com.torrazo.ui.ientity.elementeditor;

import static com.torrazo.ui.ientity.Fixtures.findAll;
import static com.torrazo.ui.ientity.Fixtures.flush;
import static com.torrazo.ui.ientity.Fixtures.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrazo.entityinterfaces.IElement;
import com.torrazo.entityinterfaces.IParameterDescriptor;
import com.torrazo.sopcmodel.extensions.IParameterGroups;
import com.torrazo.stubs.StubElement;

import java.awt.Component;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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
        Map<String, List<IParameterDescriptor<?>>> groups = new LinkedHashMap<String, List<IParameterDescriptor<?>>>();
        groups.put(group, e.getParameterDescriptors());
        e.addExtension(IParameterGroups.class, () -> groups);
        return e;
    }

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
        StubElement pll = grouped("pll", "Clocks", "clk.freq", "clk.src", "lock");
        List<IElement> elements = List.of(pll, grouped("ddr", "Memory", "mem.width"));
        MultipleElementEditor editor = MultipleElementEditor.create();
        ElementNavigatorTree navigator = ElementNavigatorTree.create(editor);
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
        assertEquals(List.of("Clocks", "Memory"), children(root).stream().sorted().toList());
        TreeNode clocks = child(root, "Clocks");
        TreeNode clk = child(clocks, "clk");
        // Leaves come before folders.
        assertEquals(List.of("lock", "clk"), children(clocks));
        assertEquals(List.of("freq", "src"), children(clk));

        // A folder node lists its settings under a panel named after it.
        onEdt(() -> navigator.setSelectedNode("clk"));
        JPanel settings = editor.getSettingPanel();
        assertEquals(List.of("clk"), names(settings.getComponents()));
        assertEquals(List.of("freq", "src"), names(((JPanel) settings.getComponent(0)).getComponents()));

        // A leaf shows the setting alone, in detail, and edits it.
        onEdt(() -> tree.setSelectionPath(new TreePath(new Object[] { root, clocks, clk, child(clk, "freq") })));
        assertTrue(findAll(settings, JLabel.class).stream().anyMatch(l -> "clk.freq".equals(l.getText())));
        JTextField field = findAll(settings, JTextField.class).get(0);
        onEdt(() -> {
            field.setText("250");
            field.postActionEvent();
        });
        assertEquals(250, pll.getValue("clk.freq", Integer.class));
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
        assertThrows(RuntimeException.class, () -> navigator.setElements(elements));
        onEdt(() -> {
            editor.getComponent();
            navigator.setElements(elements);
            editor.setElementNavigatorTreePanel(navigator);
            editor.setElements(elements);
        });
        TreeNode root = (TreeNode) tree.getModel().getRoot();
        onEdt(() -> tree.setSelectionPath(new TreePath(new Object[] { root, child(root, "Memory") })));
        assertEquals(List.of("width"), names(editor.getSettingPanel().getComponents()));
    }

    private static List<String> names(Component[] components)
    {
        List<String> names = new ArrayList<String>();
        for (Component c : components) {
            names.add(c.getName());
        }
        return names;
    }
}
