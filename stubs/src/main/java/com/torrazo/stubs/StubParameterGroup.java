/*
 * A plain stand-in for the host design tool, which hands the system model to this library.
 */
package com.torrazo.stubs;

import com.torrazo.entityinterfaces.IParameterDescriptor;
import com.torrazo.sopcmodel.extensions.IParameterGroups2;
import com.torrazo.sopcmodel.extensions.IParameterGroups2.IDisplayItem;
import com.torrazo.sopcmodel.extensions.IParameterGroups2.IParameterGroup;
import com.torrazo.sopcmodel.util.ParameterGroups;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A named group of display items (parameters, texts, actions, nested groups), as the editors lay
 * them out. Its hints, state and description are extensions, attached with addExtension.
 */
public class StubParameterGroup extends StubExtensible implements IParameterGroup
{
    private final String name;
    private final List<IDisplayItem> items = new ArrayList<IDisplayItem>();

    public StubParameterGroup(String name, IParameterDescriptor<?>... parameters)
    {
        this.name = name;
        for (IParameterDescriptor<?> pd : parameters) {
            items.add(new ParameterGroups.DisplayParameter(pd));
        }
    }

    public StubParameterGroup add(IDisplayItem... more)
    {
        items.addAll(Arrays.asList(more));
        return this;
    }

    /**
     * Lays the element's parameters out in these groups, in order: its IParameterGroups2 extension.
     */
    public static void setGroups(StubElement element, StubParameterGroup... groups)
    {
        final List<IParameterGroup> list = new ArrayList<IParameterGroup>(Arrays.asList(groups));
        element.addExtension(IParameterGroups2.class, new IParameterGroups2() {
            public List<IParameterGroup> getGroups()
            {
                return new ArrayList<IParameterGroup>(list);
            }

            public List<IDisplayItem> getDisplayItems()
            {
                return new ArrayList<IDisplayItem>(list);
            }
        });
    }

    public String getName()
    {
        return name;
    }

    public String getDisplayName()
    {
        return name;
    }

    public List<IDisplayItem> getDisplayItems()
    {
        return new ArrayList<IDisplayItem>(items);
    }
}
