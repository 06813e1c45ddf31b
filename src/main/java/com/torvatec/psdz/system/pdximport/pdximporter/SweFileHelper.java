package com.torvatec.psdz.system.pdximport.pdximporter;

import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.api.exceptions.PSdZSystemException;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.system.pdximport.container.Container;

import de.schlichtherle.truezip.zip.ZipEntry;
import de.schlichtherle.truezip.zip.ZipFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;

import javax.annotation.Nonnull;

/**
 * 
 * Especially handle the different steps that need to take place for SWE files
 *
 */
final class SweFileHelper {

	/**
	 * A zero-length write, used to truncate a file to empty.
	 */
	static final byte[] EMPTY_BYTE_ARRAY = new byte[0];

	private SweFileHelper() {
		// not to be instantiated
	}

	/**
	 * Unpacks the binary SWE into the two files it contains.
	 * 
	 * @param pEntry.
	 *            <code>Container.Entry</code> container entry to be unpacked.
	 * @param pTargetDir
	 *            <code>File</code> target directory to set new created Files.
	 * @throws PSdZRuntimeException
	 *             .
	 */
	static void unpackBinSWE(@Nonnull Container.Entry pEntry, @Nonnull File pTargetDir) throws PSdZRuntimeException {
		String name = pEntry.getName();
		OutputStream fos = null;
		try {
			// 1) unpack BIN to SWE dir
			ZipFileHelper.unzip(pEntry, pTargetDir, name);

			// 2) unpack binary SWE -> SWE dir
			File bswSource = new File(pTargetDir, name);
			// The extracted .bin is itself a zip holding exactly two entries.
			ZipFile zf = new ZipFile(bswSource);

			// throw an Exception if BSWE does not contain exactly two files
			if (zf.size() != 2) {
				// The check also fires with fewer than two entries, even though the error code
				// names only "more than two".
				throw new PSdZSystemException(PSdZErrorCodes.BINARY_SWE_CONTAINS_MORE_THAN_TWO_FILES);
			}
			Enumeration<?> e = zf.entries();
			while (e.hasMoreElements()) {
				// only take these two files
				ZipEntry ze = (ZipEntry) e.nextElement();
				ZipFileHelper.unzip(ze, zf, pTargetDir, ze.getName(), ze.getTime());
			}
			// This is skipped when the size check or an unzip throws, so the zip stays open on
			// those paths.
			zf.close();

			// 3) empty the duplicate .bin file in the target dir
			fos = new FileOutputStream(bswSource, false);
			fos.write(EMPTY_BYTE_ARRAY);
		} catch (IOException ioException) {
			throw new PSdZSystemException(PSdZErrorCodes.COULD_NOT_EXTRACT_OR_DELETE_BINARY_SWE__, ioException,
					new Object[] { name });
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException ioException) {
					// An exception thrown here replaces any exception already propagating from the
					// try block.
					throw new PSdZSystemException(PSdZErrorCodes.COULD_NOT_EXTRACT_OR_DELETE_BINARY_SWE__,
							ioException, new Object[] { name });
				}
			}
		}
	}

}
