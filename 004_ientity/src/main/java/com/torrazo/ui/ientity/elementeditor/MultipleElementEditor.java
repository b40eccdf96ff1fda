/*
 * Builds a scrollable Swing editor for the parameters of a set of elements, filtered by a
 * dot-separated name and an optional group chosen in a navigator tree. setElements indexes the
 * descriptors by display name, owning element and group map, then rebuildPanel turns the matching
 * descriptors into rows placed in titled panels named after their name prefixes. getComponent must
 * run first, because rebuildPanel does nothing while settingPanel is null. Controls come from a
 * ParameterComponentFactory that is replaced on each rebuild. Element property changes are handled
 * on the event thread, where enabled states are refreshed and the factory's updaters for that
 * property run, until editingFinished detaches the listener.
 */
package com.torrazo.ui.ientity.elementeditor;

import com.torrazo.entityinterfaces.IElement;
import com.torrazo.entityinterfaces.IParameterDescriptor;
import com.torrazo.entityinterfaces.message.IMessage;
import com.torrazo.entityinterfaces.message.IMessageLogger;
import com.torrazo.sopcmodel.extensions.IDisplayDetails;
import com.torrazo.sopcmodel.extensions.IParameterGroups;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

public class MultipleElementEditor
{
    /**
     * Either a substring that a display name must contain to be listed, or the exact name of one
     * parameter to show alone; the empty default is contained in every name, so it lists them all.
     */
    private String nameFilter = "";
    /**
     * Group key that a listed descriptor must belong to; null turns the group check off.
     */
    private String groupFilter;
    private Collection<IElement> elements;
    
    /**
     * Replaced on every rebuild, so its updater maps only hold updaters for the controls built by
     * the latest rebuild.
     */
    private ParameterComponentFactory parameterComponentFactory = ParameterComponentFactory.create();
    private JScrollPane settingScrollPane;
    private JPanel settingPanel;
    
    private Map<IParameterDescriptor, IElement> paramToElementMap = new HashMap<IParameterDescriptor, IElement>();
    /**
     * Filled only for elements with IParameterGroups, each descriptor pointing at the whole group
     * map of its element so rebuildPanel can test membership of any group.
     */
    private Map<IParameterDescriptor, Map<String,  List<IParameterDescriptor<?>>>> paramToParamGroupMap = new HashMap<IParameterDescriptor, Map<String,  List<IParameterDescriptor<?>>>>();
    /**
     * A TreeMap keyed by display name, so rows are built in sorted name order; when two
     * descriptors share a display name, the one registered later replaces the earlier.
     */
    private Map<String, IParameterDescriptor>         nameToParamMap = new TreeMap<String, IParameterDescriptor>();
    /**
     * Keyed by the dot-separated prefix a panel stands for; being a TreeMap, it hands the panels
     * to settingPanel in sorted prefix order.
     */
    private Map<String, JPanel>                   parentPanelMap = new TreeMap<String, JPanel>();
    /**
     * Components whose enabled state follows their descriptor; filled by
     * registerPropertyComponents and emptied on each rebuild.
     */
    private Map<IParameterDescriptor, List<JComponent>> componentMap   = new HashMap<IParameterDescriptor, List<JComponent>>();
    
    public static MultipleElementEditor create() { return new MultipleElementEditor(); }
    
    private MultipleElementEditor() { }
    
    /**
     * Re-indexes the current elements and rebuilds the view. An element with IParameterGroups
     * contributes only the parameters listed in its groups, and none when its group map is null or
     * empty; any other element contributes all its descriptors.
     */
    protected void init()
    {
        paramToElementMap.clear();
        nameToParamMap.clear();
        
        if( elements == null ) return;
        
        for (IElement element : elements)
        {
            if( element.hasExtension(IParameterGroups.class) )
            {
                // The groups come from the element's extension. Only parameters listed in some
                // group are registered for such an element.
                Map<String,  List<IParameterDescriptor<?>>> paramGroupMap = element.getExtension(IParameterGroups.class).getParameterGroups();
                
                if(paramGroupMap != null && paramGroupMap.size() > 0)
                {
                    for(String key : paramGroupMap.keySet())
                    {
                        List<IParameterDescriptor<?>> paramDescList = paramGroupMap.get(key);
                        
                        for(IParameterDescriptor pd : paramDescList)
                        {
                            paramToElementMap.put(pd, element);
                            paramToParamGroupMap.put(pd, paramGroupMap);
                            nameToParamMap.put(pd.getDisplayName(), pd);
                        }
                        
                    }
                }
            }
            else
            {
                for (IParameterDescriptor pd : element.getParameterDescriptors())
                {
                    paramToElementMap.put(pd, element);
                    nameToParamMap.put(pd.getDisplayName(), pd);
                }
            }
            
            // The listener is attached whether or not the element contributed any parameters, and
            // it is the same instance for every element, so editingFinished can remove it again.
            element.addChangeListener( getChangeListener() );
        }
        
        rebuildPanel();
    }
    
