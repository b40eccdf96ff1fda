/*
 * Builds a JTree of the parameters of a set of elements under a root named Settings. Display names
 * are split on dots into nested nodes, and parameters that belong to a group are placed under a
 * node for that group. getComponent must run before setElements, because the tree is only filled
 * when the JTree exists, and filling it must happen on the event thread. setElements resets four
 * lookup maps and sets, then rebuilds them and the tree. The name helpers map selected nodes back
 * to dotted setting names and group names.
 */
package com.torrazo.ui.ientity.elementeditor;

import com.torrazo.entityinterfaces.IElement;
import com.torrazo.entityinterfaces.IParameterDescriptor;
import com.torrazo.sopcmodel.extensions.IParameterGroups;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Uses JTree widget to display parameters and groups containing the parameters.
 */
public class ElementNavigatorTree
{

	/**
	 * Text of the root node; setSelectedNode and findByName expect every path to start with it.
	 */
	private static final String ROOT_NODE_NAME = "Settings";

	private JTree parameterTree;

	private Collection<IElement> elements;

	private JScrollPane scrollPane;

	MultipleElementEditor multipleElementEditor;

	/**
	 * Tree node that also records the full dotted parameter name of the setting it was created
	 * for.
	 */
	private class SettingMutableTreeNode extends DefaultMutableTreeNode
	{

		private static final long serialVersionUID = 1L;

		private String settingName;

		SettingMutableTreeNode()
		{
			super();
		}

		SettingMutableTreeNode(Object userObject)
		{
			super(userObject);
		}

		/**
		 * @return the settingName
		 */
		public String getSettingName()
		{
			return settingName;
		}

		/**
		 * @param settingName the settingName to set
		 */
		public void setSettingName(String settingName)
		{
			this.settingName = settingName;
		}

	}

	/**
	 * Records which element each descriptor came from; it is filled here and cleared in
	 * setElements.
	 */
	private Map<IParameterDescriptor<?>, IElement> paramToElementMap = new HashMap<IParameterDescriptor<?>, IElement>();

	/**
	 * A TreeMap, so parameters are inserted in sorted display-name order; a later descriptor with
	 * the same display name replaces an earlier one.
	 */
	private Map<String, IParameterDescriptor<?>> nameToParamMap = new TreeMap<String, IParameterDescriptor<?>>();

	/**
	 * Maps each grouped descriptor to its element's whole group map, not only the group that holds
	 * it.
	 */
	private Map<IParameterDescriptor<?>, Map<String, List<IParameterDescriptor<?>>>> paramToParamGroupMap = new HashMap<IParameterDescriptor<?>, Map<String, List<IParameterDescriptor<?>>>>();

	/**
	 * A non-empty set switches setSelectedNode to three-level paths and makes getSettingFullName
	 * skip group nodes.
	 */
	private Set<String> paramGroupNames = new HashSet<String>();

	public static ElementNavigatorTree create(MultipleElementEditor multipleElementEditor)
	{
		return new ElementNavigatorTree(multipleElementEditor);
	}

	public ElementNavigatorTree(MultipleElementEditor multipleElementEditor)
	{
		this.setParameterNameFilterEditor(multipleElementEditor);
	}

