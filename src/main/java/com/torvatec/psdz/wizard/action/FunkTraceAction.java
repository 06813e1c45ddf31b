/*
 * Parses a file named funk.log into a FunkTrace and writes the entries of each DA to a separate
 * log next to it. The trace and the directory are kept in fields that each process call replaces,
 * and subclasses read them through getLog and getDir. Nothing is collected per directory.
 */
package com.torvatec.psdz.wizard.action;

import com.torvatec.psdz.wizard.entry.FunkTraceEntry;
import com.torvatec.psdz.wizard.log.FunkTrace;
import com.torvatec.psdz.wizard.util.Const;
import com.torvatec.psdz.wizard.util.StringUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

import org.apache.commons.io.IOUtils;

/**
 * Persists relevant ECU subgroups into a set of .log files.
 */
public class FunkTraceAction implements FileAction {

	private FunkTrace trace;
	private File dir;

	@Override
	public void process(File file) throws IOException {
		System.out.println(file + ": " + this.getClass().getName() + " started");
		trace = FunkTrace.create(file);
		dir = file.getParentFile();

		for (Integer da : trace.getDas()) {
			// DA -1 gets no file of its own and is skipped.
			if (da == -1) {
				continue;
			}

			List<FunkTraceEntry> lines = trace.getEntries(da);
			// The name combines the input name with the DA from StringUtil.toHex2, e.g.
			// funk.log.ecu-0x<hex>.log, and an existing file of that name is replaced.
			String fileName = file.getName() + ".ecu-0x" + StringUtil.toHex2(da) + ".log";
			File out = new File(getDir(), fileName);

			if (out.exists()) {
				out.delete();
			}

			FileWriter writer = null;
			try {
				writer = new FileWriter(out);
				for (FunkTraceEntry ftl : lines) {
					// Each entry writes its lines, followed by one line separator.
					writer.write(ftl.getLines());
					writer.write(Const.LINE_SEP);
				}
			} finally {
				IOUtils.closeQuietly(writer);
			}
		}

		System.out.println(file + ": " + this.getClass().getName() + " finished");
	}

	@Override
	public boolean accept(File file) {
		if (file == null) {
			return false;
		}

		if (!"funk.log".equals(file.getName())) {
			return false;
		}

		return true;
	}

	@Override
	public void notifyDirectoryFinished() {
		// nothing to do
	}

	protected FunkTrace getLog() {
		return trace;
	}

	protected File getDir() {
		return dir;
	}
}
