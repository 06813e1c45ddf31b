/*
 * Wraps one PDX zip archive: the constructor opens it, parses its index.xml, picks an entry filter
 * by container type, checks the jobs-archive version, derives a project name per main series and
 * totals the archive sizes. iterate then hands each accepted index entry, wrapped as an Entry
 * bound to the open zip, to a PDXAction and closes the archive afterwards, so a Container serves
 * one iteration. Progress events add running totals across calls and report them against the
 * archive-wide sizes read at construction.
 */
package com.torvatec.psdz.system.pdximport.container;

import com.torvatec.psdz.api.data.Baureihenverbund;
import com.torvatec.psdz.api.data.IStufe;
import com.torvatec.psdz.api.events.PSdZPDXImportProgressEvent;
import com.torvatec.psdz.api.events.PSdZPDXImportProgressEventType;
import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.api.exceptions.PSdZSystemException;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.Version;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.base.codes.PSdZEventCodes;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.event.spec.EventManagerInternal;
import com.torvatec.psdz.pdx.access.constants.MimeType;
import com.torvatec.psdz.system.pdximport.TriVersion;
import com.torvatec.psdz.system.pdximport.pdximporter.ExtractElementPDXAction;

import de.schlichtherle.truezip.zip.ZipEntry;
import de.schlichtherle.truezip.zip.ZipFile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.concurrent.NotThreadSafe;

import org.apache.log4j.Logger;

@NotThreadSafe
public class Container {

	/**
	 * Used for container types without main-series filtering and when the index gives no type.
	 */
	private final static ContainerFilter ACCEPT_ALL = new ContainerFilter() {
		@Override
		public boolean accept(Index.Entry pEntry) {
			return true;
		}
	};

	public static class Entry extends Index.Entry {

		/**
		 * The zip entry is looked up by file name on every call rather than cached, so an Entry
		 * only works while the owning archive is open.
		 */
		private final ZipFile zipFile;

		private Entry(ZipFile zipFile, Index.Entry pEntry) {
			this(zipFile, pEntry.getMimeType(), pEntry.getFileName(), pEntry.getUpdateStatus(), pEntry.getmCategory());
		}

		Entry(ZipFile zipFile, MimeType pMimeType, String pFileName, UpdateStatus pUpdateStatus, Category pCategory) {
			super(pMimeType, pFileName, pUpdateStatus, pCategory);
			this.zipFile = zipFile;
		}

		/**
		 * The size and time getters use the lookup result directly, so callers use exists() first
		 * when the index may list a file the archive lacks.
		 */
		public boolean exists() {
			return getZipEntry() != null;
		}

		public long getCompressedSize() {
			return getZipEntry().getCompressedSize();
		}

		public InputStream getInputStream() {
			try {
				return zipFile.getInputStream(getZipEntry());
			} catch (IOException ioException) {
				throw new PSdZStateException(PSdZErrorCodes.CAUGHT_EXCEPTION, ioException);
			}
		}

		public long getModificationTime() {
			return getZipEntry().getTime();
		}

		public String getNameWithoutVersion() {
			// Every KIS entry maps to the fixed name kis.jar, whatever its versioned name.
			if (getMimeType() == MimeType.KIS) {
				return "kis.jar";
			}

			return TriVersion.cutOffVersion(getName());
		}

		public long getUncompressedSize() {
			return getZipEntry().getSize();
		}

		public TriVersion getVersion() {
			// Task extension configs, CA certificates and MTPEM files may lack a version suffix
			// and then get 0.0.0 instead of TriVersion's parse error; all other names must end in
			// a three-part version.
			if (unversionedTaskExtensions()) {
				return new TriVersion(0, 0, 0);
			}
			return new TriVersion(getName());
		}

		private ZipEntry getZipEntry() {
			return zipFile.getEntry(getFileName());
		}

		private boolean unversionedTaskExtensions() {
			return (getMimeType() == MimeType.TASKEXTENSIONS_CONFIG
					|| getMimeType() == MimeType.SECURITY_CERTIFICATE_X_X509_CA || getMimeType() == MimeType.MTPEM)
					&& !TriVersion.fileNameContainsVersion(getName());
		}
	}

	private static final Logger S_LOGGER = LoggerFactory.create();

	/**
	 * Archive-wide sums over all zip entries, filled once by readContainerInfo and sent unchanged
	 * in every progress event, with mContainedFiles as the entry count.
	 */
	private long mCompressedFileSize;

	private int mContainedFiles;
	private final EventManagerInternal mEventManager;

	/**
	 * Chosen once in the constructor from the index's container type.
	 */
	private ContainerFilter mFilter;

	private final Index mIndex;

	/**
	 * Main series to project name, filled by generateProjectNames; getMCDProject returns null for
	 * a series not in the index.
	 */
	private final Map<Baureihenverbund, String> mMCDProjects;

	private final File mPDXFile;

	private long mTotalCompressedSize;

	private int mTotalUncompressedFiles;

	private long mTotalUncompressedSize;

	private long mUncompressedFileSize;

	private ZipFile mZipFile;

