package com.torvatec.psdz.system.pdximport.pdximporter;

import com.torvatec.psdz.api.data.Baureihenverbund;
import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.api.exceptions.PSdZSystemException;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.core.common.data.BaureihenverbundManager;
import com.torvatec.psdz.system.pdximport.container.Container;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nonnull;

/**
 * 
 * Classhandles the import of SequenceFiles in Pdx-Container
 *
 */
class SequenceFileHelper {

	private final Container mContainer;
	private final PDXImport mPdxImport;

	/**
	 * Simple ctor
	 * 
	 * @param pContainer
	 * @param pPdxImport
	 */
	SequenceFileHelper(@Nonnull Container pContainer, @Nonnull PDXImport pPdxImport) {
		Precondition.notNull(pContainer, "pContainer");
		Precondition.notNull(pPdxImport, "pPdxImport");
		mContainer = pContainer;
		mPdxImport = pPdxImport;
	}

	/**
	 * handles the import of <code>Container.Entry</code> if it's a sequenceFile.
	 * 
	 * @param pEntry                           Entry which is importet if it's a
	 *                                         sequenceFile
	 * @param pEntryName                       name of entry
	 * @param pBrv                             associated mainseries
	 * @param pTempFolderForLocalTemplateFiles tempfolder which is used to store
	 *                                         imported fileversions
	 * @return true if sequenceFile was imported
	 * @throws PSdZArgumentException
	 */
	boolean handleSequenceFile(Container.Entry pEntry, String pEntryName, Set<Baureihenverbund> pBrv,
			File pTempFolderForLocalTemplateFiles) throws PSdZArgumentException {
		/* check if this specific sequence file is handled correctly */
		boolean fileWasImported = false;
		// A name that hits this check aborts the whole import with a system exception instead of
		// returning false.
		if (ImportUtils.filesFseqOrCseqOrGwtbSeqDoNotContainMainSeriesAndMainSeriesExists(pEntryName, pBrv)) {
			throw new PSdZSystemException(
					PSdZErrorCodes.CORRUPT_PDX_CONTAINER_THERES_MORE_THAN_ONE_MAINSERIES_BUT_THE_FILENAME_OF_FSEQ_AND_CSEQ_EQUATES_ONLY_TO_THE_OLD_NORM__,
					new Object[] { pEntryName });
		}

		// Only entries whose name carries a main series prefix take the per-series path;
		// everything else is mapped under every main series in pBrv.
		if (ImportUtils.containsFseqOrCseqOrGwtbSeq(pEntryName)
				&& ImportUtils.startsWithCseqOrGwtbSeqButNoTWithFseq(pEntryName)) {
			// If fseq, gwtb or cseq and cs_Fm with multiple main series,then only
			// construct directory path with BRV which is in the file.
			fileWasImported = handleSequenceFileWhenBrvNotNullAndBrvIsAvailable(pEntry, pEntryName, pBrv,
					pTempFolderForLocalTemplateFiles);
		} else {
			// In all other cases this should be safe.
			Set<String> relPaths = ImportUtils.buildProjectPath("/mainseries/", pBrv, "/mapping/", mContainer);
			// versioning rules
			fileWasImported = new FileVersionChecker(mPdxImport).handleFileStandardVersionCheck(pEntry,
					pTempFolderForLocalTemplateFiles, relPaths, pEntryName);
		}
		return fileWasImported;
	}

	private boolean handleSequenceFileWhenBrvNotNullAndBrvIsAvailable(Container.Entry pEntry, String pEntryName,
			Set<Baureihenverbund> pBrv, File pTempFolderForLocalTemplateFiles) {
		// May return null when the name holds no recognisable main series; the check below covers
		// that case.
		Baureihenverbund extractedMainseries = BaureihenverbundManager.tryToExtractBrvFromFile(pEntryName);
		// strip Brv name from pEntryName
		String fileName = pEntryName.substring(pEntryName.indexOf('_') + 1);
		// A file for a main series that is not part of this import is skipped. The method still
		// returns true, so callers treat it as handled.
		if (null != extractedMainseries && pBrv.contains(extractedMainseries)) {
			// The file contains the brv which is current handled. Import the file.
			Set<Baureihenverbund> mainseriesPath = new HashSet<>();
			// The path is built from the series named in the file alone, not from every series in
			// pBrv.
			mainseriesPath.add(extractedMainseries);
			Set<String> relPaths = ImportUtils.buildProjectPath("/mainseries/", mainseriesPath, "/mapping/",
					mContainer);

			// versioning rules
			return new FileVersionChecker(mPdxImport).handleFileStandardVersionCheck(pEntry,
					pTempFolderForLocalTemplateFiles, relPaths, fileName);
		}
		// Skipped files also report true.
		return true;
	}
}
