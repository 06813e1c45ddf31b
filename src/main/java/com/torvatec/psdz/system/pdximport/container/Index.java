package com.torvatec.psdz.system.pdximport.container;

import com.torvatec.psdz.api.data.Baureihenverbund;
import com.torvatec.psdz.api.data.IStufe;
import com.torvatec.psdz.common.base.Version;
import com.torvatec.psdz.pdx.access.constants.MimeType;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.annotation.concurrent.Immutable;

/**
 * The catalog of a PDX container, read from its index.xml by {@link IndexParser}: what the container
 * is (name, type, main series, I-Stufe, template version) and the files it lists.
 */
@Immutable
public class Index {

	/**
	 * Kind of container; a container of these kinds holds data of its main series only.
	 */
	public enum ContainerType {
		TEMPLATE_CONTAINER, ISTUFEN_CONTAINER, COMPONENT_CONTAINER
	}

	/**
	 * One file the catalog lists: its path in the zip, mime type, update status and category.
	 */
	public static class Entry {

		private final MimeType mMimeType;

		private final String mFileName;

		private final UpdateStatus mUpdateStatus;

		private final Category mCategory;

		/**
		 * Package-private, so entries are only made in this package, when the catalog is read.
		 */
		Entry(MimeType pMimeType, String pFileName, UpdateStatus pUpdateStatus, Category pCategory) {
			mMimeType = pMimeType;
			mFileName = pFileName;
			mUpdateStatus = pUpdateStatus;
			mCategory = pCategory;
		}

		/**
		 * Null for a mime type that {@link MimeType#parse(String)} does not know.
		 */
		public MimeType getMimeType() {
			return mMimeType;
		}

		/**
		 * The path in the zip, e.g. "swe/swfl/swfl_0000abcd.bin.001_002_003".
		 */
		public String getFileName() {
			return mFileName;
		}

		/**
		 * The file name without the folders of its path.
		 */
		public String getName() {
			// lastIndexOf gives -1 for a path without folders, so the whole name is returned. E.g.
			// "swe/a.bin" gives "a.bin".
			return mFileName.substring(mFileName.lastIndexOf('/') + 1);
		}

		public UpdateStatus getUpdateStatus() {
			return mUpdateStatus;
		}

		public Category getmCategory() {
			return mCategory;
		}
	}

	private final String mContainerName;

	private final ContainerType mContainerType;

	private final Set<Baureihenverbund> mMainSeries;

	private final IStufe mIStufe;

	private final Version mTemplateVersion;

	private final List<Entry> mEntries;

	/**
	 * Package-private, so only this package builds an index.
	 */
	Index(String pContainerName, ContainerType pContainerType, Set<Baureihenverbund> pMainSeries, IStufe pIStufe,
			Version pTemplateVersion, List<Entry> pEntries) {
		mContainerName = pContainerName;
		mContainerType = pContainerType;
		// Read-only views of the passed collections, not copies. A null set or list throws
		// NullPointerException here.
		mMainSeries = Collections.unmodifiableSet(pMainSeries);
		mIStufe = pIStufe;
		mTemplateVersion = pTemplateVersion;
		// Keeps the catalog order of the entries. Only this wrapper is read-only, since the list
		// is not copied.
		mEntries = Collections.unmodifiableList(pEntries);
	}

	public String getContainerName() {
		return mContainerName;
	}

	/**
	 * Null if the catalog names no type or one that is not a {@link ContainerType}.
	 */
	public ContainerType getContainerType() {
		return mContainerType;
	}

	public Set<Baureihenverbund> getMainSeries() {
		return mMainSeries;
	}

	/**
	 * Null if the catalog names none.
	 */
	public IStufe getIStufe() {
		return mIStufe;
	}

	/**
	 * The version of the template the container was made from; invalid if the catalog names none.
	 */
	public Version getTemplateVersionOfPdxContainer() {
		return mTemplateVersion;
	}

	/**
	 * The files in catalog order.
	 */
	public List<Entry> getEntries() {
		return mEntries;
	}
}