	public Container(File pPDXFile, boolean pCutOffAfterIStufe) throws PSdZStateException, PSdZRuntimeException {
		// The empty requested name makes every project name derive from the index.
		this(pPDXFile, pCutOffAfterIStufe, "");
	}

	public Container(File pPDXFile, boolean pCutOffAfterIStufe, String pRequestedProjectName)
			throws PSdZStateException, PSdZRuntimeException {
		mFilter = null;
		mMCDProjects = new HashMap<>();
		mPDXFile = pPDXFile;
		mEventManager = Registry.getInstance().get(EventManagerInternal.class);
		try {
			mZipFile = new ZipFile(mPDXFile);
		} catch (IOException ioException) {
			throw new PSdZStateException(PSdZErrorCodes.CAUGHT_EXCEPTION_WHILE_OPENING_READING_ZIP_FILE, ioException);
		}

		IndexParser indexParser = new IndexParser();
		// index.xml is read through a temporary Entry with no mime type; the parsed index drives
		// everything afterwards, including which files iterate visits.
		mIndex = indexParser
				.parseIndex(new Entry(mZipFile, null, "index.xml", null, Category.UNKNOWN).getInputStream());
		// An I-level container may name only one main series; more fails construction.
		if (mIndex.getContainerType() == Index.ContainerType.ISTUFEN_CONTAINER && mIndex.getMainSeries().size() > 1) {
			throw new PSdZSystemException(PSdZErrorCodes.THERE_IS_MORE_THAN_ONE_MAINSERIES_IN_AN_ISTUFEN_CONTAINER);

		}

		if (mIndex.getContainerType() != null) {
			switch (mIndex.getContainerType()) {
			case TEMPLATE_CONTAINER:
			case ISTUFEN_CONTAINER:
			case COMPONENT_CONTAINER:
				// Template, I-level and component containers drop series-specific files of other
				// series and must pass the jobs-version check; other types accept everything.
				mFilter = new ByMainSeriesFilter(mIndex.getMainSeries());
				checkMinimumRequiredJobVersion(mPDXFile.getName());
				break;
			default:
				mFilter = ACCEPT_ALL;
			}
		} else {
			mFilter = ACCEPT_ALL;
		}

		// Project names need the parsed index, so this runs after parsing.
		generateProjectNames(pRequestedProjectName, pCutOffAfterIStufe);
		readContainerInfo();
	}

	public Version getTemplateVersion() {
		return mIndex.getTemplateVersionOfPdxContainer();
	}

	private void checkMinimumRequiredJobVersion(String pFilename) {
		/*
		 * The consistency of the Jobs file version with the minimum required version
		 * is only checked when a corresponding entry exists within the "index.xml"
		 * file.
		 */
		for (Index.Entry entry : mIndex.getEntries()) {
			// Only the first jobs archive whose name contains PSDZ_JOBS in any letter case is
			// examined; the method returns after it either way.
			if (entry.getMimeType() == MimeType.JAVA_JOBS_ARCHIVE
					&& entry.getFileName().toUpperCase().indexOf("PSDZ_JOBS".toUpperCase()) >= 0) {
				if (entry.getUpdateStatus() == UpdateStatus.UNUSED) {
					S_LOGGER.info("Due to its update status ‘UNUSED’ the compatibility check for ASAM-Jobs file ‘"
							+ entry.getFileName() + "’ is suspended");
					return;
				}
				// The version is the text after the last dot, split on underscores; a name ending
				// in .1_2_3 yields 1_2_3, which fails construction if below the minimum required
				// job version.
				Version actualJobVersion = Version.valueOf(entry.getFileName()
						.substring(entry.getFileName().lastIndexOf(".") + 1), Version.UNDERSCORE_AS_VERSION_SEPERATOR.toString());
				Version requiredJobVersion = com.torvatec.psdz.api.Version.getMinimumRequiredJobVersion();
				if (actualJobVersion.compareTo(requiredJobVersion) < 0) {
					throw new PSdZSystemException(
							PSdZErrorCodes.FOUND_CONTAINER__WITH_INCOMPATIBLE_PSDZ_JOB_VERSION__MINIMUM_REQUIRED_VERSION_IS__,
							pFilename, actualJobVersion, requiredJobVersion);
				}
				return;
			}
		}
		S_LOGGER.info("Due to the missing entry within the ‘index.xml’ file, "
				+ "the compatibility check for ASAM-Jobs is suspended.");
	}

	public void close() {
		try {
			mZipFile.close();
		} catch (IOException e) {
			throw new PSdZStateException(PSdZErrorCodes.COULD_NOT_CLOSE_THE_ZIP_FILE, e);
		}
	}

	private boolean containsFileWithMimeType(MimeType pMimeType) {
		for (Index.Entry entry : mIndex.getEntries()) {
			if (entry.getMimeType() == pMimeType)
				return true;
		}
		return false;
	}

	public boolean containsKIS() {
		return containsFileWithMimeType(MimeType.KIS) || containsFileWithMimeType(MimeType.KIS_WB)
				|| containsFileWithMimeType(MimeType.KIS_WB_OLD);
	}

