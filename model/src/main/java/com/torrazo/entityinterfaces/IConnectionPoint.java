package com.torrazo.entityinterfaces;

import java.util.List;

/**
 * An interface of a module through which it connects to other modules.
 */
public interface IConnectionPoint extends IElement
{
    /**
     * @return true for the master (start) side, false for the slave (end) side
     */
    boolean isStart();

    /**
     * @return the module holding this point, or null when there is none
     */
    IModule getModule();

    /**
     * @return the kind of interface, e.g. "avalon", "avalon_tristate" or "missing"
     */
    String getType();

    List<IPort> getPorts();
}
