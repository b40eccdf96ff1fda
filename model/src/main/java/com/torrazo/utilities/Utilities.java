package com.torrazo.utilities;

/**
 * Small general helpers.
 */
public class Utilities
{
    /**
     * @return the number of digits that show n in the radix without leading zeros (0 needs 1);
     *         a negative n counts in its unsigned 64-bit form
     */
    public static int digitsNeeded(long n, int radix)
    {
        return Long.toUnsignedString(n, radix).length();
    }

    public static String nonNull(String s)
    {
        return s == null ? "" : s;
    }
}
