/*
 * Records container entries whose update status is UNDEFINED but which do not exist, and makes
 * handleElement return false for them. The entries are collected in a map from the entry's file
 * name to the name of the PDX file. The map grows across calls and is read afterwards through
 * getMissingFiles.
 */
package com.torvatec.psdz.system.pdximport.pdximporter;

import com.torvatec.psdz.common.base.LogLevel;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.pdx.access.constants.MimeType;
import com.torvatec.psdz.system.pdximport.container.Container;
import com.torvatec.psdz.system.pdximport.container.PDXAction;
import com.torvatec.psdz.system.pdximport.container.UpdateStatus;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * checks the consistency of zip files in a PDX container
 */

public class CheckConsistencyPDXAction implements PDXAction
{

	private static final Logger sLogger = LoggerFactory.create();

	private final Container mContainer;
	
	/**
	 * The key is the entry file name and the value is the PDX file name; if the same file name
	 * turns up again, the first value is kept.
	 */
	private final Map<String, String> mMissingFiles = new HashMap<>();

	public CheckConsistencyPDXAction(final Container pContainer)
	{
		this.mContainer = pContainer;
	}

	@Override
	public boolean handleElement(final Container.Entry pEntry)
	{
		boolean imporSuccessful = true;
		String filename = pEntry.getFileName();
		final UpdateStatus entryUpdateStatus = pEntry.getUpdateStatus();
		final File file = mContainer.getPDXFile();
		final MimeType mimeType = pEntry.getMimeType();

		sLogger.log(LogLevel.DEEP_TRACE, "Handle Element MimeType: " + mimeType + " Filename: " + filename);

		// Entries with any other status are not checked and always count as successful.
		if (UpdateStatus.UNDEFINED == entryUpdateStatus)
		{
			if (!pEntry.exists())
			{
				addMissingFileIfAbsent(filename,  file.getName());
				imporSuccessful = false;
			}
		}

		return imporSuccessful;
	}
	
	private void addMissingFileIfAbsent(final String pKey, final String pValue) {
		if ( ! mMissingFiles.containsKey(pKey) ) {
			mMissingFiles.put(pKey, pValue);
		}
	}

	/**
	 * Returns the live map itself, so the caller sees later additions and can change its contents.
	 */
	public Map<String, String> getMissingFiles() {
		return mMissingFiles;
	}

}
