/*
 * Tests that log files written into a temporary directory parse into a PSdZLog with the expected
 * runs, usecases, CPU ticks and tasks. They also check that malformed lines stop the parse with a
 * known message, and that funk traces are matched by time window. Annotation is tested as staying
 * within its own directory, and TaskXML building as not carrying intervals from an earlier call.
 * Most tests write text through the parse helper, which saves it under mDir and hands the file to
 * the PSdZLogFactory singleton.
 */
package com.torvatec.psdz.wizard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torvatec.psdz.wizard.action.AnnotationAction;
import com.torvatec.psdz.wizard.entry.CpuTick;
import com.torvatec.psdz.wizard.entry.SimpleInterval;
import com.torvatec.psdz.wizard.entry.TALExecutedEntry;
import com.torvatec.psdz.wizard.factory.PSdZLogFactory;
import com.torvatec.psdz.wizard.factory.TaskXMLFactory;
import com.torvatec.psdz.wizard.log.FunkTrace;
import com.torvatec.psdz.wizard.log.PSdZLog;
import com.torvatec.psdz.wizard.log.TaskLog;
import com.torvatec.psdz.wizard.log.TaskXML;
import com.torvatec.psdz.wizard.util.FileWalker;

import java.io.File;
import java.nio.file.Path;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The parsing rules and error paths the wizard's jobs rest on.
 */
class WizardRulesTest {

	/**
	 * Put in front of row blocks so that later rows come after a TAL execution start; the open and
	 * channel failure cases are given without it.
	 */
	private static final String START = "00:01,000|main|INFO||executeTALAsync started with parameters: \n";

	/**
	 * JUnit gives each test a fresh directory, so files written in one test never meet another's,
	 * but names within one test must differ.
	 */
	@TempDir
	Path mDir;

	@Test
	void esysLayoutGivesTheSameRunAsTheDiasLayout() throws Exception {
		// The same run in both layouts; the E-Sys copy must give the same duration, version,
		// vehicle, dependency count and full task descriptions.
		PSdZLog dias = parse("psdz.log", WizardLogs.run("10"));
		PSdZLog esys = parse("E-Sys_20240305_100000.log", WizardLogs.toEsys(WizardLogs.run("10")));

		assertEquals(List.of(20000L, "4.9.1", "WBA0000000000001", 1),
				List.of(esys.getDuration(), esys.getPsdzVersion(), esys.getVehicle(), esys.getTaskDependencyMap().size()));
		assertTrue(tasks(esys).contains("FlashTask DME 12 0000001"), tasks(esys));
		assertEquals(tasks(dias), tasks(esys));
	}

	@Test
	void usecasesMergeJoinsAndDropInternalCalls() throws Exception {
		PSdZLog log = parse("psdz.log", WizardLogs.log("24-03-05 10:", START + """
				00:02,000|main|UC_TIMING||joinTAL started
				00:03,000|main|UC_TIMING||joinTAL finished
				00:04,000|main|UC_TIMING||getTargetSelectors started
				00:05,000|other|UC_TIMING||readSVT started
				00:06,000|main|UC_TIMING||getTargetSelectors finished
				00:07,000|main|UC_TIMING||disableTALExecutionTimeEstimates started
				00:08,000|main|UC_TIMING||disableTALExecutionTimeEstimates finished
				00:09,000|main|UC_TIMING||joinTAL started
				00:10,000|main|UC_TIMING||joinTAL finished
				00:11,000|main|UC_TIMING||adjustKISClassLoading started
				00:12,000|main|UC_TIMING||adjustKISClassLoading finished
				00:13,000|main|INFO||close finished
				"""));

		// Collectors.toMap throws on a duplicate name, so this also fails if joinTAL were listed
		// twice; readSVT on another thread and the two other internal calls must not appear.
		assertEquals(Map.of("joinTAL", 1000L, "getTargetSelectors", 6000L), log.getUsecaseCalls().stream()
				.collect(Collectors.toMap(SimpleInterval::getName, SimpleInterval::getDuration)));
		assertEquals("joinTAL", log.getUsecase(0).getName());
	}

