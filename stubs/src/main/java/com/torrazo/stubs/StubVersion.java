/*
 * A plain stand-in for the host design tool, which hands the system model to this library.
 */
package com.torrazo.stubs;

import com.torrazo.librarianinterfaces.IVersion;

/**
 * A version given by its text, e.g. "13.1".
 */
public class StubVersion implements IVersion
{
    private final String text;

    public StubVersion(String text)
    {
        this.text = text;
    }

    public String getShortString()
    {
        return text;
    }

    public String toString()
    {
        return text;
    }
}
