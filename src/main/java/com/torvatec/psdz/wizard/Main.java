/*
 * Runs the wizard: it picks a root (from the arguments, a constant, or a directory chooser),
 * checks that the root and the working directory are writable, and then runs FileWalker passes
 * that each register FileAction objects and walk the tree. A root ending in ".xml" gets a single
 * pass that draws the executed-TAL chart. A directory gets unzip, concatenate and cut passes, then
 * one analysis pass with many actions, and finally Excel summaries built from the logs the
 * PSdZLogFactory singleton holds. Each pass is a fresh walk started only after the previous one
 * returns, so a later pass can see files written by earlier ones. main also sets the static
 * GenerateOnlyOneGraph flag that the TAL chart action reads.
 */
package com.torvatec.psdz.wizard;

import com.torvatec.psdz.wizard.action.AnnotationAction;
import com.torvatec.psdz.wizard.action.BadGuyAction;
import com.torvatec.psdz.wizard.action.CascadeAction;
import com.torvatec.psdz.wizard.action.ChartPerformanceAction;
import com.torvatec.psdz.wizard.action.ChartTaskAction;
import com.torvatec.psdz.wizard.action.ChartTaskActionTALExecuted;
import com.torvatec.psdz.wizard.action.CommunicationAction;
import com.torvatec.psdz.wizard.action.ConcatAction;
import com.torvatec.psdz.wizard.action.DebugAction;
import com.torvatec.psdz.wizard.action.ExtractEstimationAction;
import com.torvatec.psdz.wizard.action.ExtractTALAction;
import com.torvatec.psdz.wizard.action.ExtractTaskDependencyAction;
import com.torvatec.psdz.wizard.action.FunkCutAction;
import com.torvatec.psdz.wizard.action.FunkTraceAction;
import com.torvatec.psdz.wizard.action.PSdZCutAction;
import com.torvatec.psdz.wizard.action.ServiceAction;
import com.torvatec.psdz.wizard.action.SummaryAction;
import com.torvatec.psdz.wizard.action.TaskDurationLogAction;
import com.torvatec.psdz.wizard.action.UnzipAction;
import com.torvatec.psdz.wizard.action.UsecaseAction;
import com.torvatec.psdz.wizard.factory.PSdZLogFactory;
import com.torvatec.psdz.wizard.log.PSdZLog;
import com.torvatec.psdz.wizard.poi.ExcelSummary;
import com.torvatec.psdz.wizard.util.FileWalker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class Main {

    /** default ROOT dir for the FileChooser */
    private static final String ROOT_FOR_FILECHOOSER = "C:\\WINDOWS\\Profiles\\jdoe\\Desktop\\MOST-Analyse\\20080703\\";

    /**
     * alternatively ROOT can be set here. If non-null, tha value is never
     * changed
     */
    private static final File ROOT_AS_CONSTANT = null;

    /** preferences key for saving the ROOT dir for the FileChooser */
    private static final String WIZARD_ROOT_KEY = "root";
    /**
     * When true, the analysis pass also registers a DebugAction.
     */
    public static final Boolean DEBUG = false;

    /**
     * If set, only the TAL executed chart is written, without the sorted
     * variants.
     */
    public static boolean GenerateOnlyOneGraph = false;

    /**
     * The first argument is the root path (a directory or an .xml file) and the optional second is
     * the flag. Every exception, including the argument checks, is caught and printed rather than
     * propagated.
     */
    public static void main(String[] args) throws IOException {
	try {

	    // Both sides are lower-cased, so any casing of the flag matches; it is only honoured when
	    // there are exactly two arguments.
	    if (args.length == 2 && args[1].toLowerCase().equals("-GenerateOnlyOneGraph".toLowerCase())) {
		GenerateOnlyOneGraph = true;
	    }
	    File root = getRoot(args);
	    // root is null when the chooser was cancelled; checkDir then throws "no root dir given",
	    // which the catch below prints.
	    boolean isXML = root != null && root.toString().toLowerCase().endsWith(".xml");
	    checkDir(root, true);
	    // The working directory is only tested for writability, not required to exist, because
	    // isRoot is false.
	    File userDir = new File(System.getProperty("user.dir"));
	    checkDir(userDir, false);
	    if (isXML) {
		System.out.println("PSdZ wizard started for file: " + root);
	    } else {
		System.out.println("PSdZ wizard started for root directory: " + root);
	    }

	    long start = System.currentTimeMillis();
	    FileWalker fileWalker;

	    if (isXML) {
		fileWalker = new FileWalker(root);
		fileWalker.add(new ChartTaskActionTALExecuted());
		fileWalker.walk();
	    } else {

		// The unzip pass is its own walk, so the concatenate pass can find the extracted files.
		fileWalker = new FileWalker(root);
		fileWalker.add(new UnzipAction(false));
		fileWalker.walk();

		fileWalker = new FileWalker(root);
		fileWalker.add(new ConcatAction(false));
		fileWalker.walk();

		// Both cut actions share one walk, so each file goes to whichever of them accepts it.
		fileWalker = new FileWalker(root);
		fileWalker.add(new FunkCutAction(false));
		fileWalker.add(new PSdZCutAction(false));
		fileWalker.walk();
		System.out.println("concatenating and cutting completed");

		// Every analysis action shares this single walk; each one receives only the files its
		// accept method returns true for.
		fileWalker = new FileWalker(root);
		fileWalker.add(new CascadeAction());
		fileWalker.add(new ChartTaskAction());
		fileWalker.add(new ChartPerformanceAction());
		fileWalker.add(new ServiceAction());
		fileWalker.add(new UsecaseAction());
		fileWalker.add(new BadGuyAction());
		fileWalker.add(new ExtractTALAction());
		fileWalker.add(new ExtractTaskDependencyAction());
		fileWalker.add(new CommunicationAction());
		fileWalker.add(new FunkTraceAction());
		fileWalker.add(new AnnotationAction());
		fileWalker.add(new SummaryAction());
		fileWalker.add(new TaskDurationLogAction());
		fileWalker.add(new ExtractEstimationAction());
		if (DEBUG) {
		    fileWalker.add(new DebugAction());
		}
		fileWalker.walk();

		System.out.println("generation of summary started");
		generateSummaries(root);
	    }

	    long end = System.currentTimeMillis();
	    System.out.println("wizard done, elapsed milliseconds: " + (end - start));
	    // Runs under 10 seconds pause 5 seconds before returning; for example, 3200 ms gives 3.2,
	    // which is below 10, so the pause happens.
	    if ((end - start) / 1000f < 10) {
		Thread.sleep(5000);
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    /**
     * Entry point for a single file: it calls main with the file and the one-graph flag, so only
     * the unsorted TAL chart is written.
     */
    public static void Wizard(String file) {

	String[] arguments = { file, "-GenerateOnlyOneGraph" };

	try {
	    main(arguments);
	} catch (IOException e) {
	    e.printStackTrace();
	}
    }

    /**
     * Writes one workbook per bundle of at most 250 logs; for example, 600 logs give bundles of
     * 250, 250 and 100, so three files are written. Each file is named after the HHMM start time
     * of the first log in its bundle.
     */
    private static void generateSummaries(File root) throws FileNotFoundException, IOException {
	PSdZLogFactory factory = PSdZLogFactory.getInstance();
	List<PSdZLog> allLogs = factory.getAll();
	// Without any logs, no workbook is written.
	if (allLogs.isEmpty()) {
	    return;
	}
	int count = 0;
	int size = allLogs.size();
	while (count < size) {
	    // create a list of maximum length 250 or less
	    List<PSdZLog> bundleOfLogs = new ArrayList<PSdZLog>();
	    // i limits the bundle size, while count keeps its position across bundles, so each log
	    // lands in exactly one bundle.
	    for (int i = 0; i < 250 && count < size; i++, count++) {
		bundleOfLogs.add(allLogs.get(count));
	    }

	    PSdZLog firstBundleLog = bundleOfLogs.get(0);
	    // An .xml root is a file, so output goes to its parent directory.
	    if (root.isFile()) {
		root = new File(root.getParent().toString());
	    }
	    ExcelSummary excelSummary = new ExcelSummary(bundleOfLogs);
	    FileOutputStream fileOutputStream = new FileOutputStream(new File(root, "general-summary-"
		    + firstBundleLog.getStartHHMM() + ".xls"));
	    excelSummary.write(fileOutputStream);
	}

    }

    /**
     * Existence is enforced only for the root. Writability is probed by creating and then deleting
     * a temp file in the parent directory of the given path, and the error message names which
     * directory failed.
     */
    private static void checkDir(File root, Boolean isRoot) {
	if (root == null && isRoot) {
	    throw new IllegalArgumentException("no root dir given");
	}
	if (!root.exists() && isRoot) {
	    throw new IllegalArgumentException("root does not exist: " + root);
	}
	try {
	    File tmpfile = File.createTempFile("psdzw", "", root.getParentFile());
	    tmpfile.delete();
	} catch (IOException e) {
	    System.out.println(e.getMessage());
	    if (isRoot) {
		throw new IllegalArgumentException("root directory must be writeable: " + root);
	    } else {
		throw new IllegalArgumentException("current working directory must be writeable: " + root);
	    }
	}

    }

    /**
     * Precedence is: one or two arguments, then ROOT_AS_CONSTANT, then a directory chooser that
     * opens at the last saved root. Cancel and error both return null, and a chosen directory is
     * stored for the next run.
     */
    private static File getRoot(String[] pArgs) {
	if (pArgs.length == 1 | pArgs.length == 2) {
	    return new File(pArgs[0]);
	}
	if (ROOT_AS_CONSTANT != null) {
	    return ROOT_AS_CONSTANT;
	}
	JFileChooser chooser = new JFileChooser(getDefaultRoot());
	chooser.setFileFilter(DIRS_ONLY);
	chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
	int returnVal = chooser.showOpenDialog(null);
	if (returnVal == JFileChooser.CANCEL_OPTION) {
	    return null;
	}
	if (returnVal == JFileChooser.ERROR_OPTION) {
	    return null;
	}
	File file = chooser.getSelectedFile();
	saveRoot(file);
	return file;
    }

    /**
     * Stores the absolute path in the user preferences node for this package, where getDefaultRoot
     * reads it back.
     */
    private static void saveRoot(File pFile) {
	Preferences preferences = Preferences.userNodeForPackage(Main.class);
	preferences.put(WIZARD_ROOT_KEY, pFile.getAbsolutePath());
    }

    private static File getDefaultRoot() {
	Preferences preferences = Preferences.userNodeForPackage(Main.class);
	// When nothing has been saved yet, the hard-coded ROOT_FOR_FILECHOOSER path is used.
	String root = preferences.get(WIZARD_ROOT_KEY, ROOT_FOR_FILECHOOSER);
	return new File(root);
    }

    /**
     * Shows only entries that are non-null, exist and are directories in the chooser.
     */
    private static FileFilter DIRS_ONLY = new FileFilter() {

	@Override
	public boolean accept(File file) {
	    if (file == null) {
		return false;
	    }
	    if (!file.exists()) {
		return false;
	    }
	    if (!file.isDirectory()) {
		return false;
	    }
	    return true;
	}

	@Override
	public String getDescription() {
	    return "directories only";
	}
    };
}
