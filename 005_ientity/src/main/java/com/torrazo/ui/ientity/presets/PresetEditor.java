package com.torrazo.ui.ientity.presets;

import com.torrazo.entityinterfaces.IElement;
import com.torrazo.entityinterfaces.IElementClass;
import com.torrazo.entityinterfaces.IParameterDescriptor;
import com.torrazo.sopcmodel.extensions.IParameterGroups2;
import com.torrazo.sopcmodel.extensions.IParameterGroups2.IDisplayItem;
import com.torrazo.sopcmodel.extensions.IParameterGroups2.IDisplayParameter;
import com.torrazo.sopcmodel.extensions.IParameterGroups2.IParameterGroup;
import com.torrazo.sopcmodel.presets.IPresetManager;
import com.torrazo.sopcmodel.util.ElementUtils;
import com.torrazo.sopcmodel.util.IElementPreset;
import com.torrazo.sopcmodel.util.IElementPreset.IParameterSetting;
import com.torrazo.ui.app.base.ExternalizedAction;
import com.torrazo.ui.components.MousePopupAdapter;
import com.torrazo.ui.components.SearchPanel;
import com.torrazo.ui.ientity.elementeditor.BasicElementEditor;
import com.torrazo.ui.util.UiUtils;
import com.torrazo.utilities.AltFile;
import com.torrazo.utilities.AltString;
import com.torrazo.ui.util.StringResource;
import com.torrazo.utilities.Utilities;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import net.miginfocom.swing.MigLayout;

import org.netbeans.swing.etable.ETableColumnModel;

/**
 * Builds the presets panel for one element editor. It shows a tree of presets split into project
 * presets, found under defaultSavePath, and library presets. It also provides the new/edit dialog
 * that writes .qprs files through the preset manager. setPresetManager must be called before
 * createPresetPanel, or no panel is created.
 */
public class PresetEditor {
	/**
	 * The outer editor for this resource.
	 */
	private BasicElementEditor elementEditor;
	
	/**
	 * Handles managing of Presets for  the current element and its elementClass.
	 */
	private IPresetManager presetManager;
	
	private DefaultTreeModel presetTreeModel;
	
	private PresetTree presetTreeList;
	//List of presets for this editor.
	private List<IElementPreset> presets = new ArrayList<IElementPreset>();
	//Reference to the element.
	private IElement element;

	/**
	 * Serves both as the root for new preset files and as the boundary between project and library
	 * presets. Edit and delete are enabled only for presets under it.
	 */
	private String defaultSavePath = "";

	private List<String> presetSavePaths = new ArrayList<String>();

	ParametersTreeModel parametersTreeModel;
	
	ParametersTreeTableOutline parametersTreeTableOutline;
	
	/**
	 * Sets the element for this editor.
	 * @param element
	 */
	public void setElement(IElement element) {
		this.element = element;
	}
	/**
	 * @param presetManager
	 */
	public void setPresetManager(IPresetManager presetManager) {
		this.presetManager = presetManager;
	}
	protected IElement getElement() {
		return element;
	}
	
	public DefaultTreeModel getPresetTreeModel() {
		return presetTreeList.getTreeModel();
	}
	
	public ParametersTreeModel getParameterTreeModel() {
		return parametersTreeModel;
	}
	
	/**
	 * Fills in the presets list with an existing set of presets.
	 * Sorts the given list and keeps a copy of it.
	 * 
	 * @param presets
	 */
	public void setPresets(List<IElementPreset> presets) {
		//Sort the presets list before adding as we want the list to be sorted.
		Collections.sort(presets, new Comparator<IElementPreset>() {
			/**
			 * Sort by name alphabetically.
			 */
			@Override
			public int compare(IElementPreset preset1, IElementPreset preset2) {
				return preset1.getDisplayName().compareTo(preset2.getDisplayName());
			}
		});
		// Make a copy of the preset list. This allows the original list
		// to be changed. We don't change the properties of the preset object.
		this.presets = new ArrayList<IElementPreset>(presets);
	}
	/**
	 * Returns a copy of the preset List in this editor.
	 * @return
	 */
	public List<IElementPreset> getPresets() {
		// A fresh copy on each call, so callers can sort or change it without affecting the
		// editor's list.
		return new ArrayList<IElementPreset>(this.presets);
	}
	/**
	 * Sets the path that preset files for this element (and user) will
	 * be saved into.
	 * @param path
	 */
	public void setDefaultSavePath(String path) {
		defaultSavePath = path;
	}
	
