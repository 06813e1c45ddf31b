/*
 * Extracts zip archives that hold a top-level entry starting with out_, in any case, into a
 * sibling directory named after the archive. accept takes only non-directory files ending in .zip.
 * process returns without changes when no entry matches, otherwise replaces any existing
 * directory, copies the archive into it, calls umount and optionally deletes the archive.
 */
package com.torvatec.psdz.wizard.action;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class UnzipAction implements FileAction {

	//Exclude prefix is case insensitive   
	private static final String PSDZ_PREFIX = "out_";

	private boolean deleteAfterUnzip = false;

	public UnzipAction(boolean deleteAfterUnzip) {
		this.deleteAfterUnzip = deleteAfterUnzip;
	}

	@Override
	public void process(File file) throws IOException {
		System.out.println("UnzipAction started: " + file);
		de.schlichtherle.io.File magicFile = new de.schlichtherle.io.File(file);
		File[] files = magicFile.listFiles();
		boolean found = false;
		for(int j = 0; j < files.length; j++) {
			if(files[j].getName().toLowerCase().startsWith(PSDZ_PREFIX.toLowerCase())) {
				found = true;
			}
		}
		if(!found) {
			return;
		}
		String name = file.getName();
		int length = name.length();
		// Dropping the last four characters removes the .zip that accept requires, so logs.zip
		// extracts into logs.
		String dirName = name.substring(0, length - 4);
		File dir = new File(file.getParentFile(), dirName);
		if (dir.exists()) {
			FileUtils.deleteDirectory(dir);
		}
		dir.mkdir();
		magicFile.archiveCopyAllTo(dir);
		de.schlichtherle.io.File.umount();
		if(deleteAfterUnzip) {
			file.delete();
		}
	}

	@Override
	public void notifyDirectoryFinished() {
	}

	@Override
	public boolean accept(File file) {
		if (file == null) {
			return false;
		} else if (file.isDirectory()) {
			return false;
		} else {
			String name = file.getName();
			if (name == null) {
				return false;
			} else if (name.length() < 4) {
				return false;
			} else if (name.substring(name.length() - 4).equalsIgnoreCase(".zip")) {
				return true;
			}
		}
		return false;
	}

}
