package altera.util;

import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.moduleext.IDeviceFamily.EDeviceFamily;
import com.torrazo.entityinterfaces.moduleext.IDeviceFamily.ESpeedGrade;

import java.util.Map;

/**
 * Reading of a core's parameters for the timing generators.
 */
public final class Utils
{
    /** Family names that are not their constant's name, normalised as deviceFamilyFromAnything does. */
    private static final Map<String, String> FAMILY_ALIASES = Map.of(
        "ARRIAGX", "STRATIXIIGXLITE",
        "CYCLONEIIILS", "TARPON",
        "CYCLONEIVGX", "STINGRAY");

    private Utils()
    {
    }

    /**
     * Reads a device family by its constant name or its display name, e.g. "Stratix IV",
     * "STRATIXIV" or "Arria GX". Case, spaces, '-' and '_' are ignored.
     *
     * @throws IllegalArgumentException if the text names no family.
     */
    public static EDeviceFamily deviceFamilyFromAnything(String s)
    {
        String name = s.toUpperCase().replaceAll("[\\s_-]", "");
        return EDeviceFamily.valueOf(FAMILY_ALIASES.getOrDefault(name, name));
    }

    /**
     * Reads a speed grade by its number, with or without a letter or sign around it: "3", "C3",
     * "I4", "-6".
     *
     * @throws IllegalArgumentException if the text names no speed grade.
     */
    public static ESpeedGrade speedGradeFromString(String s)
    {
        return ESpeedGrade.valueOf("SG" + s.replaceAll("\\D", ""));
    }

    /**
     * The number of DQS delay buffers that make the core's DQS phase shift (parameter dqs_phase,
     * in degrees). The DLL divides the clock period over dll_delay_chain_length buffers, so each
     * one delays by 360 / dll_delay_chain_length degrees.
     */
    public static int getNumberofDQSDelayBuffers(IModule priv)
    {
        return (int) Math.round(paramD(priv, "dqs_phase") * paramD(priv, "dll_delay_chain_length") / 360.0);
    }

    /**
     * The memory clock period in ps as the timing analyser derives it: from the PLL reference
     * clock period in whole ps, through the PLL's multiply/divide ratio M/N, rounded to a whole
     * ps. 100 MHz and 333.333 MHz give 3000. The frequencies carry 3 decimals, so the ratio is
     * the one with the smallest N that hits the memory clock within 0.001 MHz.
     */
    public static double memClockPeriodRoundedLikeTQ(double pllRefClkMhz, double memClkMhz)
    {
        long refPs = Math.round(1e6 / pllRefClkMhz);
        for (int n = 1; n <= 512; n++)
        {
            long m = Math.round(memClkMhz * n / pllRefClkMhz);
            if (m > 0 && Math.abs(pllRefClkMhz * m / n - memClkMhz) <= 0.001)
                return Math.round((double) refPs * n / m);
        }
        return Math.round(1e6 / memClkMhz);
    }

    /**
     * @return parameter name read as a number, whatever type holds it.
     */
    public static double paramD(IModule priv, String name)
    {
        return Double.parseDouble(priv.getValueString(name).trim());
    }
}
