# Report timing core: the procedures that report the timing of a memory interface core in the
# timing analyser. The core's timing report script sources <core>_ddr_timing.tcl first, which
# sets ::t(), ::board(), ::ISI(), ::SSN() and <core>_use_flexible_timing, then this file, and
# then calls report_timing_core with the core's name.
#
# Times are in ns. The margin of each transfer is a first-order budget: the time the transfer
# has, less the memory's requirements and the uncertainties that eat into it. A figure that the
# core's timing script does not set counts as zero.

# Returns the sum of the figures named in the list, e.g. {::t(DS) ::t(DH)}.
proc rtc_sum {names} {
	set sum 0.0
	foreach name $names {
		if {[info exists $name]} {
			set sum [expr {$sum + [set $name]}]
		}
	}
	return $sum
}

# Writes one line of the margin table and returns the margin.
proc rtc_report_margin {transfer window losses} {
	set margin [expr {$window - $losses}]
	set verdict [expr {$margin < 0 ? "FAILED" : "met"}]
	puts [format "%-16s %8.3f %8.3f  %s" $transfer $window $margin $verdict]
	return $margin
}

# Reports the timing of core corename: its timing model, the margin of each transfer, and the
# analyser's worst setup and hold paths into its registers. Returns the smallest margin.
proc report_timing_core {corename} {
	set flexible ::${corename}_use_flexible_timing
	set model [expr {[info exists $flexible] && [set $flexible] ? "flexible" : "high performance"}]
	puts "Timing of memory interface core $corename ($model timing model)"
	puts [format "%-16s %8s %8s" "Transfer" "Window" "Margin"]

	# A DDR core sets t(HP); the data windows of a QDR core are t(KHKnH) long.
	if {[info exists ::t(HP)]} {
		set write_window [expr {$::t(period) / 2.0}]
		set read_window $::t(HP)
	} else {
		set write_window $::t(KHKnH)
		set read_window $::t(KHKnH)
	}
	# A DDR3 core gives t(QH), the data hold after DQS, where the others give the loss t(QHS).
	if {[info exists ::t(QH)]} {
		set hold_loss [expr {$::t(period) / 2.0 - $::t(QH)}]
	} else {
		set hold_loss [rtc_sum ::t(QHS)]
	}

	set addresscmd [rtc_sum {::t(IS) ::t(IH) ::t(PLL_PSERR) ::t(additional_addresscmd_tpd) ::ISI(addresscmd_setup) ::ISI(addresscmd_hold)}]
	set write [rtc_sum {::t(DS) ::t(DH) ::t(DCD_total) ::t(PLL_PSERR) ::t(board_skew) ::ISI(DQ) ::ISI(DQS) ::SSN(rel_pushout_o) ::SSN(rel_pullin_o) ::t(WL_DCD) ::t(WL_DCJ) ::t(WL_PSE) ::t(WL_JITTER)}]
	set read [expr {$hold_loss + [rtc_sum {::t(DQSQ) ::t(DQS_PSERR) ::t(DQS_PERIOD_JITTER) ::t(DQS_PHASE_JITTER) ::t(board_skew) ::ISI(DQ) ::ISI(DQS) ::SSN(rel_pushout_i) ::SSN(rel_pullin_i) ::t(calibration_error)}]}]

	set margins [list \
		[rtc_report_margin "address/command" $::t(period) $addresscmd] \
		[rtc_report_margin "write" $write_window $write] \
		[rtc_report_margin "read capture" $read_window $read]]

	foreach analysis {setup hold} {
		report_timing -$analysis -to [get_registers "*${corename}*"] -npaths 10 -detail summary -panel_name "$corename: worst $analysis paths"
	}
	return [tcl::mathfunc::min {*}$margins]
}