	/**
	 * Rebuilds the tree from the lookup maps, which setElements has already cleared.
	 */
	private void initParameterTree()
	{
		if (!SwingUtilities.isEventDispatchThread())
		{
			throw new RuntimeException("Error to call this outside the AWT event dispatching thread ! Try calling from SwingUtilities.invokeLater()");
		}
		// Nothing is built before getComponent has created the JTree.
		if (parameterTree == null)
		{
			return;
		}
		DefaultTreeModel model = (DefaultTreeModel) parameterTree.getModel();
		// The old root is dropped first, so an empty element collection leaves an empty tree.
		model.setRoot(null);

		/*
		 * Get the unique parameters from all of the elements.
		 */
		if (elements.size() == 0)
			return;

		/*
		 * Create a 2-level map of groups, since a parameter can be part of more than 1 group.
		 * The first level is the parameter, and the 2nd level is the groupingName that contains
		 * the parameter.
		 */
		for (IElement element : elements)
		{
			// For elements with groups, only descriptors listed in some group are added; their
			// other descriptors do not appear in the tree.
			if (element.hasExtension(IParameterGroups.class))
			{
				Map<String, List<IParameterDescriptor<?>>> paramGroupMap = element.getExtension(IParameterGroups.class).getParameterGroups();
				if (paramGroupMap != null && paramGroupMap.size() > 0)
				{
					for (String groupName : paramGroupMap.keySet())
					{
						List<IParameterDescriptor<?>> paramDescList = paramGroupMap.get(groupName);
						paramGroupNames.add(groupName);

						for (IParameterDescriptor pd : paramDescList)
						{
							paramToElementMap.put(pd, element);
							paramToParamGroupMap.put(pd, paramGroupMap);
							nameToParamMap.put(pd.getDisplayName(), pd); // normally just 1 entry per parameter, not 1 entry per group
						}
					}
				}

			}
			else
			{
				if (element.getParameterDescriptors().size() > 0)
				{
					for (IParameterDescriptor param : element.getParameterDescriptors())
					{
						paramToElementMap.put(param, element);
						nameToParamMap.put(param.getDisplayName(), param);
					}
				}
			}
		}

		// A fresh model replaces the one cleared above, and insertSettingNode reads this model
		// from the tree.
		SettingMutableTreeNode rootNode = new SettingMutableTreeNode(ROOT_NODE_NAME);
		model = new DefaultTreeModel(rootNode);
		parameterTree.setModel(model);
		parameterTree.setShowsRootHandles(true);

		/*
		 * insert the parameters into the tree
		 */

		SettingMutableTreeNode newNode;

		List<String> segments = new LinkedList<String>();
		// Each display name is placed under its group node if it has one, otherwise directly under
		// the root.
		for (String paramName : nameToParamMap.keySet())
		{
			MutableTreeNode parentNode = rootNode;
			segments.clear();

			IParameterDescriptor pd = nameToParamMap.get(paramName);
			Map<String, List<IParameterDescriptor<?>>> paramGroupMap = paramToParamGroupMap.get(pd);

			/*
			 * If the parameter is part of a group, find, or insert a new node for the group name. The parameter name is inserted below the group name.
			 */
			if (paramGroupMap != null)
			{
				// The group node is found by its text, so elements that share a group name share
				// one group node.
				String groupName = getParamGroupName(pd);
				parentNode = getChildNode(rootNode, groupName);
				if (parentNode == null)
				{
					/*
					 * No group name currently in the tree, insert it.
					 */
					segments.add(groupName);
					newNode = insertSettingNode(segments, rootNode);
					newNode.setSettingName(paramName);
					parentNode = newNode;
				}
			}
			segments.clear();
			// Example: "net.ip.port" gives the segments net, ip, port, one node per level.
			// StringTokenizer drops empty tokens, so "a..b" gives a and b.
			StringTokenizer s = new StringTokenizer(paramName, ".");
			while (s.hasMoreTokens())
			{
				String segment = s.nextToken();
				segments.add(segment);
			}
			newNode = insertSettingNode(segments, parentNode);
			// A name whose nodes all exist already, such as a group's name, adds nothing.
			if (newNode != null)
				newNode.setSettingName(paramName);

		}

	}

	/**
	 * Return the group name that contains the paramDescriptor
	 * 
	 * @param pd
	 *           - the parameter descriptor
	 * @return the group name, or null if not found
	 */
	protected String getParamGroupName(IParameterDescriptor<?> pd)
	{
		// Checks the groups in the map's iteration order and returns the first whose list contains
		// pd.
		Map<String, List<IParameterDescriptor<?>>> paramGroupMap = paramToParamGroupMap.get(pd);
		for (String key : paramGroupMap.keySet())
		{
			List<IParameterDescriptor<?>> paramDescList = paramGroupMap.get(key);
			if (paramDescList.contains(pd))
			{
				return key;
			}
		}
		return null;
	}

	/**
	 * Expands or collapses the whole tree, or only paths whose text contains groupName, then sizes
	 * the scroll pane to fit the tree and selects a row.
	 */
	public void expandAll(boolean expand, String groupName)
	{
		TreeNode root = (TreeNode) parameterTree.getModel().getRoot();
		// Traverse tree from root
		if (root != null)
		{
			expandAll(parameterTree, new TreePath(root), expand, groupName);
			Dimension preferredSize = parameterTree.getPreferredScrollableViewportSize();
			scrollPane.setPreferredSize(preferredSize);
			if (groupName == null)
			{
				// Row 0 is the root; with a group name, row 1 is the first visible row under the
				// root.
				parameterTree.setSelectionRow(0);
			}
			else
			{
				parameterTree.setSelectionRow(1);
			}
		}
	}

