/*
 * Collects psdz_-prefixed log files handed to process and joins them into psdz.log in the first
 * file's parent directory once notifyDirectoryFinished signals the end of a directory. The list is
 * the only state shared between the two calls. It is emptied after each directory, so one batch
 * must not hold files from different directories.
 */
package com.torvatec.psdz.wizard.action;

import com.torvatec.psdz.wizard.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConcatAction implements FileAction {

	private static final String PSDZ_PREFIX = "psdz_".toLowerCase();
	private static final String PSDZ_LOG = "psdz.log";
	private final List<File> concatFiles = new ArrayList<File>();
	/**
	 * When true, every joined source is deleted after the join, including a set-aside psdz.log.0;
	 * the output psdz.log itself is not in the list.
	 */
	private boolean deleteAfterConcat = false;

	public ConcatAction(boolean deleteAfterConcat) {
		super();

		this.deleteAfterConcat = deleteAfterConcat;
	}

	@Override
	public void process(File file) throws IOException {
		if (file.isDirectory()) {
			return;
		}
		
		System.out.println("ConcatAction add file: " + file);
		
		concatFiles.add(file);
	}

	@Override
	public boolean accept(File file) {
		if (file == null) {
			return false;
		}
		
		if (file.isDirectory()) {
			return false;
		}
		
		if (file.getName().toLowerCase().startsWith(PSDZ_PREFIX)) {
			return true;
		}
		
		return false;
	}

	@Override
	public void notifyDirectoryFinished() {
		if (concatFiles.isEmpty()) {
			return;
		}
		
		final File dir = concatFiles.get(0).getParentFile();
		final File out = new File(dir, PSDZ_LOG);
		
		// don't concat if there is nothing to do
		if (concatFiles.size() == 1) {
			// A single file is dropped without writing psdz.log, and clearing here lets the next
			// directory start empty.
			concatFiles.clear();
			return;
		}
		
		System.out.println("ConcatAction dir process start: " + dir);
		
		// Sorting by path and then reversing gives descending path-name order, e.g. psdz_2 before
		// psdz_1.
		Collections.sort(concatFiles);
		Collections.reverse(concatFiles);
		
		// destination file and source file could be the same 
		for (final File file : concatFiles) {
			if (!file.getName().equals(PSDZ_LOG)) {
				continue;
			}
			
			System.out.println("The file " + PSDZ_LOG + " exists already and will be replaced!");
			int index = concatFiles.indexOf(file);
			// The old log is set aside in the log directory and joined last.
			File newFile = new File(dir, PSDZ_LOG + ".0");
			concatFiles.remove(index).renameTo(newFile);
			concatFiles.add(newFile);
			break;
		}
		
		FileUtil.concat(concatFiles, out);

		if (deleteAfterConcat) {
			for (final File file : concatFiles) {
				file.delete();
			}
		}
		
		concatFiles.clear();
	}
}
