/*
 * Extracts each entry of a PDX container into the directory tree under the root path taken from
 * the PDXImport, choosing the target and the import routine by the entry's MIME type.
 * handleElement imports only existing entries with UNDEFINED status, and it always returns true.
 * handleFileToImport then passes each entry through a fixed chain of routines. Each routine stops
 * at its first matching type, but the chain runs them all, so SEQUENCE, MTODXD and ODX_FLASH
 * entries can be handled twice. Two flags persist across entries, and neither is ever reset.
 * replaceLocalTemplateFilesWhenNeeded is a separate public step that finishes local template
 * replacement and deletes the temporary root folder.
 */
package com.torvatec.psdz.system.pdximport.pdximporter;

import com.torvatec.psdz.api.data.Baureihenverbund;
import com.torvatec.psdz.api.events.PSdZPDXImportProgressEventType;
import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.common.base.LogLevel;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.Version;
import com.torvatec.psdz.common.base.file.Files;
import com.torvatec.psdz.core.common.data.BaureihenverbundManager;
import com.torvatec.psdz.pdx.access.constants.DirectoryNames;
import com.torvatec.psdz.pdx.access.constants.FileNamesAndPathsForImport;
import com.torvatec.psdz.pdx.access.constants.MimeType;
import com.torvatec.psdz.system.pdximport.TriVersion;
import com.torvatec.psdz.system.pdximport.container.Category;
import com.torvatec.psdz.system.pdximport.container.Container;
import com.torvatec.psdz.system.pdximport.container.PDXAction;
import com.torvatec.psdz.system.pdximport.container.UpdateStatus;

import java.io.File;
import java.util.Set;

import javax.annotation.Nonnull;

import org.apache.log4j.Logger;

public class ExtractElementPDXAction implements PDXAction
{

	private static final Logger S_LOGGER = LoggerFactory.create();

	private final Container mContainer;
	private final File mPSdZRoot;
	private final PDXImport mPDXImport;

	/**
	 * Starts true and takes the result of the local template handlers. Once false, it can never
	 * become true again, so every later entry skips local template handling.
	 */
	private boolean mImportLocalTemplateFiles = true;

	/**
	 * Raised only through setBooleanFlagToTrueOnlyOnce when a global template import reports
	 * success. Once true, handleFileToImport calls createOrReplaceVersionedFile for this entry and
	 * for every later one.
	 */
	private boolean mReplaceVersionedGlobalTemplateFile = false;

	private final GlobalTemplateFileHelper mGlobalTemplateFileHelper;
	private final LocalTemplateFileHelper mLocalTemplateFileHelper;
	private final OdxFileHelper mOdxFileHelper;
	private final KisWbFileHelper mKisWbFileHelper;
	private final SecurityFileHelper mSecurityFileHelper;
	private final FileVersionChecker mFileVersionChecker;

	/**
	 * The root path is read once and shared with all helpers, together with the same container and
	 * import, so they all write into one tree.
	 */
	ExtractElementPDXAction(@Nonnull final PDXImport pPDXImport, @Nonnull final Container pContainer)
	{
		mPDXImport = pPDXImport;
		mContainer = pContainer;
		mPSdZRoot = pPDXImport.getPSDZRootPath();
		mGlobalTemplateFileHelper = new GlobalTemplateFileHelper(mPSdZRoot, mContainer);
		mLocalTemplateFileHelper = new LocalTemplateFileHelper(mPSdZRoot, mContainer);
		mOdxFileHelper = new OdxFileHelper(mContainer, mPDXImport);
		mKisWbFileHelper = new KisWbFileHelper(mContainer, mPDXImport, mPSdZRoot);
		mSecurityFileHelper = new SecurityFileHelper(mPSdZRoot, mPDXImport);
		mFileVersionChecker = new FileVersionChecker(mPDXImport);
	}

