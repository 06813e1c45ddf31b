package com.torvatec.psdz.wizard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torvatec.psdz.wizard.action.ConcatAction;
import com.torvatec.psdz.wizard.action.FileAction;
import com.torvatec.psdz.wizard.action.FunkCutAction;
import com.torvatec.psdz.wizard.action.PSdZCutAction;
import com.torvatec.psdz.wizard.action.UnzipAction;
import com.torvatec.psdz.wizard.entry.SimpleInterval;
import com.torvatec.psdz.wizard.graph.ChartPerformance;
import com.torvatec.psdz.wizard.graph.ChartTask;
import com.torvatec.psdz.wizard.log.PSdZLog;
import com.torvatec.psdz.wizard.log.TaskLog;
import com.torvatec.psdz.wizard.util.FileWalker;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.IntStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The wizard's stages and its analysis walk, each run on a log tree written for it.
 */
class MainTest {

	/** An archive holding an out_ log is unpacked beside it; others are left packed. */
	@Test
	void unzipStageUnpacksArchivesWithLibraryLogs(@TempDir Path pRoot) throws Exception {
		zip(pRoot.resolve("run/logs.ZIP"), "out_1.log", "readme.txt");
		zip(pRoot.resolve("run/other.zip"), "notes.txt");
		WizardLogs.write(pRoot.resolve("run/logs/stale.txt"), "from an earlier unzip");

		walk(pRoot, new UnzipAction(false));

		assertEquals("content of out_1.log", Files.readString(pRoot.resolve("run/logs/out_1.log")));
		assertTrue(Files.exists(pRoot.resolve("run/logs/readme.txt")));
		assertFalse(Files.exists(pRoot.resolve("run/logs/stale.txt")));
		assertFalse(Files.exists(pRoot.resolve("run/other")));
	}

	/**
	 * Split pieces of one directory are joined in descending name order; a lone piece (in a
	 * subdirectory, walked first) is left as it is.
	 */
	@Test
	void concatStageJoinsSplitPiecesPerDirectory(@TempDir Path pRoot) throws Exception {
		WizardLogs.write(pRoot.resolve("a/psdz_1.log"), "newer\n");
		WizardLogs.write(pRoot.resolve("a/psdz_2.log"), "older\n");
		WizardLogs.write(pRoot.resolve("a/b/psdz_1.log"), "single\n");

		walk(pRoot, new ConcatAction(false));

		assertEquals("older\nnewer\n", Files.readString(pRoot.resolve("a/psdz.log")));
		assertFalse(Files.exists(pRoot.resolve("a/b/psdz.log")));
	}

	/**
	 * A funk trace keeps only its part from the last but one header on; a library log with
	 * several runs is cut into one directory per run, a last part without an open is dropped.
	 */
	@Test
	void cutStageCutsFunkTracesAndLibraryLogsPerRun(@TempDir Path pRoot) throws Exception {
		String header = "**** FUNK32.DLL Version 3.1 ****\n";
		WizardLogs.write(pRoot.resolve("FT_1234567.trc"), header + "old\n" + header + "A\n" + header + "B\n");
		String runA = "x ConnectionsImpl: open() started\na\nx ConnectionsImpl: close finished\n";
		String runB = "x ConnectionsImpl: open() started\nb\nx ConnectionsImpl: close finished\n";
		WizardLogs.write(pRoot.resolve("psdz-splitme.log"), runA + runB + "trailing line\n");

		walk(pRoot, new FunkCutAction(false), new PSdZCutAction(false));

		assertEquals(header + "A\n" + header + "B\n",
				Files.readString(pRoot.resolve("funk.log")).replace(System.lineSeparator(), "\n"));
		assertEquals(runA, Files.readString(pRoot.resolve("part-000/psdz.log")).replace(System.lineSeparator(), "\n"));
		assertEquals(runB, Files.readString(pRoot.resolve("part-001/psdz.log")).replace(System.lineSeparator(), "\n"));
		assertFalse(Files.exists(pRoot.resolve("part-002")));
	}

