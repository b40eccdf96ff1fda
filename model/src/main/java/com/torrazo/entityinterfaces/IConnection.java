package com.torrazo.entityinterfaces;

/**
 * A connection from a start (master) point to an end (slave) point.
 */
public interface IConnection
{
    IConnectionPoint getStart();

    IConnectionPoint getEnd();
}
