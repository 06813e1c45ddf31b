package com.torvatec.psdz.wizard;

import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.tal.ExecutionStatus;
import com.torvatec.psdz.api.data.tal.TAL;
import com.torvatec.psdz.api.data.tal.TALExecutionStatus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

/**
 * Writes log files in the formats the wizard's parsers read: library logs (DiaS and E-Sys
 * layout, with or without an executed TAL), cascade logs and funk traces.
 */
final class WizardLogs {

	/**
	 * The log rows name ECUs only as DME or EGS; log() puts these full descriptors in their place,
	 * so a parser sees a 17-character VIN, the ECU and its diagnostic address.
	 */
	static final String DME = "vin:WBA0000000000001 - ecu:DME - da:0x12";
	static final String EGS = "vin:WBA0000000000001 - ecu:EGS - da:0x18";

	private WizardLogs() {
	}

	/**
	 * One library run from open to close in hour pHour of 2024-03-05: a flash task on DME with a
	 * service, sleep, KIS, security and D-system calls, flash metric, ECU information and
	 * estimations, and a coding task on EGS that fails.
	 */
	static String run(String pHour) {
		return run(pHour, null);
	}

	/**
	 * The same run; after joinTAL the TAL executor's trace "executed TAL:" holds pTalXml (none if
	 * null).
	 */
	static String run(String pHour, String pTalXml) {
		// Each line of the XML gets a leading '>' so that log() copies it as a continuation of the
		// trace entry. strip keeps blank edges of the XML from becoming empty continuation lines.
		// The entry's time equals joinTAL finished, and it comes before close.
		String tal = pTalXml == null ? "" : "00:20,000|main|TRACE||executed TAL:\n" + pTalXml.strip().replaceAll("(?m)^", ">") + "\n";
		// The \s escape keeps the trailing space after "parameters:", which a text block would
		// otherwise strip. From executeTALAsync at 00:01 to close at 00:21 the run lasts 20000 ms.
		return log("24-03-05 " + pHour + ":", """
				00:00,000|main|INFO||open() started
				00:00,005|main|INFO||psdz core version: 4.9.1
				00:00,020|main|INFO||open started for TargetSelector: Project=F001_24_03_500, VehicleInfo=F001
				00:00,040|main|INFO||add CHANNEL(interface = ENET, bus = PT_CAN, TACategory = swDeploy) with max channels = 4
				00:01,000|main|UC_TIMING||executeTALAsync started with parameters:\s
				>  tal=TAL[...], favin=WBA0000000000001
				00:01,010|main|UC_TIMING||executeTAL started
				00:01,020|CPU-Logger-1|INFO||javamem:120,000,000; procmem:250,000,000; proccpu:12.5; systcpu:30.0
				00:01,100|main|INFO||analysing taskdependencies:
				><?xml version="1.0" encoding="UTF-8"?>
				><dependencies><task id="1" dependsOn="2"/></dependencies>
				00:02,000|TaskExecutor-1|INFO|DME|Task FlashTask started
				00:02,010|TaskExecutor-1|INFO|DME|computed new execution time estimation of TAL: 120000ms
				00:02,020|TaskExecutor-1|INFO|DME|calculated final task execution estimation for ecu:DME da:0x12, com.torvatec.psdz.tasks.FlashTask, estimation: 60000 ms
				00:02,100|TaskExecutor-1|INFO|DME|starting execution with diagnostic bus: [PT_CAN]
				00:02,200|TaskExecutor-1|INFO|DME|openECUConnection started
				00:02,300|TaskExecutor-1|INFO|DME|openECUConnection finished
				00:02,400|TaskExecutor-1|KIS_TIMING|DME|kis evaluation started
				00:02,500|TaskExecutor-1|KIS_TIMING|DME|kis evaluation finished
				00:02,600|TaskExecutor-1|SEC_TIMING|DME|authenticate started
				00:02,700|TaskExecutor-1|SEC_TIMING|DME|authenticate finished
				00:03,000|TaskExecutor-1|INFO|DME|MCD service DIAG_SESSION started
				00:03,500|TaskExecutor-1|INFO|DME|MCD service DIAG_SESSION finished
				>***** Link: DME_LINK, Service: DIAG_SESSION - Diagnostic session control (negative) conditionsNotCorrect
				00:04,000|TaskExecutor-1|TRACE|DME|sleep started
				00:04,500|TaskExecutor-1|TRACE|DME|sleep finished
				00:05,000|TaskExecutor-1|INFO|DME|ECUId:DME_0x12: FlashMetric is 2000000 bytes
				00:05,100|TaskExecutor-1|INFO|DME|ecu information: FlashSpeedAndTimingParameters[mFlashTimingParams=FlashTimingParameters[mAuthenticationTime=1000, mBootloaderInstallationTime=0, mCheckMemoryTime=200, mEraseMemoryTime=300, mResetTime=1000], mFlashWriteSpeed=50]
				00:06,000|TaskExecutor-2|INFO|EGS|Task CodingTask started
				00:06,100|TaskExecutor-2|INFO|EGS|starting execution with diagnostic bus: [PT_CAN]
				00:06,200|TaskExecutor-2|INFO|EGS|add error cause in task CodingTask: SVK-Ist does not match SVK-Soll
				00:06,300|TaskExecutor-2|INFO|EGS|ECUId:EGS_0x18 generateNCD finished
				00:08,000|TaskExecutor-2|INFO|EGS|Task CodingTask/CodingTask finished with TaskReturnCode "failed: SVK"
				00:14,000|TaskExecutor-1|INFO|DME|Task FlashTask/FlashTask finished with TaskReturnCode "finished"
				00:15,000|main|UC_TIMING||executeTAL finished
				00:15,100|main|UC_TIMING||joinTAL started
				00:20,000|main|UC_TIMING||joinTAL finished
				""" + tal + """
				00:21,000|main|INFO||close finished
				""");
	}

