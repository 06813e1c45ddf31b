package com.torvatec.psdz.wizard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.torvatec.psdz.api.Connection;
import com.torvatec.psdz.api.Connections;
import com.torvatec.psdz.api.Programming;
import com.torvatec.psdz.api.ServiceLocator;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.VIN;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.swt.SWTApplicationID;
import com.torvatec.psdz.api.data.tal.TAL;
import com.torvatec.psdz.api.data.tal.TALExecutionConfig;
import com.torvatec.psdz.api.data.tal.TALExecutionStatus;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.pdx.access.bci.PdxAccessManagerBCI;
import com.torvatec.psdz.pdx.access.data.PdxRoot;
import com.torvatec.psdz.stub.dserver.StandInVehicle;
import com.torvatec.psdz.wizard.factory.PSdZLogFactory;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.net.URI;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.LockSupport;
import java.util.function.Consumer;
import java.util.prefs.Preferences;
import java.util.stream.Stream;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Main's own steps: the general summaries, the single-file mode, the root chosen in a dialog and the
 * checks on the root.
 */
class WizardRunTest {

	/**
	 * Every log read goes into a general summary, at most 250 logs per workbook. The
	 * factory keeps the logs other tests of this JVM read too, so the count is taken from it.
	 */
	@Test
	void generalSummariesHoldAtMost250LogsEach(@TempDir Path pRoot) throws Exception {
		// 251 logs are one more than a workbook holds. Log i starts at hour i / 60, minute i % 60,
		// so i = 250 starts at 04:10, and each log lasts 30 s.
		for (int i = 0; i < 251; i++) {
			String time = String.format("24-01-01 %02d:%02d:", i / 60, i % 60);
			WizardLogs.write(pRoot.resolve("logs/out_" + i + ".log"),
					time + "00,000 [main] [INFO] [] com.torvatec.psdz.talexecutor.TALExecutor: executeTALAsync started with parameters: \n"
							+ time + "30,000 [main] [INFO] [] com.torvatec.psdz.facade.ConnectionsImpl: close finished\n");
		}

		Main.main(new String[] { pRoot.toString() });

		// Other tests in this JVM add to the factory, so the count can exceed 251.
		int all = PSdZLogFactory.getInstance().getAll().size();
		List<Integer> logsPerBook = new ArrayList<>();
		try (DirectoryStream<Path> books = Files.newDirectoryStream(pRoot, "general-summary-*.xls")) {
			for (Path book : books) {
				try (FileInputStream in = new FileInputStream(book.toFile())) {
					// Row 2 holds the label "start time" in column 3 and one start time per log
					// from column 4. Counting stops at the first empty cell.
					HSSFRow startTimes = new HSSFWorkbook(in).getSheetAt(0).getRow(2);
					assertEquals("start time", startTimes.getCell(3).getStringCellValue());
					int logs = 0;
					while (!startTimes.getCell(4 + logs).getStringCellValue().isEmpty()) {
						logs++;
					}
					logsPerBook.add(logs);
				}
			}
		}
		assertTrue(all >= 251, "logs read: " + all);
		// This is rounded-up division: 251 logs give (251 + 249) / 250 = 2 workbooks, 500 logs
		// still give 2, and 501 give 3.
		assertEquals((all + 249) / 250, logsPerBook.size(), logsPerBook.toString());
		assertEquals(all, logsPerBook.stream().mapToInt(Integer::intValue).sum());
		assertTrue(logsPerBook.stream().allMatch(logs -> logs <= 250), logsPerBook.toString());
	}

	/**
	 * A TAL-executed XML file, here a TAL the library executed against the stand-in vehicle,
	 * gives its chart beside it; without -GenerateOnlyOneGraph also the views sorted by VIN and by
	 * bus. Main.Wizard sets the flag.
	 */
	@Test
	void talExecutedFileGivesItsChart(@TempDir Path pDir) throws Exception {
		String xml = executedTal(pDir);
		// the flag stays in a static field, which an earlier run in this JVM may have set
		Main.GenerateOnlyOneGraph = false;
		// Each run writes beside its own copy, so the three directories keep their charts apart.
		Main.main(new String[] { WizardLogs.write(pDir.resolve("all/TAL_1_executed.xml"), xml).toString() });
		Main.main(new String[] { WizardLogs.write(pDir.resolve("one/TAL_1_executed.xml"), xml).toString(), "-generateOnlyOneGraph" });
		Main.Wizard(WizardLogs.write(pDir.resolve("wizard/TAL_1_executed.xml"), xml).toString());

		String chart = "TAL_1_executed-chart-task-";
		assertEquals(List.of(chart + "TALexecuted.png", chart + "sortedBus.png", chart + "sortedVIN.png", "TAL_1_executed.xml"),
				files(pDir.resolve("all")));
		assertEquals(List.of(chart + "TALexecuted.png", "TAL_1_executed.xml"), files(pDir.resolve("one")));
		assertEquals(files(pDir.resolve("one")), files(pDir.resolve("wizard")));
		// three lines of the TAL and the technical actions around them, each a row of 22 pixels
		BufferedImage image = ImageIO.read(pDir.resolve("all/" + chart + "TALexecuted.png").toFile());
		// The bound is 22 * (3 + 15) + 100 = 496 px.
		assertTrue(image.getHeight() > 22 * (3 + 15) + 100, image.getHeight() + " px");
	}

