package com.torrazo.megawizard2;

/**
 * The parameter wizard's side of a control: it reads and writes the parameters that controls
 * are bound to.
 */
public interface IMWEventHandler
{
    Object getValue(String name, Class<?> type);

    void setValue(String name, Object value);
}