    /**
     * Appends to the list kept for p, creating the list on first use; null components are skipped,
     * and a component registered twice is listed twice.
     */
    protected void registerPropertyComponents(IParameterDescriptor<?> p, JComponent... components)
    {
        List<JComponent> registeredComponents = componentMap.get(p);
        if (registeredComponents == null)
        {
            registeredComponents = new ArrayList<JComponent>();
            componentMap.put(p, registeredComponents);
        }
        
        for(JComponent component : components)
        {
            if( component != null ) registeredComponents.add(component);
        }
    }

    protected PropertyChangeListener getChangeListener()
    {
        return changeListener;
    }

    /**
     * Builds the panel for pd. With singleParamSelected false it is one 30-pixel-high row: a label
     * with the name after its last dot and the value control beside it. With true it is a stacked
     * detail view: the full name, then the control, then the description in a read-only text area.
     * In both forms pd must implement IDisplayDetails, or the cast that reads its description
     * throws ClassCastException.
     */
    private JPanel createParameterDescriptorPanel(IElement element, IParameterDescriptor pd,  Boolean singleParamSelected )
    {
        String name = pd.getDisplayName();
        int MAX_CONTROL_HEIGHT = 30;
        JPanel paramPanel   = new JPanel();
        SpringLayout layout = new SpringLayout();
        
        paramPanel.setLayout(layout);
        
        if( !singleParamSelected )
        {
            JLabel nameLabel = new JLabel( getSettingShortName(name) );
            
            paramPanel.setName( getSettingShortName(name) );
            nameLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
            nameLabel.setPreferredSize(new Dimension(200, MAX_CONTROL_HEIGHT));
            nameLabel.setMinimumSize(new Dimension(200, MAX_CONTROL_HEIGHT));
            nameLabel.setMaximumSize(new Dimension(20000, MAX_CONTROL_HEIGHT));
            
            
            layout.putConstraint(SpringLayout.WEST, nameLabel, 5, SpringLayout.WEST, paramPanel);
            layout.putConstraint(SpringLayout.NORTH, nameLabel, 0, SpringLayout.NORTH, paramPanel);
            
            paramPanel.add(nameLabel);
            
            
            JPanel controlPanel = new JPanel();
            
            controlPanel.setLayout( new FlowLayout( FlowLayout.LEFT ) );
            
            // The factory records this control's updaters under pd's name as it builds it.
            JComponent valueControl = parameterComponentFactory.createPropertyComp( element, pd );
            
            if( valueControl instanceof JTextField )
            {
                JTextField textField = (JTextField)valueControl;
                textField.setColumns(20);
            }
            else if( valueControl instanceof JComboBox )
            {
                controlPanel.setMinimumSize(new Dimension(240, MAX_CONTROL_HEIGHT));
                controlPanel.setMaximumSize(new Dimension(20000, MAX_CONTROL_HEIGHT));
            }

            valueControl.setFont(new Font("Dialog", Font.PLAIN, 12));
            controlPanel.add(valueControl);
            
            // The control starts 5 pixels right of the label, so with the label at its 200-pixel
            // preferred width every row's control begins at x = 5 + 200 + 5 = 210.
            layout.putConstraint(SpringLayout.WEST, controlPanel, 5, SpringLayout.EAST, nameLabel);
            layout.putConstraint(SpringLayout.NORTH, controlPanel, 0, SpringLayout.NORTH, paramPanel);
            
            paramPanel.add(controlPanel);
            
            // The name label and the control are the components whose enabled state later tracks
            // pd.
            registerPropertyComponents(pd, nameLabel, valueControl);
            
            String description = ((IDisplayDetails)pd).getDescription();
            
            if(description != null)
            {
                // Wraps the description into an HTML tooltip of lines of about 50 characters:
                // length counts the current line, including one for each joining space, and a
                // token that takes it past 50 starts a new line after <br>. For tokens of 30 and
                // 25 characters, the first makes length 30, then 31 with its space; the second
                // makes 56, so it goes after <br> and length restarts at 25. The first token is
                // also preceded by a space.
                String toolTipText = "<html>";
                StringTokenizer tokenizer = new StringTokenizer(description, " ");
                int length = 0;
                while( tokenizer.hasMoreTokens() )
                {
                    String token = tokenizer.nextToken();
                    
                    length += token.length();
                    if( length > 50 )
                    {
                        toolTipText += "<br>"; // new line
                        length =  token.length();
                    }
                    else
                    {
                        toolTipText += " ";
                        length += 1;
                    }
                    
                    toolTipText += token;
                }
                toolTipText += "</html>";
                
                nameLabel.setToolTipText(toolTipText);
                valueControl.setToolTipText(toolTipText);
            }
            
            // The maximum height caps the row at one control high inside its parent's vertical
            // BoxLayout, which would otherwise stretch it.
            paramPanel.setMinimumSize( new Dimension(100, MAX_CONTROL_HEIGHT) );
            paramPanel.setPreferredSize( new Dimension(300, MAX_CONTROL_HEIGHT) );
            paramPanel.setMaximumSize( new Dimension(20000, MAX_CONTROL_HEIGHT) );
        }
        else
        {
            JLabel nameLabel = new JLabel( "Name:" );
            nameLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
            nameLabel.setPreferredSize(new Dimension(100, MAX_CONTROL_HEIGHT));
            nameLabel.setMinimumSize(new Dimension(100, MAX_CONTROL_HEIGHT));
            nameLabel.setMaximumSize(new Dimension(20000, MAX_CONTROL_HEIGHT));

            layout.putConstraint(SpringLayout.WEST, nameLabel, 5, SpringLayout.WEST, paramPanel);
            layout.putConstraint(SpringLayout.NORTH, nameLabel, 0, SpringLayout.NORTH, paramPanel);
            
            paramPanel.add(nameLabel);
            
            JLabel nameValueLabel = new JLabel( name );
            nameValueLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
            nameValueLabel.setPreferredSize(new Dimension(300, MAX_CONTROL_HEIGHT));
            nameValueLabel.setMinimumSize(new Dimension(300, MAX_CONTROL_HEIGHT));
            nameValueLabel.setMaximumSize(new Dimension(20000, MAX_CONTROL_HEIGHT));

            layout.putConstraint(SpringLayout.WEST, nameValueLabel, 5, SpringLayout.EAST, nameLabel);
            layout.putConstraint(SpringLayout.NORTH, nameValueLabel, 0, SpringLayout.NORTH, paramPanel);
            
            paramPanel.add(nameValueLabel);
            
            
            JLabel valueLabel = new JLabel( "Value:" );
            valueLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
            valueLabel.setPreferredSize(new Dimension(100, MAX_CONTROL_HEIGHT));
            valueLabel.setMinimumSize(new Dimension(100, MAX_CONTROL_HEIGHT));
            valueLabel.setMaximumSize(new Dimension(20000, MAX_CONTROL_HEIGHT));
            
            layout.putConstraint(SpringLayout.WEST, valueLabel, 5, SpringLayout.WEST, paramPanel);
            // The value row sits 5 pixels below the full-name label, and the description label 5
            // pixels below the control row.
            layout.putConstraint(SpringLayout.NORTH, valueLabel, 5, SpringLayout.SOUTH, nameValueLabel);
            
            paramPanel.add(valueLabel);
            
            JPanel controlPanel = new JPanel();
            
            controlPanel.setLayout( new FlowLayout( FlowLayout.LEFT ) );
            
            JComponent valueControl = parameterComponentFactory.createPropertyComp( element, pd );
            
            if( valueControl instanceof JTextField )
            {
                JTextField textField = (JTextField)valueControl;
                textField.setColumns(20);
            }
            else if( valueControl instanceof JComboBox )
            {
                controlPanel.setMinimumSize(new Dimension(240, MAX_CONTROL_HEIGHT));
                controlPanel.setMaximumSize(new Dimension(20000, MAX_CONTROL_HEIGHT));
            }
            
            valueControl.setFont(new Font("Dialog", Font.PLAIN, 12));
            controlPanel.add( valueControl );
            
            layout.putConstraint(SpringLayout.WEST, controlPanel, 0, SpringLayout.EAST, valueLabel);
            layout.putConstraint(SpringLayout.NORTH, controlPanel, 5, SpringLayout.SOUTH, nameValueLabel);
            
            paramPanel.add(controlPanel);
            
            // In this view the full-name label, not the "Name:" caption, is the label tied to the
            // enabled state.
            registerPropertyComponents(pd, nameValueLabel, valueControl);
            
            
            JLabel descLabel = new JLabel( "Description:" );
            Font f = new Font("Dialog", Font.PLAIN, 12);
            
            descLabel.setFont( f );
            descLabel.setPreferredSize(new Dimension(100, MAX_CONTROL_HEIGHT));
            descLabel.setMinimumSize(new Dimension(100, MAX_CONTROL_HEIGHT));
            descLabel.setMaximumSize(new Dimension(20000, MAX_CONTROL_HEIGHT));
            
            layout.putConstraint(SpringLayout.WEST, descLabel, 5, SpringLayout.WEST, paramPanel);
            layout.putConstraint(SpringLayout.NORTH, descLabel, 5, SpringLayout.SOUTH, controlPanel);
            
            paramPanel.add( descLabel);
            
            JTextArea descTextArea = new JTextArea( 8, 40 );
            descTextArea.setText( ((IDisplayDetails)pd).getDescription() );
            // Disabled so the description cannot be edited, with black disabled text so it stays
            // as readable as enabled text.
            descTextArea.setEnabled(false);
            descTextArea.setDisabledTextColor(Color.BLACK);
            descTextArea.setLineWrap(true);
            descTextArea.setWrapStyleWord(true);
            
            
            JScrollPane descTextScroll = new JScrollPane(descTextArea);
            paramPanel.add( descTextScroll);
            
            // Moves the caret back to the start after setText, so the scroll pane shows the
            // beginning of the description.
            descTextArea.setCaretPosition(0);
            
            layout.putConstraint(SpringLayout.WEST, descTextScroll, 5, SpringLayout.EAST, descLabel);
            layout.putConstraint(SpringLayout.NORTH, descTextScroll, 10, SpringLayout.SOUTH, controlPanel);
            
            
            paramPanel.setMinimumSize( new Dimension(100, MAX_CONTROL_HEIGHT) );
        }
        
        return paramPanel;
    }
    

