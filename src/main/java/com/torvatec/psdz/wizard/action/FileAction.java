package com.torvatec.psdz.wizard.action;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;

/**
 * Any FileAction is called whenever a matching file is detected. In case there
 * are multiple files matching the same FileAction they are grouped by their
 * directory
 */
public interface FileAction extends FileFilter {

	/**
	 * Called on any matching files
	 * 
	 * @param file matching file
	 */
	void process(File file) throws IOException;

	/**
	 * Called after all matching files have been processed for FileActions
	 */
	void notifyDirectoryFinished() throws IOException;
}
