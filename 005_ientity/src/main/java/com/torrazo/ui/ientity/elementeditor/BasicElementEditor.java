/*
 * Builds a Swing editor for one IElement's parameters. getComponent assembles an info header, a
 * properties panel laid out from the element's parameter groups, and optional block-diagram and
 * preset panels joined by split panes. Each parameter gets a ParameterValue and an IParameterUi,
 * kept in updaterMap under the parameter name, while a tree of DisplayGroup objects records every
 * created component so that visibility, enabled state, texts and tabs can be re-applied after
 * changes. Element changes reach changeListener, which defers the work to the event thread: it
 * revalidates, refreshes the DisplayGroup tree and updates the affected UIs. editingFinished
 * undoes the listeners that getComponent and the image items registered, so it belongs after
 * getComponent.
 */
package com.torrazo.ui.ientity.elementeditor;

import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IElement;
import com.torrazo.entityinterfaces.IElementClass;
import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.IParameterDescriptor;
import com.torrazo.entityinterfaces.IParameterDescriptor.EUnits;
import com.torrazo.entityinterfaces.message.IMessage;
import com.torrazo.entityinterfaces.message.IMessageLogger;
import com.torrazo.entityinterfaces.parameterext.IParameterRequestSystemInfo.ESystemInfoType;
import com.torrazo.sopcmodel.extensions.IBasicElementEditor;
import com.torrazo.sopcmodel.extensions.IDisplayUnits;
import com.torrazo.sopcmodel.extensions.IGetIcon;
import com.torrazo.sopcmodel.extensions.IGetImage;
import com.torrazo.sopcmodel.extensions.IParameterAffectsValidation;
import com.torrazo.sopcmodel.extensions.IParameterDescriptorExtExposure;
import com.torrazo.sopcmodel.extensions.IParameterDescriptorExtExposure.EParameterStatus;
import com.torrazo.sopcmodel.extensions.IParameterGroups2;
import com.torrazo.sopcmodel.extensions.IParameterGroups2.IDisplayAction;
import com.torrazo.sopcmodel.extensions.IParameterGroups2.IDisplayItem;
import com.torrazo.sopcmodel.extensions.IParameterGroups2.IDisplayItemState;
import com.torrazo.sopcmodel.extensions.IParameterGroups2.IDisplayParameter;
import com.torrazo.sopcmodel.extensions.IParameterGroups2.IDisplayText;
import com.torrazo.sopcmodel.extensions.IParameterGroups2.IParameterGroup;
import com.torrazo.sopcmodel.presets.IPresetManager;
import com.torrazo.sopcmodel.util.DisplayHintUtil;
import com.torrazo.sopcmodel.util.EDisplayHint;
import com.torrazo.sopcmodel.util.ElementUtils;
import com.torrazo.sopcmodel.util.IElementPreset;
import com.torrazo.sopcmodel.util.ParamUtils;
import com.torrazo.sopcmodel.util.ParameterGroups;
import com.torrazo.sopcmodel.util.ParameterGroups.DisplayText;
import com.torrazo.ui.app.base.ExternalizedAction;
import com.torrazo.ui.components.CollapseExpandIcon;
import com.torrazo.ui.components.MousePopupAdapter;
import com.torrazo.ui.ientity.components.BlockDiagramImageCreator;
import com.torrazo.ui.ientity.components.GradientPanel;
import com.torrazo.ui.ientity.presets.PresetEditor;
import com.torrazo.ui.util.KonamiCode;
import com.torrazo.ui.util.StringResource;
import com.torrazo.utilities.AltString;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

import net.miginfocom.swing.MigLayout;

/**
 * The editor is its own IValueSetter and IReadOnlyDelegate, so every ParameterValue created here
 * sends its writes and read-only checks back through this instance.
 */
public class BasicElementEditor implements IBasicElementEditor, IValueSetter, IReadOnlyDelegate {

   private IElement element;

   /**
    * Read by isVisible on every refresh; change it through setVisibilityMode so the editor is
    * refreshed at once.
    */
   VisibilityMode visibilityMode;

   /**
    * Three levels of parameter exposure. DEFAULT shows neither experimental nor hidden parameters,
    * EXPERIMENTAL adds experimental-status ones, and ALL makes isVisible return true for every
    * item before any other check.
    */
   public enum VisibilityMode {
      DEFAULT(false, false),
      EXPERIMENTAL(true, false),
      ALL(true, true);

      private boolean showExperimental;
      private boolean showHidden;

      VisibilityMode(boolean showExperimental, boolean showHidden) {
         this.showExperimental = showExperimental;
         this.showHidden = showHidden;
      }

      public boolean showExperimental() {
         return showExperimental;
      }

      public boolean showHidden() {
         return showHidden;
      }

   }

   /**
    * Selects how parameter labels are worded; getFormat maps each mode to a format resource and
    * the info label's popup menu switches between them.
    */
   private enum ParameterLabelMode {
      DISPLAY_NAMES,
      INTERNAL_NAMES,
      DISPLAY_AND_INTERNAL_NAMES;
   };
   ParameterLabelMode labelMode = ParameterLabelMode.DISPLAY_NAMES;

   /**
    * When true, addProperty asks the factory for a value-string component instead of the usual
    * type-specific parameter UI; only components built afterwards are affected.
    */
   private boolean useValueStringEditor;

   /**
    * Only top-down system-info parameters can ever be enabled, and only while this is true. The
    * setter does not refresh, so the flag takes effect at the next refresh.
    */
   private boolean systemInfosAreEditable = false;

   /**
    * Consulted by isEnabled and, through the read-only delegate, by every ParameterValue; change
    * it through setReadOnly so the UI is re-evaluated.
    */
   private boolean readOnly = false;

   protected ParameterComponentFactory2 parameterComponentFactory = ParameterComponentFactory2.create();

   /**
    * Stays null until getComponent finishes, so updateAfterPropertyChange skips the wait cursor
    * for any change handled before then.
    */
   private JComponent editor;

   /**
    * A map of parameter names to the UI that updates the parameter.
    */
   private Map<String, IParameterUi> updaterMap = new HashMap<String, IParameterUi>();
   /**
    * Parameter name to its label, filled by addProperty and read by updateLabels when the label
    * mode changes; table-group parameters have no entry.
    */
   private Map<String, JLabel> labelMap = new HashMap<String, JLabel>();

   /**
    * Root of the DisplayGroup tree. It is null until a panel is built, and
    * validateAndUpdateMessages refreshes the tree only when it exists.
    */
   private DisplayGroup topDisplayGroup = null;

   private PresetEditor presetEditor = new PresetEditor();
   /**
    * Maps each dynamic-range system-info type to the name of the parameter that carries it;
    * addProperty picks the value type from it and refreshDependentParameterUIs chains updates
    * through it.
    */
   Map<ESystemInfoType, String> dynamicRangeParameterMap = new HashMap<ESystemInfoType, String>();

   /**
    * Names of parameters whose IParameterAffectsValidation extension reports false; a change to
    * one of them skips element validation in updateAfterPropertyChange.
    */
   private Collection<String> validationFreeParameters = new HashSet<String>();

   /**
    * Tasks that detach listeners registered on image getters and block-diagram creators;
    * editingFinished runs them in insertion order.
    */
   private List<Runnable> cleanupWork = new ArrayList<Runnable>();

   /**
    * Uses DEFAULT visibility and the type-specific parameter editors.
    */
   public BasicElementEditor(IElement element) {
      this(element, VisibilityMode.DEFAULT, false);
   }

   public BasicElementEditor(IElement element, VisibilityMode visibilityMode, boolean useValueStringEditor) {
      this.element = element;
      this.visibilityMode = visibilityMode;
      this.useValueStringEditor = useValueStringEditor;
      // Computed here so that addProperty already knows which descriptors need dynamic-range
      // values while the panels are built.
      dynamicRangeParameterMap = DynamicRangeSystemInfoParameterValue.getParameterMap(element);
   }