    /**
     * Returns the text after the last dot, so "a.b.c" gives "c". A name with no dot, or whose only
     * dot is its first character, is returned unchanged.
     */
    private String getSettingShortName( String parameterName ) 
    {
        int lastIndex = parameterName.lastIndexOf('.');
        if( lastIndex > 0 && lastIndex < parameterName.length() )
        {   
            parameterName = parameterName.substring( parameterName.lastIndexOf('.') + 1, parameterName.length() );
        }
        
        return parameterName;
    }

    /**
     * Creates a new vertical settingPanel inside a wheel-scrollable pane on every call and returns
     * the pane; rebuildPanel fills whichever panel was created last.
     */
    public JComponent getComponent() 
    {
        settingPanel = new JPanel();
        settingPanel.setLayout(new BoxLayout(settingPanel, BoxLayout.Y_AXIS));
        
        settingScrollPane = new JScrollPane(settingPanel);
        settingScrollPane.setWheelScrollingEnabled(true);
        
        return settingScrollPane;
    }

    /**
     * The event is handled later on the Swing event thread. parameterComponentFactory is read when
     * the handler runs, so the updaters come from the factory of the latest rebuild, and they are
     * found only when the event's property name equals the parameter name they were stored under.
     */
    protected PropertyChangeListener changeListener = new PropertyChangeListener()
    {
        @Override
        public void propertyChange(final PropertyChangeEvent e)
        {
            EventQueue.invokeLater( new Runnable()
            {
                @Override
                public void run()
                {
                    // Enabled states are refreshed before the property's updaters run.
                    updateAfterPropertyChange();

                    List<Runnable> runnables = parameterComponentFactory.getUpdaterMap().get( e.getPropertyName() );
                    
                    if( runnables != null )
                    {
                        for(Runnable r : runnables)
                        {
                            r.run();
                        }
                    }
                }
            });
        }
    };

