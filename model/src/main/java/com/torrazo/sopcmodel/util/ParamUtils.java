package com.torrazo.sopcmodel.util;

import java.lang.invoke.MethodType;
import java.util.List;

import com.torrazo.entityinterfaces.IParameterDescriptor;

/**
 * Rules about parameter values.
 */
public class ParamUtils {

    private ParamUtils() {
    }

    /**
     * A legal range list is list-like when it is non-empty and every entry is either a plain value
     * of the type or a Range whose low is of the type and whose high is null, equal to the low, or
     * a String label. Range(1, "Fast") qualifies; Range(1, 5) makes the whole list not list-like.
     */
    public static boolean hasListLikeLegalRanges(List<?> ranges, Class<?> type) {
        if (ranges == null || ranges.isEmpty()) {
            return false;
        }
        for (Object o : ranges) {
            if (o instanceof IParameterDescriptor.Range) {
                IParameterDescriptor.Range<?> r = (IParameterDescriptor.Range<?>) o;
                Object high = r.getHigh();
                if (high != null && !high.equals(r.getLow()) && !(high instanceof String)) {
                    return false;
                }
                if (r.getLow() == null || !areTypesCompatible(type, r.getLow().getClass())) {
                    return false;
                }
            }
            else if (o == null || !areTypesCompatible(type, o.getClass())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Assignability, with the boxed and primitive forms of a type taken as equal: (int.class,
     * Integer.class) and (Integer.class, int.class) are both compatible.
     */
    public static boolean areTypesCompatible(Class<?> c1, Class<?> c2) {
        return c1.isAssignableFrom(c2) || box(c1) == box(c2);
    }

    private static Class<?> box(Class<?> c) {
        return c.isPrimitive() ? MethodType.methodType(c).wrap().returnType() : c;
    }
}
