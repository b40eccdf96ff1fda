/*
 * Writes a Tcl script of timing parameters for one memory interface core. The constructor resolves
 * the device family, speed grade and DQS delay-buffer count from the module and picks a Datasheet
 * once. writeFile then reads module values and emits Tcl set commands in a fixed order: clock
 * period and skew, memory timing for a DDR or QDR datapath, reference clock, write levelling, FPGA
 * datasheet values, fitter delay queries, SSN, board effects, ISI and a flexible-timing flag. For
 * Stratix IV and HardCopy IV, some values are written twice, and a Tcl family test picks between
 * them when the script runs.
 */
package altera.timing;

import altera.gen.FileGenerator;
import altera.gen.GenUtils;
import altera.gen.GenUtils.DatapathType;
import altera.gen.GenerateFailed;
import altera.timing.Datasheet.DSParam;
import altera.util.EMemoryType;
import altera.util.Utils;

import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.moduleext.IDeviceFamily.EDeviceFamily;
import com.torrazo.entityinterfaces.moduleext.IDeviceFamily.ESpeedGrade;

import java.io.IOException;
import java.io.PrintWriter;

import static altera.gen.GenUtils.datapathType;
import static altera.util.TclEncoder.writeComment;
import static altera.util.TclEncoder.writeSet;
import static altera.util.Utils.memClockPeriodRoundedLikeTQ;
import static altera.util.Utils.paramD;

public class GenerateDDRTiming extends FileGenerator
{
   /**
    * Source of every parameter value read in this class; both the constructor and writeFile query
    * it by key.
    */
   private final IModule priv;
   private final String corename;
   /**
    * Tcl variable name written at the end of the script, prefixed by the core name; for example,
    * core "mem" gives mem_use_flexible_timing.
    */
   private final String USE_FLEXIBLE_TIMING_VAR;

   /**
    * Chosen once from family, speed grade and buffer count; only the FPGA specifications section
    * of writeFile reads it.
    */
   private final Datasheet datasheet;

   public GenerateDDRTiming(String corename, IModule priv)
   {
      this.priv = priv;
      this.corename = corename;
      USE_FLEXIBLE_TIMING_VAR = corename + "_use_flexible_timing";

      // The family is parsed from the same "family" value again in writeFile, so both places see
      // the same family.
      EDeviceFamily family = Utils.deviceFamilyFromAnything(priv.getValueString("family"));
      ESpeedGrade speedGrade = Utils.speedGradeFromString(this.priv.getValueString("speed_grade"));
      int numDQSDelayBuffers = Utils.getNumberofDQSDelayBuffers(this.priv);

      this.datasheet = Datasheet.newDatasheet(family, speedGrade, numDQSDelayBuffers);
   }

   @Override
   public String getFileName()
   {
      // For example, core name "ddr2" yields ddr2_ddr_timing.tcl.
      return corename + "_ddr_timing.tcl";
   }

