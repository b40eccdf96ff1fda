/*
 * A plain stand-in for the host design tool, which hands the system model to this library.
 */
package com.torrazo.stubs;

import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.IPort;

import java.util.ArrayList;
import java.util.List;

/**
 * A connection point of a module, with parameters and ports. Made by
 * {@link StubModule#addConnectionPoint(String, String, boolean)}.
 */
public class StubConnectionPoint extends StubElement implements IConnectionPoint
{
    private final IModule module;
    private final String type;
    private final boolean start;
    private final List<IPort> ports = new ArrayList<IPort>();

    StubConnectionPoint(IModule module, String name, String type, boolean start)
    {
        super(name);
        this.module = module;
        this.type = type;
        this.start = start;
    }

    public StubConnectionPoint addPort(String name, int width, String role, IPort.EDirection direction)
    {
        ports.add(new StubPort(name, width, role, direction));
        return this;
    }

    public boolean isStart()
    {
        return start;
    }

    public IModule getModule()
    {
        return module;
    }

    public String getType()
    {
        return type;
    }

    public List<IPort> getPorts()
    {
        return new ArrayList<IPort>(ports);
    }
}
