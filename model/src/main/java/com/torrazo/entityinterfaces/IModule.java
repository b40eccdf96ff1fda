package com.torrazo.entityinterfaces;

import java.util.List;

/**
 * A module instance in a system. Each of its connection points reports this module.
 */
public interface IModule extends IElement
{
    /**
     * @return the module's connection points in drawing order
     */
    List<IConnectionPoint> getConnectionPoints();
}
