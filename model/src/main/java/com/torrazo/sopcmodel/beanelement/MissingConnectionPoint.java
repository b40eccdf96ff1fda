/*
 * Holds a reference to a connection point that does not exist, keeping only the module and point
 * names. Reads answer only "missingModuleName", and every write, whether as a value or as text,
 * throws UnsupportedOperationException. Validation reports nothing, and the point prints as the
 * module name and point name joined by a dot.
 */
package com.torrazo.sopcmodel.beanelement;

import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IElementClass;
import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.IParameterDescriptor;
import com.torrazo.entityinterfaces.IPort;
import com.torrazo.entityinterfaces.message.IMessageLogger;

import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.List;

/**
 * A connection-point value naming a point that does not exist. It has no module, no ports and no
 * parameters; the name of the missing module is its value "missingModuleName".
 */
public class MissingConnectionPoint implements IConnectionPoint
{
    public static final String TYPE = "missing";
    public static final String MISSING_MODULE_NAME = "missingModuleName";

    private final String moduleName;
    private final String pointName;

    public MissingConnectionPoint(String moduleName, String pointName)
    {
        this.moduleName = moduleName;
        this.pointName = pointName;
    }

    public String getName()
    {
        return pointName;
    }

    /**
     * Always reports the slave (end) side, so a missing point is never treated as a master.
     */
    public boolean isStart()
    {
        return false;
    }

    public IModule getModule()
    {
        return null;
    }

    public String getType()
    {
        return TYPE;
    }

    public List<IPort> getPorts()
    {
        return Collections.emptyList();
    }

    public IElementClass<?> getElementClass()
    {
        return null;
    }

    public List<IParameterDescriptor<?>> getParameterDescriptors()
    {
        return Collections.emptyList();
    }

    public <T> T getValue(String name, Class<T> type)
    {
        // For "missingModuleName" with a non-null module name, type.cast throws ClassCastException
        // unless the type can hold a String, for example Integer.class. Any other name gives null.
        return MISSING_MODULE_NAME.equals(name) ? type.cast(moduleName) : null;
    }

    public String getValueString(String name)
    {
        // Returns the module name for "missingModuleName" and null for every other name.
        return getValue(name, String.class);
    }

    public void setValue(String name, Object value)
    {
        throw new UnsupportedOperationException("A missing connection point has no parameters");
    }

    public void setValueString(String name, String value)
    {
        // Goes through setValue, so writing text also throws UnsupportedOperationException.
        setValue(name, value);
    }

    /**
     * Reports no messages, so the logger receives nothing.
     */
    public void validate(IMessageLogger logger)
    {
    }

    // Nothing about a missing point ever changes, so there is nothing to listen to.
    public void addChangeListener(PropertyChangeListener listener)
    {
    }

    public void removeChangeListener(PropertyChangeListener listener)
    {
    }

    public boolean hasExtension(Class<?> type)
    {
        return false;
    }

    public <T> T getExtension(Class<T> type)
    {
        return null;
    }

    public String toString()
    {
        // Module "cpu" and point "data_master" give "cpu.data_master".
        return moduleName + "." + pointName;
    }
}
