/*
 * Locates the KIS jar under a root directory and tells whether it is usable and which URL loads
 * it. AdjustClassloaderBAImpl passes toUrl into KISClassLoader.
 */
package com.torvatec.psdz.kis.adapter.data;

import com.google.common.base.Throwables;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class KisALFile {

	private final File mFile;

	/**
	 * Prefix and name are joined with no separator: prefix "lib/" with "kis.jar" gives
	 * root/lib/kis.jar, but prefix "lib" gives root/libkis.jar.
	 */
	public KisALFile(File rootDirectory, String extLibsPrefix, String fileNameKisJar) {
		this.mFile = new File(rootDirectory, extLibsPrefix + fileNameKisJar);
	}

	public File getKisJarFile() {
		return this.mFile;
	}

	public boolean isAvailable() {
		return this.mFile.exists() && this.mFile.isFile() && this.mFile.canRead();
	}

	@Override
	public String toString() {
		// isAvailable checks the file system on every call, so each toString does too.
		return " file: " + this.mFile.getAbsolutePath() + ", available : " + this.isAvailable();
	}

	public URL toUrl() {
		try {
			return this.mFile.toURI().toURL();
		} catch (MalformedURLException e) {
			// Rethrows the checked exception as unchecked, so callers need no catch clause.
			throw Throwables.propagate(e);
		}
	}

}
