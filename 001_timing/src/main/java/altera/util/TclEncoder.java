package altera.util;

import java.io.PrintWriter;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Writes Tcl lines. Each method writes one whole line, without indentation.
 */
public final class TclEncoder
{
    private TclEncoder()
    {
    }

    /**
     * Writes "# text".
     */
    public static void writeComment(PrintWriter out, String text)
    {
        out.println("# " + text);
    }

    /**
     * Writes "set name value".
     */
    public static void writeSet(PrintWriter out, String name, int value)
    {
        out.println("set " + name + " " + value);
    }

    /**
     * Writes "set name value" with the value rounded to 3 fraction digits.
     */
    public static void writeSet(PrintWriter out, String name, double value)
    {
        writeSet(out, name, value, 3);
    }

    /**
     * Writes "set name value" with the value rounded half up to at most digits fraction digits,
     * without trailing zeros and with a '.' as decimal point: 10.0 gives 10, 1.35 gives 1.35.
     */
    public static void writeSet(PrintWriter out, String name, double value, int digits)
    {
        BigDecimal rounded = BigDecimal.valueOf(value).setScale(digits, RoundingMode.HALF_UP);
        out.println("set " + name + " " + rounded.stripTrailingZeros().toPlainString());
    }
}
