package com.torrazo.librarianinterfaces;

/**
 * The version of a component type. Its toString() gives the full version text, which presets
 * compare; "0" stands for any version.
 */
public interface IVersion
{
    /**
     * @return the version text shown in editors
     */
    String getShortString();
}