	private void expandAll(JTree tree, TreePath parent, boolean expand, String groupName)
	{
		// Traverse children
		TreeNode node = (TreeNode) parent.getLastPathComponent();
		if (node.getChildCount() >= 0)
		{
			Enumeration<?> e = node.children();
			while (e.hasMoreElements())
			{
				TreeNode n = (TreeNode) e.nextElement();
				TreePath path = parent.pathByAddingChild(n);
				if (groupName != null)
				{
					// A plain substring match on the printed path, so a group name that is part of
					// another node's text also matches that branch.
					if (!path.toString().contains(groupName))
					{
						continue;
					}
				}
				expandAll(tree, path, expand, groupName);
			}
		}

		// Children are handled before their parent, so the deepest nodes are expanded or collapsed
		// first.
		if (expand)
		{
			tree.expandPath(parent);
		}
		else
		{
			tree.collapsePath(parent);
		}
	}

	/**
	 * Walks the segments downward from parentNode, creating each missing child. After one segment
	 * is missing, every later segment is new too, so the result is the node for the last segment,
	 * or null when the whole path already existed.
	 */
	private SettingMutableTreeNode insertSettingNode(List<String> segments, MutableTreeNode parentNode)
	{
		DefaultTreeModel model = (DefaultTreeModel) parameterTree.getModel();
		SettingMutableTreeNode newNode = null;
		int segmentCnt = 0;
		for (String segment : segments)
		{
			MutableTreeNode childNode = getChildNode(parentNode, segment);
			if (childNode == null)
			{
				newNode = new SettingMutableTreeNode(segment);
				// Only the last segment counts as a leaf when the insert position is chosen.
				int insertIndex = getInsertIndexForNode(parentNode, newNode, segmentCnt == segments.size() - 1);
				model.insertNodeInto(newNode, parentNode, insertIndex);
				childNode = newNode;
			}

			parentNode = childNode;
			segmentCnt++;
		}
		return newNode;

	}

	/**
	 * @param parentNode
	 * @param newNode
	 * @param leaf
	 * @return index to insert the new node into the parent.
	 *         A leaf node goes in front of the folder nodes, any other node is appended at the end.
	 */
	private int getInsertIndexForNode(MutableTreeNode parentNode, SettingMutableTreeNode newNode, boolean leaf)
	{
		int childCnt = parentNode.getChildCount();
		int leafCnt = 0;
		int nonLeafCnt = 0;
		Enumeration<?> e = parentNode.children();

		while (e.hasMoreElements())
		{
			MutableTreeNode node = (MutableTreeNode) e.nextElement();
			if (node.isLeaf())
				leafCnt++;
			else
				nonLeafCnt++;
		}
		if (leaf)
		{
			// childCnt - nonLeafCnt equals the leaf count. With 2 leaves and 3 folders a new leaf
			// goes at index 2, after the existing leaves, and a new folder goes at index 5.
			return childCnt - nonLeafCnt;
		}
		else
		{
			return childCnt;
		}
	}

	/**
	 * Returns the first child whose text equals segment, or null.
	 */
	private MutableTreeNode getChildNode(TreeNode parentNode, String segment)
	{
		if (parentNode.getChildCount() >= 0)
		{
			Enumeration<?> e = parentNode.children();
			while (e.hasMoreElements())
			{
				MutableTreeNode node = (MutableTreeNode) e.nextElement();
				if (node.toString().equals(segment))
				{
					return node;
				}

			}
		}
		return null;
	}

	public JComponent getComponent()
	{
		// A new JTree is made on each call, and the other methods use the most recent one.
		parameterTree = new JTree();

		DefaultTreeCellRenderer tcr = (DefaultTreeCellRenderer) parameterTree.getCellRenderer();
		tcr.setBackgroundSelectionColor(Color.YELLOW);
		tcr.setTextSelectionColor(Color.BLACK);

		DefaultTreeModel model = (DefaultTreeModel) parameterTree.getModel();
		// Starts empty; setElements fills it.
		model.setRoot(null);
		parameterTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

		scrollPane = new JScrollPane(parameterTree);

		return scrollPane;
	}

	public void editingFinished()
	{
	}

	public Collection<IElement> getElements()
	{
		return elements;
	}

	/**
	 * Clears all four lookup structures before rebuilding, so no parameter from an earlier element
	 * set remains.
	 */
	public void setElements(Collection<IElement> elements)
	{
		this.elements = elements;
		paramToElementMap.clear();
		nameToParamMap.clear();
		paramToParamGroupMap.clear();
		paramGroupNames.clear();
		initParameterTree();
	}

	public MultipleElementEditor getMultipleElementEditor()
	{
		return multipleElementEditor;
	}