    private ElementNavigatorTree navigateTreePanel;

    /**
     * Validates every element, discarding the messages, then sets the enabled state of every
     * registered component from its descriptor. Validation comes first so the enabled check reads
     * descriptor state after validate has run. All descriptors of each element are visited, but
     * only those with rows built by the latest rebuild have components.
     */
    void updateAfterPropertyChange() 
    {
        for (IElement element : elements)
        {
            element.validate(new IMessageLogger()
            {
                @Override
                public void receiveMessage(IMessage message) 
                {
                
                }
            });
        }
        for (IElement element : elements)
        {
            for (IParameterDescriptor<?> pd : element.getParameterDescriptors())
            {
                List<JComponent> components = componentMap.get(pd);
                if (components != null)
                {
                    for (JComponent comp : components)
                    {
                        updateEnabled(pd, comp);
                    }
                }
            }
        }
    }

    /**
     * A component is enabled only when its descriptor is enabled and not derived; setEnabled is
     * called only when the state differs.
     */
    private void updateEnabled(IParameterDescriptor<?> pd, JComponent comp)
    {
        if (comp != null)
        {
            boolean enabled = pd.isEnabled() && !pd.isDerived();
            if (comp.isEnabled() != enabled)
            {
                comp.setEnabled(enabled);
            }
        }
    }

