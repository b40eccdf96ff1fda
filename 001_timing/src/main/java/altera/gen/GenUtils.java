package altera.gen;

import altera.util.EMemoryType;

import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.moduleext.IDeviceFamily.EDeviceFamily;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

import static altera.util.TclEncoder.writeSet;
import static altera.util.Utils.paramD;

/**
 * Helpers shared by the timing script generators.
 */
public final class GenUtils
{
    /**
     * The kinds of memory datapath a core can have.
     */
    public enum DatapathType
    {
        DDR, QDR, RLDRAM
    }

    private GenUtils()
    {
    }

    /**
     * @return the datapath of the core, from its memory type (parameter mem_if_memtype).
     */
    public static DatapathType datapathType(IModule priv)
    {
        switch (EMemoryType.fromString(priv.getValueString("mem_if_memtype")))
        {
            case DDR:
            case DDR2:
            case DDR3:
                return DatapathType.DDR;
            case QDR2:
            case QDR2P:
                return DatapathType.QDR;
            default:
                return DatapathType.RLDRAM;
        }
    }

    /**
     * @return true for the Stratix II series, whose datasheet gives the output duty cycle
     *         distortion as tDCD plus tOUTHALFJITTER.
     */
    public static boolean isStratixIISeries(EDeviceFamily family)
    {
        return family == EDeviceFamily.STRATIXII || family == EDeviceFamily.HARDCOPYII
            || family == EDeviceFamily.STRATIXIIGXLITE;
    }

    /**
     * Writes the line "set tclName value", the value being parameter paramName (in ps) in ns.
     */
    public static void writeParamNsPs(IModule priv, PrintWriter out, String tclName, String paramName)
    {
        writeSet(out, tclName, paramD(priv, paramName) / 1000.0, 3);
    }

    /**
     * Writes corename_report_timing_core.tcl, the same for every core. It is kept as the resource
     * report_timing_core.tcl beside this class.
     */
    public static void writeReportTimingCore(PrintWriter out) throws IOException
    {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
            GenUtils.class.getResourceAsStream("report_timing_core.tcl"), StandardCharsets.UTF_8)))
        {
            for (String line = in.readLine(); line != null; line = in.readLine())
                out.println(line);
        }
    }
}