	/**
	 * An XML file that is no TAL and a TAL of the old schema (its line lacks what tal.xsd
	 * requires) get the wizard's answers and no chart.
	 */
	@Test
	void otherXmlFilesAreAnsweredWithoutAChart(@TempDir Path pDir) throws Exception {
		// Main prints its answer for each file instead of throwing, so both outputs are collected
		// in one string.
		String printed = WizardLogs.mainPrints(WizardLogs.write(pDir.resolve("notes.xml"), "<notes/>").toString())
				+ WizardLogs.mainPrints(WizardLogs.write(pDir.resolve("TAL_1_executed.xml"),
						"<tal xmlns='http://torvatec.com/2005/psdz.data.tal' schemaVersion='01.12.00'><talLine id='1'/></tal>").toString());

		assertTrue(printed.contains("File: notes.xml not processed. Invalid XML File"), printed);
		assertTrue(printed.contains("File: TAL_1_executed.xml not supported. (Old schema Version)"), printed);
		// Only the two input files remain; neither answer leaves a chart or any other file.
		assertEquals(List.of("TAL_1_executed.xml", "notes.xml"), files(pDir));
	}

	/**
	 * The chart sorted by bus starts at the earliest line, though the line on the bus sorted
	 * first (ETHERNET) starts later than the one on K_CAN.
	 */
	@Test
	void busSortedChartOfATalStartsAtItsEarliestLine(@TempDir Path pDir) throws Exception {
		Main.GenerateOnlyOneGraph = false;
		// The K_CAN line runs from 09:00:00 to 09:00:40 and the ETHERNET line from 09:00:30 to
		// 09:00:32.
		Main.main(new String[] { WizardLogs.write(pDir.resolve("TAL_1_executed.xml"), "<tal endTime='20240305-090045.000' "
				+ "startTime='20240305-090000.000' status='Finished' schemaVersion='5.2.0' xmlns='http://torvatec.com/2005/psdz.data.tal'>"
				+ "<ExecProperties supportsParallelMostFlash='false'/>" + talLine(1, "K_CAN", "DME", 12, "00", "40")
				+ talLine(2, "ETHERNET", "EGS", 18, "30", "32") + "<executionTime plannedStartTime='0' plannedEndTime='0' "
				+ "actualStartTime='0' actualEndTime='0'/><installedECUList_Ist/><installedECUList_Soll/></tal>").toString() });

		// without a context there is no view sorted by VIN
		String chart = "TAL_1_executed-chart-task-";
		assertEquals(List.of(chart + "TALexecuted.png", chart + "sortedBus.png", "TAL_1_executed.xml"), files(pDir));
	}

	private static String talLine(int pId, String pBus, String pEcu, int pAddress, String pStart, String pEnd) {
		// pStart and pEnd are two-digit seconds within the minute 09:00. The line and its TA share
		// them.
		String times = "endTime='20240305-0900" + pEnd + ".000' startTime='20240305-0900" + pStart + ".000'";
		// The SGBM id is "0000", the address and "AB", for example 000012AB for DME.
		return "<talLine id='tl_" + pId + "' status='Finished' diagBus='" + pBus + "' baseVariant='" + pEcu + "' diagAddress='"
				+ pAddress + "' " + times + "><swDeploy status='Executable'><swDeployTA " + times + " status='Finished'><sgbmid>"
				+ "<processClass>SWFL</processClass><id>0000" + pAddress + "AB</id><mainVersion>001</mainVersion><subVersion>001"
				+ "</subVersion><patchVersion>001</patchVersion></sgbmid></swDeployTA></swDeploy></talLine>";
	}

	/** Runs a TAL of three lines on three buses; the flash of DME stops without a tester licence. */
	private static String executedTal(Path pDataRoot) throws Exception {
		StandInVehicle vehicle = StandInVehicle.reset();
		// The data root gets an empty task-extensions mapping before it is set as the PDX root.
		WizardLogs.write(pDataRoot.resolve("psdzdata/mapping/taskextensions.xml"),
				"<TaskExtensions xmlns='http://torvatec.com/2005/psdz.data.taskextensions'/>");
		Registry.getInstance().get(PdxAccessManagerBCI.class).setPdxRoot(new PdxRoot(pDataRoot.toFile()));
		Connection connection = Connections.buildEthernet(URI.create("tcp://" + StandInVehicle.getGatewayAddress().getHostAddress()
				+ ":" + StandInVehicle.getGatewayPort())).project("S15A_19_03_520").open();
		// The connection is closed in finally, also when the status assertion fails.
		try {
			List<ECUIdentifier> ecus = List.of(new ECUIdentifier(new DiagAddress(0x10), "ZGW"),
					new ECUIdentifier(new DiagAddress(0x12), "DME"), new ECUIdentifier(new DiagAddress(0x60), "KOMBI"));
			TAL tal = new TAL();
			tal.setInstalledECUList_ist(ecus);
			tal.setInstalledECUList_soll(ecus);
			tal.createFSCBackupTA(ecus.get(0), new SWTApplicationID(0x2A, 0), new byte[0], new byte[0]);
			tal.createSWDeployTA(ecus.get(1), SGBMID.valueOf("swfl_00002b03-020_002_000"));
			tal.createIDBackupTA(ecus.get(2), new byte[] { 0, 1 }, 16);
			Programming programming = ServiceLocator.locate(Programming.class);
			TAL executed = programming.join(programming.executeAsync(connection, tal, null, null, null,
					new VIN(vehicle.getVin()), new TALExecutionConfig()));
			// The DME flash stops, so the TAL ends FINISHED_WITH_ERROR. Any other status fails
			// here, before a chart is made.
			assertEquals(TALExecutionStatus.FINISHED_WITH_ERROR, executed.getExecutionStatus());
			return executed.getAsXML();
		} finally {
			connection.close();
		}
	}

