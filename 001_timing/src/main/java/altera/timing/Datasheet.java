package altera.timing;

import altera.gen.GenerateFailed;

import com.torrazo.entityinterfaces.moduleext.IDeviceFamily.EDeviceFamily;
import com.torrazo.entityinterfaces.moduleext.IDeviceFamily.ESpeedGrade;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The FPGA timing figures of one device family and speed grade. They are read from the data file
 * datasheet.txt beside this class, which holds stand-in figures for the device data that the
 * host design tool owns (see its header).
 */
public class Datasheet
{
    /**
     * The figures, in ps. The data file gives them in this order.
     */
    public enum DSParam
    {
        tDCD, tOUTHALFJITTER, tPLL_PSERR
    }

    /** Figures by "FAMILY GRADE"; "-" where the family specifies none. */
    private static final Map<String, String[]> TABLE = load();

    private final String device;
    private final String[] figures;

    private Datasheet(String device)
    {
        this.device = device;
        this.figures = TABLE.get(device);
    }

    /**
     * The datasheet of a family and speed grade. The DQS delay buffer count picks the figures
     * that depend on the DQS delay chain; none of the figures held here does.
     */
    public static Datasheet newDatasheet(EDeviceFamily family, ESpeedGrade speedGrade, int numDQSDelayBuffers)
    {
        return new Datasheet(family + " " + speedGrade);
    }

    /**
     * @return figure p in ps.
     * @throws GenerateFailed if the data file gives no such figure for this device.
     */
    public int getValueI(DSParam p) throws GenerateFailed
    {
        if (figures == null || figures[p.ordinal()].equals("-"))
            throw new GenerateFailed("No datasheet figure " + p + " for " + device);
        return Integer.parseInt(figures[p.ordinal()]);
    }

    private static Map<String, String[]> load()
    {
        Map<String, String[]> table = new HashMap<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
            Datasheet.class.getResourceAsStream("datasheet.txt"), StandardCharsets.UTF_8)))
        {
            for (String line = in.readLine(); line != null; line = in.readLine())
            {
                String[] f = line.trim().split("\\s+");
                if (!f[0].isEmpty() && !f[0].startsWith("#"))
                    table.put(f[0] + " " + f[1], Arrays.copyOfRange(f, 2, f.length));
            }
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
        return table;
    }
}
