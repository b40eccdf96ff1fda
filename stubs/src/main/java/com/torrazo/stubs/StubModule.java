/*
 * A plain stand-in for the host design tool, which hands the system model to this library.
 */
package com.torrazo.stubs;

import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IModule;

import java.util.ArrayList;
import java.util.List;

/**
 * A module with parameters and connection points. Its listeners also hear the change events of
 * its points.
 */
public class StubModule extends StubElement implements IModule
{
    private final List<IConnectionPoint> connectionPoints = new ArrayList<IConnectionPoint>();

    public StubModule(String name)
    {
        super(name);
    }

    public StubConnectionPoint addConnectionPoint(String name, String type, boolean start)
    {
        StubConnectionPoint cp = new StubConnectionPoint(this, name, type, start);
        connectionPoints.add(cp);
        cp.addChangeListener(e -> changeSupport.firePropertyChange(e));
        return cp;
    }

    public List<IConnectionPoint> getConnectionPoints()
    {
        return new ArrayList<IConnectionPoint>(connectionPoints);
    }
}
