package com.torrazo.ui.ientity.elementeditor;

import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IElement;
import com.torrazo.entityinterfaces.IElementClass;
import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.IParameterDescriptor;
import com.torrazo.entityinterfaces.message.IMessage;
import com.torrazo.entityinterfaces.message.IMessageLogger;
import com.torrazo.sopcmodel.extensions.IBasicElementEditor;
import com.torrazo.sopcmodel.extensions.IDisplayHints;
import com.torrazo.sopcmodel.extensions.IGetIcon;
import com.torrazo.sopcmodel.extensions.IGetImage;
import com.torrazo.sopcmodel.extensions.IParameterDescriptorExtExposure;
import com.torrazo.sopcmodel.extensions.IParameterGroups2;
import com.torrazo.sopcmodel.util.ParameterGroups;
import com.torrazo.ui.components.CollapseExpandIcon;
import com.torrazo.ui.ientity.components.BlockDiagramImageCreator;
import com.torrazo.ui.ientity.components.GradientPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.EventQueue;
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
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;

import net.miginfocom.swing.MigLayout;

/**
 * Editor that lays a grouped, two-column parameter panel out for one element. It re-validates and
 * refreshes on the event thread whenever the element reports a change. editingFinished detaches
 * the listeners registered by getComponent and addImage.
 */
public class BasicElementEditor implements IBasicElementEditor {

  /** The element whose properties are being edited. */
  private IElement element;

  VisibilityMode visibilityMode;
  private boolean useValueStringEditor;

  /**
   * An enum to indicate which sort of parameters to show (hidden, experimental and/or active). The default (and empty)
   * set is for active parameters only -- which is normal for the common user.
   */
  public enum VisibilityMode {
    /** Indicates EditorFlags for normal users. */
    DEFAULT(false, false),

    /** Indicates EditorFlags for a user selecting experimental components. */
    EXPERIMENTAL(true, false),

    /** Indicates EditorFlags for an advanced user selecting advanced options. */
    ALL(true, true);

    private boolean showExperimental;
    private boolean showHidden;