	/**
	 * The XML of the run's TAL as the library writes it after execution: the flash of DME finished,
	 * the coding of EGS failed.
	 */
	static String executedTal() {
		TAL tal = new TAL();
		tal.createSWDeployTA(new ECUIdentifier(new DiagAddress(0x12), "DME"), SGBMID.valueOf("swfl_00002b03-020_002_000"));
		tal.createCDDeployTA(new ECUIdentifier(new DiagAddress(0x18), "EGS"), SGBMID.valueOf("cafd_00003c04-001_001_001"),
				Collections.<SGBMID> emptyList());
		tal.getLineById(1).setStatus(ExecutionStatus.FINISHED);
		tal.getLineById(2).setStatus(ExecutionStatus.FINISHED_WITH_ERROR);
		tal.setExecutionStatus(TALExecutionStatus.FINISHED_WITH_ERROR);
		return tal.getAsXML();
	}

	/**
	 * Builds DiaS lines "date time [thread] [level] [ecu] class: message" from rows
	 * "mm:ss,SSS|thread|level|ecu|message"; a row starting with '>' is a continuation line.
	 */
	static String log(String pDateHour, String pRows) {
		StringBuilder log = new StringBuilder();
		// split drops the empty string after the last newline, so the closing newline of a text
		// block adds no row. An empty row inside the text would reach f[3] and throw.
		for (String row : pRows.split("\n")) {
			if (row.startsWith(">")) {
				log.append(row.substring(1)).append('\n');
				continue;
			}
			// The limit of 5 keeps any '|' in the message as part of the message. A row with fewer
			// than four separators throws ArrayIndexOutOfBoundsException.
			String[] f = row.split("\\|", 5);
			// Any other ECU field, the empty one included, goes in as written, so "||" gives "[]".
			String ecu = "DME".equals(f[3]) ? DME : "EGS".equals(f[3]) ? EGS : f[3];
			log.append(pDateHour).append(f[0]).append(" [").append(f[1]).append("] [").append(f[2]).append("] [")
					.append(ecu).append("] ").append(clazz(f[1])).append(": ").append(f[4]).append('\n');
		}
		return log.toString();
	}