   /**
    * Only swaps the element and recomputes the dynamic-range map. Components, parameter values and
    * the change listener created earlier are not rebuilt and keep the element they were given.
    */
   public void setElement(IElement element) {
      this.element = element;
      dynamicRangeParameterMap = DynamicRangeSystemInfoParameterValue.getParameterMap(element);
   }

   public IElement getElement() {
      return element;
   }

   /**
    * The refresh runs asynchronously through changeListener with an empty property name, so
    * visibility is re-applied to the whole tree.
    */
   public void setVisibilityMode(VisibilityMode visibilityMode) {
      this.visibilityMode = visibilityMode;
      refreshEditor();
   }

   public void setSystemInfosAreEditable(boolean systemInfosAreEditable) {
      this.systemInfosAreEditable = systemInfosAreEditable;
   }

   /**
    * Chains UI updates along the device hierarchy. Suppose the map holds DEVICE_FAMILY to
    * "family", DEVICE to "device" and DEVICE_SPEEDGRADE to "speed". A change to "family" updates
    * "device" and then "speed", because the speed list depends on the device just regenerated. A
    * change to "device" updates only "speed". A change to "speed" matches containsValue but
    * neither branch, so nothing more happens.
    */
   private void refreshDependentParameterUIs(String parameterName) {
      if (dynamicRangeParameterMap.containsValue(parameterName)) {
         String deviceFamilyParameterName = dynamicRangeParameterMap.get(ESystemInfoType.DEVICE_FAMILY);
         String deviceParameterName = dynamicRangeParameterMap.get(ESystemInfoType.DEVICE);
         String deviceSpeedGradeParameterName = dynamicRangeParameterMap.get(ESystemInfoType.DEVICE_SPEEDGRADE);

         if (deviceFamilyParameterName.equals(parameterName)) {
            // Change to the 'device family' parameter affects the Device 
            // parameter UI (so that the list of 'to-be-used' devices is regenerated
            // based on the new device family). As such, we must update the 
            // 'Device' UI and then the 'Speed Grade' UI.
            updateDelegateUI(deviceParameterName);
            updateDelegateUI(deviceSpeedGradeParameterName);
         } else if (deviceParameterName.equals(parameterName)) {
            // If the change was to the Device parameter, then the 
            // Speed Grade parameter UI must be updated (so that the 
            // list of 'to-be-used' speeds is regenerated based on the 
            // new device).
            updateDelegateUI(deviceSpeedGradeParameterName);
         }
      }
   }

   /**
    * Names with no registered UI, such as a parameter that was never laid out, are skipped without
    * error.
    */
   private void updateDelegateUI(String name) {
      IParameterUi ui = getUpdaterMap().get(name);
      if (ui != null) {
         ui.update();
      }
      
   }

   /**
    * Element changes can be reported from any thread, so all UI work is moved onto the event
    * queue. If the changed name has a registered UI, only that UI and its device-hierarchy
    * dependents are updated. Any other name, including the empty name sent by refreshEditor,
    * updates every registered UI.
    */
   protected PropertyChangeListener changeListener = new PropertyChangeListener() {
      public void propertyChange(final PropertyChangeEvent e) {
         EventQueue.invokeLater(new Runnable() {
            public synchronized void run() {
               // A null event is treated like the empty name refreshEditor sends, so it falls
               // through to the update-everything path.
               String propertyName = e == null ? "" : e.getPropertyName();

               // Validation and the DisplayGroup refresh run before the parameter UIs update, so
               // visibility and enabled state are already current when values are redrawn.
               updateAfterPropertyChange(propertyName);

               IParameterUi ui = getUpdaterMap().get(propertyName);
               if (ui != null) {
                  ui.update();

                  // Dependents are refreshed only on the single-UI path; the update-all branch
                  // already covers them.
                  refreshDependentParameterUIs(propertyName);
               } else {
                  for (IParameterUi pui : getUpdaterMap().values()) {
                     if (pui != null) {
                        pui.update();
                     }
                  }
               }

            }
         });
      }
   };

   /**
    * Added to a group's child indent for each nested non-tab group. Top-level items get gapleft 0,
    * a group's contents 10, and a nested group's contents 20. Tab contents add nothing.
    */
   private static final int INDENT = 10;

   Map<String, IParameterUi> getUpdaterMap() {
      return updaterMap;
   }

   /**
    * Goes through the same deferred listener path as a real element change, so the refresh happens
    * later on the event thread, not before this method returns.
    */
   public void refreshEditor() {
      changeListener.propertyChange(new PropertyChangeEvent(this, "", null, null));
   }

   /**
    * Shows a wait cursor while the preset tree is rebuilt and validation runs, and restores the
    * default cursor in finally even if validation throws. A null name, used for the initial pass
    * from getComponent, always validates.
    */
   void updateAfterPropertyChange(String parameterName) {
      boolean needToRestoreCursor = false;
      if (editor != null) {
         Cursor busyCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
         editor.setCursor(busyCursor);
         needToRestoreCursor = true;
      }
      presetEditor.updatePresetTree();

      try {
         // Validation is skipped only for names recorded as validation-free; every other name, and
         // null, revalidates the whole element.
         if (parameterName == null || !validationFreeParameters.contains(parameterName)) {
            validateAndUpdateMessages();
         }
      } finally {
         if (needToRestoreCursor) {
            editor.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
         }
      }

   }

   /**
    * Collects the validator's messages synchronously into a local list and passes them to
    * setMessages. It then re-applies isVisible and isEnabled to every component in the
    * DisplayGroup tree, with hide false at the root.
    */
   private void validateAndUpdateMessages() {
      final List<IMessage> messages = new ArrayList<IMessage>();
      getElement().validate(new IMessageLogger() {
         public void receiveMessage(IMessage message) {
            messages.add(message);
         }
      });
      setMessages(messages);
      if (topDisplayGroup != null) {
         topDisplayGroup.refreshComponents(false);
      }
   }

   /**
    * Hook for subclasses to show validation messages; the base editor ignores them.
    */
   protected void setMessages(List<IMessage> messages) {
   }

   public boolean isReadOnly() {
      return readOnly;
   }

   /**
    * The refresh re-runs isEnabled over the whole tree, so every parameter component becomes
    * disabled or re-enabled to match.
    */
   public void setReadOnly(boolean readOnly) {
      this.readOnly = readOnly;
   
      refreshEditor();
   }

   protected PropertyChangeListener getChangeListener() {
      return changeListener;
   }

   /**
    * Builds a new component tree on each call. The info panel goes north. The center holds either
    * the properties panel alone or a diagram/properties split pane, and when a preset panel exists
    * that center content is wrapped again in a split pane with the presets on the right.
    */
   public JComponent getComponent() {
      JPanel panel = new JPanel(new MigLayout("insets 0,fill"));
      panel.setName("editor_container");
      // Registers a runnable on the panel through KonamiCode that switches the editor to ALL
      // visibility.
      KonamiCode.addKonamiCode(panel, new Runnable() {
         public void run() {
            setVisibilityMode(VisibilityMode.ALL);
         }
      }, true);

      {
         JPanel infoPanel = createInfoPanel();
         if (infoPanel != null) {
            panel.add(infoPanel, "north");
         }
      }

      JSplitPane diagramSplitPane = null;
      // Built before the diagram panel because createPropertiesPanel always replaces
      // topDisplayGroup. The diagram items then join the same root instead of being dropped with a
      // replaced one.
      JComponent propertiesPanel = createPropertiesPanel();
      {
         JComponent diagramPanel = createBlockDiagramPanel();
         if (diagramPanel != null) {
            // Diagram on the left, properties on the right.
            diagramSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, diagramPanel, propertiesPanel);
            Dimension minimumSize = new Dimension(0, 0);
            // A zero minimum size lets the divider be dragged over the diagram completely.
            diagramPanel.setMinimumSize(minimumSize);
            // Places the divider just past the diagram's preferred width: a 300-wide diagram puts
            // it at 316. Resize weight 1.0 gives all later extra width to the left side, and the
            // split's preferred width is widened by the same 16.
            int w = diagramSplitPane.getLeftComponent().getPreferredSize().width + 16;
            diagramSplitPane.setDividerLocation(w);
            diagramSplitPane.setOneTouchExpandable(true);
            diagramSplitPane.setContinuousLayout(true);
            diagramSplitPane.setResizeWeight(1.0);
            Dimension pref = diagramSplitPane.getPreferredSize();
            pref.width += 16;
            diagramSplitPane.setPreferredSize(pref);

            panel.add(diagramSplitPane, "center,grow");
         } else {
            panel.add(propertiesPanel, "center,grow");
         }
      }

