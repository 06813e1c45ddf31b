package com.torvatec.psdz.system.pdximport.pdximporter;

import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.system.pdximport.container.Container;
import com.google.common.io.ByteStreams;

import de.schlichtherle.truezip.zip.ZipEntry;
import de.schlichtherle.truezip.zip.ZipFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nonnull;

import org.apache.log4j.Logger;

/**
 * Shared extraction routines. Every target path is checked against its directory before anything
 * is written.
 */
final class ZipFileHelper {
	private static final Logger sLogger = LoggerFactory.create();

	private ZipFileHelper() {
	}

	/**
	 * Unzips a file entry to a given file path.
	 * 
	 * @param pToUnzip,
	 *            container entry to be unzipped.
	 * @param pTargetDir,
	 *            File to set.
	 * @param pName,
	 *            the file name.
	 * @return boolean value.
	 * @throws PSdZStateException,
	 *             if something goes wrong.
	 */
	static boolean unzip(@Nonnull Container.Entry pToUnzip, @Nonnull File pTargetDir, @Nonnull String pName)
			throws PSdZStateException {
		boolean fileWasSuccessfulUnZip = false;
		// The entry's modification time is copied onto the extracted file so it keeps the
		// container's timestamp.
		long modifiedAt = pToUnzip.getModificationTime();
		FileOutputStream fos = null;
		InputStream is = null;
		try {
			File file = resolveInsideDirectory(pTargetDir, pName);
			// A failure to create directories is only logged; the FileOutputStream below then
			// fails with an IOException.
			if (!file.getParentFile().exists() && !file.getParentFile().mkdirs()) {
				sLogger.debug("Cannot create directories " + file.getParentFile().toString());
			}
			fos = new FileOutputStream(file);
			is = pToUnzip.getInputStream();
			ByteStreams.copy(is, fos);
			// A failed timestamp update is only logged and does not fail the unzip.
			if (!file.setLastModified(modifiedAt)) {
				sLogger.debug("Failed to set attribute LastModified of file " + file.toString() + " to "
						+ modifiedAt);
			}
			// successful unzip of file
			fileWasSuccessfulUnZip = true;
		} catch (IOException ioException) {
			throw new PSdZStateException(PSdZErrorCodes.I_O_PROBLEM_WHILE_UNZIPPING_FILE__, ioException,
					new Object[] { pName });
		} finally {
			closeStreams(fos, is);
		}
		// This is never false on return, because every failure path throws instead.
		return fileWasSuccessfulUnZip;
	}

	/**
	 * Resolves the given name relative to the given directory and ensures that the
	 * resulting file lies within that directory.
	 * 
	 * @param pDir directory the name is resolved against
	 * @param pName relative file name
	 * @return the resolved file
	 * @throws IOException if the resolved file lies outside of the directory
	 */
	private static File resolveInsideDirectory(File pDir, String pName) throws IOException {
		File file = new File(pDir, pName);
		String dirPath = pDir.getCanonicalPath();
		// The separator is appended so that a sibling such as "/tmp/dir2" is not accepted as being
		// inside "/tmp/dir".
		String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
		// Canonical paths resolve ".." segments and symbolic links, so names like "../x" are
		// rejected.
		if (!file.getCanonicalPath().startsWith(prefix)) {
			throw new IOException("Entry " + pName + " resolves outside of directory " + dirPath);
		}
		return file;
	}

	/**
	 * 
	 * closes the given streams. Every object can have a null value
	 * @param pFos FileOutputStream
	 * @param pIs InputStream
	 */
	private static void closeStreams(FileOutputStream pFos, InputStream pIs) {
		
		// Errors while closing the output are silently ignored, while input close errors are
		// logged below.
		if (pFos != null) {
			try {
				pFos.close();
			} catch (IOException e) {
				// ignore
			}
		}
		
		if (null != pIs){
			try {
				pIs.close();
			} catch (IOException toBeLogged) {
				sLogger.warn("error closing input stream", toBeLogged);
			}
		}
	}