	private static List<String> files(Path pDir) throws Exception {
		try (Stream<Path> files = Files.list(pDir)) {
			return files.map(file -> file.getFileName().toString()).sorted().toList();
		}
	}

	/**
	 * Without an argument the root comes from the chooser dialog. A cancelled dialog ends
	 * with the check's message; a chosen root is walked and kept in the preferences. Needs a
	 * display (run under xvfb-run).
	 */
	@Test
	void withoutArgumentTheRootIsChosenInTheDialogAndKept(@TempDir Path pRoot) throws Exception {
		// The test is skipped, not failed, where no display is available.
		assumeFalse(GraphicsEnvironment.isHeadless(), "no display");
		Preferences preferences = Preferences.userNodeForPackage(Main.class);
		// The user's stored root is put back in finally. A null is restored by remove, since
		// Preferences.put does not take a null value.
		String saved = preferences.get("root", null);
		try {
			// A cancel must leave the stored root unchanged.
			String printed = runAnswering(JFileChooser::cancelSelection);
			assertTrue(printed.contains("IllegalArgumentException: no root dir given"), printed);
			assertEquals(saved, preferences.get("root", null));

			printed = runAnswering(chooser -> {
				chooser.setSelectedFile(pRoot.toFile());
				chooser.approveSelection();
			});
			assertTrue(printed.contains("PSdZ wizard started for root directory: " + pRoot), printed);
			assertEquals(pRoot.toString(), preferences.get("root", null));
		} finally {
			if (saved == null) {
				preferences.remove("root");
			} else {
				preferences.put("root", saved);
			}
		}
	}

	/** The checks Main makes before any walk: a missing root and a root it cannot write beside. */
	@Test
	void missingAndUnwritableRootsAreRejected(@TempDir Path pDir) throws Exception {
		Path missing = pDir.resolve("missing");
		assertTrue(WizardLogs.mainPrints(missing.toString())
				.contains("IllegalArgumentException: root does not exist: " + missing));
		// In single-file mode the file's missing directory is what gets reported as the root.
		assertTrue(WizardLogs.mainPrints(missing + "/TAL_1_executed.xml", "-GenerateOnlyOneGraph")
				.contains("IllegalArgumentException: root does not exist: " + missing));

		// procfs takes no new files, not even from root; the write test runs in the root's parent
		assumeTrue(new File("/proc/sys").isDirectory());
		assertTrue(WizardLogs.mainPrints("/proc/sys")
				.contains("IllegalArgumentException: root directory must be writeable: /proc/sys"));
	}

	/**
	 * Answers the chooser on the event thread, again every 500 ms until Main has returned: an
	 * answer that comes before the dialog's modal loop has started hides the dialog but leaves the
	 * loop waiting, and the next answer ends it.
	 */
	private static String runAnswering(Consumer<JFileChooser> pAnswer) throws Exception {
		AtomicBoolean returned = new AtomicBoolean();
		// The thread polls every 50 ms until a chooser shows, then answers again every 500 ms
		// until Main returns.
		Thread answering = new Thread(() -> {
			JFileChooser shown = null;
			while (!returned.get()) {
				for (Window window : Window.getWindows()) {
					// The first showing dialog whose content pane starts with a JFileChooser is
					// kept; later windows are not taken in its place.
					if (shown == null && window.isShowing() && window instanceof JDialog dialog
							&& dialog.getContentPane().getComponentCount() > 0
							&& dialog.getContentPane().getComponent(0) instanceof JFileChooser chooser) {
						shown = chooser;
					}
				}
				if (shown != null) {
					JFileChooser chooser = shown;
					// The answer runs on the event thread, where Swing components may be changed.
					SwingUtilities.invokeLater(() -> pAnswer.accept(chooser));
				}
				LockSupport.parkNanos(shown == null ? 50_000_000L : 500_000_000L);
			}
		});
		// As a daemon, a thread that never finds the dialog cannot keep the JVM alive.
		answering.setDaemon(true);
		answering.start();
		try {
			return WizardLogs.mainPrints();
		} finally {
			// The flag is set in finally, so the thread stops also when Main throws.
			returned.set(true);
		}
	}
}
