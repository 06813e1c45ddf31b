package com.torvatec.psdz.util.classloading;

import com.torvatec.psdz.common.base.classloading.JarFileClassLoader;
import com.torvatec.psdz.common.base.file.Files;

import java.io.File;
import java.net.URL;

/**
 * Diese Klasse sorgt dafuer, dass alle Klassen in einem Jar gefunden werden.
 */

public final class CodeSysLibClassLoader extends JarFileClassLoader {

	public CodeSysLibClassLoader(final File pFile) {
		// The class path is just this one jar file.
		super(new URL[] { Files.toUrl(pFile) });
	}
}
