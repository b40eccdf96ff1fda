/*
 * A plain stand-in for the host design tool, which hands the system model to this library.
 */
package com.torrazo.stubs;

import com.torrazo.entityinterfaces.IParameterDescriptor;
import com.torrazo.sopcmodel.extensions.IDisplayDetails;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The metadata of one parameter. Made by {@link StubElement#addParameter(String, Class, Object)};
 * the setters return the descriptor so that they can be chained. Further extensions (groups,
 * hints, exposure...) are attached with addExtension.
 */
public class StubParameterDescriptor<T> extends StubExtensible implements IParameterDescriptor<T>, IDisplayDetails
{
    private final String name;
    private final Class<T> type;
    private final T defaultValue;
    private String displayName;
    private String description;
    private List<Object> legalRanges = new ArrayList<Object>();
    private EUnits units = EUnits.None;
    private boolean visible = true;
    private boolean enabled = true;
    private boolean derived;
    private boolean currentlyValid = true;

    StubParameterDescriptor(String name, Class<T> type, T defaultValue)
    {
        this.name = name;
        this.type = type;
        this.defaultValue = defaultValue;
    }

    /**
     * Each legal range is a value, a {@link IParameterDescriptor.Range} or a connection point.
     */
    public StubParameterDescriptor<T> setLegalRanges(Object... legalRanges)
    {
        this.legalRanges = new ArrayList<Object>(Arrays.asList(legalRanges));
        return this;
    }

    public StubParameterDescriptor<T> setDisplayName(String displayName)
    {
        this.displayName = displayName;
        return this;
    }

    public StubParameterDescriptor<T> setDescription(String description)
    {
        this.description = description;
        return this;
    }

    public StubParameterDescriptor<T> setUnits(EUnits units)
    {
        this.units = units;
        return this;
    }

    public StubParameterDescriptor<T> setVisible(boolean visible)
    {
        this.visible = visible;
        return this;
    }

    public StubParameterDescriptor<T> setEnabled(boolean enabled)
    {
        this.enabled = enabled;
        return this;
    }

    public StubParameterDescriptor<T> setDerived(boolean derived)
    {
        this.derived = derived;
        return this;
    }

    /**
     * Sets the state left by a validation: valid, or related to an error.
     */
    public StubParameterDescriptor<T> setValid(boolean valid)
    {
        this.currentlyValid = valid;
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

    public Class<T> getType()
    {
        return type;
    }

    public T getDefaultValue()
    {
        return defaultValue;
    }

    public List<?> getLegalRanges()
    {
        return new ArrayList<Object>(legalRanges);
    }

    public EUnits getUnits()
    {
        return units;
    }

    public boolean isVisible()
    {
        return visible;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public boolean isDerived()
    {
        return derived;
    }

    public boolean isRelatedToError()
    {
        return !currentlyValid;
    }

    public boolean isCurrentlyValid()
    {
        return currentlyValid;
    }

    /**
     * @return true for null, for any value when there are no legal ranges, for a value equal to
     *         a legal value or a range's low, and for a value from low to high of a range whose
     *         bounds are of the value's class
     */
    boolean isLegal(Object value)
    {
        if (value == null || legalRanges.isEmpty()) {
            return true;
        }
        for (Object legal : legalRanges) {
            if (legal instanceof Range) {
                Range<?> range = (Range<?>) legal;
                if (value.equals(range.getLow()) || isInside(value, range.getLow(), range.getHigh())) {
                    return true;
                }
            } else if (value.equals(legal)) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static boolean isInside(Object value, Object low, Object high)
    {
        return value instanceof Comparable && low != null && high != null
                && low.getClass() == value.getClass() && high.getClass() == value.getClass()
                && ((Comparable) low).compareTo(value) <= 0 && ((Comparable) value).compareTo(high) <= 0;
    }
}
