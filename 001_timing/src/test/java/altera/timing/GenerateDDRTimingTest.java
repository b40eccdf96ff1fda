/*
 * Runs GenerateDDRTiming, and once GenerateReportTimingCore, on stub cores and checks lines of the
 * Tcl they write. core builds a StubModule from three boolean switches, the family, speed grade
 * and memory type texts, and every NUMBERS entry; single tests then flip values with setValue.
 * generate writes into the per-test TempDir, checks the file name and returns the lines joined by
 * "\n", which assertLines searches for whole lines. The cases cover each datapath, DDR3 levelling,
 * refusals, the Stratix IV and HardCopy IV overrides, the mimic shift and the flexible timing
 * flag.
 */
package altera.timing;

import altera.gen.FileGenerator;
import altera.gen.GenerateFailed;

import com.torrazo.stubs.StubModule;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class GenerateDDRTimingTest
{
    /** Numeric parameters of a core, enough for every memory type; the values are in the units the generator reads. */
    private static final String NUMBERS = "pll_ref_clk_mhz=100 mem_if_clk_mhz=333.333 mem_fmax=400 dqs_phase=90 dll_delay_chain_length=8"
        + " board_intra_DQS_group_skew=0.02 board_minCK_DQS_skew=-0.01 board_maxCK_DQS_skew=0.01 board_tpd_inter_DIMM=0.05"
        + " board_inter_DQS_group_skew=0.03 board_addresscmd_CK_skew=0.04 isi_addresscmd_setup=0.06 isi_addresscmd_hold=0.07"
        + " isi_DQ=0.08 isi_DQS=0.09 t_DS=0.2 t_DH=0.25 t_IS=0.3 t_IH=0.32 mem_tdss_ck=0.2 mem_tdsh_ck=0.2 mem_tdqss_ck=0.25"
        + " mem_tqh_ck=0.38 mem_tac_ps=400 mem_tdqsq_ps=240 mem_tqhs_ps=340 mem_tdqsck_ps=350 mem_tdsa_ps=300 mem_tdha_ps=350"
        + " mem_tisa_ps=400 mem_tiha_ps=450 mem_tsd_ps=280 mem_thd_ps=290 mem_tcqhqv_ps=200 mem_tcqhqx_ps=210 mem_tsa_ps=330"
        + " mem_tha_ps=340 mem_tcqhcqnh_ps=1000";

    @TempDir
    Path dir;

    static StubModule core(String family, String speedGrade, String memType)
    {
        StubModule m = new StubModule("core");
        // Both generators refuse to run when this is false (see
        // bothRefuseOutsideTheNewTimingAnalysisFlow), so every core starts with it on; levelling
        // and flexible_timing start off.
        m.addParameter("new_timing_analysis_flow", Boolean.class, true);
        m.addParameter("levelling", Boolean.class, false);
        m.addParameter("flexible_timing", Boolean.class, false);
        m.addParameter("family", String.class, family);
        m.addParameter("speed_grade", String.class, speedGrade);
        m.addParameter("mem_if_memtype", String.class, memType);
        // Each token is split at '=', so NUMBERS needs single spaces between tokens; every number,
        // whole or not, is stored as a Double.
        for (String p : NUMBERS.split(" "))
            m.addParameter(p.split("=")[0], Double.class, Double.valueOf(p.split("=")[1]));
        return m;
    }

    static String generate(FileGenerator generator, Path dir, String fileName) throws Exception
    {
        File file = generator.generate(dir.toFile());
        assertEquals(fileName, file.getName());
        // readAllLines drops line terminators, so the joined text has no final line break; a
        // trailing "\n" in an endsWith check below therefore means the file ends with an empty
        // line.
        return String.join("\n", Files.readAllLines(file.toPath()));
    }

    private String ddrTiming(StubModule core) throws Exception
    {
        return generate(new GenerateDDRTiming("core", core), dir, "core_ddr_timing.tcl");
    }

    private static void assertLines(String script, String... lines)
    {
        // Padding the script with "\n" lets the first and last lines match, and needing "\n" after
        // the line stops a prefix from matching: "set ::t(period) 3" is not found in "set
        // ::t(period) 30".
        for (String line : lines)
            assertTrue(("\n" + script + "\n").contains("\n" + line + "\n"), "missing line: " + line + "\nin:\n" + script);
    }

    @Test
    void ddr2Core() throws Exception
    {
        // "Stratix II" reads as STRATIXII and C3 as SG3; "DDR2 SDRAM" loses its space and SDRAM
        // suffix to become DDR2, which datapathType maps to the DDR datapath.
        String script = ddrTiming(core("Stratix II", "C3", "DDR2 SDRAM"));
        // Figures given in ps come out in ns: mem_tac_ps 400 gives ::t(AC) 0.4. The period 3
        // agrees with the 3000 ps memClockPeriodRoundedLikeTQ yields for 100 and 333.333 MHz (n =
        // 3, m = 10, 10000 * 3 / 10), and the input clock period 10 is 1e6 / 100 ps.
        assertLines(script, "package require ::quartus::ddr_timing_model", "set ::t(period) 3", "set ::t(board_skew) 0.02",
            "set ::t(min_additional_dqs_variation) 0", "set ::t(DS) 0.2", "set ::t(DH) 0.25", "set ::t(AC) 0.4",
            "set ::t(IS) 0.3", "set ::t(IH) 0.32", "set ::t(DSS) 0.2", "set ::t(DSH) 0.2", "set ::t(DQSS) 0.25",
            "set ::t(DQSQ) 0.24", "set ::t(QHS) 0.34", "set ::t(DQSCK) 0.35", "set ::t(capture_shift) 2.2", "set ::t(HP) 1.35",
            "set ::t(inclk_period) 10", "set ::t(DCD_total) 0.15", "set ::t(PLL_PSERR) 0.03",
            "set ::SSN(pushout_o) [expr [get_micro_node_delay -micro SSO -parameters [list IO DQDQSABSOLUTE NONLEVELED MAX] -in_fitter]/1000.0]",
            "set ::board(minCK_DQS_skew) -0.01", "set ::board(intra_DQS_group_skew) 0.02", "set ::ISI(DQS) 0.09",
            "set core_use_flexible_timing 0");
        assertFalse(script.contains("::t(WLS)"));
    }

    @Test
    void ddr3CoreWithLevelling() throws Exception
    {
        StubModule core = core("Stratix IV", "C2", "DDR3 SDRAM");
        core.setValue("levelling", true);
        String script = ddrTiming(core);
        // A levelled DDR3 core writes ::t(WLS), ::t(WLH) and ::t(WL_DCD), and its SSN lines use
        // LEVELED micro parameters; it has ::t(QH) and, as checked below, no ::t(QHS).
        assertLines(script, "set ::t(period) 3", "set ::t(DSS) 0.167", "set ::t(DSH) 0.167", "set ::t(DQSS) 0.292",
            "set ::t(QH) 1.2", "set ::t(WLS) 0.325", "set ::t(WLH) 0.325", "set ::t(DCD_total) 0.08", "set ::t(PLL_PSERR) 0.02",
            "set ::t(WL_DCD) [expr [get_micro_node_delay -micro WL_DCD -parameters {IO VPAD} -in_fitter]/1000.0]",
            "set ::SSN(rel_pullin_i)  [expr [get_micro_node_delay -micro SSI -parameters [list IO DQDQSRELATIVE LEVELED MIN] -in_fitter]/-1000.0]");
        assertFalse(script.contains("::t(QHS)"));
    }

    @Test
    void qdr2PlusCore() throws Exception
    {
        // "QDRII+ SRAM" normalises to QDR2P: spaces go, the SRAM suffix is cut, II becomes 2 and +
        // becomes P.
        String script = ddrTiming(core("Cyclone IV E", "C6", "QDRII+ SRAM"));
        // The QDR figures match the QDR parameters in ns: mem_tsd_ps 280 and mem_thd_ps 290 for DS
        // and DH, mem_tcqhqv_ps and mem_tcqhqx_ps for DQSQ and QHS, mem_tcqhcqnh_ps 1000 for
        // CQHCQnH.
        assertLines(script, "set ::t(period) 3", "set ::t(DS) 0.28", "set ::t(DH) 0.29", "set ::t(DQSQ) 0.2", "set ::t(QHS) 0.21",
            "set ::t(IS) 0.33", "set ::t(IH) 0.34", "set mem_fmax 400", "set ::t(KHKnH) [expr 0.425 * 1000.0 / $mem_fmax]",
            "set ::t(CQHCQnH) 1", "set ::t(DCD_total) 0.15", "set ::t(PLL_PSERR) 0.05",
            "set ::SSN(pushout_i) [expr [get_micro_node_delay -micro SSI -parameters [list IO DQDQSABSOLUTE NONLEVELED MAX] -in_fitter]/1000.0]");
        assertFalse(script.contains("::t(HP)") || script.contains("::t(DSS)"));
    }

    @Test
    void bothRefuseOutsideTheNewTimingAnalysisFlow()
    {
        StubModule core = core("Stratix IV", "C2", "DDR2");
        core.setValue("new_timing_analysis_flow", false);
        // The report timing core generator is held to the same rule and the same message.
        for (FileGenerator generator : List.of(new GenerateDDRTiming("core", core), new GenerateReportTimingCore("core", core)))
        {
            Exception e = assertThrows(RuntimeException.class, () -> generator.generate(dir.toFile()));
            assertEquals("ASSERT: ddr_timing.tcl should only be generated in the new timing analysis flow.", e.getMessage());
        }
    }

    @Test
    void refusesADatapathOrDeviceItCannotTime()
    {
        // "RLDRAM II" parses as RLDRAM2, which datapathType maps to RLDRAM; that datapath is
        // refused with a RuntimeException whose message is "assert".
        Exception e = assertThrows(RuntimeException.class, () -> ddrTiming(core("Stratix IV", "C2", "RLDRAM II")));
        assertEquals("assert", e.getMessage());
        // C8 reads as SG8, for which the datasheet gives no tDCD, so Datasheet.getValueI throws
        // GenerateFailed naming the key "STRATIXIV SG8".
        e = assertThrows(GenerateFailed.class, () -> ddrTiming(core("Stratix IV", "C8", "DDR2")));
        assertEquals("No datasheet figure tDCD for STRATIXIV SG8", e.getMessage());
    }

    @Test
    void ddr3WithoutLevelling() throws Exception
    {
        String script = ddrTiming(core("Stratix IV", "C2", "DDR3 SDRAM"));
        assertLines(script, "set ::t(DSS) 0.167", "set ::t(DQSS) 0.292", "set ::t(QH) 1.2",
            "set ::SSN(pushout_o) [expr [get_micro_node_delay -micro SSO -parameters [list IO DQDQSABSOLUTE NONLEVELED MAX] -in_fitter]/1000.0]");
        // " LEVELED" keeps its leading space so that the NONLEVELED in the expected SSN line does
        // not match.
        assertFalse(script.contains("::t(WLS)") || script.contains("::t(WL_DCD)") || script.contains(" LEVELED"));
    }

    @Test
    void stratixIVAndHardCopyIVSetTheirOwnValuesAndOverrideForTheCompanion() throws Exception
    {
        String hardCopyComment = "\t# HardCopy IV uses default preset values because characterized slew rate data is not yet available";
        String stratixComment = "\t# Stratix IV uses values derived from characterized slew rate data";
        // Each family writes its own DS/DH and IS/IH, then a Tcl block resetting them for the
        // other: Stratix IV writes t_DS, t_DH, t_IS, t_IH, and the HardCopy IV values match
        // mem_tdsa_ps, mem_tdha_ps, mem_tisa_ps, mem_tiha_ps in ns; a HardCopy IV core swaps the
        // two sets.
        String siv = ddrTiming(core("Stratix IV", "C2", "DDR2"));
        assertTrue(siv.contains("set ::t(DS) 0.2\nset ::t(DH) 0.25\nif {[string match -nocase \"HARDCOPY IV*\" [get_family_string]]} {\n"
            + hardCopyComment + "\n\tset ::t(DS) 0.3\n\tset ::t(DH) 0.35\n}\n"), siv);
        assertTrue(siv.contains("set ::t(IS) 0.3\nset ::t(IH) 0.32\nif {[string match -nocase \"HARDCOPY IV*\" [get_family_string]]} {\n"
            + hardCopyComment + "\n\tset ::t(IS) 0.4\n\tset ::t(IH) 0.45\n}\n"), siv);
        String hciv = ddrTiming(core("HardCopy IV", "C2", "DDR2"));
        assertTrue(hciv.contains("set ::t(DS) 0.3\nset ::t(DH) 0.35\nif {[string match -nocase \"STRATIX IV*\" [get_family_string]]} {\n"
            + stratixComment + "\n\tset ::t(DS) 0.2\n\tset ::t(DH) 0.25\n}\n"), hciv);
        assertTrue(hciv.contains("set ::t(IS) 0.4\nset ::t(IH) 0.45\nif {[string match -nocase \"STRATIX IV*\" [get_family_string]]} {\n"
            + stratixComment + "\n\tset ::t(IS) 0.3\n\tset ::t(IH) 0.32\n}\n"), hciv);
        assertFalse(ddrTiming(core("Cyclone III", "C6", "DDR2")).contains("get_family_string"));
    }

    @Test
    void familiesWithARunTimeMimicShift() throws Exception
    {
        // Display names reach their constants through deviceFamilyFromAnything, whose aliases turn
        // Arria GX, Cyclone III LS and Cyclone IV GX into STRATIXIIGXLITE, TARPON and STINGRAY.
        Map<String, String> runTime = Map.of("Arria GX", "C6", "HardCopy II", "C3", "Stratix II", "C4", "Cyclone III", "C6",
            "Cyclone III LS", "C7", "Cyclone IV GX", "C8", "Cyclone IV E", "C6");
        for (Map.Entry<String, String> family : runTime.entrySet())
        {
            String script = ddrTiming(core(family.getKey(), family.getValue(), "DDR2"));
            assertLines(script, "if {$::TimeQuestInfo(family) == \"Arria GX\"} {", "set ::t(mimic_shift) 2.2", "} else {");
            // Only the four Cyclone families get the calibration_error line.
            assertEquals(family.getKey().startsWith("Cyclone"), script.contains("\nset ::t(calibration_error) 1.144\n"), family.getKey());
        }
        String fixed = ddrTiming(core("Stratix IV", "C2", "DDR2"));
        assertLines(fixed, "# The maximum allowed length of the mimic path.", "set ::t(mimic_shift) 1.6");
        assertFalse(fixed.contains("TimeQuestInfo") || fixed.contains("calibration_error"));
    }

    @Test
    void flexibleTimingVariable() throws Exception
    {
        StubModule siv = core("Stratix IV", "C2", "DDR2");
        siv.setValue("flexible_timing", true);
        // A Stratix IV core writes its flag and then a HardCopy IV block forcing 0; a HardCopy IV
        // core writes its flag and a Stratix IV block forcing 1; Cyclone III writes only the flag.
        assertTrue(ddrTiming(siv).endsWith("set core_use_flexible_timing 1\nif {[string match -nocase \"HARDCOPY IV*\" [get_family_string]]} {\n"
            + "\t# HardCopy IV only supports the high performance timing model\n\tset core_use_flexible_timing 0\n}\n"));
        assertTrue(ddrTiming(core("HardCopy IV", "C2", "DDR2")).endsWith("set core_use_flexible_timing 0\n"
            + "if {[string match -nocase \"STRATIX IV*\" [get_family_string]]} {\n"
            + "\t# Stratix IV only supports the flexible timing model\n\tset core_use_flexible_timing 1\n}\n"));
        assertTrue(ddrTiming(core("Stratix IV", "C2", "DDR2")).endsWith("\nset core_use_flexible_timing 0\n"));
        StubModule cyclone = core("Cyclone III", "C6", "DDR2");
        cyclone.setValue("flexible_timing", true);
        assertTrue(ddrTiming(cyclone).endsWith("\nset core_use_flexible_timing 1\n"));
    }
}
