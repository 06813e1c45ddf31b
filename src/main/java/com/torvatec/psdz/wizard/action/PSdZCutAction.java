/*
 * Splits a file named psdz-splitme.log into numbered part-NNN subdirectories, each holding one
 * psdz.log that ends at a connection-close line. A first pass counts close lines and stops at the
 * second. A second pass copies lines into the parts. checkLast then drops a trailing part that has
 * no connection open.
 */
package com.torvatec.psdz.wizard.action;

import com.torvatec.psdz.wizard.util.Const;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.DecimalFormat;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.io.LineIterator;

/**
 * In case that multiple PSdZ parts are contained in one file, split them
 */
public class PSdZCutAction implements FileAction {

	private static final String OPEN = "ConnectionsImpl: open() started";
	private static final String POST_CLOSE_END = "ConnectionsImpl: close finished";
	/**
	 * Zero-pads part numbers to at least three digits, e.g. 7 gives part-007 and 1000 gives
	 * part-1000.
	 */
	private static final DecimalFormat THREE_DIGITS = new DecimalFormat("000");

	private boolean deleteAfterCut = false;

	public PSdZCutAction(boolean deleteAfterCut) {
		super();

		this.deleteAfterCut = deleteAfterCut;
	}

	@Override
	public void process(File file) throws IOException {
		System.out.println("PSdZCutAction start: " + file);

		LineIterator iterator = getLineIterator(file);
		try {
			int closeCount = 0;
			while (iterator.hasNext()) {
				String line = iterator.nextLine();

				if (line.endsWith(POST_CLOSE_END)) {
					closeCount++;
				}

				if (closeCount > 1) {
					break;
				}
			}
			iterator.close();

			// With at most one close line there is nothing to split. Returning here also skips the
			// deletion below, so the source is kept even when deleteAfterCut is set.
			if (closeCount <= 1) {
				return;
			}

			// cut files
			iterator = getLineIterator(file);
			int fileCount = 0;
			File out = null;
			while (iterator.hasNext()) {
				// fileCount is read before the increment, so the first part is part-000; a
				// leftover directory of the same name is removed with its contents first.
				File subdir = new File(file.getParentFile(), "part-" + THREE_DIGITS.format(fileCount++));

				if (subdir.exists()) {
					FileUtils.deleteDirectory(subdir);
				}

				if (!subdir.exists()) {
					subdir.mkdir();
				}

				// Progress is printed after every tenth part.
				if (fileCount % 10 == 0) {
					System.out.println("split files created: " + fileCount);
				}

				out = new File(subdir, "psdz.log");
				out.createNewFile();
				Writer writer = new FileWriter(out);
				try {
					while (iterator.hasNext()) {
						String line = iterator.nextLine();
						writer.write(line);
						writer.write(Const.LINE_SEP);
						// The close line stays in the part it ends, and any lines after the last
						// close form one more part. E.g. three close lines plus trailing lines
						// give part-000 to part-003.
						if (line.endsWith(POST_CLOSE_END)) {
							break;
						}
					}
				} finally {
					IOUtils.closeQuietly(writer);
				}
			}

			// only the last part needs to be validated
			checkLast(out);
		} finally {
			LineIterator.closeQuietly(iterator);
		}

		if (deleteAfterCut) {
			file.delete();
		}
	}

	/**
	 * Deletes the last part and its directory if it contains no opening of the
	 * connections
	 */
	private void checkLast(File last) {
		LineIterator iterator = getLineIterator(last);
		try {
			String line;
			while (iterator.hasNext()) {
				line = iterator.nextLine();

				if (line.contains(OPEN)) {
					return;
				}
			}
		} finally {
			LineIterator.closeQuietly(iterator);
		}

		// File.delete removes the directory only if it is empty once the log is gone.
		last.delete();
		last.getParentFile().delete();
	}

	@Override
	public boolean accept(File file) {
		if (file == null) {
			return false;
		}

		String name = file.getName();
		if ("psdz-splitme.log".equals(name)) {
			return true;
		}

		return false;
	}

	@Override
	public void notifyDirectoryFinished() {
		// nothing to do	
	}

	private LineIterator getLineIterator(File file) {
		try {
			return new LineIterator(new FileReader(file));
		} catch (FileNotFoundException e) {
			throw new IllegalStateException("file not found", e);
		}
	}
}