      {
         JPanel presetPanel = createPresetPanel();
         if (presetPanel != null) {
            JSplitPane splitPane = null;
            if (diagramSplitPane != null) {
               // A Swing component has only one parent, so moving the earlier center content into
               // this split pane removes it from panel; the split pane added below takes its place
               // in the center.
               splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, diagramSplitPane, presetPanel);
            } else {
               splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, propertiesPanel, presetPanel);
            }
            Dimension minimumSize = new Dimension(0, 0);
            presetPanel.setMinimumSize(minimumSize);
            int w = splitPane.getLeftComponent().getPreferredSize().width + 16;
            splitPane.setDividerLocation(w);
            splitPane.setOneTouchExpandable(true);
            splitPane.setContinuousLayout(true);
            splitPane.setResizeWeight(1.0);
            Dimension pref = splitPane.getPreferredSize();
            pref.width += 16;
            splitPane.setPreferredSize(pref);

            // If there are no presets, then the divider should be all the way 
            // to the right
            if (presetEditor.getPresets().size() == 0) {
               presetPanel.setPreferredSize(new Dimension());
               splitPane.setDividerLocation(1.0D);
            }

            panel.add(splitPane, "center,grow");
         }
      }

      // Every call adds the listener once more; editingFinished removes one registration.
      getElement().addChangeListener(getChangeListener());
      // The first validation is queued rather than run here, so it happens on the event thread
      // after the caller has received the panel. The null name forces validation.
      EventQueue.invokeLater(new Runnable() {
         public void run() {
            updateAfterPropertyChange(null);
         }
      });

      // Recorded last; the queued first refresh runs after this assignment and therefore uses the
      // wait cursor.
      editor = panel;
      return panel;
   }

   public JComponent getEditor() {
      return editor;
   }

   /**
    * Subclasses return false to get bare panels instead of scroll panes from wrapWithScrollPane.
    */
   protected boolean isScrollable() {
      return true;
   }

   protected JPanel createInfoPanel() {
      JPanel infoPanel = new GradientPanel(new MigLayout("insets 5,fillx"));

      // A missing element class yields empty strings and an empty category list, so getInfoText
      // still receives non-null arguments.
      IElementClass<?> ec = getElement().getElementClass();
      String className = ec == null ? "" : ec.getName();
      String classVersion = ec == null ? "" : ec.getVersion().getShortString();
      String classDisplayName = ec == null ? "" : ec.getDisplayName();
      Collection<String> categories = ec == null ? new ArrayList<String>() : ec.getCategories();

      String componentInfoText = getInfoText(classDisplayName, className, classVersion, categories);
      final JLabel infoLabel = new JLabel();
      infoLabel.setText(componentInfoText);
      infoLabel.setName("component_info_label");

      Icon icon = getIcon();
      if (icon != null) {
         // The gap is applied only when there is an icon; without one the label shows text alone.
         infoLabel.setIconTextGap(20);
         infoLabel.setIcon(icon);
      }

      infoPanel.add(infoLabel, "growx");

      infoLabel.addMouseListener(new MousePopupAdapter() {
         // The menu is rebuilt on every popup trigger, so its items and radio selections reflect
         // the current modes. Show-hidden is offered only if some descriptor is invisible and the
         // mode is not ALL, and hide-hidden only in ALL. For example, EXPERIMENTAL mode with no
         // invisible descriptors offers neither, and no separator is added.
         public void showPopup(MouseEvent e) {

            boolean anyHidden = false;
            for (IParameterDescriptor pd : getElement().getParameterDescriptors()) {
               // The loop visits every descriptor rather than stopping at the first hidden one,
               // but the result is the same.
               anyHidden |= !pd.isVisible();
            }
            boolean enableShowAll = anyHidden && VisibilityMode.ALL != visibilityMode;
            boolean enableShowDefault = VisibilityMode.ALL == visibilityMode;
            JPopupMenu menu = new JPopupMenu();
            if (enableShowAll) {
               Action showAll = new ExternalizedAction(BasicElementEditorActions.SHOW_HIDDEN_PARAMETERS) {
                  public void actionPerformed(ActionEvent ae) {
                     setVisibilityMode(VisibilityMode.ALL);
                  }
               };
               menu.add(new JMenuItem(showAll));
            }
            if (enableShowDefault) {
               Action showDefault = new ExternalizedAction(BasicElementEditorActions.HIDE_HIDDEN_PARAMETERS) {
                  public void actionPerformed(ActionEvent ae) {
                     // Hiding always returns to DEFAULT, even if the editor was in EXPERIMENTAL
                     // before showing everything.
                     setVisibilityMode(VisibilityMode.DEFAULT);
                  }
               };
               showDefault.setEnabled(enableShowDefault);
               menu.add(new JMenuItem(showDefault));
            }
            if (enableShowAll || enableShowDefault) {
               menu.addSeparator();
            }
            {
               // The three label-mode items are radio items whose selection is set from labelMode
               // when the menu is built; choosing one changes the mode and rewrites the labels.
               Action displayNamesAction = new ExternalizedAction(BasicElementEditorActions.SHOW_DISPLAY_NAMES) {
                  public void actionPerformed(ActionEvent ae) {
                     labelMode = ParameterLabelMode.DISPLAY_NAMES;
                     updateLabels();
                  }
               };
               JRadioButtonMenuItem displayNamesItem = new JRadioButtonMenuItem(displayNamesAction);
               displayNamesItem.setSelected(labelMode == ParameterLabelMode.DISPLAY_NAMES);
               menu.add(displayNamesItem);
            }
            {
               Action internalNamesAction = new ExternalizedAction(BasicElementEditorActions.SHOW_INTERNAL_NAMES) {
                  public void actionPerformed(ActionEvent ae) {
                     labelMode = ParameterLabelMode.INTERNAL_NAMES;
                     updateLabels();
                  }
               };
               JRadioButtonMenuItem internalNamesItem = new JRadioButtonMenuItem(internalNamesAction);
               internalNamesItem.setSelected(labelMode == ParameterLabelMode.INTERNAL_NAMES);
               menu.add(internalNamesItem);
            }
            {
               Action displayAndInternalNamesAction = new ExternalizedAction(BasicElementEditorActions.SHOW_DISPLAY_AND_INTERNAL_NAMES) {
                  public void actionPerformed(ActionEvent ae) {
                     labelMode = ParameterLabelMode.DISPLAY_AND_INTERNAL_NAMES;
                     updateLabels();
                  }
               };
               JRadioButtonMenuItem displayAndInternalNamesItem = new JRadioButtonMenuItem(displayAndInternalNamesAction);
               displayAndInternalNamesItem.setSelected(labelMode == ParameterLabelMode.DISPLAY_AND_INTERNAL_NAMES);
               menu.add(displayAndInternalNamesItem);
            }
            menu.show(infoLabel, e.getX(), e.getY());
         }
      });

      // The info button sits at the right of the header, below the label's row flow.
      infoPanel.add(new JButton(new ShowInfoAction(getElement(), infoPanel)),
            "gapleft 25,right,sg buttons,split,flowy,aligny bottom");

      return infoPanel;
   }

   /**
    * Update the labels to show the desired parameter name representations 
    * selected in the context menu.
    */
   void updateLabels() {
      EventQueue.invokeLater(new Runnable() {
         public void run() {
            for (IParameterDescriptor pd : getElement().getParameterDescriptors()) {
               JLabel label = labelMap.get(pd.getName());
               if (label != null) {
                  String displayName = pd.getDisplayName();
                  String internalName = pd.getName();
                  if (!displayName.equals(internalName)) {
                     Enum<?> format = getFormat();
                     String text = StringResource.format(format, new Object[] { displayName, internalName });
                     label.setText(text);
                  }
               }
            }
         }
      });
   }

   /**
    * Return a {@code Enum} constant of type {@code BasicElementEditorStrings}
    * that refers to a {@code MessageFormat} string resource corresponding
    * to the current selected label mode for this editor.
    * @return a {@code MessageFormat} Enum constant
    */
   Enum<?> getFormat() {
      // DISPLAY_NAMES, and any mode not listed, falls through to the display-name format.
      Enum<?> format;
      switch (labelMode) {
      case DISPLAY_AND_INTERNAL_NAMES:
         format = BasicElementEditorStrings.PARAMETER_DISPLAY_AND_INTERNAL_NAME_FORMAT;
         break;
      case INTERNAL_NAMES:
         format = BasicElementEditorStrings.PARAMETER_INTERNAL_NAME_FORMAT;
         break;
      default:
         format = BasicElementEditorStrings.PARAMETER_DISPLAY_NAME_FORMAT;
         break;
      }
      return format;
   }

   public void setPresets(List<IElementPreset> presets) {
      presetEditor.setPresets(presets);
   }

   public void setDefaultSavePath(String path) {
      presetEditor.setDefaultSavePath(path);
   }

   public void setPresetManager(IPresetManager presetManager) {
      presetEditor.setPresetManager(presetManager);
   }

   public PresetEditor getPresetEditor() {
      return presetEditor;
   }

   /**
    * Returns null, and so no diagram pane, unless the element is a connection point or module and
    * its groups do not already contain a group with the block-diagram name. Otherwise it inserts
    * that group, adds a BlockDiagramImageCreator to it, and lays out the regenerated item list in
    * a scrollable panel of its own.
    */
   protected JComponent createBlockDiagramPanel() {
      JComponent diagramPanel = null;
      ParameterGroups groups = new ParameterGroups(element, BasicElementEditorStrings.DEFAULT_PARAMETER_GROUP_NAME.toString());

      if (element instanceof IConnectionPoint || element instanceof IModule) {
         String name = BasicElementEditorStrings.BLOCK_DIAGRAM_GROUP_NAME.toString();
         if (groups.getGroup(name) == null) {
            final JPanel panel = new JPanel(new MigLayout("wrap 2,gapy 2,insets 5,hidemode 3,fillx,nocache", "[][grow]"));
            diagramPanel = wrapWithScrollPane(panel);
            ParameterGroups.ParameterGroup group = groups.insertOrGetGroup(name);
            group.addItem(new BlockDiagramImageCreator(element));

            // When getComponent calls this after createPropertiesPanel, the existing root is
            // reused so diagram components are refreshed with everything else.
            if (topDisplayGroup == null) {
               topDisplayGroup = new DisplayGroup(null);
            }

            List<IDisplayItem> items = groups.getDisplayItems();
            {
               List<IDisplayItem> diagramGroupItems = new ArrayList<IDisplayItem>();
               // Only the first top-level item of the regenerated list is laid out here; which
               // item that is depends on where insertOrGetGroup places the new group.
               for (int i = 0; i < 1; i++) {
                  diagramGroupItems.add(items.get(i));
               }
               boolean anyAdded = addItems(topDisplayGroup, panel, diagramGroupItems, 0);
               if (!anyAdded) {
                  panel.add(new JLabel(BasicElementEditorStrings.NO_PARAMETERS.toString()));
               }
            }
         }
      }
   
      return diagramPanel;
   }

   protected JPanel createPresetPanel() {
      // The preset panel is created with this editor before the preset editor is given the
      // element.
      final JPanel presetPane = presetEditor.createPresetPanel(this);
      presetEditor.setElement(getElement());
      return presetPane;
   }

   /**
    * Checks run in a fixed order. ALL mode shows everything. A descriptor marked invisible is
    * hidden. An experimental-status parameter follows the mode, and state items report their own
    * flag. Anything else is shown. For example, an experimental parameter is hidden in DEFAULT and
    * shown in EXPERIMENTAL. A hidden experimental parameter stays hidden in EXPERIMENTAL because
    * the invisibility check comes first.
    */
   public boolean isVisible(IDisplayItem item) {

      if (visibilityMode.showHidden()) {
         return true;
      }

      if (item instanceof IDisplayParameter) {
         IDisplayParameter displayParameter = (IDisplayParameter) item;
         IParameterDescriptor pd = displayParameter.getParameterDescriptor();

         // non-visible parameters stay hidden unless hidden ones are shown
         if (!pd.isVisible()) {
            return false;
         }

         // Parameters without the exposure extension, or with any status other than experimental,
         // pass this check.
         IParameterDescriptorExtExposure exposure = (IParameterDescriptorExtExposure) pd.getExtension(IParameterDescriptorExtExposure.class);
         if (exposure != null) {
            if (exposure.getStatus() == EParameterStatus.EXPERIMENTAL) {
               return visibilityMode.showExperimental();
            }
         }

      } else if (item instanceof IDisplayItemState) {
         IDisplayItemState state = (IDisplayItemState) item;
         return state.isVisible();
      }

      return true;
   }

   /**
    * Read-only and system-info rules apply only to parameter items. State items report their own
    * flag and all other items, such as actions and text, stay enabled. For example, a top-down
    * system-info parameter is disabled until setSystemInfosAreEditable(true), and a non-top-down
    * one is disabled either way.
    */
   public boolean isEnabled(IDisplayItem item) {

      if (item instanceof IDisplayParameter) {
         IDisplayParameter displayParameter = (IDisplayParameter) item;
         IParameterDescriptor pd = displayParameter.getParameterDescriptor();

         // A parameter marked as not enabled always has a disabled UI
         if (!pd.isEnabled()) {
            return false;
         }

         // Derived parameters have disabled UIs
         if (pd.isDerived()) {
            return false;
         }

         // If the editor is set to be read only, then every parameter
         // is disabled
         if (isReadOnly()) {
            return false;
         }

         // System info parameters are disabled unless they are top-down
         // and system infos are editable
         ESystemInfoType systemInfoType = ElementUtils.getSystemInfoType(pd);
         if (systemInfoType != null && (!systemInfoType.isTopDown() || !systemInfosAreEditable)) {
            return false;
         }

      } else if (item instanceof IDisplayItemState) {
         IDisplayItemState state = (IDisplayItemState) item;
         return state.isEnabled();
      }

      return true;
   }

   /**
    * Joins the categories with ", ", so ["A", "B"] becomes "A, B" and null or empty gives "". It
    * then fills COMPONENT_INFO_FORMAT with display name, class name, version and that list as
    * arguments 0 to 3.
    */
   protected String getInfoText(String classDisplayName, String className, String classVersion, Collection<String> categories) {
      String componentGroups = "";
      if (categories != null) {
         for (String possibleComponentGroup : categories) {
            if (componentGroups.length() > 0) {
               componentGroups += ", ";
            }
            componentGroups += possibleComponentGroup;
         }
      }
      String format = BasicElementEditorStrings.COMPONENT_INFO_FORMAT.toString();
      return MessageFormat.format(format, classDisplayName, className, classVersion, componentGroups);
   }

   /**
    * The element's own IGetIcon extension wins, falling back to the element class's. An exception
    * from getIcon is swallowed and the header is built without an icon.
    */
   protected Icon getIcon() {
      IGetIcon ext = null;
      if (element.hasExtension(IGetIcon.class)) {
         ext = element.getExtension(IGetIcon.class);
      }

      // Fall back to the icon provided by the element class.
      if (ext == null) {
         IElementClass<?> ec = element.getElementClass();
         if (ec != null && ec.hasExtension(IGetIcon.class)) {
            ext = ec.getExtension(IGetIcon.class);
         }
      }

      if (ext != null) {
         try {
            return ext.getIcon();
         } catch (Exception unexpected) {
            //nothing to do here - return null;
         }
      }
      return null;
   }

   /**
    * Clean up the associated listeners.<p> 
    */
   public void editingFinished() {
      // Removes one registration of the change listener added by getComponent, then runs the
      // cleanup tasks queued by addImage and addBlockDiagram.
      getElement().removeChangeListener(getChangeListener());
      for (Runnable runnable : cleanupWork) {
         runnable.run();
      }
   }

   protected JComponent createPropertiesPanel() {
      // Two-column layout: labels in the first column, and editors in the second, which takes the
      // extra width.
      final JPanel panel = new JPanel(new MigLayout("wrap 2,gapy 2,insets 5,hidemode 3,fillx,nocache", "[][grow]"));
      JComponent propertiesPanel = wrapWithScrollPane(panel);

      IParameterGroups2 groups = getParameterGroups();
      // Always starts a new root, discarding any earlier tree, so it must run before
      // createBlockDiagramPanel attaches to the root.
      topDisplayGroup = new DisplayGroup(null);
      List<IDisplayItem> items = groups.getDisplayItems();
      boolean anyAdded = addItems(topDisplayGroup, panel, items, 0);

      // A placeholder appears when no group, parameter or image was laid out; text and action
      // items alone do not count.
      if (!anyAdded) {
         panel.add(new JLabel(BasicElementEditorStrings.NO_PARAMETERS.toString()));
      }
      return propertiesPanel;
   }

   /**
    * Lays out items in order, recursing into groups, and returns whether any group, parameter or
    * image was added. Consecutive TAB-hinted groups share one tab pane; the first later group
    * without the hint closes it. For example, groups A(tab), B(tab), C, D(tab) put A and B in one
    * pane, C on the original panel, and D in a new pane. Non-group items that follow a tab stay on
    * the last tab's content panel until such a group appears.
    */
   private boolean addItems(DisplayGroup parentGroup, JPanel panel, List<IDisplayItem> items, int indent) {
      JPanel originalPanel = panel; // keep non-tabbed panel for later restoration
      boolean anyAdded = false;
      // The first group at a level gets no top gap and every later group gets 10, separating
      // groups from one another.
      int groupgap = 0;
      HidableTabPane tabs = null;
   
      for (IDisplayItem item : items) {
         if (item instanceof IParameterGroup) {
            IParameterGroup group = (IParameterGroup) item;
            DisplayGroup dg = new DisplayGroup(group);
            parentGroup.addGroup(dg);
            int additionalIndent = INDENT;
            boolean tableAdded = false;
   
            if (tabs != null && !DisplayHintUtil.hasHint(group, EDisplayHint.TAB)) {
               // no longer nested under tabs, restore old parent panel
               tabs = null;
               panel = originalPanel;
            }

            String errorText = null;
            if (DisplayHintUtil.hasHint(group, EDisplayHint.TABLE)) {
               // On success the whole group is one table. Otherwise the error message is kept and
               // the group falls back to the normal layout, with the message shown as its first
               // text.
               errorText = addTableGroup(parentGroup, panel, group, indent);
               tableAdded = (errorText == null);
               if (tableAdded) {
                  anyAdded = true;
               }
            }
   
            if (!tableAdded) {
               // A blank display name falls back to the group's internal name for the header or
               // tab title.
               String displayName = group.getDisplayName();
               if (AltString.isBlank(displayName)) {
                  displayName = group.getName();
               }
   
               if (DisplayHintUtil.hasHint(group, EDisplayHint.TAB)) {
                  if (tabs == null) {
                     // Create new tabbed pane
                     tabs = new HidableTabPane();
                     tabs.setName(group.getName());
                     // The tab pane is registered with the parent group because it lives in the
                     // parent's panel.
                     panel.add(tabs, "span 2,growx,gaptop " + groupgap + ",gapleft " + indent);
                     parentGroup.addComponent(item, tabs);
                  }
                  // Create new panel to hold content
                  panel = new JPanel(new MigLayout("wrap 2,gapy 2,insets 5,hidemode 3,fillx,nocache", "[][grow]"));
                  tabs.add(displayName, panel);
                  dg.addComponent(item, panel);

                  anyAdded = true;
                  // A tab already separates its contents, so they are not indented further.
                  additionalIndent = 0;
               } else {
                  // Non-tab groups get a header label; clicking it toggles the group's collapsed
                  // state, which hides or shows the group's contents.
                  String groupName = "<html><b>" + displayName + "<b>";
                  final DisplayGroupHeader label = new DisplayGroupHeader(groupName);
                  label.setName(group.getName() + "_group_label");
                  dg.setHeader(label);
                  MouseAdapter clickListener = new MouseAdapter() {
                     @Override
                     public void mouseClicked(MouseEvent e) {
                        dg.toggleCollapsed();
                     }
                  };
                  label.addMouseListener(clickListener);
                  panel.add(label, "span,gaptop " + groupgap + ",gapleft " + indent + ",growx");
               }
   
               if (groupgap == 0) {
                  // set up group separation for the next group
                  groupgap = 10;
               }
   
               if (errorText != null) {
                  DisplayText text = new DisplayText("error", "error", errorText, null);
                  addText(dg, panel, text, indent);
               }
   
               // Children go into whatever panel was chosen above: a tab's content panel or the
               // current panel.
               anyAdded |= addItems(dg, panel, group.getDisplayItems(), indent + additionalIndent);
               // Refreshed once its children exist, so a COLLAPSED hint or hidden state applies
               // immediately.
               dg.refreshComponents(false);
            }
         } else if (item instanceof IDisplayParameter) {
            IDisplayParameter displayParameter = (IDisplayParameter) item;
            addProperty(parentGroup, panel, displayParameter, indent);
            anyAdded = true;
         } else if (item instanceof BlockDiagramImageCreator) {
            BlockDiagramImageCreator imageCreator = (BlockDiagramImageCreator) item;
            addBlockDiagram(parentGroup, imageCreator, panel, indent);
            anyAdded = true;
         } else if (item instanceof IGetImage) {
            IGetImage getter = (IGetImage) item;
            addImage(parentGroup, getter, panel, indent);
            anyAdded = true;
         } else if (item instanceof IDisplayText) {
            IDisplayText displayTextItem = (IDisplayText) item;
            addText(parentGroup, panel, displayTextItem, indent);
         } else if (item instanceof IDisplayAction) {
            IDisplayAction displayAction = (IDisplayAction) item;
            addAction(parentGroup, panel, displayAction, indent);
         } else {
            // Unknown item types are not dropped silently; an error text naming the item's class
            // is shown in their place.
            String text = StringResource.format(BasicElementEditorStrings.UNSUPPORTED_DISPLAY_ITEM_FORMAT,
                                                new Object[] { item.getClass().getName() });
            DisplayText displayText = new DisplayText("error", "error", text, null);
            addText(parentGroup, panel, displayText, indent);
         }
      }
      return anyAdded;
   }

   /**
    * Registered with the group so refreshComponents can update the button's tooltip when the
    * action's description changes; a blank description sets no tooltip now.
    */
   private void addAction(DisplayGroup dg, JPanel panel, IDisplayAction displayAction, int indent) {
      JButton button = new JButton(displayAction.getAction());
      String desc = displayAction.getDescription();
      if (AltString.aintBlank(desc)) {
         button.setToolTipText(desc);
      }
      dg.addComponent(displayAction, button);
      panel.add(button, "span 2,gapleft " + indent);
   }

   /**
    * Returns null on success or a formatted error message. Every item must be a parameter whose
    * type is an array; the first item that fails either rule stops the check. One shared table UI
    * is registered under every column parameter's name, so a change to any column updates the
    * whole table.
    */
   private String addTableGroup(DisplayGroup dg, JPanel panel, IParameterGroup group, int indent) {
      List<IDisplayItem> items = group.getDisplayItems();
      List<IParameterDescriptor> params = new ArrayList<IParameterDescriptor>();
      for (IDisplayItem item : items) {
         if (!(item instanceof IDisplayParameter)) {
            return StringResource.format(BasicElementEditorStrings.TABLE_GROUP_CAN_ONLY_CONTAIN_PARAMETERS_FORMAT,
                                         new Object[] {
                                            group.getName() });
         }
         IDisplayParameter displayParameter = (IDisplayParameter) item;
         IParameterDescriptor pd = displayParameter.getParameterDescriptor();
         params.add(pd);
         if (!pd.getType().isArray()) {
            return StringResource.format(BasicElementEditorStrings.PARAMETER_NOT_LIST_FORMAT,
                                         new Object[] { group.getName(), pd.getName() });
         }
      }
      List<IParameterValue> values = new ArrayList<IParameterValue>();
      boolean fixedLength = false;
      for (IParameterDescriptor pd : params) {
         // Table columns always use plain ParameterValue, even for system-info parameters, and get
         // no labelMap entries.
         ParameterValue value = new ParameterValue(element, pd, this);
         value.setReadOnlyDelegate(this);
         fixedLength |= DisplayHintUtil.hasHint(pd, EDisplayHint.FIXED_SIZE);
         values.add(value);
      }
   
      // -1 stands for no ROWS hint; otherwise the hint text is parsed to an int.
      int rows = -1;
      if (DisplayHintUtil.hasHint(group, EDisplayHint.ROWS)) {
         String hint = DisplayHintUtil.getHintValue(group, EDisplayHint.ROWS);
         rows = AltString.stringToInt(hint);
      }
      // A FIXED_SIZE hint on the group or on any single column fixes the length of the whole
      // table.
      fixedLength |= DisplayHintUtil.hasHint(group, EDisplayHint.FIXED_SIZE);
      IParameterUi ui = ParameterComponentFactory2.createTableGroupUi(values, rows, fixedLength);
      for (JComponent c : ui.getComponents()) {
         panel.add(c, "span 2,gapleft " + indent);
         dg.addComponent(group, c);
      }
      for (IParameterDescriptor pd : params) {
         updaterMap.put(pd.getName(), ui);
      }
   
      return null;
   }

   /**
    * The wheel and arrow step is 20 so long parameter lists scroll at a usable pace.
    */
   private JComponent wrapWithScrollPane(JPanel panel) {
      if (!isScrollable()) {
         return panel;
      }
      JScrollPane sp = new JScrollPane(panel);
      sp.getVerticalScrollBar().setUnitIncrement(20);
      return sp;
   }

   /**
    * Create UI for an image display item.
    * @param dg
    * @param getter
    * @param panel
    * @param indent
    */
   private void addImage(DisplayGroup dg, IGetImage getter, JPanel panel, int indent) {
      ImageIcon icon = new ImageIcon(getter.getImage());
      final JLabel label = new JLabel(icon);
   
      panel.add(label, "span,gaptop 10,gapleft " + indent + ",growx");
   
      label.setOpaque(false);
   
      dg.addComponent(getter, label);
   
      PropertyChangeListener listener = new PropertyChangeListener() {
         @Override
         public void propertyChange(PropertyChangeEvent evt) {
            EventQueue.invokeLater(new Runnable() {
               @Override
               public void run() {
                  ImageIcon imageicon = new ImageIcon(getter.getImage());
                  label.setIcon(imageicon);
               }
            });
         }
      };
      getter.addChangeListener(listener);
   
      {
         cleanupWork.add(new Runnable() {
            @Override
            public void run() {
               getter.removeChangeListener(listener);
            }
         });
      }
   
      // pass the label's inner width on as the preferred image width
      label.addComponentListener(new ComponentAdapter() {
         @Override
         public void componentResized(ComponentEvent e) {
            int width = label.getWidth();
            width -= label.getInsets().left;
            width -= label.getInsets().right;
            getter.setPreferredWidth(width);
         }
      });
   }

   /**
    * Create UI for a BlockDiagramImageCreator.
    * @param creator
    * @param panel
    * @param indent
    */
   private void addBlockDiagram(DisplayGroup dg, BlockDiagramImageCreator creator, JPanel panel, int indent) {
      ImageIcon icon = new ImageIcon(creator.getImage());
      final JLabel label = new JLabel(icon);
   
      if (element instanceof IModule) {
         panel.add(creator.getCheckBox(), "span");
      }
   
      panel.add(label, "span,gaptop 10,gapleft " + indent + ",growx");
   
      label.setOpaque(false);
   
      dg.addComponent(creator, label);
      dg.addComponent(creator, creator.getCheckBox());
   
      PropertyChangeListener listener = new PropertyChangeListener() {
         @Override
         public void propertyChange(PropertyChangeEvent evt) {
            EventQueue.invokeLater(new Runnable() {
               @Override
               public void run() {
                  ImageIcon imageicon = new ImageIcon(creator.getImage());
                  label.setIcon(imageicon);
               }
            });
         }
      };
      creator.addChangeListener(listener);
   
      {
         cleanupWork.add(new Runnable() {
            @Override
            public void run() {
               creator.removeChangeListener(listener);
               creator.cleanupListeners();
            }
         });
      }
   
      // pass the label's inner width on as the preferred image width
      label.addComponentListener(new ComponentAdapter() {
         @Override
         public void componentResized(ComponentEvent e) {
            int width = label.getWidth();
            width -= label.getInsets().left;
            width -= label.getInsets().right;
            creator.setPreferredWidth(width);
         }
      });
   }

   /**
    * The label keeps the item's name, and registration lets refreshComponents replace its text
    * when the item's text changes.
    */
   private void addText(DisplayGroup dg, JPanel panel, IDisplayText displayText, int indent) {
      String text = displayText.getText();
      JLabel label = new JLabel(text);
   
      String name = displayText.getName();
      label.setName(name);
   
      panel.add(label, "span,gaptop 5,gapbottom 5,gapleft " + indent + ",growx");
   
      label.setOpaque(false);
   
      dg.addComponent(displayText, label);
   }

   /**
    * Builds a new grouping from the element on every call; parameters that no group claims go into
    * the default group name.
    */
   public IParameterGroups2 getParameterGroups() {
      return new ParameterGroups(element, BasicElementEditorStrings.DEFAULT_PARAMETER_GROUP_NAME.toString());
   }

   /**
    * When the internal name differs from the display name, the base label text combines both
    * through PROPERTY_NAME_FORMAT before the label-mode format is applied in the overload below.
    */
   protected void addProperty(DisplayGroup dg, JPanel panel, IDisplayParameter item, int indent) {
      IParameterDescriptor pd = item.getParameterDescriptor();
      
      String displayName = pd.getDisplayName();
      String internalName = pd.getName();
      String name = displayName;
      // If the display and internal names do not match, include the internal 
      // name in the parameter label
      if (!internalName.equals(name)) {
         name = MessageFormat.format(BasicElementEditorStrings.PROPERTY_NAME_FORMAT.toString(), displayName, internalName);
      }
      addProperty(dg, panel, item, name, indent);
   }

   /**
    * Builds one parameter row. It records validation-free parameters, picks a dynamic-range value
    * when the descriptor's system-info type is in the map, and creates the label and the UI. Each
    * UI component is then placed with an optional units label and registered with the group. The
    * label and UI are last stored under the parameter name; a parameter laid out twice keeps only
    * its latest UI.
    */
   protected void addProperty(DisplayGroup dg, JPanel panel, IDisplayParameter item, String displayName, int indent) {
      final IParameterDescriptor pd = item.getParameterDescriptor();

      ESystemInfoType systemInfoType = ElementUtils.getSystemInfoType(pd);

      ParameterValue param = null;

      IParameterAffectsValidation affectsValidationExt = (IParameterAffectsValidation) pd.getExtension(IParameterAffectsValidation.class);
      // A missing extension means the parameter does affect validation.
      boolean affectsValidation = affectsValidationExt == null || affectsValidationExt.getAffectsValidation();
      if (!affectsValidation) {
         validationFreeParameters.add(pd.getName());
      }

      if (dynamicRangeParameterMap.containsKey(systemInfoType)) {
         param = new DynamicRangeSystemInfoParameterValue(getElement(), pd, BasicElementEditor.this, systemInfoType, dynamicRangeParameterMap);
      } else {
         param = new ParameterValue(getElement(), pd, BasicElementEditor.this);
      }

      String labelText = StringResource.format(getFormat(), new Object[] { displayName });
      JLabel label = new JLabel(labelText);

      // For checkbox-style parameters the label is placed after the checkbox, in the same cell,
      // instead of before it. It is registered with the group and in labelMap either way.
      boolean trailingLabel = isCheckbox(param);

      if (!trailingLabel) {
         panel.add(label, "gapleft " + indent + ",aligny top");
      }

      // Registered as a label, so refreshComponents keeps it enabled even when the parameter
      // itself is disabled.
      dg.addLabel(item, label);

      // Recomputes the tooltip each time the mouse enters, so it reflects the parameter's current
      // state rather than the text set at build time.
      MouseAdapter tooltipUpdater = new MouseAdapter() {
         public void mouseEntered(MouseEvent e) {
            Component c = e.getComponent();
            if (c instanceof JComponent) {
               JComponent comp = (JComponent) c;
               String tooltip = ParameterUtil.getInfoAboutParameter(pd);
               comp.setToolTipText(tooltip);
            }
         }
      };

      String tooltip = ParameterUtil.getInfoAboutParameter(pd);
      label.setToolTipText(tooltip);

      label.setName(pd.getName() + "_label");

      label.addMouseListener(tooltipUpdater);

      boolean enabled = isEnabled(item);
      boolean visible = isVisible(item);

      label.setVisible(visible);

      param.setReadOnlyDelegate(BasicElementEditor.this);

      IParameterUi ui;
      if (useValueStringEditor) {
         ui = parameterComponentFactory.createValueStringPropertyComp(param);
      } else {
         ui = parameterComponentFactory.createParameterUi(param);
      }

      List<JComponent> comps = new ArrayList<JComponent>();
      comps.addAll(ui.getComponents());

      boolean addedLabel = true;
      for (int i = 0; i < comps.size(); i++) {
         JLabel unitsLabel = null;
         String layoutHint = "";

         // add an 'units' label if needed
         String unitsString = null;

         // Units from the IDisplayUnits extension win; otherwise the EUnits resource string is
         // used unless the units are None, which adds no units label.
         IDisplayUnits du = (IDisplayUnits) pd.getExtension(IDisplayUnits.class);
         if (du != null) {
            unitsString = du.getDisplayUnits();
         }

         if (unitsString == null && pd.getUnits() != EUnits.None) {
            unitsString = StringResource.getResourceString(pd.getUnits());
         }

         if (unitsString != null) {
            unitsLabel = new JLabel(unitsString);
            unitsLabel.setName(pd.getName() + "_units");
            // "split 2" keeps the editor and its units label together in one cell.
            layoutHint = "split 2,";
         }

         JComponent comp = comps.get(i);
         comp.addMouseListener(tooltipUpdater);

         String grow = "";
         if (DisplayHintUtil.hasHint(param.getDisplayHints(), EDisplayHint.FILE) ||
             DisplayHintUtil.hasHint(param.getDisplayHints(), EDisplayHint.GROW)) {
            grow = "growx";
         }

         
         // A checkbox row spans both columns, with the label following in the same cell. Otherwise
         // the first component takes the second column beside the label, growing for FILE or GROW
         // hints, and later components use "skip" to pass the label column. With two components,
         // for example, the second lands in column two of the next row.
         panel.add(comp, layoutHint +
                   (trailingLabel ? "split 2,span 2,gapleft " + indent
                                  : addedLabel ? grow
                                               : "skip"));

         if (unitsLabel != null) {
            panel.add(unitsLabel);
         }
         // Initial enabled and visible state; refreshComponents overrides it on every later
         // refresh.
         comp.setEnabled(enabled);
         comp.setVisible(visible);
         comp.setToolTipText(tooltip);
         addedLabel = false;

         dg.addComponent(item, comp);
         if (unitsLabel != null) {
            dg.addComponent(item, unitsLabel);
         }
         // Component names get an index suffix after the first: parameter "freq" gives "freq",
         // "freq_1", and units labels "freq_units", "freq_1_units".
         String suffix = (i == 0) ? "" : "_" + i;
         String name = (pd.getName() + suffix);
         comp.setName(name);
         if (unitsLabel != null) {
            unitsLabel.setName(name + "_units");
         }
      }
      if (trailingLabel) {
         panel.add(label);
      }

      labelMap.put(pd.getName(), label);
      updaterMap.put(pd.getName(), ui);
   }

   /**
    * Boolean-typed or BOOLEAN-hinted parameters use the checkbox layout unless their legal ranges
    * look like a list, in which case the normal label-then-editor layout is used.
    */
   private boolean isCheckbox(ParameterValue param) {
      // don't use a checkbox layout if there is a list-like 
      // legal ranges implementation
      if (ParamUtils.hasListLikeLegalRanges(param.getLegalRanges(), param.getType())) {
         return false;
      }

      return (param.getType() == Boolean.TYPE ||
              param.getType() == Boolean.class ||
              DisplayHintUtil.hasHint(param.getDisplayHints(), EDisplayHint.BOOLEAN));
   }

   /**
    * True only when the exposure extension is present and reports DEPRECATED.
    */
   boolean isDeprecated(IParameterDescriptor pd) {
      if (pd.hasExtension(IParameterDescriptorExtExposure.class)) {
         IParameterDescriptorExtExposure ex = (IParameterDescriptorExtExposure) pd.getExtension(IParameterDescriptorExtExposure.class);
         if (ex != null) {
            EParameterStatus status = ex.getStatus();
            if (status == EParameterStatus.DEPRECATED) {
               return true;
            }
         }
      }
      return false;
   }

   /**
    * The default setter ignores names for which the element has no parameter descriptor and writes
    * everything else straight to the element. setSetter can replace it to intercept or redirect
    * writes.
    */
   private IValueSetter setter = new IValueSetter() {
      public void setValue(final String propertyName, final Object value) {
         if (ElementUtils.getParameterDescriptor(getElement(), propertyName) == null) {
            return;
         }
         getElement().setValue(propertyName, value);
      }

      public void setValueString(final String propertyName, final String valueString) {
         if (ElementUtils.getParameterDescriptor(getElement(), propertyName) == null) {
            return;
         }
         getElement().setValueString(propertyName, valueString);
      }
   };

   public IValueSetter getSetter() {
      return setter;
   }

   public void setSetter(IValueSetter setter) {
      this.setter = setter;
   }

   /**
    * Both setter methods delegate through getSetter on each call, so a replacement installed later
    * takes effect for existing parameter values too.
    */
   public void setValueString(String propertyName, String value) {
      getSetter().setValueString(propertyName, value);
   }

   public void setValue(String propertyName, Object value) {
      getSetter().setValue(propertyName, value);
   }

   public List<String> getSavePaths() {
      return presetEditor.getSavePaths();
   }

   /**
    * Group header label with a fixed background and gray border. Its icon follows the
    * DisplayGroup's collapsed state through PARAM_COLLAPSED events.
    */
   private class DisplayGroupHeader extends JLabel implements PropertyChangeListener {

      public DisplayGroupHeader(String name) {
         super(name);
         setOpaque(true);
         Color bgColor = new Color(0xB8CFE5);
         setBackground(bgColor);
         Color borderColor = Color.gray;
         setBorder(BorderFactory.createLineBorder(borderColor));
      }

      private boolean collapsed;

      public void setCollapsed(boolean collapsed) {
         this.collapsed = collapsed;
         updateIcon();
      }

      private void updateIcon() {
         Icon icon = collapsed ? collapsedIcon : expandedIcon;
         setIcon(icon);
      }

      /**
       * Field initializers run before the constructor body, so both icons exist whenever
       * setCollapsed is called.
       */
      private Icon collapsedIcon = new CollapseExpandIcon(true);
      private Icon expandedIcon = new CollapseExpandIcon(false);

      public void propertyChange(PropertyChangeEvent evt) {
         if (evt == null) {
            return;
         }
         // Other property names, and values that are not Boolean, are ignored.
         if (DisplayGroup.PARAM_COLLAPSED.equals(evt.getPropertyName())) {
            Object newVal = evt.getNewValue();
            if (newVal instanceof Boolean) {
               boolean c = (Boolean) newVal;
               setCollapsed(c);
            }
         }
      }

   }

   /**
    * One node of the layout tree for a parameter group, or for the root when the group is null. It
    * records the components created for its items and its child groups, and re-applies visibility,
    * enabled state, texts, tooltips and tab visibility in refreshComponents.
    */
   private class DisplayGroup {

      public static final String PARAM_COLLAPSED = "collapsed";

      /**
       * Starts from the group's COLLAPSED display hint and is then changed only by setCollapsed or
       * toggleCollapsed.
       */
      private boolean collapsed = false;

      private List<JComponent> headerComponents = new ArrayList<JComponent>();

      private List<Component> components = new ArrayList<Component>();

      private DisplayGroupHeader header;

      private List<DisplayGroup> children = new ArrayList<DisplayGroup>();

      /**
       * Components with no item are still shown or hidden by refreshComponents but skip the
       * per-item checks.
       */
      private Map<Component, IDisplayItem> compToDisplayItemMap = new HashMap<Component, IDisplayItem>();
      private Map<IDisplayItem, List<Component>> displayItemToCompMap = new HashMap<IDisplayItem, List<Component>>();
      /**
       * Filled only for components whose parent is a HidableTabPane when they are registered,
       * which is how tab contents are told apart from ordinary components.
       */
      private Map<Component, HidableTabPane> compToTabPaneMap = new HashMap<Component, HidableTabPane>();
   
      /**
       * Labels stay enabled even when their parameter or group is disabled.
       */
      private Set<JComponent> labels = new HashSet<JComponent>();

      private IParameterGroup parameterGroup;

      public DisplayGroup(IParameterGroup group) {
         this.parameterGroup = group;
         if (DisplayHintUtil.hasHint(group, EDisplayHint.COLLAPSED)) {
            collapsed = true;
         }
         // Any fired change, such as a collapse toggle, re-applies visibility to this group and
         // its children.
         addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
               refreshComponents(false);
            }
         });
      }

      public void addGroup(DisplayGroup group) {
         children.add(group);
      }

      public void setHeader(DisplayGroupHeader header) {
         // Replaces any earlier header in headerComponents; the previous header stays registered
         // as a listener.
         headerComponents.remove(this.header);
         headerComponents.add(header);
         this.header = header;
         addPropertyChangeListener(header);
         // Syncs the new header's icon with the current state directly, because no change event
         // fires for the initial value.
         this.header.setCollapsed(collapsed);
      }

      public void addLabel(IDisplayItem item, JComponent comp) {
         labels.add(comp);
         addComponent(item, comp);
      }

      public void addComponent(IDisplayItem item, Component comp) {
         components.add(comp);
         Component parent = comp.getParent();
         if (parent instanceof HidableTabPane) {
            compToTabPaneMap.put(comp, (HidableTabPane) parent);
         }

         if (item != null) {
            compToDisplayItemMap.put(comp, item);
            List<Component> list = displayItemToCompMap.get(item);
            if (list == null) {
               list = new ArrayList<Component>();
               displayItemToCompMap.put(item, list);
            }
            list.add(comp);
         }
      }

      /**
       * Autoboxing maps each boolean to the shared Boolean.TRUE or Boolean.FALSE, so setting the
       * same value hits the identity check in fireChange and notifies nobody.
       */
      public void setCollapsed(boolean collapsed) {
         boolean old = this.collapsed;
         this.collapsed = collapsed;
         fireChange(PARAM_COLLAPSED, old, collapsed);
      }

      public void addPropertyChangeListener(PropertyChangeListener listener) {
         if (!listeners.contains(listener)) {
            listeners.add(listener);
         }
      }

      private List<PropertyChangeListener> listeners = new ArrayList<PropertyChangeListener>();

      private void fireChange(String propertyName, Object oldValue, Object newValue) {
         // Events are suppressed only when old and new are the same non-null object; a null on
         // either side always notifies.
         if (newValue != null) {
            if (oldValue != null) {
               if (newValue == oldValue) {
                  return;
               }
            }
         }
         for (PropertyChangeListener listener : listeners) {
            PropertyChangeEvent evt = new PropertyChangeEvent(this, propertyName, oldValue, newValue);
            listener.propertyChange(evt);
         }
      }

      public void toggleCollapsed() {
         setCollapsed(!collapsed);
      }

      /**
       * hide comes from the parent and is forced true when this group's state is invisible.
       * Children get hide or collapsed, so collapsing hides all nested content, nested headers
       * included. This group's own header is hidden only by hide, never by collapsing. It is also
       * hidden when nothing under it can be shown: for example, a group with no child groups and
       * only invisible parameters.
       */
      public void refreshComponents(boolean hide) {

         boolean groupEnabled = true;
         if (parameterGroup != null) {
            IDisplayItemState displayItemState = parameterGroup.getExtension(IDisplayItemState.class);
            if (displayItemState != null) {
               boolean groupVisible = displayItemState.isVisible();
               if (!groupVisible) {
                  hide = true;
               }
               groupEnabled = displayItemState.isEnabled();
            }
         }
         
         for (DisplayGroup group : children) {
            group.refreshComponents(hide || collapsed);
         }

         // Child groups count as showable on their own, whatever they contain.
         boolean anyShowable = false;
         if (children.size() > 0) {
            anyShowable = true;
         }

         for (Component comp : components) {
            boolean enabled = groupEnabled;
            boolean visible = !collapsed && !hide;

            IDisplayItem item = compToDisplayItemMap.get(comp);
            if (item != null) {
               enabled &= isEnabled(item);
               visible &= isVisible(item);
               // Uses the item's visibility alone, ignoring collapsed, so a collapsed group with
               // visible parameters keeps its header.
               anyShowable |= isVisible(item);
            } else {
               anyShowable |= !hide;
            }

            updateDisplayText(item, comp);
            updateTooltip(item, comp);

            // Tab content panels are shown or hidden through their tab pane instead of setEnabled
            // and setVisible.
            boolean wasTab = updateTab(item, comp);
            if (!wasTab) {
               enabled |= labels.contains(comp);
               comp.setEnabled(enabled);
               // setVisible is called only when the state differs.
               if (comp.isVisible() != visible) {
                  comp.setVisible(visible);
               }
            }
         }
         for (JComponent comp : headerComponents) {
            boolean visible = anyShowable && !hide;
            if (comp.isVisible() != visible) {
               comp.setVisible(visible);
            }
         }
      }

      /**
       * Replaces a text label's text only when it changed, and invalidates the parent so the
       * layout accounts for the new text length.
       */
      private void updateDisplayText(IDisplayItem item, Component comp) {
         if (item instanceof IDisplayText) {
            if (comp instanceof JLabel) {
               IDisplayText displayText = (IDisplayText) item;
               JLabel label = (JLabel) comp;
               String newText = displayText.getText();
               String oldText = label.getText();
               if (!oldText.equals(newText)) {
                  label.setText(displayText.getText());
                  label.getParent().invalidate();
               }

            }
         }
      }

      /**
       * A null description leaves the existing tooltip in place rather than clearing it.
       */
      private void updateTooltip(IDisplayItem item, Component comp) {
         if (item instanceof IDisplayAction) {
            if (comp instanceof JComponent) {
               IDisplayAction displayAction = (IDisplayAction) item;
               JComponent jcomp = (JComponent) comp;
               String newTooltip = displayAction.getDescription();
               String oldTooltip = jcomp.getToolTipText();
               if (newTooltip != null && !newTooltip.equals(oldTooltip)) {
                  jcomp.setToolTipText(newTooltip);
               }
            }
         }
      }

      /**
       * Only components registered under a tab pane with a group item count as tabs. A group
       * without a state extension is treated as visible, and the pane shows or hides that tab.
       */
      private boolean updateTab(IDisplayItem item, Component comp) {
         boolean wasTab = false;
         HidableTabPane tabPane = compToTabPaneMap.get(comp);
         if (tabPane != null) {
            if (item instanceof IParameterGroup) {
               IParameterGroup group = (IParameterGroup) item;
               IDisplayItemState state = group.getExtension(IDisplayItemState.class);
               boolean visible = state == null || state.isVisible();
               if (visible) {
                  tabPane.showTab(comp);
               } else {
                  tabPane.hideTab(comp);
               }
               wasTab = true;
            }
         }
         return wasTab;
      }

   }

}