	/**
	 * Returns the directories the user chose to add to the preset search paths
	 * when saving a preset.
	 * @return
	 */
	public List<String> getSavePaths() {
		// Returns the live list, not a copy. It grows as the user accepts folders on save and is
		// never cleared here.
		return presetSavePaths;
	}
	/**
	 * Only display preset editing and searching option if a preset manager is available.
	 * @param editor
	 * @return
	 */
	public JPanel createPresetPanel(BasicElementEditor editor) {
		// Returns null when no preset manager is set. The tree is then never built, and
		// updatePresetTree returns at once.
		List<IElementPreset> presetsList = null;
		
		if (presetManager != null) {
			elementEditor = editor;
			setPresets(presetManager.getPresets(elementEditor.getElement()));
			setElement(elementEditor.getElement());
			//Get our own copy of the presets to work with.
			presetsList = this.getPresets();
		}		
		if (presetsList == null)
			return null;
		JPanel panel = new JPanel(new MigLayout("wrap,left,fill"));
		panel.add(new JLabel(PresetEditorStrings.PRESETS_LABEL.toString()));
		//In order to test the 'Presets' panel, we need to provide a name for this panel so
		//that the junit test case for it can locate it.
		panel.setName("presets");
		// Create the data model for this tree node layout.
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(PresetEditorStrings.PRESET_TREE_ROOT.toString());
		presetTreeModel = new DefaultTreeModel(root);
		// This tree list is derived from JTree and can expand and contract with filtering requests.
		// It provides additional helper methods to do that.
		presetTreeList = new PresetTree(presetTreeModel);
		updatePresetTree();
		//Rename this tree list so junit testing can locate this tabular list attached to only the 'Presets' panel.		
		final PresetTree treeList = presetTreeList;
		treeList.setRootVisible(false);
		treeList.setName("presets_list");
		/*
		 * This method will be called whenever the mouse is clicked within the table list component.
		 * The right click will be captured here allowing the new, edit, delete, show content and apply options
		 * to be applied to the selections made with the table list.
		 */
		treeList.addMouseListener(new MousePopupAdapter() {
			public void showPopup(MouseEvent e) {
				TreePath selectedPaths[] = treeList.getSelectionPaths();
				if (selectedPaths != null && selectedPaths.length != 0) {
					treeList.setSelectionPaths(selectedPaths);
				} 
				// Right-clicking inside the current selection keeps it, so delete acts on every
				// selected preset. Clicking elsewhere selects just that row. Over empty space the
				// path is null, which clears the selection.
				if (!treeList.isOneOfTheSelectedPaths(e.getX(), e.getY())) {
					TreePath selPath = treeList.getPathForLocation(e.getX(), e.getY());
					treeList.setSelectionPath(selPath);
				}
				showPresetPopupMenu(e);
			}
			/**
			 * Showing preset popping menu.
			 */
			private void showPresetPopupMenu(MouseEvent e) {
				//return true if only one item is selected in the tree.
				boolean single = treeList.isSingleSelection();
				//return true if every item that is selected is an PresetTreeNodeInstance.
				boolean allNodeInstance = treeList.allSelectionPathsArePresetTreeNodeInstance();
				//return true if every item that is selected is in the project preset.
				boolean allProjectPreset = treeList.allSelectionPathsAreProjectPreset(defaultSavePath);
				JPopupMenu menu = new JPopupMenu();
				//Creat new preset menu item.
				JMenuItem newPresetMenu = new JMenuItem(new ExternalizedAction(PresetEditorActions.NEW_PRESET) {	
					@Override
					public void actionPerformed(ActionEvent ae) {
						createNewPreset();
					}
				});
				menu.add(newPresetMenu);
				//Edit preset menu item.
				JMenuItem editPresetMenu = new JMenuItem(new ExternalizedAction(PresetEditorActions.EDIT_PRESET) {
					@Override
					public void actionPerformed(ActionEvent ae) {
						PresetTreeNode node = treeList.getSingleSelectionPathNode();
						if (node != null) {
							IElementPreset preset = treeList.getPresetByNode(node);
							if (preset != null) {
								editPreset(preset);
							}
						}
					}
				});
				// Edit needs exactly one selected project preset. Library presets, which lie
				// outside defaultSavePath, cannot be edited or deleted here. These rules match the
				// button states set in valueChanged.
				editPresetMenu.setEnabled(single && allProjectPreset);
				menu.add(editPresetMenu);				
				//Delete preset menu item.
				JMenuItem deletePresetMenu = new JMenuItem(new ExternalizedAction(PresetEditorActions.DELETE_PRESET) {
					@Override
					public void actionPerformed(ActionEvent ae) {
						//Since the TreePath returns contains a list of presets, the delete function get to loop through each of them
						//and delete at a time.
						ArrayList<IElementPreset> presetList = treeList.getSelectionPathsPresetList();
						if (!presetList.isEmpty()) {
							deletePreset(presetList);
						}						
					}
				});
				// Delete accepts several project presets at once.
				deletePresetMenu.setEnabled(allProjectPreset);
				menu.add(deletePresetMenu);
				//Show the preset content.
				JMenuItem showContentMenu = new JMenuItem(new ExternalizedAction(PresetEditorActions.SHOW_CONTENT) {
					@Override
					public void actionPerformed(ActionEvent ae) {
						PresetTreeNode node = treeList.getSingleSelectionPathNode();
						if (node != null) {
							IElementPreset preset = treeList.getPresetByNode(node);
							if (preset != null) {
								String contentString = getPresetContent(PresetEditor.this.getElement(), preset);
								JDialog dialog = UiUtils.createTextDialog(UiUtils.getWindow(elementEditor.getEditor()), 
										preset.getDisplayName(), contentString, false);
								dialog.setName("preset_settings");
								UiUtils.centerDialog(elementEditor.getEditor().getBounds(), dialog);

								dialog.setAlwaysOnTop(true);
								dialog.setVisible(true);
							}
						}
					}
				});
				// Showing content and applying need exactly one preset node. Branch headers do not
				// count.
				showContentMenu.setEnabled(single && allNodeInstance);
				menu.add(showContentMenu);					
				//Update the Element with the preset.
				JMenuItem applySettingsMenu = new JMenuItem(new ExternalizedAction(PresetEditorActions.APPLY) {
					@Override
					public void actionPerformed(ActionEvent ae) {
						PresetTreeNode node = treeList.getSingleSelectionPathNode();
						if (node != null) {
							IElementPreset preset = treeList.getPresetByNode(node);
							if (preset != null) 
								applyParameterPreset(preset);
						}
					}
				});
				applySettingsMenu.setEnabled(single && allNodeInstance);
				menu.add(applySettingsMenu);
				int x = e.getX();
				int y = e.getY();
				menu.show(e.getComponent(), x, y);
			}
		});
		// A non-null tooltip registers the tree with the tooltip manager, so the per-preset text
		// set in mouseMoved can appear.
		treeList.setToolTipText("");
		final Font normalFont = treeList.getFont();
		final Font boldFont = normalFont.deriveFont(Font.BOLD);
		treeList.setCellRenderer(new DefaultTreeCellRenderer() {
			@Override
			public Component getTreeCellRendererComponent(JTree tree, Object value,
					boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
				boolean useNormalFont = true;
				// Branch headers are plain strings and use the normal font. Preset nodes show the
				// display name, in bold when the element already holds all of the preset's values.
				if (value instanceof PresetTreeNode) {
					PresetContainer container = ((PresetTreeNode) value).getPresetContainer();
					value = container.getPreset().getDisplayName();
					useNormalFont = !container.isMatching();
				}
				// These must be set before the super call, which reads the icons. This drops the
				// folder icons from the two branch headers.
				setOpenIcon(null);
				setClosedIcon(null);
				Component comp = super.getTreeCellRendererComponent(tree, value, 
						sel, expanded, leaf, row, hasFocus);
				comp.setFont(useNormalFont ? normalFont : boldFont);
				return comp;
			}
		});
		MouseAdapter treeMouseAdapter = new MouseAdapter() {
			@Override
			public void mouseMoved(MouseEvent e) {
				// Over a branch header or empty space, the tooltip keeps its last text.
				IElementPreset preset = treeList.getPresetByMouseLocation(e.getX(), e.getY());
				if (preset != null)
					treeList.setToolTipText(getPresetTooltipText(preset));
			}
			@Override
			public void mouseClicked(MouseEvent e) {
				//Double click to update element with preset.
				if (e.getClickCount() == 2) {
					IElementPreset preset = treeList.getPresetByMouseLocation(e.getX(), e.getY());
					if (preset != null)
						applyParameterPreset(preset);
				}
			}
		};
		treeList.addMouseMotionListener(treeMouseAdapter);
		treeList.addMouseListener(treeMouseAdapter);
		// Filter as each letter is typed.
		SearchPanel presetFilterPanel = new SearchPanel(new SearchPanel.IFilterListener() {
			public void updateFilter(String text) {
				filterPresetList(text);
			}
		});
		panel.add(presetFilterPanel, "growx");
		panel.add(new JScrollPane(treeList), "growx,growy");
		JButton applyButton = new JButton(new ExternalizedAction(PresetEditorActions.APPLY) {
			@Override
			public void actionPerformed(ActionEvent e) {
				//Only apply if all of them are PresetTreeNodeInstance.
				if (treeList.allSelectionPathsArePresetTreeNodeInstance()) {
					//Get the first instance of the first selected preset.
					PresetTreeNode treeNode = treeList.getFirstSelectionPathsNode();
					if (treeNode != null) {
						IElementPreset preset = treeList.getPresetByNode(treeNode);
						applyParameterPreset(preset);
					}
				}
			}
		});
		applyButton.setName("apply_preset_button");
		// Stays disabled until a selection event enables it. The same holds for the edit and
		// delete buttons.
		applyButton.setEnabled(false);
		JButton newButton = new JButton(new ExternalizedAction(PresetEditorActions.NEW_PRESET) {
			@Override
			public void actionPerformed(ActionEvent e) {
				createNewPreset();
			}
		});
		newButton.setName("new_preset_button");	
		newButton.setEnabled(true);
		
		JButton editButton = new JButton(new ExternalizedAction(PresetEditorActions.EDIT_PRESET) {
			@Override
			public void actionPerformed(ActionEvent e) {
				//Only edit if all of them are PresetTreeNodeInstance.
				if (treeList.allSelectionPathsArePresetTreeNodeInstance()) {
					//Get the first instance of the first selected preset.
					PresetTreeNode treeNode = treeList.getFirstSelectionPathsNode();
					if (treeNode != null) {
						IElementPreset preset = treeList.getPresetByNode(treeNode);
						editPreset(preset);
					}
				}
			}
		});
		editButton.setName("edit_preset_button");
		editButton.setEnabled(false);

		final JButton deleteButton = new JButton(new ExternalizedAction(PresetEditorActions.DELETE_PRESET) {
			@Override
			public void actionPerformed(ActionEvent e) {
				//Since the TreePath returns contains a list of presets, the delete function get to loop through each of them
				//and delete at a time.
				ArrayList<IElementPreset> presetList = treeList.getSelectionPathsPresetList();
				if (!presetList.isEmpty()) {
					deletePreset(presetList);
				}		
			}
		});
		deleteButton.setName("delete_preset_button");
		deleteButton.setEnabled(false);
		
		treeList.addKeyListener(new KeyListener() {
			/**
			 * Allows the key to be dealt with like a shortcut key.
			 */
			@Override
			public void keyPressed(KeyEvent e) {}
			@Override
			public void keyReleased(KeyEvent e) {
				// Clicking through the button keeps the Delete key under the same enabled state as
				// the delete button.
				if (e.getKeyCode() == KeyEvent.VK_DELETE && deleteButton.isEnabled()) {
					deleteButton.doClick();
				}
			}
			@Override
			public void keyTyped(KeyEvent e) {}
		});
		
		treeList.addTreeSelectionListener(new TreeSelectionListener() {
			//Handle updating the Apply/Edit/Delete button to enable and disable as needed.
			@Override
			public void valueChanged(TreeSelectionEvent e) {
				boolean single = treeList.isSingleSelection();
				boolean allNodeInstance = treeList.allSelectionPathsArePresetTreeNodeInstance();
				boolean allProjectPreset = treeList.allSelectionPathsAreProjectPreset(defaultSavePath);
				applyButton.setEnabled(single && allNodeInstance);
				editButton.setEnabled(single && allProjectPreset);
				deleteButton.setEnabled(allProjectPreset);
			}

		});
		panel.add(applyButton, "split 5,gaptop 10,left");
		panel.add(new JLabel(""),"growx");
		panel.add(newButton, "gaptop 10");
		panel.add(editButton, "gaptop 10");		
		panel.add(deleteButton, "gaptop 10");
		return panel;
	}
	/**
	 * Set a filter with a series of words.
	 * Any preset whose name matches the words will be displayed.
	 * @param text
	 */
	protected void filterPresetList(String text) {
		text = Utilities.nonNull(text).toLowerCase();
		// Text made only of spaces splits into an empty array, which skips the filter so every
		// preset is listed.
		String filterStrings[] = text.split(" +");
		List<IElementPreset> presetsList = this.getPresets();
		if (presetTreeModel == null)
			return;
		DefaultMutableTreeNode root = (DefaultMutableTreeNode)presetTreeModel.getRoot();
		//initialize the treeModel if it doesn't has one.
		if (root == null) {
			root = new DefaultMutableTreeNode(PresetEditorStrings.PRESET_TREE_ROOT.toString());
			presetTreeModel.setRoot(root);
		}
		//Remove any older elements from the treeModel.
		if (root.getChildCount() != 0) {
			// removeAllChildren fires no model event. The reload() call at the end is what tells
			// the tree about the rebuilt nodes.
			root.removeAllChildren();
		}
		//The nodes for Project and Library as the parent of node.
		DefaultMutableTreeNode projectPreset = new DefaultMutableTreeNode(
				PresetEditorStrings.PRESET_TREE_PROJECT_ROOT.toString());
		DefaultMutableTreeNode systemPreset = new DefaultMutableTreeNode(
				PresetEditorStrings.PRESET_TREE_LIBRARY_ROOT.toString());
		presetTreeModel.insertNodeInto(projectPreset, root, 0);
		presetTreeModel.insertNodeInto(systemPreset, root, 1);		
		for (IElementPreset presetElement : presetsList) {
			if (filterStrings.length != 0) {
				if (!presetFitsFilterString(presetElement, filterStrings)) {
					continue;
				}
			}
			//If the element already has all the values of this preset, it is shown in bold.
			boolean matches = presetMatchesSetting(getElement(), presetElement);
			PresetContainer container = new PresetContainer(presetElement);
			container.setMatching(matches);
			PresetTreeNode node = new PresetTreeNode(container);
			//Make sure all insert placed under its own branch (Project/System).
			if (isProjectPresetFile(presetElement.getPath()))
				presetTreeModel.insertNodeInto(node, projectPreset, presetTreeModel.getChildCount(projectPreset));
			else
				presetTreeModel.insertNodeInto(node, systemPreset, presetTreeModel.getChildCount(systemPreset));
		}
		// add() on a node that is already a child of root moves it to the end. Adding project and
		// then library keeps them at index 0 and 1.
		root.add(projectPreset);
		root.add(systemPreset);
		//Rebuilding the whole tree.
		presetTreeModel.reload();
		presetTreeList.repaint();
		presetTreeList.expandAll(true);
	}
	/**
	 * Given a filter string containing word(s), each is checked if it matches the preset name.
	 * @param preset
	 * @param filterStrings
	 * @return
	 */
	private static boolean presetFitsFilterString(IElementPreset preset, String[] filterStrings) {
		if (preset == null)
			return false;
		String displayName = preset.getDisplayName();
		return AltString.matchAgainstFilter(displayName, filterStrings);
	}
	/**
	 * Builds the HTML shown in the content dialog. A setting whose parameter the element lacks is
	 * shown under its internal name.
	 */
	static String getPresetContent(IElement e, IElementPreset preset) {
		String text = "<html><b>" + preset.getDisplayName() + "</b><br>";
		text += "<b>" + preset.getPath() + "</b>";
		text += "<table>";
		for (IParameterSetting setting : preset.getSettings()) {
			String parameterName = setting.getParameterName();
			String displayName = parameterName;
			IParameterDescriptor pd = ElementUtils.getParameterDescriptor(e, parameterName);
			if (pd != null)
				displayName = pd.getDisplayName();
			text += "<tr><td>" + displayName + "</td>&nbsp;&nbsp;<td>=</td>&nbsp;&nbsp;<td>" 
					+ setting.getParameterValueString() + "</td></tr>";
		}
		text += "</table>";
		return text;
	}
	/**
	 * Returns "" when the description is blank, so no tooltip appears. The "<html>" prefix lets
	 * the description carry HTML markup.
	 */
	static String getPresetTooltipText(IElementPreset preset) {
		String text = "";
		if (AltString.isNotBlank(preset.getDescription())) {
			text += "<html>" + preset.getDescription();
		}
		return text;
	}
	/**
	 * Given an Element and a Preset, check to see if this preset sets a parameter
	 * to the same value as the existing element parameter.
	 * @param e. The element that is to be checked.
	 * @param preset. The preset that will be applied to the element.
	 * @return
	 */
	private boolean presetMatchesSetting(IElement e, IElementPreset preset) {
		boolean matchedAll = true;
		// A preset with no settings matches. A setting that names a parameter the element lacks
		// fails the match. Values compare ignoring case, and a null element value never matches.
		for (IParameterSetting setting : preset.getSettings()) {
			String settingParamName = setting.getParameterName();
			//Check if the setting is valid for this element.
			if (ElementUtils.getParameterDescriptor(e, settingParamName) == null) {
				matchedAll = false;
				break;
			}
			String settingValue = setting.getParameterValueString();
			String elementValue = e.getValueString(settingParamName);
			matchedAll &= settingValue.equalsIgnoreCase(elementValue);
			if (!matchedAll)
				break;
		}
		return matchedAll;
	}
	/**
	 * Set the element with the parameters/value contains in the preset.
	 * @param preset The preset that contains the parameter/value set for element.
	 */
	protected void applyParameterPreset(IElementPreset preset) {
		// Settings are applied in the preset's order, with one setValueString call each using the
		// stored string value.
		for (IParameterSetting setting : preset.getSettings()) {
			String name = setting.getParameterName();
			String value = setting.getParameterValueString();
			//Set the element with the parameter/value contains in the preset.
			elementEditor.getSetter().setValueString(name, value);
		}
	}
	protected void createNewPreset() {
		createNewEditDialog(true, null);
	}
	/**
	 * Displaying a dialog for creating a new preset or editing an existing one.
	 * 
	 * @param isNewDialog 
	 * @param preset (existing preset for edit mode)
	 */
	protected void createNewEditDialog(final boolean isNewDialog, final IElementPreset preset) {
		//Dialog initialization.
		final JDialog dialog = UiUtils.createDialog(UiUtils.getWindow(this.elementEditor.getEditor()), "", false);
		dialog.setName("new_preset_dialog");
		// buttons
		final JButton saveButton = new JButton(
				PresetEditorStrings.PRESET_SAVE_BUTTON.toString());
		saveButton.setName("save_preset_button");
		// Text fields.
		final JTextField presetNameText = new JTextField();
		presetNameText.setName("preset_name_text");
		//Element version easy comparison.
		final Object[] presetVersion = new Object[]{
				elementEditor.getElement().getElementClass().getVersion().toString(),
				PresetEditorStrings.NEW_PRESET_ALL_VERSION.toString()
		};
		//Choosing which version of this element will this preset be used for.
		final JComboBox elementVersionCombo = new JComboBox(presetVersion);
		elementVersionCombo.setName("element_version_combo");		
		final JTextField presetDescriptionText = new JTextField();
		presetDescriptionText.setName("preset_description_text");
		final JTextField presetDirectoryText = new JTextField();
		presetDirectoryText.setName("preset_directory_text");	
		final JButton searchButton = new JButton(PresetEditorStrings.PRESET_BROWSE_BUTTON.toString());
		searchButton.setName("preset_browse_button");
		final JButton cancelButton = new JButton(
				PresetEditorStrings.PRESET_CANCEL_BUTTON.toString());
		String defaultName = "NewPreset";
		//Get the parameters for the treeTable.
		IParameterGroups2 groups = elementEditor.getParameterGroups();
		List<IDisplayItem> groupItems = groups.getDisplayItems();
		// Each opening of the dialog replaces this field's model, and getSelectedParameters reads
		// the field on save.
		parametersTreeModel = (new ParametersTreeModel("root test"));
		getParametersValue(groupItems, null);
		parametersTreeTableOutline = new ParametersTreeTableOutline(parametersTreeModel);
		parametersTreeTableOutline.setName("preset_parameter_tree_table");
		// Only expanded nodes have rows. Expanding everything here lets the edit-mode loops below
		// reach every parameter by row index.
		parametersTreeTableOutline.expandAll(true);
		ColumnAutoSizer.sizeColumnsToFit(parametersTreeTableOutline);
		//Hide the old value column when creating a new preset.
		if (isNewDialog) {
			ETableColumnModel etcm = (ETableColumnModel) parametersTreeTableOutline.getColumnModel();
			etcm.setColumnHidden(etcm.getColumn(ParametersTreeTableOutline.oldValueColumnIndex), true);
		}
		presetNameText.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void changedUpdate(DocumentEvent e) {
				if (isNewDialog) {
					// Only in new mode does the file name follow the typed name, with spaces
					// turned into underscores. For example, "My Preset" gives
					// ".../My_Preset.qprs". Edit mode keeps the stored path.
					String newName = replaceChar(presetNameText.getText(), ' ', '_');
					presetDirectoryText.setText(
							getPreferredPath(presetDirectoryText.getText(), newName));
				}
				// Each field's listener checks only its own field, so the last edit decides the
				// button state. The save action checks both fields again.
				saveButton.setEnabled(!presetNameText.getText().isEmpty());
			}
			@Override
			public void insertUpdate(DocumentEvent e) {
				if (isNewDialog) {
					String newName = replaceChar(presetNameText.getText(), ' ', '_');
					presetDirectoryText.setText(
							getPreferredPath(presetDirectoryText.getText(), newName));
				}
				saveButton.setEnabled(!presetNameText.getText().isEmpty());
			}
			@Override
			public void removeUpdate(DocumentEvent e) {
				if (isNewDialog) {
					String newName = replaceChar(presetNameText.getText(), ' ', '_');
					presetDirectoryText.setText(
							getPreferredPath(presetDirectoryText.getText(), newName));
				}
				saveButton.setEnabled(!presetNameText.getText().isEmpty());
			}
			
		});
		presetDirectoryText.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void changedUpdate(DocumentEvent e) {
				saveButton.setEnabled(!presetDirectoryText.getText().isEmpty());
			}
			@Override
			public void insertUpdate(DocumentEvent e) {
				saveButton.setEnabled(!presetDirectoryText.getText().isEmpty());
			}
			@Override
			public void removeUpdate(DocumentEvent e) {
				saveButton.setEnabled(!presetDirectoryText.getText().isEmpty());
			}
		});	
		searchButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
            	final JFileChooser chooser = new JFileChooser(defaultSavePath);
            	chooser.setDialogTitle("Save As");
            	chooser.setDialogType(JFileChooser.SAVE_DIALOG);
            	chooser.addChoosableFileFilter(new PresetFileFilter());
            	chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            	chooser.setSelectedFile(new File(presetDirectoryText.getText()));
            	// showDialog returns APPROVE_OPTION, which has the same value 0 as OK_OPTION.
            	// Cancel or close returns early.
            	int result = chooser.showDialog(UiUtils.getWindow(elementEditor.getEditor()), "OK");
            	if (result != JOptionPane.OK_OPTION)
            		return;
            	File file = chooser.getSelectedFile();
            	String filePath = file.getAbsolutePath();
            	// The check is case-sensitive, so "a.QPRS" becomes "a.QPRS.qprs".
            	if (!filePath.endsWith(".qprs"))
            		filePath += ".qprs";
            	presetDirectoryText.setText(filePath);
            }
        });    
		
		saveButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
            	String presetName = presetNameText.getText();
            	String savePath = presetDirectoryText.getText();
            	boolean overWriteFile = false;
            	if (presetName.isEmpty() || savePath.isEmpty())
            		return;
            	//When making a new preset, warn that a file exists and you are about to overwrite it.
            	if (isNewDialog && new File(savePath).exists()) {
            		int result = (JOptionPane.showConfirmDialog(
            				UiUtils.getWindow(elementEditor.getEditor()), 
            				StringResource.format(PresetEditorStrings.SAVE_PRESET_OVERWRITE_FILE_MSG, savePath), 
            				PresetEditorStrings.PRESET_MESSAGE_TITLE.toString(),
    				JOptionPane.YES_NO_OPTION));
            		// OK_OPTION and YES_OPTION share the value 0, so this tests for Yes. No, or
            		// closing the dialog, cancels the save.
            		if (result != JOptionPane.OK_OPTION)
            			return;
            		overWriteFile = true;
            	}
            	//Check if the chosen name already exists (for an edited preset, only if it was renamed).
                if ((!isNewDialog && 
                		!presetName.equals(preset.getDisplayName()) 
                    	&& existInPresetList(presetName))
                	|| (isNewDialog && existInPresetList(presetName))) {
                    int result = (JOptionPane.showConfirmDialog(
                    		UiUtils.getWindow(elementEditor.getEditor()), 
                    		StringResource.format(PresetEditorStrings.PRESET_NAME_EXIST_MSG, presetName), 
                    		PresetEditorStrings.PRESET_MESSAGE_TITLE.toString(),
            				JOptionPane.YES_NO_OPTION));
            		if (result != JOptionPane.OK_OPTION)
            			return;
            	}
            	// Yes records the preset's folder once in presetSavePaths. No saves without
            	// recording it. Cancel, or closing the dialog, aborts the whole save.
            	if (!presetManager.existInPathsChecked(savePath)) {
            		//Offer to add the save directory to the preset search paths.
            		int result = (JOptionPane.showConfirmDialog(
            				UiUtils.getWindow(elementEditor.getEditor()), 
            				StringResource.format(PresetEditorStrings.ADD_SAVE_PATH_TO_SEARCH_PATH_MSG, savePath), 
            				PresetEditorStrings.PRESET_MESSAGE_TITLE.toString(),
            				JOptionPane.YES_NO_CANCEL_OPTION));
            		//Yes = 0, No = 1, Cancel = 2
            		if (result == JOptionPane.OK_OPTION) {
            			String presetDirectory = AltFile.getDirectory(savePath);
            			if (!presetSavePaths.contains(presetDirectory))
            				presetSavePaths.add(presetDirectory);
            		} else if (result == JOptionPane.NO_OPTION) {
            			//Continue without adding the directory.
            		} else return;
            	}
            	//Create the new preset.
            	//Create save preset location if it does not already exist.
            	File parentDirectory = new File(AltFile.getParent(savePath));
            	if (!parentDirectory.exists())
            		parentDirectory.mkdirs();
            	File savePathFile = new File(savePath);
            	// createNewFile returns false without an error when the file exists, so an
            	// overwrite goes on. It throws when the folder is missing or not writable, which
            	// includes the case where mkdirs above failed.
            	try {
            		//This path may not be writable. User should provide a writable path.
            		savePathFile.createNewFile();
            	} catch (IOException e1) {
            		JOptionPane.showMessageDialog(UiUtils.getWindow(elementEditor.getEditor()),
            				StringResource.format(PresetEditorStrings.SAVE_PRESET_PATH_READ_ONLY_MSG, savePath), 
            				PresetEditorStrings.PRESET_MESSAGE_TITLE.toString(), 
            				JOptionPane.PLAIN_MESSAGE);            		
            		return;
            	}
            	final IElementClass elementClass = elementEditor.getElement().getElementClass();
            	final String elementName = elementClass.getName();
            	final String description = presetDescriptionText.getText();            			
            	Map<String, String> parametersMap = new HashMap<String, String>();
            	getSelectedParameters(parametersTreeModel.getRoot(), parametersMap);
            	// overWriteFile is true only after the user agreed to overwrite the existing file.
            	if (isNewDialog) {
            		presetManager.createPreset(
            			savePathFile, presetName, elementName, 
            			elementVersionCombo.getSelectedItem().toString(), 
            			description, parametersMap, overWriteFile);
            	} else {
            		//Edit mode.
            		presetManager.editPreset(savePathFile, 
            				preset.getDisplayName(), presetName, 
            				elementName, preset.getVersion().toString(), 
            				(String)elementVersionCombo.getSelectedItem(), description, parametersMap);
            	}
            	// Reloads the presets before the tree is rebuilt, so the tree and
            	// existInPresetList include the saved preset.
            	setPresets(presetManager.getPresets(elementEditor.getElement()));
            	dialog.setVisible(false);
            	dialog.dispose();
        		updatePresetTree();
            }
        });
		cancelButton.addActionListener(new ActionListener() {
            @Override
           public void actionPerformed(ActionEvent e) {
                dialog.setVisible(false);
                dialog.dispose();
            }
        });
		
		if (isNewDialog) {
			dialog.setTitle(PresetEditorStrings.NEW_PRESET_DIALOG_TITLE.toString());
			presetDescriptionText.setText("");
			//Recommend a preset name by generating a unique name.
			String initialName = defaultName;
			boolean nameExist = true;
			int count = 1;
			// Tries "NewPreset 1", "NewPreset 2" and so on until existInPresetList reports the
			// name free. With underscores, the first free name gives
			// <defaultSavePath>/ip/presets/NewPreset_1.qprs.
			while (nameExist) {
				defaultName = initialName + " " + count; 
				nameExist = existInPresetList(defaultName);
				count++;
			}
			// Order matters. Setting the name fires the name listener while the folder field is
			// still empty, so that field first gets the bare "NewPreset_1.qprs". The folder field
			// is then set to the full path below.
			presetNameText.setText(defaultName);		
			defaultName = replaceChar(defaultName, ' ', '_');			
			presetDirectoryText.setText(defaultSavePath + File.separator + "ip" 
					+ File.separator + "presets" + File.separator + defaultName + ".qprs");
		} else {
			dialog.setTitle(PresetEditorStrings.EDIT_PRESET_DIALOG_TITLE.toString());
			presetDescriptionText.setText(preset.getDescription());
			defaultName = preset.getDisplayName();
			presetNameText.setText(defaultName);
			if (preset.getVersion().toString().equals("0")) {
				//Version number 0 mean it is compatible for all version.
				elementVersionCombo.setSelectedItem(PresetEditorStrings.NEW_PRESET_ALL_VERSION.toString());
			} else if (!preset.getVersion().toString().equals(
					elementEditor.getElement().getElementClass().getVersion().toString())) {
				//Add this version to combo box only if it is different then current version.
				elementVersionCombo.insertItemAt(preset.getVersion().toString(), 1);
				elementVersionCombo.setSelectedItem(preset.getVersion().toString());
			}
			presetDirectoryText.setText(preset.getPath());
			//User can't change the save location of an existing preset.
			presetDirectoryText.setEnabled(false);
			searchButton.setEnabled(false);
			//Mark all the parameters that is relavant to this preset.
			//Load the parameter/value based on this preset.
			//First gather info on ALL parameters, and reset them.
			for (int row = 0; row < parametersTreeTableOutline.getRowCount(); row++) {
				ParameterNode node = (ParameterNode)parametersTreeTableOutline.getValueAt(row, ParametersTreeTableOutline.displayNameColumnIndex);
				if (node != null)
					node.setSelected(false);
			}
			//Then we retrieve all the stored parameters for this preset, and select them.
			for (IParameterSetting setting : preset.getSettings()) {
				String parameterName = setting.getParameterName();
				String parameterValue = setting.getParameterValueString();
				for (int row = 0; row < parametersTreeTableOutline.getRowCount(); row++) {
					ParameterNode node = (ParameterNode)parametersTreeTableOutline.getValueAt(row, ParametersTreeTableOutline.displayNameColumnIndex);
					if (node != null) {
						String internalName = node.getInternalName();
						//It is a group node if node does not contain an internal name.
						//Only 'ParamDescriptor' will have an valid name.
						if (!internalName.equals("") && parameterName.equals(internalName)) {
							//Set the set value as the old value, and the new value will 
							//change based on the element state.
							node.setOldValue(parameterValue);
							node.setOriPresetValue(parameterValue);
							node.setSelected(true);
							parametersTreeModel.syncNodeSelection(node);
						}
					}
				}
			}
		}
		
		/**
		 * Building the UI component for new/edit preset dialog.
		 */
		JPanel newPresetPanel = new JPanel(new MigLayout("fill", "[] [grow] [] []"));
		newPresetPanel.add(new JLabel(
				PresetEditorStrings.PRESET_NAME_LABEL.toString()));
		newPresetPanel.add(presetNameText, "span 2, growx");		
		newPresetPanel.add(new JLabel(
				PresetEditorStrings.PRESET_VERSION_LABEL.toString()), "split 2");	
        newPresetPanel.add(elementVersionCombo, "growx, wrap");
		newPresetPanel.add(new JLabel(
				PresetEditorStrings.PRESET_DESCRIPTION_LABEL.toString()));
		newPresetPanel.add(presetDescriptionText, "span 3, growx, wrap");
		newPresetPanel.add(new JLabel(
				PresetEditorStrings.PRESET_TABLE_DESCRIPTION.toString()), "span 4, wrap, gaptop 10");		
		
		JScrollPane scrollPane = new JScrollPane(parametersTreeTableOutline);
		newPresetPanel.add(scrollPane, "span 4, grow, wrap");
		
		JPanel presetDirectoryPanel = new JPanel(new MigLayout("", "[] [grow] []"));
		presetDirectoryPanel.add(new JLabel(
				PresetEditorStrings.PRESET_FILE_LABEL.toString()));
		presetDirectoryPanel.add(presetDirectoryText, "growx");
		presetDirectoryPanel.add(searchButton, "top, wmax 35, hmax 20");
		
		newPresetPanel.add(presetDirectoryPanel, "span 4, growx, wrap");	
		newPresetPanel.add(saveButton, "skip 3, split 2, sg 1");
		newPresetPanel.add(cancelButton, "sg 1");

		dialog.getContentPane().add(newPresetPanel);
		// The width follows the parameter table so its columns fit, but leaves room for the
		// fields and the table's border. The height is the panel's preferred height.
		dialog.setPreferredSize(new Dimension(
				Math.max(parametersTreeTableOutline.getPreferredSize().width, dialog.getContentPane().getPreferredSize().width)
				, dialog.getContentPane().getPreferredSize().height));	
		dialog.pack();
		dialog.setVisible(true);
	}
	/**
	 * Recusively gather parameter Values.
	 */
	private void getParametersValue(List<IDisplayItem> groupItems, ParameterNode parentNode) {
		for (IDisplayItem groupItem : groupItems) {
			if (groupItem instanceof IParameterGroup) {
				//If node is a group node, we should added as a group.
				IParameterGroup group =	(IParameterGroup)groupItem;
				ParameterNode groupNode = null;
				if (parentNode != null)
					groupNode = parentNode.addGroupNode(group.getDisplayName());
				else
					groupNode = ((ParameterNode)parametersTreeModel.getRoot()).addGroupNode(group.getDisplayName());
				//Inner group member list for group.
				getParametersValue(group.getDisplayItems(), groupNode);
				//If recursive call did not return any child node, we remove this node.
				if (groupNode.getChildren().size() == 0) {
					if (parentNode != null)
						parentNode.removeChild(groupNode);
					else
						((ParameterNode)parametersTreeModel.getRoot()).removeChild(groupNode);
				}
			}
			if (groupItem instanceof IDisplayParameter) {
				IParameterDescriptor pd = ((IDisplayParameter)groupItem).getParameterDescriptor();
				if (elementEditor.isEnabled(groupItem) && elementEditor.isVisible(groupItem)) {
					//Add the Parameter to parent group
					String pdName = pd.getName();
					String displayName = pd.getDisplayName();
					String value = elementEditor.getElement().getValueString(pdName);
					// Only parameters inside a group are added. A parameter directly under the
					// root, with parentNode null, is skipped. Groups left with no children are
					// removed above.
					if (parentNode != null) {
						parentNode.addParameterNode(true, displayName, pdName, value);
					}
				}				
			}					
		}
		
	}
	/**
	 * Check if this name exist in preset list.
	 * @param name
	 * @return
	 */
	public boolean existInPresetList(String name) {
		return presetTreeList.existInTree(name);
	}
	/**
	 * prompting Confirmation popup for deleting a preset.
	 * @param preset
	 */
	protected void deletePreset(IElementPreset preset) {
		File presetFile = new File(preset.getPath());
		// The confirmation appears only when the manager reports that the file does not hold
		// several presets. Otherwise the preset is deleted without asking.
		if (!presetManager.hasMultiplePreset(presetFile)) {
			int result = (JOptionPane.showConfirmDialog(
					UiUtils.getWindow(elementEditor.getEditor()), 
					StringResource.format(PresetEditorStrings.DELETE_PRESET_CONFIRMATION_MSG, 
											preset.getDisplayName(), preset.getPath()), 
					PresetEditorStrings.PRESET_MESSAGE_TITLE.toString(),
					JOptionPane.OK_CANCEL_OPTION));
    		if (result != JOptionPane.OK_OPTION)
    			return;
		}
		presetManager.deletePreset(presetFile, preset.getDisplayName(), preset.getVersion().toString());
		// Reloads from the manager so the editor's copy and the tree drop the deleted preset.
		setPresets(presetManager.getPresets(elementEditor.getElement()));
		updatePresetTree();
	}
	/**
	 * prompting Confirmation popup for deleting a preset
	 * @param presetList
	 */
	protected void deletePreset(ArrayList<IElementPreset> presetList) {
		String[] buttons = {PresetEditorStrings.PRESET_YES_BUTTON.toString(), 
							PresetEditorStrings.PRESET_YES_TO_ALL_BUTTON.toString(), 
							PresetEditorStrings.PRESET_CANCEL_BUTTON.toString()};
		//Set once the user chooses to delete all without further prompts.
		boolean yesToAll = false;
		if (presetList.size() == 1) {
			IElementPreset preset = presetList.get(0);
			File presetFile = new File(preset.getPath());	
			//Check if we only need to delete one preset within the file.
			if (!presetManager.hasMultiplePreset(presetFile)) {
				int result = (JOptionPane.showConfirmDialog(
						UiUtils.getWindow(elementEditor.getEditor()), 
						StringResource.format(PresetEditorStrings.DELETE_PRESET_CONFIRMATION_MSG, 
												preset.getDisplayName(), preset.getPath()), 
						PresetEditorStrings.PRESET_MESSAGE_TITLE.toString(),
						JOptionPane.OK_CANCEL_OPTION));
	    		if (result != JOptionPane.OK_OPTION)
	    			return;				
				
			}
			presetManager.deletePreset(presetFile, preset.getDisplayName(), preset.getVersion().toString());
		} else {
			//Pop out the delete dialog for each of the presets.
			//The delete dialog offers a 'yes to all' option; otherwise it is
			//prompted for each of the presets, and they are deleted one at a time.
			File presetFile = null;
			deleting: for (IElementPreset preset : presetList) {
				presetFile = new File(preset.getPath());	
				//Check if we only need to delete one preset within the file.
				if (!presetManager.hasMultiplePreset(presetFile)) {
					//Skip the prompt once the user chose yes to all.
					if (!yesToAll) {
						//Deal with prompting dialog for this preset to be deleted.
						int result = (JOptionPane.showOptionDialog(
							UiUtils.getWindow(elementEditor.getEditor()), 
							StringResource.format(PresetEditorStrings.DELETE_PRESET_CONFIRMATION_MSG, 
													preset.getDisplayName(), preset.getPath()), 
							PresetEditorStrings.PRESET_MESSAGE_TITLE.toString(),
							JOptionPane.DEFAULT_OPTION,
							JOptionPane.QUESTION_MESSAGE,
							null,
							buttons,
							buttons[2]));
						// showOptionDialog returns the index of the pressed button. YES_OPTION (0)
						// is the first button, and NO_OPTION (1) is the second, the "yes to all"
						// button. Cancel (2) or closing the window stops the loop, and presets
						// already deleted by this loop stay deleted and leave the tree below.
						switch (result) {
						case JOptionPane.YES_OPTION:
						break;
						case JOptionPane.NO_OPTION:
							yesToAll = true;
							break;
						default:
							//Stop the operation in progress.
							break deleting;
						}						
					}
				}
				presetManager.deletePreset(presetFile, preset.getDisplayName(), preset.getVersion().toString());
			}

		}
		setPresets(presetManager.getPresets(elementEditor.getElement()));
		updatePresetTree();
	}	
	//To perform the editing required for alter an existing preset.
	protected void editPreset(IElementPreset preset) {
		createNewEditDialog(false, preset);		
	}
	/**
	 * Update the tree node given the existing presets.
	 */	
	public void updatePresetTree() {
		if (presetTreeModel == null)
			return;
		DefaultMutableTreeNode root = (DefaultMutableTreeNode)presetTreeModel.getRoot();
		//initialize the treeModel if it doesn't has one.
		if (root == null) {
			root = new DefaultMutableTreeNode(PresetEditorStrings.PRESET_TREE_ROOT.toString());
			presetTreeModel.setRoot(root);
		}
		//Remove any older elements from the treeModel.
		if (root.getChildCount() != 0) {
			// As in filterPresetList, only the reload() call at the end notifies the tree.
			root.removeAllChildren();
		}
		List<IElementPreset> presetsList = null;
		if (presetManager != null) {
			//Get our own copy of the presets to work with.
			presetsList = this.getPresets();		
		}
		if (presetsList == null)
			return;
		//The nodes for Project and Library as the parent of node.
		DefaultMutableTreeNode projectPreset = new DefaultMutableTreeNode(
											PresetEditorStrings.PRESET_TREE_PROJECT_ROOT.toString());
		DefaultMutableTreeNode systemPreset = new DefaultMutableTreeNode(
											PresetEditorStrings.PRESET_TREE_LIBRARY_ROOT.toString());
		presetTreeModel.insertNodeInto(projectPreset, root, 0);
		presetTreeModel.insertNodeInto(systemPreset, root, 1);
		// Unlike filterPresetList, this lists every preset and ignores any text left in the search
		// field.
		for (IElementPreset presetElement : presetsList) {
			//If the element already has all the values of this preset, it is shown in bold.
			boolean matches = presetMatchesSetting(getElement(), presetElement);
			PresetContainer container = new PresetContainer(presetElement);
			container.setMatching(matches);
			PresetTreeNode node = new PresetTreeNode(container);
			//Make sure all insert placed under its own branch (Project/System).
			if (isProjectPresetFile(presetElement.getPath()))
				presetTreeModel.insertNodeInto(node, projectPreset, presetTreeModel.getChildCount(projectPreset));
			else
				presetTreeModel.insertNodeInto(node, systemPreset, presetTreeModel.getChildCount(systemPreset));			
		}
		// add() moves each branch to the end, so project stays first and library second.
		root.add(projectPreset);
		root.add(systemPreset);
		//Rebuilding the whole tree.
		presetTreeModel.reload();
		presetTreeList.repaint();
		presetTreeList.expandAll(true);

	}	
	/**
	 * Compare the default save path and the Preset file path to determine if this is 
	 * a project preset or not.
	 * @param filePath
	 * @return
	 */
	protected boolean isProjectPresetFile(String filePath) {
		// Compares path components, not raw strings. A folder whose name only starts with the
		// default folder's name does not count. Example: default "/work/proj" gives ["", "work",
		// "proj"]. "/work/proj/ip/presets/a.qprs" matches all three parts and is a project preset.
		// "/work/proj2/a.qprs" fails at "proj" against "proj2". Paths are not normalised, so a
		// relative path and an absolute one do not match.
		File defaultFile = new File(defaultSavePath);
		ArrayList<String> defaultPathParts = new ArrayList<String>();
		defaultPathParts.add(0, defaultFile.getName());
		File defaultParentFile = defaultFile.getParentFile();
		while (defaultParentFile != null) {
			defaultPathParts.add(0, defaultParentFile.getName());
			defaultParentFile = defaultParentFile.getParentFile();
		}
		File presetFile = new File(filePath);
		ArrayList<String> filePathParts = new ArrayList<String>();
		filePathParts.add(0, presetFile.getName());
		File presetParentFile = presetFile.getParentFile();
		while (presetParentFile != null) {
			filePathParts.add(0, presetParentFile.getName());
			presetParentFile = presetParentFile.getParentFile();
		}
		for (int i = 0; i < defaultPathParts.size(); i++) {
			if (i >= filePathParts.size() || !defaultPathParts.get(i).equals(filePathParts.get(i)))
				return false;
		}
		//All items in the array is the same for the parent directory, which means the beginning
		//part of the path is all the same.
		return true;
	}
	/**
	 * @param currentPath The destination path for the Preset file.
	 * @param presetName the name of this preset.
	 * @return The path based on the preset Name
	 */
	protected String getPreferredPath(String currentPath, String presetName) {
		// Examples with File.separator "/": ("/x/", "A_1") gives "/x/A_1.qprs"; ("/x/", "") gives
		// "/x/"; ("", "A_1") gives the bare "A_1.qprs"; ("", "") gives "". A path not ending in a
		// separator counts as a folder only when AltFile.getParent returns it with a trailing
		// separator.
		String newPath = "";
		String presetDirectory = currentPath;
		boolean hasName = !presetName.isEmpty();
		boolean isDirectory = false;
		String presetExtension = ".qprs";
		//Check if the user wants this new as an file or to be save into some path.
		if (!presetDirectory.isEmpty()) {
			if (!presetDirectory.endsWith(File.separator)) {
				presetDirectory = AltFile.getParent(presetDirectory);
				if (presetDirectory.endsWith(File.separator))
					isDirectory = true;
			}
			else isDirectory = true;
		}
		
		if (isDirectory && hasName)
			newPath = presetDirectory + presetName + presetExtension;
		else if (isDirectory && !hasName)
			newPath = presetDirectory;
		else if (!isDirectory && hasName)
			newPath = presetName + presetExtension;
		//In Case preset name and directory is blank.
		return newPath;
	}
	/**
	 * Retrieves parameter that is currently selected within the treeTable.
	 * @param parent The group/parent node.
	 * @param parametersMap The parameters to store hashed values.
	 */
	private void getSelectedParameters(Object parent, Map<String, String> parametersMap) {
		// Only selected leaves go into the map, keyed by internal name with their new value. Group
		// nodes are walked whatever their own selection is. If an internal name repeats, the later
		// value wins.
		for (Object child : this.parametersTreeModel.getChildren(parent)) {
			if (child instanceof ParameterNode) {
				ParameterNode childNode = (ParameterNode)child;
				if (childNode.isLeaf()) {
					if (childNode.isSelected()) {
						String pdName = childNode.getInternalName();
						String value = childNode.getNewValue();
						parametersMap.put(pdName, value);
					}
				} else
					getSelectedParameters(child, parametersMap);
			}
		}
		
	}
	/**
	 * Replace a character in a String.
	 * @param text
	 * @param oldChar
	 * @param newChar
	 * @return
	 */
	private String replaceChar(String text, char oldChar, char newChar) {
		// Every occurrence is replaced, so "New Preset 1" becomes "New_Preset_1".
		return text.replace(oldChar, newChar);
	}	
}