	/**
	 * The same entries in the E-Sys layout "date time [level] [ecu] class: message [thread]", the
	 * thread after the last line of each entry.
	 */
	static String toEsys(String pDiasLog) {
		// Group 1 is date and time, group 2 the thread, group 3 the rest of the first line, and
		// group 4 the following lines up to the next one starting with two digits and '-', the
		// next dated entry. The thread moves behind them, so a continuation line that is empty or
		// starts like a date ends the entry early.
		return pDiasLog.replaceAll("(?m)^(\\S+ \\S+) \\[([^\\]]*)\\] (.*)((?:\n(?!\\d\\d-).+)*)$", "$1 $3$4 [$2]");
	}

	/** Runs Main and returns what it printed on both streams; Main prints its exceptions. */
	static String mainPrints(String... pArgs) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		PrintStream stderr = System.err;
		// Both streams write into one buffer, so the output keeps the order in which Main printed.
		// The finally block puts the console streams back even when Main throws.
		PrintStream both = new PrintStream(out, true, StandardCharsets.UTF_8);
		System.setOut(both);
		System.setErr(both);
		try {
			Main.main(pArgs);
		} finally {
			System.setOut(stdout);
			System.setErr(stderr);
		}
		return out.toString(StandardCharsets.UTF_8);
	}

	private static String clazz(String pThread) {
		if (pThread.startsWith("TaskExecutor")) {
			// Threads follow run(): TaskExecutor-1 carries the DME flash, every other TaskExecutor
			// thread the EGS coding.
			return pThread.endsWith("1") ? "com.torvatec.psdz.tasks.FlashTask" : "com.torvatec.psdz.tasks.CodingTask";
		}
		return pThread.startsWith("CPU") ? "com.torvatec.psdz.core.CPUMeasure" : "com.torvatec.psdz.facade.ConnectionsImpl";
	}

	static String cascade() {
		// Cascade lines use ':' before the milliseconds and have no thread or level. The second
		// line has no date, and the other lines fall in the hour of run("10").
		return "2024-03-05 10:00:03:000 PSdZ ID:bench01, Flash Fehler bei ECU 0x12\n"
				+ "  continuation without date\n"
				+ "2024-03-05 10:00:04:000 PSdZ ID:bench01, alles ok\n"
				+ "2024-03-05 10:00:05:000 PSdZ ID:bench01, Communication ERROR EGS\n";
	}

	/** A funk trace: a send and a receive telegram for DA 0x12, one for 0x18 and two error lines. */
	static String funk() {
		// The 0x18 telegram is logged at 11:30, far from the others. The error lines fall 150 and
		// 250 ms after the send at 10:00:03.050.
		return "**** FUNK32.DLL Version 3.1 ****\nsession A\n\n"
				+ "10:00:03.050 -> SEND_TELEGRAM_23     (0011) 17 AB CD     | 2F 12 F1 .2|22 F1 86 |  65 52 \n\n"
				+ "10:00:03.100 <- SUCCESS              (0012) 01 AB CD #40 | 2F F1 12 .|62 F1 86 |  65 52 \n\n"
				+ "11:30:00.000 <- SUCCESS              (0013) 01 AB CD #40 | 2F F1 18 .|62 F1 86 |  65 52 \n\n"
				+ "10:00:03.200 err_timeout channel 2\n10:00:03.300 err_klemmenstatus\n";
	}

	static Path write(Path pFile, String pContent) throws IOException {
		// pFile must have a parent directory. writeString creates or truncates the file and writes
		// UTF-8.
		Files.createDirectories(pFile.getParent());
		return Files.writeString(pFile, pContent);
	}
}
