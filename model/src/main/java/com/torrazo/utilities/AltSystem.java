package com.torrazo.utilities;

/**
 * Access to the system environment.
 */
public class AltSystem
{
    /**
     * @return the value of the environment variable, or null when it is unset
     */
    public static String getenv(String name)
    {
        return System.getenv(name);
    }
}
