/*
 * A plain stand-in for the host design tool, which hands the system model to this library.
 */
package com.torrazo.stubs;

import com.torrazo.entityinterfaces.IElementClass;
import com.torrazo.librarianinterfaces.ECatalogCardTag;
import com.torrazo.librarianinterfaces.IVersion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The catalogue card of a component type. Its icon and documents are extensions, attached with
 * addExtension.
 */
public class StubElementClass extends StubExtensible implements IElementClass<Object>
{
    private final String name;
    private final IVersion version;
    private String displayName;
    private String description;
    private final List<String> categories = new ArrayList<String>();
    private final Map<ECatalogCardTag, String> tags = new EnumMap<ECatalogCardTag, String>(ECatalogCardTag.class);

    public StubElementClass(String name, String version)
    {
        this.name = name;
        this.version = new StubVersion(version);
    }

    public StubElementClass setDisplayName(String displayName)
    {
        this.displayName = displayName;
        return this;
    }

    public StubElementClass setDescription(String description)
    {
        this.description = description;
        return this;
    }

    public StubElementClass addCategories(String... categories)
    {
        this.categories.addAll(Arrays.asList(categories));
        return this;
    }

    public StubElementClass setTag(ECatalogCardTag tag, String text)
    {
        tags.put(tag, text);
        return this;
    }

    public String getName()
    {
        return name;
    }

    public String getDisplayName()
    {
        return displayName == null ? name : displayName;
    }

    public String getDescription()
    {
        return description;
    }

    public IVersion getVersion()
    {
        return version;
    }

    public Collection<String> getCategories()
    {
        return new ArrayList<String>(categories);
    }

    public String getTag(ECatalogCardTag tag)
    {
        return tags.get(tag);
    }
}