	public void setParameterNameFilterEditor(MultipleElementEditor multipleElementEditor)
	{
		this.multipleElementEditor = multipleElementEditor;
	}

	/**
	 * Sets the leaf icon, uses parentIcon for open and closed folders, and hides the root handles;
	 * it needs getComponent to have run.
	 */
	public void setLeafIcon(Image parentIcon, Image leafIcon)
	{
		ImageIcon icon = new ImageIcon(leafIcon);
		if (icon != null)
		{
			DefaultTreeCellRenderer renderer = (DefaultTreeCellRenderer) parameterTree.getCellRenderer();
			renderer.setLeafIcon(icon);
		}

		icon = new ImageIcon(parentIcon);
		if (icon != null)
		{
			DefaultTreeCellRenderer renderer = (DefaultTreeCellRenderer) parameterTree.getCellRenderer();
			renderer.setOpenIcon(icon);
			renderer.setClosedIcon(icon);
			renderer.setForeground(Color.BLACK);
			parameterTree.setShowsRootHandles(false);
		}

	}

	public void setSelectedNode(String nodeName)
	{
		String[] segments = new String[3];

		TreePath path = null;
		// With no groups the target must be a direct child of the root, which is the first dotted
		// segment of a name.
		if (paramGroupNames.isEmpty())
		{
			segments = new String[2];
			// not dealing with groups. Need to search for a node that is 2 levels deep.
			segments[0] = ROOT_NODE_NAME;
			segments[1] = nodeName;
			path = findByName(parameterTree, segments);
			parameterTree.setSelectionPath(path);
			return;
		}

		/*
		 * With groups, the node is 3 levels deep: root, group, node.
		 */
		for (String groupName : paramGroupNames)
		{
			segments[0] = ROOT_NODE_NAME;
			segments[1] = groupName;
			segments[2] = nodeName;
			path = findByName(parameterTree, segments);
			if (path != null)
			{
				break;
			}
		}
		parameterTree.setSelectionPath(path);
	}

	private TreePath findByName(JTree tree, String[] names)
	{
		TreeNode root = (TreeNode) tree.getModel().getRoot();
		// Traverse tree from root
		if (root != null)
		{
			return findMatchingPath(tree, new TreePath(root), names, 0);
		}
		return null;
	}

	/**
	 * Depth-first search: the node at each depth must have the text names[depth], so the path must
	 * start at the root text and follow names exactly.
	 */
	private TreePath findMatchingPath(JTree tree, TreePath parent, Object[] names, int depth)
	{
		TreeNode node = (TreeNode) parent.getLastPathComponent();
		String text = node.toString();
		if (text.equals(names[depth]))
		{
			// Found a matching node
			if (depth == names.length - 1)
			{
				return parent;
			}
			// Traverse children

			if (node.getChildCount() >= 0)
			{
				for (Enumeration<?> e = node.children(); e.hasMoreElements();)
				{
					TreeNode n = (TreeNode) e.nextElement();
					TreePath path = parent.pathByAddingChild(n);
					TreePath result = findMatchingPath(tree, path, names, depth + 1);
					// Found a match
					if (result != null)
					{
						return result;
					}
				}
			}
		}
		// No match at this branch
		return null;
	}

	public JTree getParameterTree()
	{
		return parameterTree;
	}

	/**
	 * Joins the texts of the nodes on the path except the root and group nodes. Example: Settings,
	 * Network, ip, port with Network as a group gives "ip.port". The root or a group node alone
	 * gives "". The node must be a SettingMutableTreeNode.
	 */
	public String getSettingFullName(Object node)
	{
		SettingMutableTreeNode settingTreeNode = (SettingMutableTreeNode) node;
		TreeNode[] nodes = settingTreeNode.getPath();
		String name = "";
		for (TreeNode n : nodes)
		{
			if (n.getParent() != null && !paramGroupNames.contains(n.toString()))
			{
				name += n.toString();
				name += ".";
			}
		}
		// Removes the trailing dot left by the loop.
		if (name.lastIndexOf('.') > 0)
		{
			name = name.substring(0, name.lastIndexOf('.'));
		}

		return name;
	}

	/**
	 * Returns the text of the first node below the root on the path that names a group, or null
	 * when the setting has no group.
	 */
	public String getSettingGroupName(Object node)
	{
		SettingMutableTreeNode settingTreeNode = (SettingMutableTreeNode) node;
		TreeNode[] nodes = settingTreeNode.getPath();
		for (TreeNode n : nodes)
		{
			if (n.getParent() != null && paramGroupNames.contains(n.toString()))
			{
				return n.toString();
			}
		}
		return null;
	}

}
