/*
 * A plain stand-in for the host design tool, which hands the system model to this library.
 */
package com.torrazo.stubs;

import com.torrazo.entityinterfaces.IPort;

/**
 * A signal of a connection point.
 */
public class StubPort implements IPort
{
    private final String name;
    private final int width;
    private final String role;
    private final EDirection direction;

    public StubPort(String name, int width, String role, EDirection direction)
    {
        this.name = name;
        this.width = width;
        this.role = role;
        this.direction = direction;
    }

    public String getName()
    {
        return name;
    }

    public int getWidth()
    {
        return width;
    }

    public String getRole()
    {
        return role;
    }

    public EDirection getDirection()
    {
        return direction;
    }
}