	/** The analysis walk, each action writing its output beside the logs. */
	@Test
	void wizardWalksTheTreeAndEachAnalysisActionWritesItsOutput(@TempDir Path pRoot) throws Exception {
		Path run = pRoot.resolve("run1");
		WizardLogs.write(run.resolve("PruefstandScreen_1.log"), WizardLogs.cascade());
		String tal = WizardLogs.executedTal();
		WizardLogs.write(run.resolve("psdz.log"), WizardLogs.run("10", tal));
		WizardLogs.write(run.resolve("funk.log"), WizardLogs.funk());

		String printed = WizardLogs.mainPrints(pRoot.toString());

		assertTrue(printed.contains("PSdZ wizard started for root directory: " + pRoot), printed);
		assertTrue(printed.contains("wizard done"), printed);
		// CascadeAction
		assertEquals("Flash Fehler bei ECU 0x12" + System.lineSeparator() + "Communication ERROR EGS" + System.lineSeparator(),
				Files.readString(run.resolve("PruefstandScreen_1.log.err")));
		// ChartTaskAction, ChartPerformanceAction
		for (String chart : List.of("chart-task-1000", "chart-task-sortedVIN1000", "chart-task-sortedBus-1000", "chart-performance-1000")) {
			BufferedImage image = ImageIO.read(run.resolve(chart + ".png").toFile());
			assertTrue(image.getWidth() > 0 && image.getHeight() > 0, chart);
		}
		// ServiceAction, UsecaseAction (the join is merged into executeTAL), BadGuyAction
		assertEquals("10:00:03,000;10:00:03,500;500;DIAG_SESSION;DME_LINK;Diagnostic session control (negative) conditionsNotCorrect",
				lines(run, "services-1000.csv").get(1));
		assertEquals("10:00:01,010;10:00:20,000;18990;0;executeTAL;", lines(run, "usecases-1000.csv").get(1));
		List<String> badGuys = lines(run, "bad-guys-1000.csv");
		assertEquals(List.of("Services;500;500", "Sleepzeiten;1000;500", "D-System;1100;100", "KIS Auswertelogik;1200;100",
				"Security Library;1300;100", "PSdZ;18990;17690", "Cascade;20000;1010"),
				badGuys.subList(1, 8).stream().map(line -> line.replaceAll("^(\\w[^;]*;\\d+;\\d+);.*", "$1")).toList());
		// ExtractTALAction: the executed TAL as the library wrote it
		assertEquals(tal, Files.readString(run.resolve("executed-tal.xml")));
		// ExtractTaskDependencyAction
		assertTrue(Files.readString(run.resolve("240305_100001_taskdependencies.xml")).startsWith("<?xml"));
		// CommunicationAction: the task's entries as they stood in the log
		String flashTask = Files.readString(run.resolve("psdz.log.FlashTask-12-DME-TaskExecutor-1.log"));
		assertTrue(flashTask.startsWith("24-03-05 10:00:02,000 [TaskExecutor-1] [INFO] [" + WizardLogs.DME + "]"), flashTask);
		assertTrue(flashTask.contains("finished\n***** Link: DME_LINK"), flashTask);
		// FunkTraceAction
		assertEquals(2, Files.readString(run.resolve("funk.log.ecu-0x12.log")).split("\\R\\R").length);
		// TaskDurationLogAction (the ECU information as the flash task logs it, write speed last), ExtractEstimationAction
		assertTrue(lines(run, "task-duration.log.csv").stream().anyMatch(line -> line.matches(
				"0x12;DME;FlashTask;\\d+;\\d+;12000;\\d+;\\d+;11900;60000;2000000;1000;1000;200;300;50;0;222222;")));
		assertTrue(lines(run, "estimation.log.csv").get(1).matches("\\d+;TaskExecutor-1;DME;0x12;FlashTask;120000;2;;"));
		// AnnotationAction hands funk and cascade errors to the log that SummaryAction writes
		try (FileInputStream xls = new FileInputStream(run.resolve("summary-1000.xls").toFile())) {
			HSSFSheet sheet = new HSSFWorkbook(xls).getSheetAt(0);
			assertEquals("communication", sheet.getRow(9).getCell(3).getStringCellValue());
			assertEquals("10:00:03.200 err_timeout channel 2\n",
					sheet.getRow(9).getCell(4).getCellComment().getString().getString());
			assertEquals("2", sheet.getRow(13).getCell(4).getStringCellValue());
			// task results from the executed TAL: the failed coding gives its error type, the flash passed
			assertEquals(List.of("CodingTask", "SNM ", "FlashTask", ""), List.of(sheet.getRow(14).getCell(0).getStringCellValue(),
					sheet.getRow(14).getCell(4).getStringCellValue(), sheet.getRow(15).getCell(0).getStringCellValue(),
					sheet.getRow(15).getCell(4).getStringCellValue()));
		}
	}

