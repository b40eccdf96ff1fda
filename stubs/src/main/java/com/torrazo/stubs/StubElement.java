/*
 * A plain stand-in for the host design tool, which hands the system model to this library.
 */
package com.torrazo.stubs;

import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IElement;
import com.torrazo.entityinterfaces.IElementClass;
import com.torrazo.entityinterfaces.IParameterDescriptor;
import com.torrazo.entityinterfaces.message.EMessageLevel;
import com.torrazo.entityinterfaces.message.IMessageLogger;
import com.torrazo.sopcmodel.beanelement.MissingConnectionPoint;
import com.torrazo.utilities.AltString;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.lang.invoke.MethodType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

/**
 * An element with typed parameters. Values change through setValue and setValueString, which
 * fire a change event named after the parameter. validate reports each value outside its legal
 * ranges as an error, then runs the rules added with addValidator.
 */
public class StubElement extends StubExtensible implements IElement
{
    private final String name;
    private IElementClass<?> elementClass;
    private final Map<String, StubParameterDescriptor<?>> descriptors = new LinkedHashMap<String, StubParameterDescriptor<?>>();
    private final Map<String, Object> values = new HashMap<String, Object>();
    private final List<BiConsumer<IElement, IMessageLogger>> validators = new ArrayList<BiConsumer<IElement, IMessageLogger>>();
    protected final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    public StubElement(String name)
    {
        this.name = name;
    }

    /**
     * Adds a parameter holding its default value. The type may be primitive, e.g. int.class.
     */
    public <T> StubParameterDescriptor<T> addParameter(String name, Class<T> type, T defaultValue)
    {
        StubParameterDescriptor<T> pd = new StubParameterDescriptor<T>(name, type, defaultValue);
        descriptors.put(name, pd);
        values.put(name, defaultValue);
        return pd;
    }

    public void addValidator(BiConsumer<IElement, IMessageLogger> validator)
    {
        validators.add(validator);
    }

    public void setElementClass(IElementClass<?> elementClass)
    {
        this.elementClass = elementClass;
    }

    public String getName()
    {
        return name;
    }

    public IElementClass<?> getElementClass()
    {
        return elementClass;
    }

    public List<IParameterDescriptor<?>> getParameterDescriptors()
    {
        return new ArrayList<IParameterDescriptor<?>>(descriptors.values());
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(String name, Class<T> type)
    {
        Object value = values.get(descriptor(name).getName());
        Class<?> boxed = box(type);
        if (value == null || boxed.isInstance(value)) {
            return (T) value;
        }
        if (value instanceof Number) {
            return (T) toNumber((Number) value, boxed);
        }
        if (type == String.class) {
            return (T) getValueString(name);
        }
        throw new ClassCastException(name + " holds a " + value.getClass().getName() + ", not a " + type.getName());
    }

    public String getValueString(String name)
    {
        Object value = values.get(descriptor(name).getName());
        if (value == null) {
            return "";
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        if (value instanceof IConnectionPoint) {
            return pointText((IConnectionPoint) value);
        }
        return String.valueOf(value);
    }

    public void setValue(String name, Object value)
    {
        Class<?> boxed = box(descriptor(name).getType());
        if (value instanceof Number && !boxed.isInstance(value)) {
            value = toNumber((Number) value, boxed);
        } else if (value != null && !boxed.isInstance(value)) {
            throw new IllegalArgumentException(name + " takes a " + boxed.getName() + ", not a " + value.getClass().getName());
        }
        Object old = values.put(name, value);
        changeSupport.firePropertyChange(name, old, value);
    }

    public void setValueString(String name, String value)
    {
        setValue(name, parse(descriptor(name), value));
    }

    public void validate(IMessageLogger logger)
    {
        for (StubParameterDescriptor<?> pd : descriptors.values()) {
            boolean legal = pd.isLegal(values.get(pd.getName()));
            pd.setValid(legal);
            if (!legal) {
                String problem = "Parameter " + pd.getDisplayName() + " has the illegal value " + getValueString(pd.getName()) + ".";
                logger.receiveMessage(new StubMessage(EMessageLevel.Error, null, problem, null, this, getName()));
            }
        }
        for (BiConsumer<IElement, IMessageLogger> validator : validators) {
            validator.accept(this, logger);
        }
    }

    public void addChangeListener(PropertyChangeListener listener)
    {
        changeSupport.addPropertyChangeListener(listener);
    }

    public void removeChangeListener(PropertyChangeListener listener)
    {
        changeSupport.removePropertyChangeListener(listener);
    }

    public String toString()
    {
        return name;
    }

    private StubParameterDescriptor<?> descriptor(String name)
    {
        StubParameterDescriptor<?> pd = descriptors.get(name);
        if (pd == null) {
            throw new IllegalArgumentException(this.name + " has no parameter " + name);
        }
        return pd;
    }

    /**
     * Reads the text form that getValueString writes. A connection point is looked up among the
     * legal ranges by "module.point"; an unknown one gives a MissingConnectionPoint.
     */
    private static Object parse(StubParameterDescriptor<?> pd, String text)
    {
        Class<?> type = box(pd.getType());
        if (type == String.class) {
            return text;
        }
        if (type == Boolean.class) {
            if (!text.equalsIgnoreCase("true") && !text.equalsIgnoreCase("false")) {
                throw new IllegalArgumentException("Not a boolean: " + text);
            }
            return Boolean.valueOf(text);
        }
        if (type == Integer.class) {
            return AltString.stringToInt(text);
        }
        if (type == Long.class) {
            return AltString.stringToLong(text);
        }
        if (type == Double.class || type == Float.class) {
            return toNumber(AltString.stringToDouble(text), type);
        }
        if (type.isEnum()) {
            for (Object constant : type.getEnumConstants()) {
                if (((Enum<?>) constant).name().equals(text)) {
                    return constant;
                }
            }
            throw new IllegalArgumentException(text + " is not a " + type.getSimpleName());
        }
        if (IConnectionPoint.class.isAssignableFrom(type)) {
            if (text.isEmpty()) {
                return null;
            }
            for (Object legal : pd.getLegalRanges()) {
                Object point = legal instanceof IParameterDescriptor.Range ? ((IParameterDescriptor.Range<?>) legal).getLow() : legal;
                if (point instanceof IConnectionPoint && text.equals(pointText((IConnectionPoint) point))) {
                    return point;
                }
            }
            int dot = text.lastIndexOf('.');
            return new MissingConnectionPoint(dot < 0 ? "" : text.substring(0, dot), text.substring(dot + 1));
        }
        throw new IllegalArgumentException("No text form for " + type.getName());
    }

    private static String pointText(IConnectionPoint cp)
    {
        String moduleName = cp.getModule() == null
                ? cp.getValue(MissingConnectionPoint.MISSING_MODULE_NAME, String.class) : cp.getModule().getName();
        return moduleName + "." + cp.getName();
    }

    private static Object toNumber(Number n, Class<?> type)
    {
        if (type == Integer.class) {
            return n.intValue();
        } else if (type == Long.class) {
            return n.longValue();
        } else if (type == Double.class) {
            return n.doubleValue();
        } else if (type == Float.class) {
            return n.floatValue();
        }
        throw new ClassCastException("Not a number type: " + type.getName());
    }

    private static Class<?> box(Class<?> type)
    {
        return MethodType.methodType(type).wrap().returnType();
    }
}