    /**
     * Detaches the listener from each element of the current collection; removal works because
     * getChangeListener returns the same instance that init attached.
     */
    public void editingFinished()
    {
        // Remove our listeners
        for (IElement element : elements)
        {
            element.removeChangeListener( getChangeListener() );
        }
    }

    public Collection<IElement> getElements()
    {
        return elements;
    }

    /**
     * Replaces the elements and re-indexes them, which also attaches the listener to each new
     * element.
     */
    public void setElements(Collection<IElement> elements)
    {
        this.elements = elements;
        init();
    }
    
    public void setSelectedNodeName(String groupFilter, String nameFilter)
    {
        this.nameFilter  = nameFilter;
        this.groupFilter = groupFilter;
        rebuildPanel();
    }
    
    /**
     * Clears the panels and registrations and replaces the factory, then fills settingPanel. If
     * nameFilter is exactly a registered display name, only that parameter is shown, in the detail
     * view, and groupFilter is ignored. Otherwise every display name containing nameFilter that
     * passes the group check is listed, each under the panel for its name prefix.
     */
    private void rebuildPanel()
    {
        if( settingPanel == null ) return;
        
        settingPanel.removeAll();
        parentPanelMap.clear();
        // The old components go with the old panel, and so do their updaters.
        componentMap.clear();
        // The new factory's updater and range updater maps stay empty until rows are built below.
        parameterComponentFactory = ParameterComponentFactory.create();
        
        JPanel panel = new JPanel();
        panel.setLayout( new BoxLayout(panel, BoxLayout.Y_AXIS) );
        
        IParameterDescriptor pd = nameToParamMap.get(nameFilter);
        
        if( pd != null )
        {
            JPanel parentPanel = getParentPanel(nameFilter);
            
            if( parentPanel != null )
            {
                pd = nameToParamMap.get(nameFilter);
                IElement element = paramToElementMap.get(pd);
                JPanel paramPanel = createParameterDescriptorPanel(element, pd, true);
                
                if( paramPanel != null ) parentPanel.add(paramPanel);
            }
        }
        else
        {
            for (String name : nameToParamMap.keySet())
            {
                // A plain substring test, so the filter "gain" also lists "ch0.gain_max".
                if( !name.contains(nameFilter) ) continue;
                
                pd = nameToParamMap.get(name);
                
                if( groupFilter != null )
                {
                    // Check if it belongs to the group. An element without groups, or without
                    // this group, holds none of its parameters.
                    Map<String, List<IParameterDescriptor<?>>> groupMap = paramToParamGroupMap.get(pd);
                    
                    List<IParameterDescriptor<?>> paramList = groupMap == null ? null : groupMap.get(groupFilter);
                    
                    if( paramList == null || !paramList.contains(pd) ) continue; // not in the group.
                }
                
                IElement element = paramToElementMap.get(pd);
                
                JPanel paramPanel = createParameterDescriptorPanel(element, pd, false);
                
                if( paramPanel != null )
                {
                    JPanel parentPanel = getParentPanel(name);
                    
                    if( parentPanel != null ) 
                        parentPanel.add(paramPanel);
                }
            }
        }
        
        
        // Only panels stored in parentPanelMap are added, and only when they hold something; a
        // Swing component has a single parent, so adding one here also takes it out of any prefix
        // panel it was nested in.
        for (JPanel parentPanel : parentPanelMap.values())
        {
            if( parentPanel.getComponentCount() > 0 )
                settingPanel.add( parentPanel);
        }
        
        // Validate and repaint so the scroll pane lays out and draws the new children.
        settingScrollPane.validate();
        settingScrollPane.repaint();
    }
    
