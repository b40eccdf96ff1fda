package com.torrazo.sopcmodel.extensions;

import java.util.List;
import java.util.Map;

import com.torrazo.entityinterfaces.IParameterDescriptor;

/**
 * Extension of an element (the older, flat form of IParameterGroups2): group names, in display
 * order, each with the descriptors it holds. A descriptor may be listed in several groups.
 */
public interface IParameterGroups {

    Map<String, List<IParameterDescriptor<?>>> getParameterGroups();
}
