package com.torrazo.entityinterfaces;

/**
 * A signal of a connection point.
 */
public interface IPort
{
    enum EDirection
    {
        Input, Output, Bidir
    }

    String getName();

    /**
     * @return the number of bits
     */
    int getWidth();

    String getRole();

    EDirection getDirection();
}
