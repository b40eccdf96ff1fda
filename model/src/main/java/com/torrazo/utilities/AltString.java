package com.torrazo.utilities;

import java.util.Collection;

/**
 * Helpers for number text, joining and blank tests.
 */
public class AltString
{
    private static final String HEX_PREFIX = "0x";

    /**
     * Parses decimal text with an optional sign, or hexadecimal text after "0x"/"0X", which may
     * use all 64 bits ("0xFFFFFFFFFFFFFFFF" gives -1).
     * @throws NumberFormatException for any other text
     */
    public static long stringToLong(String s)
    {
        s = s.trim();
        return hasHexPrefix(s) ? stringToLong(s, 16) : Long.parseLong(s);
    }

    /**
     * Parses digits in the given radix in either letter case; in radix 16 an optional "0x"/"0X"
     * comes first. Without a sign all 64 bits may be used: ("FFFFFFFF", 16) gives 4294967295 and
     * ("FFFFFFFFFFFFFFFF", 16) gives -1.
     * @throws NumberFormatException for any other text
     */
    public static long stringToLong(String s, int radix)
    {
        s = s.trim();
        if (radix == 16 && hasHexPrefix(s)) {
            s = s.substring(HEX_PREFIX.length());
        }
        return s.startsWith("-") ? Long.parseLong(s, radix) : Long.parseUnsignedLong(s, radix);
    }

    /**
     * Like {@link #stringToLong(String)} in int range; hexadecimal text may use all 32 bits.
     * @throws NumberFormatException for text that is not an int
     */
    public static int stringToInt(String s)
    {
        s = s.trim();
        return hasHexPrefix(s) ? Integer.parseUnsignedInt(s.substring(HEX_PREFIX.length()), 16) : Integer.parseInt(s);
    }

    /**
     * @throws NumberFormatException for text that is not a decimal floating number
     */
    public static double stringToDouble(String s)
    {
        return Double.parseDouble(s);
    }

    /**
     * @return true when {@link #stringToLong(String)} accepts the text
     */
    public static boolean stringIsInt(String s)
    {
        try {
            stringToLong(s);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static String longTo0xHexString(long n, int digits)
    {
        return HEX_PREFIX + longToRadixString(n, digits, 16);
    }

    /**
     * The digits of n in the radix, upper case, left-padded with zeros to at least the given
     * count and never cut. A negative n is written in its unsigned 64-bit form.
     */
    public static String longToRadixString(long n, int digits, int radix)
    {
        StringBuilder sb = new StringBuilder(Long.toUnsignedString(n, radix).toUpperCase());
        while (sb.length() < digits) {
            sb.insert(0, '0');
        }
        return sb.toString();
    }

    /**
     * @return the items in order with the separator between them; "" for none or null
     */
    public static String join(Collection<String> items, String separator)
    {
        return items == null ? "" : String.join(separator, items);
    }

    /**
     * @return true for null, "" or whitespace only
     */
    public static boolean isBlank(String s)
    {
        return s == null || s.trim().isEmpty();
    }

    public static boolean isNotBlank(String s)
    {
        return !isBlank(s);
    }

    public static boolean aintBlank(String s)
    {
        return isNotBlank(s);
    }

    /**
     * @return true when every word occurs in the text, ignoring case of the text; empty words
     *         match anything and null text counts as ""
     */
    public static boolean matchAgainstFilter(String text, String[] words)
    {
        String lower = Utilities.nonNull(text).toLowerCase();
        for (String word : words) {
            if (!lower.contains(word.toLowerCase())) {
                return false;
            }
        }
        return true;
    }

    private static boolean hasHexPrefix(String s)
    {
        return s.regionMatches(true, 0, HEX_PREFIX, 0, HEX_PREFIX.length());
    }
}
