/*
 * Checks that GenerateReportTimingCore, given a stub core from the DDR test, writes
 * core_report_timing_core.tcl starting with a "# Report timing core:" comment, defining proc
 * report_timing_core and ending on its closing brace.
 */
package altera.timing;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertTrue;

class GenerateReportTimingCoreTest
{
    @TempDir
    Path dir;

    @Test
    void writesTheReportTimingCoreScript() throws Exception
    {
        GenerateReportTimingCore generator = new GenerateReportTimingCore("core", GenerateDDRTimingTest.core("Stratix IV", "C2", "QDRII+"));
        String script = GenerateDDRTimingTest.generate(generator, dir, "core_report_timing_core.tcl");
        assertTrue(script.startsWith("# Report timing core:"), script);
        assertTrue(script.contains("\nproc report_timing_core {corename} {\n") && script.endsWith("\n}"), script);
    }
}