	/**
	 * Unzip an entry to a given name.
	 * 
	 * @param pEntry,
	 *            zipfile entry.
	 * @param pZipFile,
	 *            holds all zipfile entries.
	 * @param pOutputPath,
	 *            result file path.
	 * @param pName,
	 *            file name.
	 * @param pModified,
	 *            file modified at.
	 * @return boolean value.
	 * @throws PSdZStateException,
	 *             if something goes wrong.
	 */
	static boolean unzip(@Nonnull ZipEntry pEntry, @Nonnull ZipFile pZipFile, @Nonnull File pOutputPath,
			@Nonnull String pName, long pModified) throws PSdZStateException {
		boolean fileWasSuccessfulUnZip = false;
		try {
			FileOutputStream fos = null;
			InputStream is = null;
			try {
				File file = resolveInsideDirectory(pOutputPath, pName);
				if (!file.getParentFile().exists() && !file.getParentFile().mkdirs()) {
					sLogger.debug("Cannot create directories for output " + file.getParentFile().toString());
				}
				fos = new FileOutputStream(file);
				is = pZipFile.getInputStream(pEntry);
				ByteStreams.copy(is, fos);
				// Closing explicitly surfaces write errors as an IOException before success is
				// reported. The second close in closeStreams has no further effect.
				fos.close();
				if (!file.setLastModified(pModified)) {
					sLogger.debug(
							"Failed to set attribute LastModified of file " + file.toString() + " to " + pModified);
				}
			} finally {
				closeStreams(fos, is);
			}
			fileWasSuccessfulUnZip = true;
		} catch (IOException ioException) {
			throw new PSdZStateException(PSdZErrorCodes.I_O_PROBLEM_WHILE_UNZIPPING_FILE__, ioException,
					new Object[] { pName });
		}
		return fileWasSuccessfulUnZip;

	}

	/**
	 * Unzip an entry to a given name and a set of paths.
	 * 
	 * @param pEntry,
	 *            instance of container entry.
	 * @param pPaths,
	 *            a list of paths for file results.
	 * @param pName,
	 *            the file name.
	 */
	static void unzip(@Nonnull Container.Entry pEntry, Set<File> pPaths, @Nonnull String pName){
		Precondition.notNull(pEntry, "In");
		long pModified = pEntry.getModificationTime();
		// All targets are opened before copying so the entry's input stream is read only once.
		Set<OutputStream> foStreams = new HashSet<>();
		Set<File> targetFiles = new HashSet<>();
		try {
			FileOutputStream fos;
			for (File path : pPaths) {
				// If any path fails the check or fails to open, no file receives content; files
				// already opened stay created but empty.
				File file = resolveInsideDirectory(path, pName);
				targetFiles.add(file);
				if (!file.getParentFile().exists() && !file.getParentFile().mkdirs()) {
					sLogger.debug(
							"Cannot create directories for target files " + file.getParentFile().toString());
				}
				fos = new FileOutputStream(file);
				foStreams.add(fos);
			}
			copyStream(pEntry, foStreams);
			for (File file : targetFiles) {
				if (!file.setLastModified(pModified)) {
					sLogger.debug("Failed to set attribute LastModiefied of file " + file.toString() + " to "
							+ pModified);
				}
			}

		} catch (IOException e) {
			throw new PSdZStateException(PSdZErrorCodes.I_O_PROBLEM_WHILE_UNZIPPING_FILE__, e,
					new Object[] { pName });
		} finally {
			// Streams are closed here as well, because copyStream is never reached if opening a
			// later target fails.
			if (!foStreams.isEmpty()) {
				for (OutputStream fos : foStreams) {
					try {
						fos.close();
					} catch (IOException e) {
						// ignore
					}
				}
			}
			// Clearing the local sets has no effect outside this method.
			foStreams.clear();
			targetFiles.clear();
		}
	}

	/**
	 * Copy in stream to a set of out streams.
	 * 
	 * @param pEntry,
	 *            container entry.
	 * @param pOut,
	 *            set of output streams.
	 * @throws IOException,
	 *             if something goes wrong.
	 * @throws PSdZStateException
	 *             if something goes wrong.
	 */
	private static void copyStream(Container.Entry pEntry, Set<OutputStream> pOut)
			throws IOException, PSdZStateException {
		Precondition.notNull(pEntry, "In");
		Precondition.notNull(pOut, "Out");
		InputStream is = pEntry.getInputStream();
		// The 64 KiB buffer is filled once per read and written to every target in turn.
		byte[] buffer = new byte[64 * 1024];
		try {
			while (true) {
				int got = is.read(buffer);
				// A read result of 0 also ends the loop. With InputStream semantics, this happens
				// only at end of stream, which is -1, because the buffer is non-empty.
				if (got > 0) {
					for (OutputStream out : pOut) {
						out.write(buffer, 0, got);
					}
				} else {
					break;
				}
			}
		} finally {
			try {
				// The outputs are closed here, and the caller closes them again. If one close
				// throws, the remaining outputs stay open until the caller's loop.
				for (OutputStream out : pOut) {
					out.close();
				}
			} finally {
				// The nested finally closes the input even when closing an output throws.
				is.close();
			}
		}
	}
}