	/**
	 * This method imports given {@link Container.Entry} into pdx as long as it <b>REALLY</b>
	 * should be imported.
	 * 
	 * @param pEntry
	 * @return always {@code true}.
	 * @throws PSdZRuntimeException
	 * @throws PSdZArgumentException
	 * 
	 */
	@Override
	public boolean handleElement(@Nonnull final Container.Entry pEntry) throws PSdZRuntimeException, PSdZArgumentException
	{
		Precondition.notNull(pEntry, "pEntry");
		final String filename = pEntry.getFileName();
		final UpdateStatus updateStatus = pEntry.getUpdateStatus();
		final MimeType mimeType = pEntry.getMimeType();

		S_LOGGER.log(LogLevel.DEEP_TRACE, "Handle Element MimeType: " + mimeType + " Filename: " + filename);

		// Only UNDEFINED entries are imported; every other status is logged and skipped, yet the
		// method still returns true.
		if (UpdateStatus.UNDEFINED.equals(updateStatus))
		{
			if (!pEntry.exists())
			{
				S_LOGGER.warn("File " + filename + " does not exist. Nothing more to do here.");
				return true;
			}
			handleFileToImport(pEntry);

			// The progress event fires only when handleFileToImport returns normally; if it
			// throws, no event is sent for the entry.
			mContainer.firePSdZPDXImportProgressEvent(PSdZPDXImportProgressEventType.ZIP_ENTRY_PROCESSED,
					pEntry.getUncompressedSize(), pEntry.getCompressedSize());
		}
		else
		{
			S_LOGGER.warn("Found unsupported UpdateStatus: " + updateStatus + ". " + filename
					+ " will be ignored and not imported.");
		}
		return true;
	}

	/**
	 * Asks the local template helper to replace files, then tries to delete its temporary root
	 * folder. Both failures are only logged, and the deletion is attempted even if the replacement
	 * failed.
	 */
	public void replaceLocalTemplateFilesWhenNeeded()
	{
		if (!mLocalTemplateFileHelper.replaceLocalTemplateFilesWhenNeeded())
		{
			S_LOGGER.warn(
					"Some local template files could not successfully be replaced. Please check the log file to know which BRV(s)/MCD project(s) are affected.");
		}

		if (!mLocalTemplateFileHelper.deleteTempRootFolderForLocalTemplateFiles())
		{
			S_LOGGER.warn("Could not delete "
					+ mLocalTemplateFileHelper.getTempRootForLocalTemplateFiles().getPath());
		}

	}

	private void handleFileToImport(final Container.Entry pEntry) throws PSdZRuntimeException, PSdZArgumentException
	{
		final MimeType actualMimeType = pEntry.getMimeType();
		final String completeFilename = pEntry.getFileName();
		final String nameOnly = pEntry.getName();

		final Set<Baureihenverbund> mainseriesSet = mContainer.getMainSeries();

		// MSR types return before any folder is created or any routine runs.
		if (MimeType.isMSR(actualMimeType))
		{
			S_LOGGER.info("MSR file: " + actualMimeType.toString() + " " + "of type: "
					+ actualMimeType.getName() + " was ignored");
			return;
		}

		// The local template folder under the root is created when absent and passed to the later
		// routines as their extraction folder. If mkdirs fails, this is only logged and the import
		// carries on.
		final File tempPathAndLocalTemplateFilesPath = new File(mPSdZRoot, DirectoryNames.LOCAL_TEMPLATE_FILES);
		if (!tempPathAndLocalTemplateFilesPath.exists() && !tempPathAndLocalTemplateFilesPath.mkdirs())
		{
			S_LOGGER.warn("Could not create temporary folder for local template files "
					+ tempPathAndLocalTemplateFilesPath.toString());
		}

		// These routines run in this fixed order for every entry; a return inside one routine ends
		// only that routine, so the entry still reaches the later ones.
		importDirectPdxContainerFiles(pEntry, actualMimeType, completeFilename, nameOnly, mainseriesSet);

		importSweFiles(pEntry, actualMimeType, nameOnly);

		importFilesNoMatterItsVersion(pEntry, actualMimeType, nameOnly, mainseriesSet,
				tempPathAndLocalTemplateFilesPath);

		// Handle files that can contain local template information
		handleLocalTemplateFilesAtomically(pEntry, actualMimeType, nameOnly, mainseriesSet,
				tempPathAndLocalTemplateFilesPath);

		importGlobalTemplateFiles(pEntry, actualMimeType, completeFilename, nameOnly);

		// Checked after importGlobalTemplateFiles, so a flag raised by this very entry already
		// triggers the versioned file.
		if (mReplaceVersionedGlobalTemplateFile)
		{
			mGlobalTemplateFileHelper.createOrReplaceVersionedFile();
		}

		// MTISTREF entries are unzipped once into each path that createSubRootsForGiven builds
		// from the main series set, with a mainseries prefix and a mapping suffix.
		if (actualMimeType == MimeType.MTISTREF)
		{
			// CHECKSTYLE OFF: LineLength
			final Set<String> paths = BaureihenverbundManager.createSubRootsForGiven(
					Files.SEPARATOR_CHAR + "mainseries" + Files.SEPARATOR_CHAR, mainseriesSet,
					Files.SEPARATOR_CHAR + "mapping" + Files.SEPARATOR_CHAR);
			// CHECKSTYLE ON: LineLength
			PDXImport.doMultiplePathUnzip(pEntry, mPSdZRoot, paths, nameOnly);
			return;
		}
	}

