/*
 * Turns a parameter into a single Swing component by delegating to ParameterComponentFactory2 and
 * keeps that component's updaters keyed by parameter name, so an owner can run them when a
 * property of that name changes.
 */
package com.torrazo.ui.ientity.elementeditor;

import com.torrazo.entityinterfaces.IElement;
import com.torrazo.entityinterfaces.IParameterDescriptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class ParameterComponentFactory
{
    private ParameterComponentFactory2 factory = ParameterComponentFactory2.create();

    private ParameterComponentFactory()
    {
    }

    /**
     * Descriptors sharing a name share one list, and lists only grow for the life of this factory.
     */
    private Map<String, List<Runnable>> componentUpdaterMap = new HashMap<String, List<Runnable>>();

    public Map<String, List<Runnable>> getUpdaterMap()
    {
        // A read-only view, so updaters added later still show through it.
        return Collections.unmodifiableMap(componentUpdaterMap);
    }

    public JComponent createPropertyComp(IElement e, IParameterDescriptor<?> p)
    {
        ParameterComponentFactory2.ParameterUi ui = factory.createParameterUi(e, p);

        List<JComponent> comps = ui.getComponents();
        List<Runnable> updaters = ui.getUpdaters();
        for (Runnable updater : updaters)
        {
            addUpdater(p, updater);
        }
        JComponent comp;
        // One component is returned as is; none or several are stacked in a vertical panel, so the
        // caller gets one component either way.
        if (comps.size() == 1)
        {
            comp = comps.get(0);
        }
        else
        {
            JPanel panel = new JPanel();
            panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
            for (JComponent c : comps)
            {
                panel.add(c);
            }
            comp = panel;
        }
        return comp;
    }

    private void addUpdater(IParameterDescriptor<?> p, Runnable updater)
    {
        List<Runnable> updaters = componentUpdaterMap.get(p.getName());
        if (updaters == null)
        {
            updaters = new ArrayList<Runnable>();
            componentUpdaterMap.put(p.getName(), updaters);
        }
        updaters.add(updater);
    }

    @Deprecated
    private Map<String, List<Runnable>> componentRangeUpdaterMap = new HashMap<String, List<Runnable>>();

    @Deprecated
    public Map<String, List<Runnable>> getRangeUpdaterMap()
    {
        return Collections.unmodifiableMap(componentRangeUpdaterMap);
    }

    @Deprecated
    protected void addRegionUpdater(IParameterDescriptor<?> p, Runnable updater)
    {
        // Same name-keyed grouping as addUpdater, for the range updaters that updateRanges runs.
        List<Runnable> updaters = componentRangeUpdaterMap.get(p.getName());
        if (updaters == null)
        {
            updaters = new ArrayList<Runnable>();
            componentRangeUpdaterMap.put(p.getName(), updaters);
        }
        updaters.add(updater);
    }

    public static ParameterComponentFactory create()
    {
        return new ParameterComponentFactory();
    }

}
