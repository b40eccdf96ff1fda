package com.torrazo.entityinterfaces;

import com.torrazo.entityinterfaces.message.IMessageLogger;
import com.torrazo.librarianinterfaces.IExtensible;

import java.beans.PropertyChangeListener;
import java.util.List;

/**
 * An element of a system (a module or a connection point) with named, typed parameters.
 */
public interface IElement extends IExtensible
{
    String getName();

    /**
     * @return the element's component type, or null when it has none
     */
    IElementClass<?> getElementClass();

    List<IParameterDescriptor<?>> getParameterDescriptors();

    /**
     * Returns the value of a parameter converted to the given type. A primitive class gives the
     * boxed value; enum constants and connection points come back as the same instances.
     */
    <T> T getValue(String name, Class<T> type);

    /**
     * @return the value as text that {@link #setValueString(String, String)} reads back
     */
    String getValueString(String name);

    /**
     * Stores the value and fires a change event named after the parameter.
     */
    void setValue(String name, Object value);

    /**
     * Parses the text into the parameter's type, stores it and fires a change event named after
     * the parameter.
     */
    void setValueString(String name, String value);

    /**
     * Checks the element and hands each message to the logger before returning, in report order.
     * The descriptors' state flags then reflect this check.
     */
    void validate(IMessageLogger logger);

    void addChangeListener(PropertyChangeListener listener);

    void removeChangeListener(PropertyChangeListener listener);
}
