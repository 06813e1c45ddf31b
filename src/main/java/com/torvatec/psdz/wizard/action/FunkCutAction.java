package com.torvatec.psdz.wizard.action;

import com.torvatec.psdz.wizard.util.Const;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.LineIterator;

/**
 * Cut received funk log files so that only the part starting at the last but
 * one funk header is kept
 */
public class FunkCutAction implements FileAction {

	/**
	 * Matches names like FT_1234567 followed by anything.
	 */
	private static final Pattern FT_PATTERN = Pattern.compile("^FT_\\d{7}.*$");
	private static final String FUNK_HEADER = "**** FUNK32.DLL Version";

	/**
	 * Holds the chosen file of the current directory until notifyDirectoryFinished resets it.
	 */
	private File file;
	private boolean deleteAfterCut = false;
	private long fileLastModified;

	public FunkCutAction(boolean deleteAfterCut) {
		super();

		this.deleteAfterCut = deleteAfterCut;
	}

	@Override
	public void process(File file) throws IOException {
		System.out.println("FunkCutAction start: " + file);

		// null tolerant
		if (file == null) {
			return;
		}

		if (!file.exists()) {
			return;
		}

		if (this.file != null) {
			// if current file is newer then ignore
			if (file.lastModified() > fileLastModified) {
				return;
			}
		}

		this.file = file;
		this.fileLastModified = file.lastModified();

		// determine the line numbers of the last two funk headers
		LineIterator iterator = getLineIterator();
		int last = -1;
		int lastButOne = -1;
		int lineNo = 0;
		while (iterator.hasNext()) {
			String line = iterator.nextLine();
			lineNo++;

			// search for the funk header, if detected remember the line number
			if (!line.contains(FUNK_HEADER)) {
				continue;
			}

			// Keeps the line numbers of the last two headers; with fewer than two, lastButOne
			// stays -1.
			lastButOne = last;
			last = lineNo;
		}
		iterator.close();

		// cut away the first part of the file
		File out = new File(file.getParentFile(), "funk.log");
		// Every kept file overwrites the same funk.log, so the last one processed wins.
		Writer writer = new FileWriter(out);
		try {
			// copy out
			iterator = getLineIterator();
			lineNo = 0;
			while (iterator.hasNext()) {
				String line = iterator.nextLine();
				lineNo++;

				// Lines before the last-but-one header are dropped; with under two headers nothing
				// is dropped, since no 1-based line number is below -1.
				if (lineNo < lastButOne) {
					continue;
				}

				writer.write(line);
				writer.write(Const.LINE_SEP);
			}
		} finally {
			LineIterator.closeQuietly(iterator);
			IOUtils.closeQuietly(writer);
		}

		if (deleteAfterCut) {
			file.delete();
		}
	}

	@Override
	public boolean accept(File file) {
		if (file == null) {
			return false;
		}

		if (!FT_PATTERN.matcher(file.getName()).matches()) {
			return false;
		}

		return true;
	}

	@Override
	public void notifyDirectoryFinished() {
		file = null;
	}

	private LineIterator getLineIterator() {
		try {
			return new LineIterator(new FileReader(file));
		} catch (FileNotFoundException e) {
			throw new IllegalStateException("file not found", e);
		}
	}
}
