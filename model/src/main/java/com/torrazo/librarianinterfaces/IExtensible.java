package com.torrazo.librarianinterfaces;

/**
 * An object that can be asked for optional extension objects by their type.
 */
public interface IExtensible
{
    /**
     * @return true exactly when {@link #getExtension(Class)} returns an object for this type.
     */
    boolean hasExtension(Class<?> type);

    /**
     * @return the extension of the given type, or null when there is none.
     */
    <T> T getExtension(Class<T> type);
}
