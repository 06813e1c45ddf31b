/*
 * Base for actions that work on a parsed PSdZ log. process builds the log through PSdZLogFactory
 * and records the file's directory, so subclasses call super.process first and then read getLog
 * and getDir.
 */
package com.torvatec.psdz.wizard.action;

import com.torvatec.psdz.wizard.factory.PSdZLogFactory;
import com.torvatec.psdz.wizard.log.PSdZLog;
import com.torvatec.psdz.wizard.util.Const;

import java.io.File;
import java.io.IOException;

/**
 * Any implementation of PSdZLogAction uses a dedicated PSdZLog that is created
 * for the processed file
 */
public abstract class PSdZLogAction implements FileAction {

	private PSdZLog log;
	private File dir;

	@Override
	public void notifyDirectoryFinished() throws IOException {
		// Condenses the most recently parsed log; the field is never cleared, so it stays set
		// after a directory finishes.
		if (getLog() != null) {
			getLog().condense();
		}
	}

	@Override
	public void process(File file) throws IOException {
		log = PSdZLogFactory.getInstance().create(file);
		dir = file.getParentFile();

		System.out.println(file + ": " + this.getClass().getName() + " started");
	}

	@Override
	public boolean accept(File file) {
		if (file == null) {
			return false;
		}

		String name = file.getName();

		if ("psdz.log".equals(name)) {
			return true;
		}

		// Besides psdz.log, names matching either of the two patterns in Const are parsed too.
		if (Const.PATT_OUT.matcher(name).matches()) {
			return true;
		}

		if (Const.PATT_ESYS_LOG.matcher(name).matches()) {
			return true;
		}

		return false;
	}

	protected PSdZLog getLog() {
		return log;
	}

	protected File getDir() {
		return dir;
	}
}