   @Override
   public void writeFile(PrintWriter out) throws IOException, GenerateFailed
   {
      // Precondition: new_timing_analysis_flow must be true; otherwise a RuntimeException is
      // thrown before anything is written to out.
      if (!priv.getValue("new_timing_analysis_flow", Boolean.class))
         throw new RuntimeException("ASSERT: ddr_timing.tcl should only be generated in the new timing analysis flow.");

      EDeviceFamily family = Utils.deviceFamilyFromAnything(priv.getValueString("family"));
      EMemoryType memory_type = EMemoryType.fromString(priv.getValueString("mem_if_memtype"));
      DatapathType datapath = datapathType(priv);
      boolean levelling = priv.getValue("levelling", Boolean.class);

      out.println("package require ::quartus::ddr_timing_model");
      out.println("");

      // Derived from the PLL reference and memory clock frequencies, then divided by 1000. This
      // value is reused below in the DDR3 cycle ratios, ::t(HP) and ::t(QH).
      final double period = memClockPeriodRoundedLikeTQ(priv.getValue("pll_ref_clk_mhz", Double.class), priv.getValue("mem_if_clk_mhz", Double.class)) / 1000;

      writeComment(out, "The clock period of your memory interface. Don't modify this");
      writeSet(out, "::t(period)", period, 3);
      out.println("");
      
      writeComment(out, "The worst case skew between any pair of traces which are nominally matched");
      // The same module value is written again later as ::board(intra_DQS_group_skew).
      writeSet(out, "::t(board_skew)", priv.getValue("board_intra_DQS_group_skew", Double.class), 3);
      // Additional DQS variation is fixed at zero in both directions rather than taken from the
      // module.
      writeSet(out, "::t(min_additional_dqs_variation)", 0.0, 3);
      writeSet(out, "::t(max_additional_dqs_variation)", 0.0, 3);
      out.println("");

      // Only the DDR and QDR datapath types emit memory timing; any other type throws
      // RuntimeException("assert") after the header lines are already written.
      switch (datapath)
      {
         case DDR:

            out.println("###########################################################");
            writeComment(out, "Memory timing parameters. See Section 6 of the JEDEC spec.");

            out.println("# ----------------------------------");
            writeComment(out, "tDS/tDH: write timing");

            // Stratix IV writes t_DS/t_DH from the module as the default, and a Tcl branch
            // replaces them with the preset mem_tdsa_ps/mem_tdha_ps values when the script runs on
            // HardCopy IV. HardCopy IV below is the mirror image, so each family ends with the
            // same values whichever one the core was generated for. The unconditional set must
            // come before the if so the override takes effect.
            if (family == EDeviceFamily.STRATIXIV)
            {
               
               writeSet(out, "::t(DS)", priv.getValue("t_DS", Double.class), 3);
               writeSet(out, "::t(DH)", priv.getValue("t_DH", Double.class), 3);

               out.println("if {[string match -nocase \"HARDCOPY IV*\" [get_family_string]]} {");
               out.println("	# HardCopy IV uses default preset values because characterized slew rate data is not yet available");
               out.print("	");
               writeParamNsPs(out, "::t(DS)", "mem_tdsa_ps");
               out.print("	");
               writeParamNsPs(out, "::t(DH)", "mem_tdha_ps");
               out.println("}");
            }
            else if (family == EDeviceFamily.HARDCOPYIV) 
            {
               writeParamNsPs(out, "::t(DS)", "mem_tdsa_ps");
               writeParamNsPs(out, "::t(DH)", "mem_tdha_ps");

               out.println("if {[string match -nocase \"STRATIX IV*\" [get_family_string]]} {");
               out.println("	# Stratix IV uses values derived from characterized slew rate data");
               out.print("	");
               writeSet(out, "::t(DS)", priv.getValue("t_DS", Double.class), 3);
               out.print("	");
               writeSet(out, "::t(DH)", priv.getValue("t_DH", Double.class), 3);
               out.println("}");
            }
            else
            {
               // Other families write the module's t_DS/t_DH values with no run-time branch.
               writeSet(out, "::t(DS)", priv.getValue("t_DS", Double.class), 3);
               writeSet(out, "::t(DH)", priv.getValue("t_DH", Double.class), 3);
            }
            out.println("");

            writeComment(out, "Data output timing for non-DQS capture");
            writeParamNsPs(out, "::t(AC)", "mem_tac_ps");
            out.println("");

            writeComment(out, "Address and command input timing");

            // Same Stratix IV / HardCopy IV override pattern as tDS/tDH, using t_IS/t_IH against
            // the mem_tisa_ps/mem_tiha_ps presets.
            if (family == EDeviceFamily.STRATIXIV)
            {
               writeSet(out, "::t(IS)", priv.getValue("t_IS", Double.class), 3);
               writeSet(out, "::t(IH)", priv.getValue("t_IH", Double.class), 3);

               out.println("if {[string match -nocase \"HARDCOPY IV*\" [get_family_string]]} {");
               out.println("	# HardCopy IV uses default preset values because characterized slew rate data is not yet available");
               out.print("	");
               writeParamNsPs(out, "::t(IS)", "mem_tisa_ps");
               out.print("	");
               writeParamNsPs(out, "::t(IH)", "mem_tiha_ps");
               out.println("}");
            }
            else if (family == EDeviceFamily.HARDCOPYIV)
            {
               writeParamNsPs(out, "::t(IS)", "mem_tisa_ps");
               writeParamNsPs(out, "::t(IH)", "mem_tiha_ps");

               out.println("if {[string match -nocase \"STRATIX IV*\" [get_family_string]]} {");
               out.println("	# Stratix IV uses values derived from characterized slew rate data");
               out.print("	");
               writeSet(out, "::t(IS)", priv.getValue("t_IS", Double.class), 3);
               out.print("	");
               writeSet(out, "::t(IH)", priv.getValue("t_IH", Double.class), 3);
               out.println("}");
            }
            else
            {
               writeSet(out, "::t(IS)", priv.getValue("t_IS", Double.class), 3);
               writeSet(out, "::t(IH)", priv.getValue("t_IH", Double.class), 3);
            }
            out.println("");

            writeComment(out, "DQS to CK input timing");
            // For DDR3, the _ck values are in memory clock cycles and are scaled by
            // memory_period/period; memory_period is 1000/mem_fmax. For example, mem_fmax 400
            // gives memory_period 2.5, and with period 2.5 the ratio is 1, so DQSS becomes 0.5
            // minus mem_tdqss_ck. A mem_fmax of 0 makes memory_period Infinity under double
            // arithmetic.
            if (memory_type.equals(EMemoryType.DDR3))
            {
               double memory_period = (1/priv.getValue("mem_fmax", Double.class)) * 1000;
               double tDSS = paramD(priv, "mem_tdss_ck") * memory_period/period;
               double tDSH = paramD(priv, "mem_tdsh_ck") * memory_period/period;
               double tDQSS = 0.5-(paramD(priv, "mem_tdqss_ck") * memory_period/period);
               
               writeSet(out, "::t(DSS)", tDSS);
               writeSet(out, "::t(DSH)", tDSH);
               writeSet(out, "::t(DQSS)", tDQSS);
            }
            else
            {
               // Non-DDR3 memories write the cycle values unscaled, and DQSS is not subtracted
               // from 0.5.
               writeSet(out, "::t(DSS)", paramD(priv, "mem_tdss_ck"));
               writeSet(out, "::t(DSH)", paramD(priv, "mem_tdsh_ck"));
               writeSet(out, "::t(DQSS)", paramD(priv, "mem_tdqss_ck"));
            }
            out.println("");

            writeComment(out, "DQ to DQS timing on read");
            writeParamNsPs(out, "::t(DQSQ)", "mem_tdqsq_ps");

            // DDR3 emits ::t(QH) in place of ::t(QHS). For example, period 2.5, memory_period 2.5
            // and mem_tqh_ck 0.38 give 1.25 - 0.12*2.5 = 0.95.
            if (memory_type.equals(EMemoryType.DDR3))
            {
               double memory_period = (1/priv.getValue("mem_fmax", Double.class)) * 1000;
               writeSet(out, "::t(QH)", 0.5*period - (0.5-paramD(priv, "mem_tqh_ck"))*memory_period, 3);
            }
            else
               writeParamNsPs(out, "::t(QHS)", "mem_tqhs_ps");

            out.println("");

            writeComment(out, "DQS to CK timing on reads");
            writeParamNsPs(out, "::t(DQSCK)", "mem_tdqsck_ps");
            writeSet(out, "::t(capture_shift)", 2.2);
            // HP is 45% of the interface period; for example, period 2.5 gives 1.125.
            writeSet(out, "::t(HP)", 0.45 * period, 3);
            out.println("");

            // Families outside this list get a fixed mimic_shift of 1.6. Listed families get a Tcl
            // branch on TimeQuestInfo(family) that picks 2.2, 2.0 or 2.5, falling back to 1.6 for
            // a family string it does not match.
            if (
               family != EDeviceFamily.STRATIXIIGXLITE
               && family != EDeviceFamily.CYCLONEIII
               && family != EDeviceFamily.TARPON
               && family != EDeviceFamily.STINGRAY
               && family != EDeviceFamily.CYCLONEIVE
               && family != EDeviceFamily.STRATIXII
               && family != EDeviceFamily.HARDCOPYII
            )
            {
               writeComment(out, "The maximum allowed length of the mimic path.");
               writeSet(out, "::t(mimic_shift)", 1.6, 3);
               out.println("");
            }
            else
            {
               writeComment(out, "The maximum allowed length of the mimic path depends on the device family");
               out.println("if {$::TimeQuestInfo(family) == \"Arria GX\"} {");
               writeSet(out, "::t(mimic_shift)", 2.2, 3);
               out.println("} elseif {$::TimeQuestInfo(family) == \"HardCopy II\"} {");
               writeSet(out, "::t(mimic_shift)", 2.0, 3);
               out.println("} elseif {$::TimeQuestInfo(family) == \"Cyclone III\" || $::TimeQuestInfo(family) == \"Cyclone III LS\" || $::TimeQuestInfo(family) == \"Cyclone IV GX\"} {");
               writeSet(out, "::t(mimic_shift)", 2.5, 3);
               out.println("} else {");
               writeSet(out, "::t(mimic_shift)", 1.6, 3);
               out.println("}");
            }

            // Calibration error is emitted only for these four families; every other family skips
            // it.
            switch (family)
            {
               case CYCLONEIII:
               case TARPON:
               case STINGRAY:
               case CYCLONEIVE:
                  writeComment(out, "The characterised margin loss on capture due to measurement error in the sequencer auto calibration.");
                  writeSet(out, "::t(calibration_error)", 1.144);
                  out.println("");
                  break;
               default:
                  break;
            }

            break;
         // QDR reuses the DDR Tcl names DS, DH, DQSQ, QHS, IS and IH for its own setup, hold and
         // read-window parameters, each converted from ps by writeParamNsPs.
         case QDR:
            out.println("# tSD (in ps)");
            writeParamNsPs(out, "::t(DS)", "mem_tsd_ps");

            out.println("# tHD (in ps)");
            writeParamNsPs(out, "::t(DH)", "mem_thd_ps");

            out.println("# tCQHQV (in ps)");
            writeParamNsPs(out, "::t(DQSQ)", "mem_tcqhqv_ps");

            out.println("# tCQHQX (in ps)");
            writeParamNsPs(out, "::t(QHS)", "mem_tcqhqx_ps");

            out.println("# tSA (in ps)"); // write address and command setup time
            writeParamNsPs(out, "::t(IS)", "mem_tsa_ps");

            out.println("# tHA (in ps)"); // write address and command hold time
            writeParamNsPs(out, "::t(IH)", "mem_tha_ps");

            // tKHKnH
            writeSet(out, "mem_fmax", priv.getValue("mem_fmax", Double.class), 3);
            // Reads the mem_fmax Tcl variable set on the previous line, so that set must come
            // first. For example, mem_fmax 400 gives 0.425*1000/400 = 1.0625.
            out.println("set ::t(KHKnH) [expr 0.425 * 1000.0 / $mem_fmax]");    

            // Only QDR2P emits CQHCQnH; other QDR types leave it unset.
            if (memory_type == EMemoryType.QDR2P)
            {
               // tCQHCQnH (in ps)
               writeParamNsPs(out, "::t(CQHCQnH)", "mem_tcqhcqnh_ps");
            }
            break;
         default:
            throw new RuntimeException("assert");
      }

      writeComment(out, "The clock period of the PLL reference clock");
      // The float literal 1000f is promoted to double before dividing; for example, 125 MHz gives
      // 8.0.
      writeSet(out, "::t(inclk_period)", 1000f / priv.getValue("pll_ref_clk_mhz", Double.class), 3);
      out.println("");

      // Write-levelling setup and hold are emitted only for DDR3 with levelling, and both equal
      // 13% of the memory period; for example, mem_fmax 400 gives 0.13*2.5 = 0.325.
      if (memory_type.equals(EMemoryType.DDR3) && levelling)
      {
         writeComment(out, "Write Levelling parameters");
         double memory_period = (1/priv.getValue("mem_fmax", Double.class)) * 1000;
         double tWLS = 0.13 * memory_period;
         writeSet(out, "::t(WLS)", tWLS);
         writeSet(out, "::t(WLH)", tWLS);
         out.println("");
      }

      out.println("#####################");
      out.println("# FPGA specifications");
      out.println("#####################");
      out.println("");

      if (GenUtils.isStratixIISeries(family))
      {
         writeComment(out, "Total duty Cycle distortion from the Stratix II datasheet: tDCD + tOUTHALFJITTER");
         // The Stratix II series sums tDCD and tOUTHALFJITTER (in ps) and writes the sum in ns,
         // like the other families. For example, 100 + 50 gives 0.15.
         writeSet(out, "::t(DCD_total)", (datasheet.getValueI(DSParam.tDCD) + datasheet.getValueI(DSParam.tOUTHALFJITTER)) / 1000.0, 3);
      }
      else
      {
         writeComment(out, "Duty cycle distortion from the device data sheet");
         // Families outside the Stratix II series use tDCD alone, read from the datasheet as an
         // integer and divided by 1000.0 to match the Stratix II branch's unit.
         writeSet(out, "::t(DCD_total)", datasheet.getValueI(DSParam.tDCD) / 1000.0, 3);
      }

      // jitter from PLL spec sheet
      writeComment(out, "PLL phase shift error");
      // PLL phase shift error is taken from the datasheet chosen in the constructor, divided by
      // 1000.0 like the DCD values.
      writeSet(out, "::t(PLL_PSERR)", datasheet.getValueI(DSParam.tPLL_PSERR) / 1000.0, 3);
      out.println("");

      writeComment(out, "DQS phase shift error");
      // DQS error and jitter values are not computed here; the script asks the fitter for them
      // when it runs and divides each result by 1000.0.
      out.println("set ::t(DQS_PSERR) [expr [get_integer_node_delay -integer 2 -parameters {IO MAX HIGH} -src DQS_PSERR -in_fitter]/1000.0]");
      writeComment(out, "DQS period jitter");
      out.println("set ::t(DQS_PERIOD_JITTER) [expr [get_integer_node_delay -integer 2 -parameters {IO MAX HIGH} -src DQS_JITTER -in_fitter]/1000.0]");
      writeComment(out, "DQS phase jitter");
      out.println("set ::t(DQS_PHASE_JITTER) [expr [get_integer_node_delay -integer 2 -parameters {IO MAX HIGH} -src DQS_PHASE_JITTER -in_fitter]/1000.0]");

      out.println("");
      
      // Same DDR3-with-levelling condition as the write-levelling parameters above; these fitter
      // queries cover the levelling delay chains.
      if (memory_type.equals(EMemoryType.DDR3) && levelling)
      {
         writeComment(out, "Systematic DCD in the Write Levelling delay chains");
         out.println("set ::t(WL_DCD) [expr [get_micro_node_delay -micro WL_DCD -parameters {IO VPAD} -in_fitter]/1000.0]");
         writeComment(out, "Non-systematic DC jitter in the Write Levelling delay chains");
         out.println("set ::t(WL_DCJ) [expr [get_micro_node_delay -micro WL_DC_JITTER -parameters {IO VPAD} -in_fitter]/1000.0]");
         writeComment(out, "Phase shift error in the Write Levelling delay chains");
         out.println("set ::t(WL_PSE) [expr [get_micro_node_delay -micro WL_PSERR -parameters {IO VPAD} -in_fitter]/1000.0]");
         writeComment(out, "Jitter in the Write Levelling delay chains");
         out.println("set ::t(WL_JITTER) [expr [get_micro_node_delay -micro WL_JITTER -parameters {IO VPAD} -in_fitter]/1000.0]");
         out.println("");            
      }

      // Selects the parameter set passed to every SSN query below; it is NONLEVELED unless the
      // memory is DDR3 with levelling.
      String leveled = "NONLEVELED";

      if (memory_type.equals(EMemoryType.DDR3) && levelling)
         leveled = "LEVELED";

      out.println("###############");
      out.println("# SSN Info");
      out.println("###############");
      out.println("");
      out.println("set ::SSN(pushout_o) [expr [get_micro_node_delay -micro SSO -parameters [list IO DQDQSABSOLUTE " + leveled + " MAX] -in_fitter]/1000.0]");
      // Pull-in queries read the MIN value and divide by -1000.0, flipping its sign, while pushout
      // queries divide MAX by +1000.0.
      out.println("set ::SSN(pullin_o)  [expr [get_micro_node_delay -micro SSO -parameters [list IO DQDQSABSOLUTE " + leveled + " MIN] -in_fitter]/-1000.0]");
      out.println("set ::SSN(pushout_i) [expr [get_micro_node_delay -micro SSI -parameters [list IO DQDQSABSOLUTE " + leveled + " MAX] -in_fitter]/1000.0]");
      out.println("set ::SSN(pullin_i)  [expr [get_micro_node_delay -micro SSI -parameters [list IO DQDQSABSOLUTE " + leveled + " MIN] -in_fitter]/-1000.0]");

      // The relative SSN values repeat the absolute pattern above with DQDQSRELATIVE in place of
      // DQDQSABSOLUTE.
      out.println("set ::SSN(rel_pushout_o) [expr [get_micro_node_delay -micro SSO -parameters [list IO DQDQSRELATIVE " + leveled + " MAX] -in_fitter]/1000.0]");
      out.println("set ::SSN(rel_pullin_o)  [expr [get_micro_node_delay -micro SSO -parameters [list IO DQDQSRELATIVE " + leveled + " MIN] -in_fitter]/-1000.0]");
      out.println("set ::SSN(rel_pushout_i) [expr [get_micro_node_delay -micro SSI -parameters [list IO DQDQSRELATIVE " + leveled + " MAX] -in_fitter]/1000.0]");
      out.println("set ::SSN(rel_pullin_i)  [expr [get_micro_node_delay -micro SSI -parameters [list IO DQDQSRELATIVE " + leveled + " MIN] -in_fitter]/-1000.0]");

      out.println("");

      out.println("###############");
      out.println("# Board Effects");
      out.println("###############");
      out.println("");

      writeComment(out, "Board skews");      
      writeSet(out, "::board(minCK_DQS_skew)", priv.getValue("board_minCK_DQS_skew", Double.class), 3);
      writeSet(out, "::board(maxCK_DQS_skew)", priv.getValue("board_maxCK_DQS_skew", Double.class), 3);
      writeSet(out, "::board(tpd_inter_DIMM)", priv.getValue("board_tpd_inter_DIMM", Double.class), 3);
      writeSet(out, "::board(intra_DQS_group_skew)", priv.getValue("board_intra_DQS_group_skew", Double.class), 3);
      writeSet(out, "::board(inter_DQS_group_skew)", priv.getValue("board_inter_DQS_group_skew", Double.class), 3);
      writeSet(out, "::board(addresscmd_CK_skew)", priv.getValue("board_addresscmd_CK_skew", Double.class), 3);

      // Refers to the Tcl variable with $ rather than copying the number, so this follows whatever
      // ::board(addresscmd_CK_skew) holds when the script runs.
      out.println("set ::t(additional_addresscmd_tpd) $::board(addresscmd_CK_skew)");

      out.println("");

      writeComment(out, "ISI effects");
      writeSet(out, "::ISI(addresscmd_setup)", priv.getValue("isi_addresscmd_setup", Double.class), 3);
      writeSet(out, "::ISI(addresscmd_hold)", priv.getValue("isi_addresscmd_hold", Double.class), 3);
      writeSet(out, "::ISI(DQ)", priv.getValue("isi_DQ", Double.class), 3);
      writeSet(out, "::ISI(DQS)", priv.getValue("isi_DQS", Double.class), 3);

      out.println("");

      // Flexible timing parameters
      boolean is_flexible = priv.getValue("flexible_timing", Boolean.class);

      // HardCopy IV and Stratix IV each support only one timing model; the script picks it for the family it runs on
      if (family == EDeviceFamily.STRATIXIV && is_flexible)
      {
         // Stratix IV with flexible timing sets the flag to 1 first; the if block then resets it
         // to 0 on HardCopy IV, so the order of the two sets matters.
         writeSet(out, USE_FLEXIBLE_TIMING_VAR, 1);

         out.println("if {[string match -nocase \"HARDCOPY IV*\" [get_family_string]]} {");
         out.println("	# HardCopy IV only supports the high performance timing model");
         out.print("	");

         writeSet(out, USE_FLEXIBLE_TIMING_VAR, 0);

         out.println("}");
      }
      else if (family == EDeviceFamily.HARDCOPYIV && !is_flexible)
      {
         // Mirror of the Stratix IV case: HardCopy IV without flexible timing defaults to 0 and
         // switches to 1 when the script runs on Stratix IV.
         writeSet(out, USE_FLEXIBLE_TIMING_VAR, 0);

         out.println("if {[string match -nocase \"STRATIX IV*\" [get_family_string]]} {");
         out.println("	# Stratix IV only supports the flexible timing model");
         out.print("	");

         writeSet(out, USE_FLEXIBLE_TIMING_VAR, 1);

         out.println("}");
      }
      else
      {
         // All remaining cases, including Stratix IV without flexible timing and HardCopy IV with
         // it, write the flag directly with no run-time override.
         writeSet(out, USE_FLEXIBLE_TIMING_VAR, is_flexible ? 1 : 0);
      }
      out.println("");

      out.flush();
   }
   
   /**
    * Binds this core's module, so call sites pass only the Tcl name and a parameter key, which by
    * the keys used here ends in _ps.
    */
   private void writeParamNsPs(PrintWriter out, String tclName, String param)
   {
      GenUtils.writeParamNsPs(priv, out, tclName, param);
   }
}