	public void firePSdZPDXImportProgressEvent(PSdZPDXImportProgressEventType pType, long pCurrentEntryUncompressedSize,
			long pCurrentCompressedSize) {
		// Each call counts one more processed file and adds its sizes before firing, so the event
		// shows progress against the archive-wide sums.
		mTotalUncompressedFiles++;
		mTotalUncompressedSize += pCurrentEntryUncompressedSize;
		mTotalCompressedSize += pCurrentCompressedSize;
		PSdZPDXImportProgressEvent event = new PSdZPDXImportProgressEvent(this, PSdZEventCodes.PDX_IMPORT_PROGRESS__,
				pType, mCompressedFileSize, mUncompressedFileSize, mTotalCompressedSize, mTotalUncompressedSize,
				mContainedFiles, mTotalUncompressedFiles, getPDXFile());
		mEventManager.firePSdZEvent(event);
	}

	/**
	 * Generates the project name for the given main series.
	 */
	private String generateProjectName(Baureihenverbund pMainSeries, String pRequestedProjectName,
			boolean pCutOffAfterIStufe) {
		// A non-empty requested name is kept if it already starts with the main series, otherwise
		// prefixed: requested P for series S becomes S_P.
		if (pRequestedProjectName != null && pRequestedProjectName.length() > 0) {
			if (pRequestedProjectName.startsWith(pMainSeries.toString()))
				return pRequestedProjectName;
			else
				return pMainSeries + "_" + pRequestedProjectName;
		} else {
			// With cut-off in an I-level container the name is the I-level joined with
			// underscores; a missing I-level is an error.
			if (pCutOffAfterIStufe && mIndex.getContainerType() == Index.ContainerType.ISTUFEN_CONTAINER) {
				if (mIndex.getIStufe() != null) {
					return mIndex.getIStufe().toString('_');
				} else {
					throw new PSdZRuntimeException(PSdZErrorCodes.ISTUFE_MUST_NOT_BE_NULL);
				}
			} else {
				String containerName = mIndex.getContainerName();
				// Names longer than five characters lose their first five; container name ABCDEfoo
				// with series S gives S_foo, and with cut-off the result is truncated to 14
				// characters.
				String containerNameWithoutMainSeriesPrefix = containerName.length() > 5 ? containerName.substring(5)
						: containerName;
				String projectSuffix = pMainSeries + "_" + containerNameWithoutMainSeriesPrefix;
				if (pCutOffAfterIStufe && projectSuffix.length() > 14) {
					return projectSuffix.substring(0, 14);
				}
				return projectSuffix;
			}
		}
	}

	private void generateProjectNames(String pRequestedProjectName, boolean pCutOffAfterIStufe) {
		for (Baureihenverbund ms : mIndex.getMainSeries()) {
			String projectName = generateProjectName(ms, pRequestedProjectName, pCutOffAfterIStufe);
			S_LOGGER.info("Add project BRV: " + ms + " Projectname: " + projectName);
			mMCDProjects.put(ms, projectName);
		}
	}

	public IStufe getIStufe() {
		return mIndex.getIStufe();
	}

	public Set<Baureihenverbund> getMainSeries() {
		return mIndex.getMainSeries();
	}

	public String getMCDProject(Baureihenverbund pMainseries) {
		return mMCDProjects.get(pMainseries);
	}

	public File getPDXFile() {
		return mPDXFile;
	}

	public boolean iterate(@Nonnull PDXAction pPDXAction) throws PSdZRuntimeException, PSdZArgumentException {

		try {
			boolean success = true;
			for (Index.Entry indexEntry : mIndex.getEntries()) {
				Entry entry = new Entry(mZipFile, indexEntry);
				// Entries without a mime type or rejected by the filter are only logged.
				if (entry.getMimeType() != null && mFilter.accept(entry)) {
					boolean ret = pPDXAction.handleElement(entry);
					// The handler runs for every accepted entry even after a failure, since its
					// call comes before the &&; success stays false once any handler returns
					// false.
					success = success && ret;
				} else {
					S_LOGGER.info(
							"ignored entry, mime type: " + entry.getMimeType() + " file name: " + entry.getFileName());
				}
			}
			
            // after all entries are handled, let the extract action replace local template files
			if (pPDXAction instanceof  ExtractElementPDXAction) {
				ExtractElementPDXAction act = (ExtractElementPDXAction) pPDXAction;
				act.replaceLocalTemplateFilesWhenNeeded();
			}
			
			return success;

		} finally {
			// The archive is closed even when a handler throws, so Entry objects and their streams
			// are unusable after iterate returns.
			close();
		}

	}

	private void readContainerInfo() {
		// Counts and sizes cover every zip entry, not only indexed or accepted ones, and include
		// index.xml itself.
		mContainedFiles = mZipFile.size();
		Enumeration<?> entries = mZipFile.entries();
		for (boolean hasMore = entries.hasMoreElements(); hasMore; hasMore = entries.hasMoreElements()) {
			ZipEntry ze = (ZipEntry) entries.nextElement();
			long compressedSize = ze.getCompressedSize();
			long size = ze.getSize();
			mCompressedFileSize += compressedSize;
			mUncompressedFileSize += size;
		}
	}

}