	/** The CPU logger writes "," for thousands and "." for decimals, whatever the default locale. */
	@Test
	void cpuTicksKeepTheLoggedValues() throws Exception {
		CpuTick tick = parse("psdz.log", WizardLogs.run("10")).getTicks().get(0);

		// List equality uses equals on boxed values, so the literals must be Long and Double to
		// match.
		assertEquals(List.of(120000000L, 250000000L, 12.5, 30.0),
				List.of(tick.getJavamem(), tick.getProcmem(), tick.getProccpu(), tick.getSystcpu()));
	}

	/** A TA task is placed by its first communication, any other task by its start, in any input order. */
	@Test
	void taskOrderDoesNotDependOnTheInputOrder() {
		// Worked order: coding's first communication is at 2000, check has none so its start 3000
		// counts, and flash's first communication is at 5000, giving coding, check, flash.
		TaskLog flash = task(TaskLog.TYPE_FLASH, 1000, 5000);
		TaskLog check = task(TaskLog.TYPE_CHECKCODING, 3000, 0);
		TaskLog coding = task(TaskLog.TYPE_CODING, 6000, 2000);
		List<TaskLog> one = new ArrayList<>(List.of(flash, check, coding));
		List<TaskLog> other = new ArrayList<>(List.of(check, coding, flash));
		// Both sorts use TaskLog's own compareTo; the second list starts in a different order to
		// show the result does not depend on it.
		Collections.sort(one);
		Collections.sort(other);

		assertEquals(List.of(coding, check, flash), one);
		assertEquals(one, other);
	}

	@Test
	void malformedLinesStopTheParse() {
		// A DiaS line followed by an E-Sys line in one file; each case checks only the message
		// prefix.
		assertParseFails("line is not an entry", START + "00:02,000|main|INFO||x\n"
				+ ">24-03-05 10:00:03,000 [INFO] [] com.torvatec.psdz.X: esys line after a DiaS line [main]\n");
		assertParseFails("open message has unexpected pattern", "00:00,000|main|INFO||open started for TargetSelector: none\n");
		assertParseFails("channel message has unexpected pattern", "00:00,000|main|INFO||add CHANNEL(interface = ENET)\n");
		assertParseFails("vin too short", START + "00:02,000|t1|INFO|vin:WBA - ecu:DME - da:0x12|Task FlashTask started\n");
		assertParseFails("bus message has unexpected pattern", START + "00:02,000|t1|INFO||starting execution with diagnostic bus: PT_CAN\n");
		assertParseFails("ncd message has unexpected pattern", START + "00:02,000|t1|INFO||DME generateNCD finished\n");
		assertParseFails("no link found in service log", START
				+ "00:02,000|t1|INFO||MCD service ER started\n00:03,000|t1|INFO||MCD service ER finished\n>no link line\n");
	}

	@Test
	void funkTraceFindsTelegramsAroundAServiceByTimeOfDay() throws Exception {
		FunkTrace trace = FunkTrace.create(WizardLogs.write(mDir.resolve("funk.log"), WizardLogs.funk()).toFile());
		// Timestamp.valueOf reads the text in the default time zone.
		long serviceStart = Timestamp.valueOf("2024-03-05 10:00:03.000").getTime();

		assertEquals(2, trace.getEntries(0x12, serviceStart - 250, serviceStart + 500).size());
		// The same window one hour later must find nothing, so the hour takes part in the match.
		assertEquals(0, trace.getEntries(0x12, serviceStart + 3_600_000, serviceStart + 3_600_500).size());
	}

