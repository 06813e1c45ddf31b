/*
 * Parses a .psh file into a ProgspyTrace and writes its content into logs next to it: one file per
 * DA for the communication entries, and one file for the unlock entries. The trace and the
 * directory sit in fields that each process call replaces, and subclasses can reach them. Nothing
 * is kept between directories.
 */
package com.torvatec.psdz.wizard.action;

import com.torvatec.psdz.wizard.entry.ProgspyCommunicationEntry;
import com.torvatec.psdz.wizard.entry.ProgspyUnlockEntry;
import com.torvatec.psdz.wizard.log.ProgspyTrace;
import com.torvatec.psdz.wizard.util.Const;
import com.torvatec.psdz.wizard.util.StringUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;

/**
 * Persists relevant ECU subgroups into a set of .log files.
 */
public class ProgspyAction implements FileAction {

	private static final String PSH_SUFFIX = ".psh";
	private ProgspyTrace trace;
	private File dir;

	@Override
	public void process(File file) throws IOException {
		System.out.println(file + ": " + this.getClass().getName() + " started");
		trace = ProgspyTrace.create(file);
		dir = file.getParentFile();

		Map<Integer, List<ProgspyCommunicationEntry>> comEntryMap = trace.getCommunicationEntries();
		for (Integer da : comEntryMap.keySet()) {
			// E.g. trace.psh gives trace.psh.ecu-0x<hex>.log, and an existing file of that name is
			// deleted first.
			String fileName = file.getName() + ".ecu-0x" + StringUtil.toHex2(da) + ".log";
			File out = new File(getDir(), fileName);

			if (out.exists()) {
				out.delete();
			}

			FileWriter writer = null;
			try {
				writer = new FileWriter(out);
				for (ProgspyCommunicationEntry entry : comEntryMap.get(da)) {
					writer.write(entry.getLine());
					writer.write(Const.LINE_SEP);
				}
			} finally {
				IOUtils.closeQuietly(writer);
			}
		}
		
		trace.getUnlockEntries();
		// The base name is the text before the first ".psh", e.g. trace.psh gives trace_unlock.log
		// and a.psh.psh gives a_unlock.log. accept only passes names ending in .psh, so indexOf
		// always finds a match here.
		String unlockFileName = file.getName().substring(0, file.getName().indexOf(PSH_SUFFIX)) + "_unlock.log";
		File unlockOut = new File(getDir(), unlockFileName);

		if (unlockOut.exists()) {
			unlockOut.delete();
		}

		FileWriter unlockFileWriter = null;
		try {
			unlockFileWriter = new FileWriter(unlockOut);
			// The file is created even when there are no unlock entries, which leaves it empty.
			for (ProgspyUnlockEntry entry : trace.getUnlockEntries()) {
				unlockFileWriter.write(entry.getLine());
				unlockFileWriter.write(Const.LINE_SEP);
			}
		} finally {
			IOUtils.closeQuietly(unlockFileWriter);
		}

		System.out.println(file + ": " + this.getClass().getName() + " finished");
	}

	@Override
	public boolean accept(File file) {
		if (file == null) {
			return false;
		}

		if (!file.getName().endsWith(PSH_SUFFIX)) {
			return false;
		}

		return true;
	}

	@Override
	public void notifyDirectoryFinished() {
		// nothing to do
	}

	protected ProgspyTrace getLog() {
		return trace;
	}

	protected File getDir() {
		return dir;
	}
}