	/**
	 * Task charts: the chart sorted by bus starts at the earliest task, not at the one its
	 * order puts first (here the task on ETHERNET, 28 s after the one on K_CAN), and the walk goes on.
	 */
	@Test
	void busSortedTaskChartStartsAtTheEarliestTask(@TempDir Path pRoot) throws Exception {
		WizardLogs.write(pRoot.resolve("run1/psdz.log"), WizardLogs.log("24-03-05 10:", """
				00:01,000|main|UC_TIMING||executeTALAsync started with parameters:\s
				00:02,000|TaskExecutor-1|INFO|DME|Task FlashTask started
				00:02,100|TaskExecutor-1|INFO|DME|starting execution with diagnostic bus: [K_CAN]
				00:03,000|TaskExecutor-1|INFO|DME|MCD service DIAG_SESSION started
				00:03,500|TaskExecutor-1|INFO|DME|MCD service DIAG_SESSION finished
				>***** Link: DME_LINK, Service: DIAG_SESSION - Diagnostic session control
				00:30,000|TaskExecutor-2|INFO|EGS|Task CodingTask started
				00:30,100|TaskExecutor-2|INFO|EGS|starting execution with diagnostic bus: [ETHERNET]
				00:32,000|TaskExecutor-2|INFO|EGS|Task CodingTask/CodingTask finished with TaskReturnCode "finished"
				00:40,000|TaskExecutor-1|INFO|DME|Task FlashTask/FlashTask finished with TaskReturnCode "finished"
				00:45,000|main|INFO||close finished
				"""));

		String printed = WizardLogs.mainPrints(pRoot.toString());

		assertTrue(printed.contains("wizard done"), printed);
		assertTrue(Files.exists(pRoot.resolve("run1/chart-task-sortedBus-1000.png")));
	}

	/** The task chart draws the UDS TP times it is given as lines, here the ones of a run of five minutes. */
	@Test
	void taskChartDrawsTheTpTimesItIsGiven(@TempDir Path pRoot) {
		long start = 1_709_632_800_000L;
		TaskLog flash = new TaskLog();
		flash.setType(TaskLog.TYPE_FLASH);
		flash.setStart(start);
		flash.setEnd(start + 300_000);
		PSdZLog log = new PSdZLog(pRoot.resolve("psdz.log").toFile());
		log.addTask(flash);

		ChartTask chart = new ChartTask(log, List.of(start + 10_000, start + 12_000), List.of());
		BufferedImage image = new BufferedImage(chart.getWidth(), chart.getHeight(), BufferedImage.TYPE_INT_RGB);
		chart.paint(image.createGraphics());

		assertTrue(IntStream.range(0, image.getWidth()).anyMatch(x -> IntStream.range(0, image.getHeight())
				.anyMatch(y -> image.getRGB(x, y) == Color.ORANGE.getRGB())));
	}

	/** A performance chart made from task logs alone runs over their span and draws their calls. */
	@Test
	void performanceChartOfTaskLogsDrawsTheirCalls() {
		long start = 1_709_632_800_000L;
		TaskLog flash = new TaskLog();
		flash.setStart(start);
		flash.setEnd(start + 40_000);
		flash.addKisCall(new SimpleInterval(start + 1_000, start + 2_000));
		TaskLog coding = new TaskLog();
		coding.setStart(start + 20_000);
		coding.setEnd(start + 65_000);

		ChartPerformance chart = new ChartPerformance(List.of(flash, coding));
		BufferedImage image = new BufferedImage(chart.getWidth(), chart.getHeight(), BufferedImage.TYPE_INT_RGB);
		chart.paint(image.createGraphics());

		// three rows of 30 s at 25 ms per pixel; the KIS call is the blue bar at 1 s to 2 s of the first row
		assertEquals(List.of(1200, 360), List.of(image.getWidth(), image.getHeight()));
		assertEquals(Color.BLUE.getRGB(), image.getRGB(60, 24));
	}

	private static List<String> lines(Path pDir, String pName) throws Exception {
		return Files.readAllLines(pDir.resolve(pName), StandardCharsets.ISO_8859_1);
	}

	private static void walk(Path pRoot, FileAction... pActions) throws Exception {
		FileWalker walker = new FileWalker(pRoot.toFile());
		for (FileAction action : pActions) {
			walker.add(action);
		}
		walker.walk();
	}

	private static void zip(Path pZip, String... pEntries) throws Exception {
		Files.createDirectories(pZip.getParent());
		try (OutputStream file = Files.newOutputStream(pZip); ZipOutputStream zip = new ZipOutputStream(file)) {
			for (String entry : pEntries) {
				zip.putNextEntry(new ZipEntry(entry));
				zip.write(("content of " + entry).getBytes(StandardCharsets.UTF_8));
				zip.closeEntry();
			}
		}
	}
}
