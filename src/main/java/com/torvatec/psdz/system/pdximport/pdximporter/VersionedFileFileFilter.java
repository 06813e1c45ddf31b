package com.torvatec.psdz.system.pdximport.pdximporter;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/**
 * FileFilter to collect all files with Versions that are supposed to be
 * included in the pdx
 *
 */
public class VersionedFileFileFilter implements FileFilter {

	/**
	 * matches() needs the whole name to match, so the name must end in three digit groups
	 * separated by underscores, such as "abc_001_002_003".
	 */
	private static final Pattern VERSIONED = Pattern.compile(".*[0-9]{3}_[0-9]{3}_[0-9]{3}");

	private String mName;

	VersionedFileFileFilter(String pName) {
		mName = pName;
	}

	@Override
	public boolean accept(File pathname) {
		// startsWith and the pattern are checked independently, so a prefix longer than the name
		// before the version part still matches.
		if (pathname.getName().startsWith(mName) && VERSIONED.matcher(pathname.getName()).matches()) {
			return true;
		}

		return false;
	}
}