	private void importFilesNoMatterItsVersion(final Container.Entry pEntry, final MimeType actualMimeType,
			final String nameOnly, final Set<Baureihenverbund> mainseriesSet,
			final File pTempFolderForLocalTemplateFiles)
	{
		// sollen ohne versions nur nach mapping/blumaps...
		if (actualMimeType == MimeType.BOOTLOADER_UPDATER_MAP)
		{
			// One project path is built per main series, and the entry is unzipped into each of
			// them.
			final Set<String> relPaths = ImportUtils.buildProjectPath(
					"mainseries" + Files.SEPARATOR_CHAR, mainseriesSet,
					Files.SEPARATOR_CHAR + "mapping" + Files.SEPARATOR_CHAR + "blumaps"
							+ Files.SEPARATOR_CHAR,
					mContainer);
			PDXImport.doMultiplePathUnzip(pEntry, mPSdZRoot, relPaths, nameOnly);
			return;
		}

		// Non-template ODX-D entries go straight into the root tree; template ones are handled
		// later by handleOdxDFiles into the temporary folder.
		if (actualMimeType == MimeType.MTODXD && pEntry.getmCategory() != Category.TEMPLATE)
		{
			final String targetDirectory = FileNamesAndPathsForImport.getOdxDMimeTypesToPath()
					.get(actualMimeType);

			mOdxFileHelper.handleStandardOdxFile(pEntry, mPSdZRoot, mainseriesSet, targetDirectory);

			return;
		}

		// ODX-F is split the same way: non-template entries are handled here into the root,
		// template ones later in handleOdxFFiles.
		if (actualMimeType == MimeType.ODX_FLASH && pEntry.getmCategory() != Category.TEMPLATE)
		{
			final String targetDirectory = FileNamesAndPathsForImport.getOdxFMimeTypesToPath()
					.get(actualMimeType);
			handleOdxDataWithNoCategory(pEntry, actualMimeType, nameOnly, mainseriesSet,
					pTempFolderForLocalTemplateFiles, targetDirectory);
			return;
		}
	}

