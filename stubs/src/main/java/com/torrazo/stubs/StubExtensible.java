/*
 * A plain stand-in for the host design tool, which hands the system model to this library.
 */
package com.torrazo.stubs;

import com.torrazo.librarianinterfaces.IExtensible;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the stand-in model objects: an extension is the object itself when it implements the
 * type asked for, else the one registered for that type.
 */
public abstract class StubExtensible implements IExtensible
{
    private final Map<Class<?>, Object> extensions = new HashMap<Class<?>, Object>();

    public <T> void addExtension(Class<T> type, T extension)
    {
        extensions.put(type, extension);
    }

    public boolean hasExtension(Class<?> type)
    {
        return getExtension(type) != null;
    }

    public <T> T getExtension(Class<T> type)
    {
        return type.cast(type.isInstance(this) ? this : extensions.get(type));
    }
}
