package com.torrazo.ui.util;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Helper class to access string resources with enum keys.
 * 
 */
public class StringResource {

    /**
     * Map used to cache the resource bundles, once created, so as to avoid
     * costly I/O for each string extraction.
     */
    private static HashMap<String, ResourceBundle> bundleMap =
            new HashMap<String, ResourceBundle>();

    /**
     * Retrieves the value of the resource identified by the given enum.
     * @param key
     *            Neither null, nor a generic type
     * @return On the presence of the associated resource, the value of the
     *         resource string, otherwise the key's name.
     */
    public static String getResourceString(Enum key) {
        // The bundle is named after the enum's fully qualified class name and the key is the
        // constant's name. A constant with its own class body reports its anonymous subclass from
        // getClass(), so its bundle name differs.
        String path = key.getClass().getName();
        String keyString = key.name();
        String value = null;
        try {
            value = getBundle(path).getString(keyString);
        } catch (MissingResourceException re) {
            // A missing key yields the constant's name, so this never returns null for a missing
            // resource.
            value = keyString;
        }
        return value;
    }

    /**
     * Formats the value of the resource identified by the given enum, a
     * MessageFormat pattern, with the given arguments.
     * @param key
     *            Neither null, nor a generic type
     * @param args
     *            The pattern's arguments
     * @return The formatted text.
     */
    public static String format(Enum<?> key, Object... args) {
        return MessageFormat.format(getResourceString(key), args);
    }

    /**
     * Retrieves a resource bundle, given its fully qualified path.
     * 
     * @param location
     *            Fully qualified path of a bundle
     * @return On the presence of the named bundle, the resource bundle,
     *         otherwise an empty resource bundle.
     */
    private static ResourceBundle getBundle(String location) {
        // Each location is loaded at most once. A missing bundle is cached as the fallback below,
        // so the lookup is not retried later.
        ResourceBundle bundle = bundleMap.get(location);
        if (bundle == null) {
            try {
                // Instantiation of a resource bundle implies significant I/O
                // bandwidth, but it has to be done once per bundle. Once
                // created, instances are cached into the bundle map.
                bundle = ResourceBundle.getBundle(location);
            } catch (MissingResourceException e) {
                // Create an empty bundle
                bundle = new ResourceBundle() {
                    @Override
                    protected Object handleGetObject(String key) {
                        // Every key maps to itself, so getString on this bundle never throws and
                        // callers receive the key name.
                        return key;
                    }

                    @Override
                    public Enumeration<String> getKeys() {
                        return new Vector<String>().elements();
                    }
                };
            }
            bundleMap.put(location, bundle);
        }
        return bundle;
    }
}