	private void importGlobalTemplateFiles(final Container.Entry pEntry, final MimeType actualMimeType,
			final String completeFilename, final String nameOnly)
	{

		// A version check against the target directory decides whether to unzip. Only when the
		// unzip reports true are other files sharing the base name deleted; nameOnly itself is
		// kept.
		if (FileNamesAndPathsForImport.getFaFpMimeTypesToPath().containsKey(actualMimeType))
		{
			final String targetDirectory = FileNamesAndPathsForImport.getFaFpMimeTypesToPath()
					.get(actualMimeType);

			boolean forBooleanFlag = false;
			if (PDXImport.doVersionCheck(new File(mPSdZRoot, Files.SEPARATOR_CHAR + targetDirectory),
					TriVersion.cutOffVersion(nameOnly), new TriVersion(completeFilename)))
			{
				forBooleanFlag = PDXImport.doSinglePathUnzip(pEntry, mPSdZRoot,
						Files.SEPARATOR_CHAR + targetDirectory, nameOnly);
				setBooleanFlagToTrueOnlyOnce(forBooleanFlag);
			}

			if (forBooleanFlag)
			{
				// The base name is the text before the first dot, for example "abc.1.fap" gives
				// "abc"; a name with no dot is used whole.
				String fileNameWithoutVersionAndWithoutFapEnding = nameOnly.split("\\.")[0];

				Files.deleteFilesOrFoldersThatContainNameButIgnoreSecondGivenFile(
						new File(mPSdZRoot, targetDirectory), fileNameWithoutVersionAndWithoutFapEnding,
						nameOnly);
			}

			return;
		}

		if (actualMimeType == MimeType.MTSYSJOBS)
		{
			setBooleanFlagToTrueOnlyOnce(PDXImport.doStandardVersionCheck(pEntry, mPSdZRoot,
					Files.SEPARATOR_CHAR + "extLibs"));
			return;
		}

		if (actualMimeType == MimeType.MTKEYS)
		{
			// The security version check runs only for the first MTKEYS entry. Its outcome is
			// stored in the helper and reused for later MTKEYS entries, because the helper lives
			// as long as this action.
			if (!mSecurityFileHelper.isSecurityFilesVersionCheckDone())
			{
				if (PDXImport.doVersionCheck(new File(mPSdZRoot, FileNamesAndPathsForImport.SECURITY),
						TriVersion.cutOffVersion(nameOnly), new TriVersion(completeFilename)))
				{
					mSecurityFileHelper.setExtractSecurityFiles(true);
					mSecurityFileHelper.setSecurityFilesVersionCheckDone(true);
				}
				else
				{
					mSecurityFileHelper.setExtractSecurityFiles(false);
					mSecurityFileHelper.setSecurityFilesVersionCheckDone(true);
				}
			}
			if (mSecurityFileHelper.mustExtractSecurityFiles())
			{
				setBooleanFlagToTrueOnlyOnce(mFileVersionChecker.handleFileStandardVersionCheck(pEntry,
						mPSdZRoot, FileNamesAndPathsForImport.SECURITY));
			}

			return;
		}

		if (actualMimeType == MimeType.MTPEM)
		{
			// PEM entries are compared with the version read from sec_security.lic, while CA
			// certificate entries below use sec_certificates.pem.
			final Version fromLicFile = mSecurityFileHelper
					.getVersionFromGivenSecurityFile("sec_security.lic");

			setBooleanFlagToTrueOnlyOnce(mSecurityFileHelper
					.importSecurityFileDependingOfVersion(pEntry, nameOnly, fromLicFile));
			return;
		}

		if (actualMimeType == MimeType.SECURITY_CERTIFICATE_X_X509_CA)
		{
			final Version fromPemFile = mSecurityFileHelper
					.getVersionFromGivenSecurityFile("sec_certificates.pem");
			setBooleanFlagToTrueOnlyOnce(mSecurityFileHelper
					.importSecurityFileDependingOfVersion(pEntry, nameOnly, fromPemFile));
			return;
		}

		// The mapping table supplies the destination; the result of the standard version check can
		// raise the global template flag.
		if (FileNamesAndPathsForImport.getMappingMimeTypesToPath().containsKey(actualMimeType))
		{
			final String destination = FileNamesAndPathsForImport.getMappingMimeTypesToPath()
					.get(actualMimeType);
			setBooleanFlagToTrueOnlyOnce(mFileVersionChecker.handleFileStandardVersionCheck(pEntry,
					mPSdZRoot, destination));
			return;
		}

		if (actualMimeType == MimeType.CVN_POS)
		{
			setBooleanFlagToTrueOnlyOnce(
					mFileVersionChecker.handleFileStandardVersionCheck(pEntry, mPSdZRoot, "mapping"));
			return;
		}
	}

	private void importSweFiles(final Container.Entry pEntry, final MimeType actualMimeType,
			final String nameOnly)
	{
		// SWE files are unzipped without a version check, and binary SWE files are unpacked by
		// SweFileHelper. Neither result affects the global template flag.
		if (FileNamesAndPathsForImport.getSweMimeTypesToPath().containsKey(actualMimeType))
		{
			final String targetDirectory = FileNamesAndPathsForImport.getSweMimeTypesToPath()
					.get(actualMimeType);
			PDXImport.doSinglePathUnzip(pEntry, mPSdZRoot, Files.SEPARATOR_CHAR + targetDirectory,
					nameOnly);
			return;
		}

		if (FileNamesAndPathsForImport.getBinSweMimeTypesToPath().containsKey(actualMimeType))
		{
			final String targetDirectory = FileNamesAndPathsForImport.getBinSweMimeTypesToPath()
					.get(actualMimeType);
			SweFileHelper.unpackBinSWE(pEntry, new File(mPSdZRoot, targetDirectory));
			return;
		}
	}

