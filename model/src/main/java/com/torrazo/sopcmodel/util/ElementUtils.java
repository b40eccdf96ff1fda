package com.torrazo.sopcmodel.util;

import com.torrazo.entityinterfaces.IElement;
import com.torrazo.entityinterfaces.IParameterDescriptor;
import com.torrazo.entityinterfaces.parameterext.IParameterRequestSystemInfo;
import com.torrazo.entityinterfaces.parameterext.IParameterRequestSystemInfo.ESystemInfoType;

/**
 * Look-ups on elements and their parameter descriptors.
 */
public class ElementUtils {

    private ElementUtils() {
    }

    /**
     * @return the system information the parameter holds, or null when it holds none.
     */
    public static ESystemInfoType getSystemInfoType(IParameterDescriptor<?> pd) {
        IParameterRequestSystemInfo request = pd.getExtension(IParameterRequestSystemInfo.class);
        return request == null ? null : request.getSystemInfoType();
    }

    /**
     * @return the element's descriptor with this name, or null.
     */
    public static IParameterDescriptor<?> getParameterDescriptor(IElement element, String name) {
        for (IParameterDescriptor<?> pd : element.getParameterDescriptors()) {
            if (pd.getName().equals(name)) {
                return pd;
            }
        }
        return null;
    }
}
