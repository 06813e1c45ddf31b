package com.torvatec.psdz.system.pdximport.pdximporter;

import java.io.File;
import java.io.FileFilter;

/**
 * FileFilter to collect all files with suffix USE_THIS_VERSION that are
 * supposed to be included in the pdx
 *
 * 
 */
public class UseThisVersionSuffixFileFilter implements FileFilter {

	private String mName;

	UseThisVersionSuffixFileFilter(String pName) {
		mName = pName;
	}

	@Override
	public boolean accept(File pathname) {
		// Matching is on the file name only and is case sensitive. The name must start with mName
		// and end with the literal USE_THIS_VERSION.
		if (pathname.getName().startsWith(mName) && pathname.getName().endsWith("USE_THIS_VERSION")) {
			return true;
		}

		return false;
	}

}