	private void importDirectPdxContainerFiles(final Container.Entry pEntry, final MimeType actualMimeType,
			final String completeFilename, final String nameOnly, final Set<Baureihenverbund> mainseriesSet)
	{
		// A KIS entry is handled here only when its full file name contains ".jar"; other KIS
		// names fall through to the knowledge-base check below.
		if (actualMimeType == MimeType.KIS && completeFilename.indexOf(".jar") > -1)
		{
			setBooleanFlagToTrueOnlyOnce(PDXImport.doStandardVersionCheck(pEntry, mPSdZRoot,
					Files.SEPARATOR_CHAR + "extLibs"));
			return;
		}

		if (MimeType.isKisWissensbasis(actualMimeType, completeFilename))
		{
			mKisWbFileHelper.handleKisWB(pEntry);
			return;
		}

		if (MimeType.isL4Mapping(actualMimeType))
		{
			// The result of this version check is not passed to setBooleanFlagToTrueOnlyOnce.
			mFileVersionChecker.handleFileStandardVersionCheck(pEntry, mPSdZRoot, "mapping");
			return;
		}

		if (actualMimeType == MimeType.SEQUENCE)
		{
			// Only names starting with "sweseq" are version-checked into the mapping folder of
			// each project path. Every SEQUENCE entry is also handled again in
			// handleLocalTemplateFilesAtomically.
			if (nameOnly.startsWith("sweseq"))
			{
				final Set<String> relPaths = ImportUtils.buildProjectPath(
						Files.SEPARATOR_CHAR + "mainseries" + Files.SEPARATOR_CHAR, mainseriesSet,
						Files.SEPARATOR_CHAR + "mapping" + Files.SEPARATOR_CHAR, mContainer);
				for (final String f : relPaths)
				{
					PDXImport.doStandardVersionCheck(pEntry, mPSdZRoot, f);
				}
			}

			return;
		}
	}

	private void handleLocalTemplateFilesAtomically(final Container.Entry pEntry, final MimeType actualMimeType,
			final String nameOnly, final Set<Baureihenverbund> mainseriesSet,
			final File pTempFolderForLocalTemplateFiles)
	{
		// The whole switch is skipped once an earlier handler has returned false.
		if (mImportLocalTemplateFiles)
		{
			switch (actualMimeType)
			{
			// handleOdxDFiles acts only on TEMPLATE entries; non-template ones were already
			// handled in importFilesNoMatterItsVersion.
			case MTODXD:
			{
				handleOdxDFiles(pEntry, actualMimeType, mainseriesSet, pTempFolderForLocalTemplateFiles);
				break;
			}
			// These two types share one path table and are extracted into the temporary folder
			// whatever their category.
			case MTODXC:
			case ODX_MULTIPLE_ECU_JOBS:
			{
				final String targetDirectory = FileNamesAndPathsForImport.getOdxCOdxMMimeTypesToPath()
						.get(actualMimeType);

				mImportLocalTemplateFiles = mOdxFileHelper.handleStandardOdxFile(pEntry,
						pTempFolderForLocalTemplateFiles, mainseriesSet, targetDirectory);
				break;
			}
			case ODX_FLASH:
			{
				handleOdxFFiles(pEntry, actualMimeType, nameOnly, mainseriesSet,
						pTempFolderForLocalTemplateFiles);
				break;
			}
			case ODX_VEHICLE_INFO_SPEC:
			{
				// The result of the series-specific handler is not stored, so it cannot clear
				// mImportLocalTemplateFiles.
				mOdxFileHelper.handleBrvSpecificOdxFile(pEntry, pTempFolderForLocalTemplateFiles,
						mainseriesSet, nameOnly,
						Files.SEPARATOR_CHAR + "odx" + Files.SEPARATOR_CHAR + "src" + Files.SEPARATOR_CHAR
								+ "odx-v",
						".odx-v", actualMimeType);
				break;
			}
			case SEQUENCE:
				// A new helper is created for each entry, so it carries no state from one entry to
				// the next.
				final SequenceFileHelper sequenceFileHelper = new SequenceFileHelper(mContainer, mPDXImport);
				mImportLocalTemplateFiles = sequenceFileHelper.handleSequenceFile(pEntry, nameOnly,
						mainseriesSet, pTempFolderForLocalTemplateFiles);
				break;
			case MAP2LOGICALLINKBASENAME:
			case TASKEXTENSIONS_CONFIG:
			{
				// The entry is version-checked into the mapping folder of each project path inside
				// the temporary folder.
				final Set<String> paths = ImportUtils.buildProjectPath(Files.SEPARATOR_CHAR + "mainseries"
						+ Files.SEPARATOR_CHAR, mainseriesSet,
						Files.SEPARATOR_CHAR + "mapping" + Files.SEPARATOR_CHAR, mContainer);
				mImportLocalTemplateFiles = mFileVersionChecker.handleFileStandardVersionCheck(pEntry,
						pTempFolderForLocalTemplateFiles, paths, nameOnly);

				break;
			}
			case JAVA_JOBS_ARCHIVE:
			{
				// Java job archives go into the odx-d source folder of each project path inside
				// the temporary folder.
				final Set<String> relPaths = ImportUtils
						.buildProjectPath("mainseries" + Files.SEPARATOR_CHAR, mainseriesSet,
								Files.SEPARATOR_CHAR + "odx" + Files.SEPARATOR_CHAR + "src"
										+ Files.SEPARATOR_CHAR + "odx-d",
								mContainer);
				mImportLocalTemplateFiles = mFileVersionChecker.handleFileStandardVersionCheck(pEntry,
						pTempFolderForLocalTemplateFiles, relPaths, nameOnly);
				break;
			}
			// Other MIME types have no local template part.
			default:
			}
		}
	}