    /**
     * Walks the dot-separated prefixes of name, leaving out its last segment, reusing a mapped
     * panel or creating a titled vertical panel nested in the previous one, and returns the panel
     * for the longest prefix. For "a.b.c", panel "a" is created, then "a.b" inside it, and "a.b"
     * alone is stored and returned. A name with no dot gets a panel titled and stored under the
     * whole name.
     */
    private JPanel getParentPanel(String name)
    {
        StringTokenizer s = new StringTokenizer(name, ".");
        
        String panelName = "";
        JPanel lastPanelFound = null;
        
        while( s.hasMoreTokens() )
        {
            String segment = s.nextToken();
            
            if( panelName.length() == 0 )
            {
                panelName += segment;
            }
            else
            {
                panelName += "." + segment;
            }
            
            JPanel panelFound = parentPanelMap.get( panelName );
            
            // If no panel found, create one
            if( panelFound == null )
            {
                JPanel newPanel = new JPanel();
                
                newPanel.setName(panelName);
                
                TitledBorder border = BorderFactory.createTitledBorder( panelName );
                border.setTitleFont( new Font("Dialog", Font.BOLD, 12) );
                newPanel.setBorder( border );
                newPanel.setLayout( new BoxLayout(newPanel, BoxLayout.Y_AXIS) );
                
                // A first-level panel is given no parent here; it reaches settingPanel only if it
                // is stored in parentPanelMap.
                if( lastPanelFound != null )
                {
                    lastPanelFound.add( newPanel ); // a nested level panel
                }
                
                lastPanelFound = newPanel;
            }
            else
            {
                lastPanelFound = panelFound;
            }
            
            // Stop when heading to the last segment
            if( s.countTokens() == 1 ) break;
        }
        
        if( lastPanelFound != null ) parentPanelMap.put(panelName, lastPanelFound);
        
        return lastPanelFound;
    }

    /**
     * On the event thread, runs every range updater held by the current factory, one parameter's
     * list after another in HashMap order.
     */
    public void updateRanges() 
    {
        EventQueue.invokeLater( new Runnable()
        {
            @Override
            public void run()
            {
                // Updates the ranges here 
                Collection<List<Runnable>> runnablesCollection = parameterComponentFactory.getRangeUpdaterMap().values();
                
                if(runnablesCollection != null)
                {
                    for( List<Runnable> runnables : runnablesCollection )
                    {
                        if( runnables != null )
                        {
                            for(Runnable r : runnables)
                                r.run();
                        }
                    }
                }
            }
        });
    }

    public JPanel getSettingPanel() 
    {
        return settingPanel;
    }
    
    /**
     * Listens for selection in the navigator's parameter tree. Per event only the first added path
     * is used: its node's full name and group name become the filters and the panel is rebuilt
     * once. Events that only remove selection leave the panel as it is.
     */
    public void setElementNavigatorTreePanel( ElementNavigatorTree navigatorTreePanel )
    {
        navigateTreePanel = navigatorTreePanel;
        
        navigateTreePanel.getParameterTree().addTreeSelectionListener(new TreeSelectionListener()
        {

            @Override
            public void valueChanged(TreeSelectionEvent evt)
            {
                TreePath[] paths = evt.getPaths();
                for( TreePath path : paths )
                {
                    if( evt.isAddedPath(path) ) 
                    {
                        String settingName = navigateTreePanel.getSettingFullName( path.getLastPathComponent() ); 
                        String groupName = navigateTreePanel.getSettingGroupName( path.getLastPathComponent() ); 
                        
                        setSelectedNodeName( groupName, settingName );
                        
                        break;
                    }
                }
            }
        });
    }
}
