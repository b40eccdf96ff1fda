/*
 * A plain stand-in for the host design tool, which hands the system model to this library.
 */
package com.torrazo.stubs;

import com.torrazo.entityinterfaces.IConnection;
import com.torrazo.entityinterfaces.IConnectionPoint;

/**
 * A connection from a start point to an end point.
 */
public class StubConnection implements IConnection
{
    private final IConnectionPoint start;
    private final IConnectionPoint end;

    public StubConnection(IConnectionPoint start, IConnectionPoint end)
    {
        this.start = start;
        this.end = end;
    }

    public IConnectionPoint getStart()
    {
        return start;
    }

    public IConnectionPoint getEnd()
    {
        return end;
    }
}