	private void handleOdxFFiles(final Container.Entry pEntry, final MimeType actualMimeType,
			final String nameOnly, final Set<Baureihenverbund> mainseriesSet,
			final File pTempFolderForLocalTemplateFiles)
	{
		final String targetDirectory = FileNamesAndPathsForImport.getOdxFMimeTypesToPath()
				.get(actualMimeType);
		// Only TEMPLATE ODX-F entries are handled here; non-template ones went through
		// handleOdxDataWithNoCategory earlier.
		if (Category.TEMPLATE == pEntry.getmCategory())
		{
			handleTemplateSpecificOdxFData(pEntry, actualMimeType, nameOnly, mainseriesSet,
					pTempFolderForLocalTemplateFiles, targetDirectory);
		}
	}

	private void handleOdxDFiles(final Container.Entry pEntry, final MimeType actualMimeType,
			final Set<Baureihenverbund> mainseriesSet, final File pTempFolderForLocalTemplateFiles)
	{
		final String targetDirectory = FileNamesAndPathsForImport.getOdxDMimeTypesToPath()
				.get(actualMimeType);
		if (Category.TEMPLATE == pEntry.getmCategory())
		{
			mImportLocalTemplateFiles = mOdxFileHelper.handleStandardOdxFile(pEntry,
					pTempFolderForLocalTemplateFiles, mainseriesSet, targetDirectory);
		}
	}

	private void handleOdxDataWithNoCategory(final Container.Entry pEntry, final MimeType actualMimeType,
			final String nameOnly, final Set<Baureihenverbund> mainseriesSet,
			final File pTempFolderForLocalTemplateFiles, final String targetDirectory)
	{
		// The match ignores case, so "x_generic.ODX-F" goes the series-specific route with the
		// suffix "_GENERIC.odx-f". Any other name is extracted as a standard ODX file into the
		// root, and neither result is stored.
		if (nameOnly.toUpperCase().indexOf("GENERIC.odx-f".toUpperCase()) > -1)
		{
			mOdxFileHelper.handleBrvSpecificOdxFile(pEntry, pTempFolderForLocalTemplateFiles, mainseriesSet,
					nameOnly, targetDirectory, "_GENERIC.odx-f", actualMimeType);
		}
		else
		{
			mOdxFileHelper.handleStandardOdxFile(pEntry, mPSdZRoot, mainseriesSet, targetDirectory);
		}
	}

	private void handleTemplateSpecificOdxFData(final Container.Entry pEntry, final MimeType actualMimeType,
			final String nameOnly, final Set<Baureihenverbund> mainseriesSet, final File pFolderForImport,
			final String targetDirectory)
	{
		// Same name test as handleOdxDataWithNoCategory, but files go into the temporary folder.
		// Only the result of the standard route updates mImportLocalTemplateFiles.
		if (nameOnly.toUpperCase().indexOf("GENERIC.odx-f".toUpperCase()) > -1)
		{
			mOdxFileHelper.handleBrvSpecificOdxFile(pEntry, pFolderForImport, mainseriesSet, nameOnly,
					targetDirectory, "_GENERIC.odx-f", actualMimeType);
		}
		else
		{
			mImportLocalTemplateFiles = mOdxFileHelper.handleStandardOdxFile(pEntry, pFolderForImport,
					mainseriesSet, targetDirectory);
		}
	}

	/**
	 * Only ever raises the flag; for example, calls with true and then false leave it true.
	 */
	private void setBooleanFlagToTrueOnlyOnce(final boolean pMaybeTrue)
	{
		if ((mReplaceVersionedGlobalTemplateFile == false) && (pMaybeTrue == true))
		{
			mReplaceVersionedGlobalTemplateFile = true;
		}
	}
}
