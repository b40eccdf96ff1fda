package com.torrazo.utilities;

import java.io.File;

/**
 * Helpers for file paths.
 */
public class AltFile
{
    public static boolean isExistingFile(String path)
    {
        return new File(path).isFile();
    }

    /**
     * @return the path up to and including its last separator, e.g. "/x/" for "/x/a.qprs", or ""
     *         when it has none
     */
    public static String getParent(String path)
    {
        return path.substring(0, path.lastIndexOf(File.separatorChar) + 1);
    }

    /**
     * @return the folder that holds the file named by the path, in the form of
     *         {@link #getParent(String)}
     */
    public static String getDirectory(String path)
    {
        return getParent(path);
    }
}
