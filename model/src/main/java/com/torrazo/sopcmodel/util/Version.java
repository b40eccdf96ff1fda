package com.torrazo.sopcmodel.util;

import com.torrazo.librarianinterfaces.IVersion;

/**
 * Version texts.
 */
public class Version {

    private Version() {
    }

    /**
     * @return the full text of the version; "" for null.
     */
    public static String toString(IVersion version) {
        return version == null ? "" : version.toString();
    }
}
