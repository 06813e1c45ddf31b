/*
 * Static helpers that pick SGBMIDs of a given process class out of a collection, used here to find
 * a bootloader entry.
 */
package com.torvatec.psdz.tasks.flash.jobs;

import com.torvatec.psdz.api.data.ProcessClass;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.common.base.LoggerFactory;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

public final class ProgrammerUtilities {

	private static final Logger sLogger = LoggerFactory.create();

	private ProgrammerUtilities() {
	}

	public static SGBMID findBootloader(Collection<SGBMID> pSGBMIDs) {
		// With several PC_BTLD entries only one is returned, chosen by HashSet iteration order,
		// which is unspecified; no match gives null.
		Collection<SGBMID> btlds = findSGBMIDByProcessclass(pSGBMIDs, ProcessClass.PC_BTLD);
		if (btlds.size() > 1) {
			sLogger.debug(
					btlds.size() + "found in given Collection " + pSGBMIDs + ". Is this the number you expected?");
		}
		if (!btlds.isEmpty()) {
			return btlds.iterator().next();
		}
		return null;
	}

	public static Collection<SGBMID> findSGBMIDByProcessclass(Collection<SGBMID> pSGBMIDs,
			ProcessClass pProcessClass) {
		// A HashSet drops equal SGBMIDs and keeps no order; an empty input gives an empty set.
		Set<SGBMID> retVal = new HashSet<SGBMID>();
		for (SGBMID sgbmid : pSGBMIDs) {
			if (sgbmid.getProcessClass() == pProcessClass) {
				retVal.add(sgbmid);
			}
		}
		return retVal;
	}

}
