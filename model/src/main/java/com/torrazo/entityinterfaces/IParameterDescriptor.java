package com.torrazo.entityinterfaces;

import com.torrazo.librarianinterfaces.IExtensible;

import java.util.List;

/**
 * The metadata of one parameter of an element. The state flags reflect the element's last
 * validate.
 */
public interface IParameterDescriptor<T> extends IExtensible
{
    /**
     * Units of a parameter value. Address values are edited as hexadecimal.
     */
    enum EUnits
    {
        None, Address
    }

    /**
     * A legal range: from low to high, or the single value low when high is null, equal to low,
     * or a String label shown for it, e.g. Range(1, "Fast").
     */
    class Range<T>
    {
        private final T low;
        private final Object high;

        public Range(T low, Object high)
        {
            this.low = low;
            this.high = high;
        }

        public T getLow()
        {
            return low;
        }

        public Object getHigh()
        {
            return high;
        }
    }

    String getName();

    /**
     * @return the display name, falling back to the name, never null
     */
    String getDisplayName();

    Class<T> getType();

    T getDefaultValue();

    /**
     * @return the legal values, each a value of the type, a Range or a connection point; empty
     *         when any value is legal
     */
    List<?> getLegalRanges();

    boolean isVisible();

    boolean isEnabled();

    boolean isDerived();

    boolean isRelatedToError();

    boolean isCurrentlyValid();

    EUnits getUnits();
}