	/** A cascade log in a directory without a library log is not given to the next one's log. */
	@Test
	void annotationKeepsErrorsInTheirDirectory() throws Exception {
		// The cascade log sits in run/bench and the funk trace in run/funk, neither next to
		// psdz.log.
		File log = WizardLogs.write(mDir.resolve("run/psdz.log"), WizardLogs.run("10")).toFile();
		WizardLogs.write(mDir.resolve("run/bench/PruefstandScreen_1.log"), WizardLogs.cascade());
		WizardLogs.write(mDir.resolve("run/funk/funk.log"), WizardLogs.funk());

		FileWalker walker = new FileWalker(mDir.toFile());
		walker.add(new AnnotationAction());
		walker.walk();

		// Errors are read from a fresh parse of the library log once the walk has finished.
		PSdZLog annotated = PSdZLogFactory.getInstance().create(log);
		assertEquals(0, annotated.getCascadeErrors().size());
		assertEquals(0, annotated.getFunkErrors().size());
	}

	/** A task of executed TAL entries holds the intervals of each of its own entries, none of an earlier call's. */
	@Test
	void taskXmlHoldsTheIntervalsOfItsEntries() {
		// This first create call's result is dropped; its FlashTask interval must not show up in
		// the task built later.
		TALExecutedEntry flash = new TALExecutedEntry();
		flash.setname("FlashTask");
		flash.setStartTimestamp(1_000);
		flash.setEndTimestamp(5_000);
		TaskXMLFactory.getInstance().create(new HashSet<>(List.of(flash)));
		TALExecutedEntry coding = new TALExecutedEntry();
		coding.setname("CodingTask");
		coding.setStartTimestamp(6_000);
		coding.setEndTimestamp(8_000);

		TALExecutedEntry check = new TALExecutedEntry();
		check.setname("CheckTask");
		check.setStartTimestamp(8_000);
		check.setEndTimestamp(9_000);

		// HashSet order is not fixed, so the intervals are compared as sorted strings.
		TaskXML task = TaskXMLFactory.getInstance().create(new HashSet<>(List.of(coding, check)));

		assertEquals(List.of("CheckTask 8000 9000", "CodingTask 6000 8000"), task.getComTimes().stream()
				.map(i -> ((SimpleInterval) i).getName() + " " + i.getStart() + " " + i.getEnd()).sorted().toList());
	}

	private PSdZLog parse(String pName, String pContent) throws Exception {
		return PSdZLogFactory.getInstance().create(WizardLogs.write(mDir.resolve(pName), pContent).toFile());
	}

	/**
	 * A first communication of zero or less adds no com time; otherwise one 100 ms interval starts
	 * there.
	 */
	private static TaskLog task(String pType, long pStart, long pFirstCom) {
		TaskLog task = new TaskLog();
		task.setType(pType);
		task.setStart(pStart);
		if (pFirstCom > 0) {
			task.addComTimes(List.of(new SimpleInterval(pFirstCom, pFirstCom + 100)));
		}
		return task;
	}

	private void assertParseFails(String pMessage, String pRows) {
		// The name is taken from the message's hash so each failing case writes its own file in
		// mDir.
		String name = "out_" + pMessage.hashCode() + ".log";
		IllegalStateException e = assertThrows(IllegalStateException.class,
				() -> parse(name, WizardLogs.log("24-03-05 10:", pRows)));
		assertTrue(e.getMessage().startsWith(pMessage), e.getMessage());
	}

	/**
	 * Joins most of each task's getters into one string and sorts them, so two logs compare equal
	 * whatever order getTaskLogs returns.
	 */
	private static String tasks(PSdZLog pLog) {
		return pLog.getTaskLogs().stream().map(t -> t.getThread() + " " + t + " " + t.getBus() + " " + t.getServices()
				+ t.getSleeps() + t.getKisCalls() + t.getSecurityCalls() + t.getDsysCalls() + t.getComTimes() + t.getErrors().size()
				+ t.wasSuccessful() + t.getFlashMetric() + t.getNcdTimestamps())
				.sorted().toList().toString();
	}
}
