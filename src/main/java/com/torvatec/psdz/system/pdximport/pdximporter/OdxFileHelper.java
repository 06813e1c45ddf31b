/*
 * Routes ODX entries of a PDX container into per-main-series project paths and hands each one to
 * the importer's multi-path unzip. Entries specific to one Baureihenverbund are matched by their
 * name prefix, while standard entries go to every main series in the given set. Both paths mark
 * ODX data as present on the importer before unzipping.
 */
package com.torvatec.psdz.system.pdximport.pdximporter;

import com.torvatec.psdz.api.data.Baureihenverbund;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.file.Files;
import com.torvatec.psdz.pdx.access.constants.MimeType;
import com.torvatec.psdz.system.pdximport.container.Container;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nonnull;

import org.apache.log4j.Logger;

class OdxFileHelper {

	private final static Logger S_LOGGER = LoggerFactory.create();
	
    private final Container mContainer;
    private final PDXImport mPdxImport;
		
  public OdxFileHelper(final @Nonnull Container pContainer, final @Nonnull PDXImport pImport) {
    Precondition.notNull(pContainer, "pContainer");
    Precondition.notNull(pImport, "pImport");
    this.mContainer = pContainer;
    this.mPdxImport = pImport;
  }
    
	/**
	 * checks whether the brv specific odx data present in the pdx container matches the brvs contained in
	 * the main series, if so, sets the boolean flag to indiciate that
	 * odx data is available and triggers the unzip operation
	 */
	boolean handleBrvSpecificOdxFile(final @Nonnull Container.Entry pEntry,
			final @Nonnull File pOdxRoot, final @Nonnull Set<Baureihenverbund> pMainseriesSet,
			final @Nonnull String pNameOnly, final @Nonnull String pTargetDirectory,
			final @Nonnull String pFileNameExtension, final @Nonnull MimeType pMimeType) {
		Baureihenverbund brv;
		boolean allFilesWereUnzip = false;
		try {
			// The first four characters of the entry name select the Baureihenverbund; a prefix
			// that matches no constant is logged and returns false before the importer is touched.
			brv = Baureihenverbund.valueOf(pNameOnly.substring(0, 4));
		} catch (final IllegalArgumentException illegalArgumentException) {
			S_LOGGER.warn("PDX-Import skipped file: " + pNameOnly + " because of invalid main series");
			return allFilesWereUnzip;
		}
		// Entries for a series outside the main series set are only traced and return false, so
		// ODX data is not flagged for them.
		if (pMainseriesSet.contains(brv)) {
			final Set<Baureihenverbund> actualBrvSet = new HashSet<>();
			actualBrvSet.add(brv);
			this.mPdxImport.setODXDataPresent();
			final String filename = brv + pFileNameExtension;
			final Set<String> relPaths = ImportUtils.buildProjectPath("mainseries" + Files.SEPARATOR_CHAR,
					actualBrvSet, pTargetDirectory, this.mContainer);
			// For vehicle info spec entries, any existing file at each target path is deleted
			// first, so the unzip writes a fresh copy there.
			if (MimeType.ODX_VEHICLE_INFO_SPEC == pMimeType) {
				for (final String path : relPaths) {
					final File toBeDeleted = new File(pOdxRoot + Files.SEPARATOR_CHAR + path);
					if (toBeDeleted.exists()) {
						Files.delete(toBeDeleted);
					}
				}
			}
			// The result is what doMultiplePathUnzip reports for the whole set of paths.
			allFilesWereUnzip = this.mPdxImport.doMultiplePathUnzip(pEntry, pOdxRoot, relPaths, filename);
		} else {
			S_LOGGER.trace("PDX-Import skipped file: " + pNameOnly);
		}
		
		return allFilesWereUnzip;
	}

	boolean handleStandardOdxFile(final @Nonnull Container.Entry pEntry,
			final @Nonnull File pRoot, final @Nonnull Set<Baureihenverbund> pMainseriesSet,
			final @Nonnull String pTargetDirectory) {
		final String nameOnly = pEntry.getName();
		this.mPdxImport.setODXDataPresent();
		// The entry keeps its own name and is written under the project path of each main series
		// in the set, so three series give up to three target paths.
		final Set<String> relPaths = ImportUtils.buildProjectPath("mainseries" + Files.SEPARATOR_CHAR,
				pMainseriesSet, pTargetDirectory, this.mContainer);
		return this.mPdxImport.doMultiplePathUnzip(pEntry, pRoot, relPaths, nameOnly);
	}
	
}
