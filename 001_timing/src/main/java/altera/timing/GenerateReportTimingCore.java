/*
 * Writes corename_report_timing_core.tcl. writeFile requires the new timing analysis flow and
 * throws otherwise; when the check passes, it hands the entire script body to
 * GenUtils.writeReportTimingCore.
 */
package altera.timing;

import altera.gen.FileGenerator;
import altera.gen.GenUtils;

import com.torrazo.entityinterfaces.IModule;

import java.io.IOException;
import java.io.PrintWriter;

public class GenerateReportTimingCore extends FileGenerator {
	private final IModule priv;
	private final String corename;
	
	public GenerateReportTimingCore(String corename, IModule priv)
	{		
		this.priv = priv;
		this.corename = corename;
	}

	@Override
	public String getFileName() {
		return corename + "_report_timing_core.tcl";
	}

	@Override
	public void writeFile(PrintWriter out) throws IOException {
		if (!priv.getValue("new_timing_analysis_flow", Boolean.class))
			throw new RuntimeException("ASSERT: ddr_timing.tcl should only be generated in the new timing analysis flow.");
		
		GenUtils.writeReportTimingCore(out);
	}

}