    private VisibilityMode(boolean showExperimental, boolean showHidden) {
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
   * If set to true, no UI changes can be made to the element backing this editor.
   */
  private boolean readOnly = false;
  /**
   * Creates the components for each parameter. Subclasses may use it to build their own property
   * UIs.
   */
  protected ParameterComponentFactory2 parameterComponentFactory = ParameterComponentFactory2.create();

  private JComponent editor;
  /**
   * Keyed by parameter name. addProperty uses put, so a second parameter with the same name
   * replaces the earlier updaters.
   */
  private Map<String, List<Runnable>> updaterMap = new HashMap<String, List<Runnable>>();
  private List<DisplayGroup> displayGroups = new ArrayList<>();

  /**
   * Undo steps run by editingFinished, such as removing listeners added to image getters.
   */
  private List<Runnable> cleanupWork = new ArrayList<>();

  public BasicElementEditor(IElement element) {
    this(element, VisibilityMode.DEFAULT, false);
  }

  public BasicElementEditor(IElement element, VisibilityMode visibilityMode, boolean useValueStringEditor) {
    this.element = element;
    this.visibilityMode = visibilityMode;
    this.useValueStringEditor = useValueStringEditor;
  }

  /**
   * Set the element whose properties are being edited.
   * 
   * @param element
   */
  public void setElement(IElement element) {
    this.element = element;
  }

  /** @return the element whose properties are being displayed */
  protected IElement getElement() {
    return element;
  }

  /**
   * Visibility is applied through DisplayGroup.refreshComponents, so a mode change needs a refresh
   * pass to show or hide rows.
   */
  public void setVisibilityMode(VisibilityMode visibilityMode) {
    this.visibilityMode = visibilityMode;
    refreshEditor();
  }

  /**
   * The listener that is attached to the element. Any changes to the element will be reflected in this panel.
   */
  protected PropertyChangeListener changeListener = new PropertyChangeListener() {
    @Override
    public void propertyChange(final PropertyChangeEvent e) {

      // The callback may come from any thread. Queueing onto the event thread keeps validation and
      // all Swing updates there.
      EventQueue.invokeLater(new Runnable() {
        @Override
        public void run() {
          // Validation and group refresh run first. The parameter's own updaters run after them.
          updateAfterPropertyChange();
          // A null event from refreshEditor is looked up under the empty name, the same name used
          // by the initial event in getComponent.
          String propertyName = e == null ? "" : e.getPropertyName();
          List<Runnable> runnables = getUpdaterMap().get(propertyName);
          if (runnables != null) {
            for (Runnable r : runnables) {
              r.run();
            }
          }
        }
      });
    }
  };

  Map<String, List<Runnable>> getUpdaterMap() {
    return updaterMap;
  }

  public void refreshEditor() {
    // A null event means validate and refresh only, with no property-specific updaters.
    changeListener.propertyChange(null);
  }

  /**
   * Update the editor to deal with any property changes to the data model.
   */
  void updateAfterPropertyChange() {
    // The previous cursor is restored in finally, so an exception from validation cannot leave the
    // wait cursor showing.
    Cursor cursor = null;
    if (editor != null) {
      cursor = editor.getCursor();
      Cursor busyCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
      editor.setCursor(busyCursor);
    }
    try {
      validateAndUpdateMessages();
    }
    finally {
      if (editor != null) {
        editor.setCursor(cursor);
      }
    }
  }

  private void validateAndUpdateMessages() {
    final List<IMessage> messages = new ArrayList<>();
    // Messages are collected in the order the element reports them and passed to setMessages as
    // one list.
    getElement().validate(new IMessageLogger() {
      @Override
      public void receiveMessage(IMessage message) {
        messages.add(message);
      }
    });
    setMessages(messages);
    // Groups are refreshed after setMessages, so a subclass reacting to messages runs before
    // visibility and enablement are reapplied.
    for (DisplayGroup dg : displayGroups) {
      dg.refreshComponents();
    }
  }

  /**
   * Provide a derived class with the opportunity to use messages in refreshing the UI.
   * 
   * @param messages the messages returned from validation.
   */
  protected void setMessages(List<IMessage> messages) {
    // By default, we do nothing with the messages.
  }

  /**
   * @return true if the editor is in read-only mode (i.e. no UI changes are allowed for the backing element).
   */
  public boolean isReadOnly() {
    return readOnly;
  }

  /**
   * Set the editor to read-only mode.
   * 
   * @param readOnly if true then no UI changes are allowed on the backing element.
   */
  public void setReadOnly(boolean readOnly) {
    this.readOnly = readOnly;
  }

  protected PropertyChangeListener getChangeListener() {
    return changeListener;
  }

  @Override
  public JComponent getComponent() {
    // Each call builds a fresh panel, appends new DisplayGroups and registers the change listener
    // again. editor then points at the newest panel.
    JPanel panel = new JPanel(new BorderLayout());

    JPanel infoPanel = createInfoPanel();
    if (infoPanel != null) {
      panel.add(infoPanel, BorderLayout.NORTH);
    }

    // Two columns, label then a growing editor column. hidemode 3 lets hidden rows take no space,
    // which is what makes collapsing a group close up the layout.
    JPanel propertiesPanel =
        new JPanel(new MigLayout("wrap 2,insets 0,gapy 2,insets 5,hidemode 3,fillx", "[][grow]"));

    addProperties(propertiesPanel);
    JComponent scrollPane = propertiesPanel;

    // Wrap the properties panel in a scrollbar.
    if (isScrollable()) {
      JScrollPane sp = new JScrollPane(propertiesPanel);
      // Scrolls 20 pixels per wheel or arrow step.
      sp.getVerticalScrollBar().setUnitIncrement(20);
      scrollPane = sp;
    }
    panel.add(scrollPane, BorderLayout.CENTER);

    // Registered only after addProperties has filled updaterMap, so the first event finds every
    // updater in place.
    getElement().addChangeListener(getChangeListener());
    // The first validation is queued rather than run here. When called on the event thread, editor
    // is already set by the time it runs, so the busy cursor applies to this panel.
    EventQueue.invokeLater(new Runnable() {
      @Override
      public void run() {
        PropertyChangeEvent e = new PropertyChangeEvent(this, "", null, null);
        getChangeListener().propertyChange(e);
      }
    });
    this.editor = panel;
    return panel;
  }

  /**
   * Derived classes can override this method to return false to prevent the properties panel from being wrapped in a
   * scrollbar.
   * 
   * @return true if scrollbar should be added.
   */
  protected boolean isScrollable() {
    return true;
  }

  /**
   * Create a sub panel to display info about the component.
   * 
   * @return A JPanel containing information about the component.
   */
  protected JPanel createInfoPanel() {
    JPanel infoPanel = new GradientPanel(new MigLayout("insets 5,fillx"));
    String className = getElement().getElementClass().getName();
    String classVersion = getElement().getElementClass().getVersion().getShortString();
    String classDisplayName = getElement().getElementClass().getDisplayName();
    Collection<String> categories = getElement().getElementClass().getCategories();

    String componentInfoText = getInfoText(classDisplayName, className, classVersion, categories);

    JLabel infoLabel = new JLabel();
    infoLabel.setText(componentInfoText);
    Icon icon = getIcon();
    if (icon != null) {
      // Leaves 20 pixels between the icon and the info text.
      infoLabel.setIconTextGap(20);
      infoLabel.setIcon(icon);
    }
    infoPanel.add(infoLabel, "growx");

    infoPanel.add(new JButton(new ShowInfoAction(getElement(), infoPanel)),
        "gapleft 25,right,sg buttons,split,flowy,aligny bottom");
    return infoPanel;
  }

  /**
   * ALL shows every parameter, even hidden ones. Otherwise hidden parameters are never shown, and
   * experimental ones only in EXPERIMENTAL. Deprecated and active parameters are shown.
   */
  boolean isVisible(IParameterDescriptor<?> pd) {
    if (visibilityMode.showHidden()) {
      return true;
    }
    if (!pd.isVisible()) {
      return false;
    }
    IParameterDescriptorExtExposure exposure = pd.getExtension(IParameterDescriptorExtExposure.class);
    if (exposure != null) {
      if (exposure.getStatus() == IParameterDescriptorExtExposure.EParameterStatus.EXPERIMENTAL) {
        return visibilityMode.showExperimental();
      }
    }
    return true;
  }

  /**
   * @param classDisplayName the display name of the element class.
   * @param className the name of the element class.
   * @param classVersion the version of the element class.
   * @param categories The categories that this class belongs to.
   * @return the basic info text used to populate the info panel.
   */
  protected String getInfoText(String classDisplayName, String className, String classVersion,
      Collection<String> categories) {
    // Joins the categories with ", ", e.g. [Bridges, Memory] gives "Bridges, Memory". A null or
    // empty collection gives "".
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
    // Pattern arguments are {0} display name, {1} class name, {2} version, {3} the joined
    // categories.
    return MessageFormat.format(format, classDisplayName, className, classVersion, componentGroups);
  }

  /**
   * Retrieve an icon to represent this element.
   * 
   * @return an icon, or null if none can be retrieved.
   */
  protected Icon getIcon() {
    // The element's own icon extension wins over its class's.
    IGetIcon ext = null;
    if (element.hasExtension(IGetIcon.class)) {
      ext = element.getExtension(IGetIcon.class);
    }
    if (ext == null) {
      IElementClass<?> elementClass = element.getElementClass();
      if (elementClass != null && elementClass.hasExtension(IGetIcon.class)) {
        ext = elementClass.getExtension(IGetIcon.class);
      }
    }

    if (ext != null) {
      try {
        return ext.getIcon();
      }
      catch (Exception unexpected) {
        // A failing icon provider must not stop the info panel being built, so the panel just has
        // no icon.
        return null;
      }
    }
    return null;
  }

  @Override
  public void editingFinished() {
    // Undoes the registration made in getComponent. cleanupWork is not cleared, so a second call
    // runs the same removals again.
    getElement().removeChangeListener(getChangeListener());
    for (Runnable runnable : cleanupWork) {
      runnable.run();
    }
  }

  /**
   * Construct the UI for the properties panel.
   * 
   * @param panel the panel, configured with a MigLayout, that will hold the properties UI. Derived editors will add the
   *        property components to this panel.
   */
  protected void addProperties(JPanel panel) {
    // Only parameters set this. A panel holding nothing but images still gets the NO_PARAMETERS
    // label.
    boolean anyAdded = false;

    IParameterGroups2 groups = getParameterGroups();
    // The first header sits flush at the top. Every later header gets a 10 pixel gap above it.
    int groupgap = 0;
    for (IParameterGroups2.IParameterGroup group : groups.getGroups()) {

      final DisplayGroup dg = new DisplayGroup(group);
      displayGroups.add(dg);

      // Make a group header, with label and separator
      final String groupName = "<html><b>" + group.getName() + "<b>";

      JLabel label = new JLabel(groupName);
      // Names derive from the group name, e.g. group Clocks gives Clocks_group_label and
      // Clocks_group_separator.
      label.setName(group.getName() + "_group_label");
      JSeparator separator = new JSeparator();
      separator.setName(group.getName() + "_group_separator");
      // The label and separator are header components, so both are hidden together when the group
      // has nothing showable.
      dg.setLabel(label);
      dg.addHeaderComponent(separator);

      // Shared by label and separator, so a click on either toggles the group.
      MouseAdapter clickListener = new MouseAdapter() {
        @Override
        public void mouseClicked(MouseEvent e) {
          dg.toggleCollapsed();
        }

      };
      label.addMouseListener(clickListener);
      separator.addMouseListener(clickListener);

      // span and split put label and separator on one full-width row. The separator grows and ends
      // the row with wrap.
      panel.add(label, "span,split,gaptop " + groupgap + ",gapleft 0");
      panel.add(separator, "split,growx,gaptop " + groupgap + ",wrap");
      if (groupgap == 0) {
        groupgap = 10;
      }

      for (IParameterGroups2.IDisplayItem item : group.getDisplayItems()) {
        if (item instanceof IParameterGroups2.IDisplayParameter) {
          IParameterDescriptor<?> pd = ((IParameterGroups2.IDisplayParameter) item).getParameterDescriptor();
          addProperty(dg, panel, pd);
          anyAdded = true;
        }
        else if (item instanceof IGetImage) {
          IGetImage getter = (IGetImage) item;
          addImage(dg, getter, panel);
        }

      }
      // Applies the collapsed display hint and visibility rules once the group's items exist.
      dg.refreshComponents();
    }

    if (!anyAdded) {
      panel.add(new JLabel(BasicElementEditorStrings.NO_PARAMETERS.toString()));
    }
  }

  /**
   * Add a UI to display an image supplied via an image getter.
   * 
   * @param dg The group of UI components that will be added.
   * @param getter The interface for the image.
   * @param panel the panel to add the newly created UI components to.
   */
  private void addImage(final DisplayGroup dg, final IGetImage getter, JPanel panel) {
    // The image is not tied to a parameter, so the group shows it unless collapsed and it always
    // counts as showable.
    ImageIcon icon = new ImageIcon(getter.getImage());
    final JLabel label = new JLabel(icon);
    label.setBorder(BorderFactory.createEtchedBorder());
    panel.add(label, "span,gaptop 10,gapleft 10,growx");
    label.setBackground(Color.white);
    label.setOpaque(true);
    dg.addComponent(label);
    PropertyChangeListener listener = new PropertyChangeListener() {

      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        // Rebuilds the icon on the event thread from the getter's current image on every change.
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
    cleanupWork.add(new Runnable() {

      @Override
      public void run() {
        getter.removeChangeListener(listener);
      }
    });

    label.addComponentListener(new ComponentAdapter() {
      @Override
      public void componentResized(ComponentEvent e) {
        // Passes the usable width back to the getter, e.g. a 300 pixel label with 2 pixel insets
        // on each side gives 296.
        int width = label.getWidth();
        width -= label.getInsets().left;
        width -= label.getInsets().right;
        getter.setPreferredWidth(width);
      }

    });
  }

  /**
   * Create or get the parameter groups structure for this element. This is used to relate parameters an UI elements.
   * 
   * @return the parameter groups associated with this element.
   */
  private IParameterGroups2 getParameterGroups() {
    // Built anew on every call. Connection points and modules also get a block-diagram group,
    // unless a group with that name already exists.
    ParameterGroups groups = new ParameterGroups(element, BasicElementEditorStrings.DEFAULT_PARAMETER_GROUP_NAME
        .toString());
    if (element instanceof IConnectionPoint || element instanceof IModule) {
      String name = BasicElementEditorStrings.BLOCK_DIAGRAM_GROUP_NAME.toString();
      if (groups.getGroup(name) == null) {
        final ParameterGroups.ParameterGroup group = groups.insertOrGetGroup(name);
        group.addItem(new BlockDiagramImageCreator(element));
      }
    }
    return groups;
  }

  /**
   * Add one property. The default implementation adds a label combined with an appropriate JComponent. This can be
   * overriden to add some other component.
   * 
   * @param panel
   * @param pd
   */
  protected void addProperty(DisplayGroup dg, JPanel panel, IParameterDescriptor<?> pd) {
    String displayName = pd.getDisplayName();
    String internalName = pd.getName();

    String name = displayName;
    // Both names appear only when they differ, formatted with PROPERTY_NAME_FORMAT as {0} display
    // name and {1} internal name.
    if (!internalName.equals(name)) {
      name = MessageFormat.format(BasicElementEditorStrings.PROPERTY_NAME_FORMAT.toString(), displayName, internalName);
    }

    addProperty(dg, panel, pd, name);

  }

  /**
   * Add a specific property with a specific name.
   * 
   * @param panel The panel to add the component to.
   * @param pd The property.
   * @param displayName the name to use in the UI.
   */
  protected void addProperty(DisplayGroup dg, JPanel panel, IParameterDescriptor<?> pd, String displayName) {
    // Add the property name
    JLabel label = new JLabel(displayName);
    // The label fills the first column, indented 10 pixels.
    panel.add(label, "gapleft 10");

    dg.addComponent(pd, label);

    // Tool-tip to display on components.
    String tooltip = getInfoAboutParameter(pd);

    label.setEnabled(pd.isEnabled());
    label.setToolTipText(tooltip);
    label.setName(pd.getName() + "_label");

    // Derived parameters are shown but never editable. The label's initial enablement follows
    // isEnabled alone.
    boolean enabled = pd.isEnabled() && !pd.isDerived();

    boolean visible = isVisible(pd);

    label.setVisible(visible);

    ParameterComponentFactory2.ParameterUi ui;
    if (useValueStringEditor) {
      ui = parameterComponentFactory.createValueStringPropertyComp(getElement(), pd);
    }
    else {
      ui = parameterComponentFactory.createParameterUi(getElement(), pd);
    }
    List<JComponent> comps = new ArrayList<JComponent>();
    comps.addAll(ui.getComponents());

    boolean addedLabel = true;
    for (int i = 0; i < comps.size(); i++) {
      JComponent comp = comps.get(i);
      // Only the first component sits next to the label. Later ones use skip to leave the label
      // column empty, stacking under the first in the editor column.
      panel.add(comp, addedLabel ? "" : "skip");
      comp.setEnabled(enabled);
      comp.setVisible(visible);
      comp.setToolTipText(tooltip);
      addedLabel = false;
      dg.addComponent(pd, comp);

      // Component names are the parameter name, then name_1, name_2 and so on for further
      // components.
      String suffix = i == 0 ? "" : "_" + i;
      String name = pd.getName() + suffix;
      comp.setName(name);
    }

    comps.add(label);

    updaterMap.put(pd.getName(), ui.getUpdaters());

  }

  /**
   * Check whether a parameter descriptor has a deprecated tag.
   * 
   * @param pd the descriptor
   * @return true if the parameter has a deprecated tag.
   */
  boolean isDeprecated(IParameterDescriptor<?> pd) {
    if (pd.hasExtension(IParameterDescriptorExtExposure.class)) {
      IParameterDescriptorExtExposure exposure = pd.getExtension(IParameterDescriptorExtExposure.class);
      if (exposure != null) {
        IParameterDescriptorExtExposure.EParameterStatus status = exposure.getStatus();
        if (status == IParameterDescriptorExtExposure.EParameterStatus.DEPRECATED) {
          return true;
        }
      }
    }
    return false;
  }

  protected void setValue(String propertyName, Object value) {
    getElement().setValue(propertyName, value);
  }

  /**
   * @param pd the parameter descriptor
   * @return The info text that can be shown about a particular parameter.
   */
  protected static String getInfoAboutParameter(IParameterDescriptor<?> pd) {
    return ParameterUtil.getInfoAboutParameter(pd);
  }

  /**
   * One parameter group in the panel. Header components are shown only while the group has
   * something showable. Body components are additionally hidden while collapsed.
   */
  private class DisplayGroup {
    private static final String HINT_COLLAPSED = "collapsed";
    private boolean collapsed = false;
    private List<JComponent> headerComponents = new ArrayList<JComponent>();
    private List<JComponent> components = new ArrayList<JComponent>();
    private JLabel label;

    private Map<JComponent, IParameterDescriptor<?>> compToParamMap =
        new HashMap<JComponent, IParameterDescriptor<?>>();
    private Map<IParameterDescriptor<?>, List<JComponent>> paramToCompMap =
        new HashMap<IParameterDescriptor<?>, List<JComponent>>();


    /**
     * A group starts collapsed only when its display hints contain "collapsed".
     */
    public DisplayGroup(IParameterGroups2.IParameterGroup group) {
      if (group.hasExtension(IDisplayHints.class)) {
        IDisplayHints hints = group.getExtension(IDisplayHints.class);
        List<String> list = hints.getDisplayHints();
        if (list.contains(HINT_COLLAPSED)) {
          collapsed = true;
        }
      }

    }

    public void setLabel(JLabel label) {
      // Replaces any previous label in the header list, so there is at most one.
      headerComponents.remove(this.label);
      headerComponents.add(label);
      this.label = label;
      updateIcon();
    }

    public void addHeaderComponent(JComponent comp) {
      headerComponents.add(comp);
    }

    public void addComponent(JComponent comp) {
      addComponent(null, comp);
    }

    /**
     * Components added without a descriptor are always enabled, shown unless collapsed, and always
     * count as showable.
     */
    public void addComponent(IParameterDescriptor<?> pd, JComponent comp) {
      components.add(comp);
      if (pd != null) {
        compToParamMap.put(comp, pd);
        List<JComponent> list = paramToCompMap.get(pd);
        if (list == null) {
          list = new ArrayList<>();
          paramToCompMap.put(pd, list);
        }
        list.add(comp);
      }
    }

    public boolean isCollapsed() {
      return collapsed;
    }

    public void toggleCollapsed() {
      collapsed = !collapsed;
      refreshComponents();
      updateIcon();

    }

    /**
     * CollapseExpandIcon(true) is the collapsed form.
     */
    private Icon collapsedIcon = new CollapseExpandIcon(true);
    private Icon expandedIcon = new CollapseExpandIcon(false);

    private void updateIcon() {
      Icon icon = collapsed ? collapsedIcon : expandedIcon;

      if (label != null) {
        label.setIcon(icon);
      }
    }

    /**
     * anyShowable ignores collapsed. A collapsed group keeps its header so it can be clicked open
     * again, while a group with nothing visible in the current mode loses its header.
     */
    public void refreshComponents() {
      boolean anyShowable = false;
      for (JComponent comp : components) {
        boolean enabled = true;
        boolean visible = !collapsed;
        IParameterDescriptor<?> pd = compToParamMap.get(comp);
        if (pd != null) {
          // Same enablement rule as addProperty, now also applied to the parameter's label.
          enabled = pd.isEnabled() && !pd.isDerived();
          visible &= isVisible(pd);
          anyShowable |= isVisible(pd);
        }
        else {
          anyShowable = true;
        }

        comp.setEnabled(enabled);
        comp.setVisible(visible);

      }

      for (JComponent comp : headerComponents) {
        comp.setVisible(anyShowable);
      }
    }
  }
}
