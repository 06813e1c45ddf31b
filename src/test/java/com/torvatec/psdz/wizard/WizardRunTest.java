package com.torvatec.psdz.wizard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.torvatec.psdz.wizard.factory.PSdZLogFactory;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.Consumer;
import java.util.prefs.Preferences;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Main's own steps: the general summaries, the root chosen in a dialog and the checks on the root.
 */
class WizardRunTest {

	/**
	 * Job 5: every log read goes into a general summary, at most 250 logs per workbook. The
	 * factory keeps the logs other tests of this JVM read too, so the count is taken from it.
	 */
	@Test
	void generalSummariesHoldAtMost250LogsEach(@TempDir Path pRoot) throws Exception {
		for (int i = 0; i < 251; i++) {
			String time = String.format("24-01-01 %02d:%02d:", i / 60, i % 60);
			WizardLogs.write(pRoot.resolve("logs/out_" + i + ".log"),
					time + "00,000 [main] [INFO] [] com.torvatec.psdz.talexecutor.TALExecutor: executeTALAsync started with parameters: \n"
							+ time + "30,000 [main] [INFO] [] com.torvatec.psdz.facade.ConnectionsImpl: close finished\n");
		}

		Main.main(new String[] { pRoot.toString() });

		int all = PSdZLogFactory.getInstance().getAll().size();
		List<Integer> logsPerBook = new ArrayList<>();
		try (DirectoryStream<Path> books = Files.newDirectoryStream(pRoot, "general-summary-*.xls")) {
			for (Path book : books) {
				try (FileInputStream in = new FileInputStream(book.toFile())) {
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
		assertEquals((all + 249) / 250, logsPerBook.size(), logsPerBook.toString());
		assertEquals(all, logsPerBook.stream().mapToInt(Integer::intValue).sum());
		assertTrue(logsPerBook.stream().allMatch(logs -> logs <= 250), logsPerBook.toString());
	}

	/**
	 * Job 7: without an argument the root comes from the chooser dialog. A cancelled dialog ends
	 * with the check's message; a chosen root is walked and kept in the preferences. Needs a
	 * display (run under xvfb-run).
	 */
	@Test
	void withoutArgumentTheRootIsChosenInTheDialogAndKept(@TempDir Path pRoot) throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "no display");
		Preferences preferences = Preferences.userNodeForPackage(Main.class);
		String saved = preferences.get("root", null);
		try {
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
		assertTrue(WizardLogs.mainPrints(missing + "/TAL_1_executed.xml", "-GenerateOnlyOneGraph")
				.contains("IllegalArgumentException: root does not exist: " + missing));

		// procfs takes no new files, not even from root; the write test runs in the root's parent
		assumeTrue(new File("/proc/sys").isDirectory());
		assertTrue(WizardLogs.mainPrints("/proc/sys")
				.contains("IllegalArgumentException: root directory must be writeable: /proc/sys"));
	}

	private static String runAnswering(Consumer<JFileChooser> pAnswer) throws Exception {
		Thread answering = new Thread(() -> {
			for (int tries = 0; tries < 6000; tries++) {
				for (Window window : Window.getWindows()) {
					if (window.isShowing() && window instanceof JDialog dialog && dialog.getContentPane().getComponentCount() > 0
							&& dialog.getContentPane().getComponent(0) instanceof JFileChooser chooser) {
						SwingUtilities.invokeLater(() -> pAnswer.accept(chooser));
						return;
					}
				}
				LockSupport.parkNanos(50_000_000L);
			}
		});
		answering.setDaemon(true);
		answering.start();
		return WizardLogs.mainPrints();
	}
}
