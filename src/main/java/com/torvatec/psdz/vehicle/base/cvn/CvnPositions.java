/*
 * Holds the CVN positions read from the mapping file, keyed by SGBMID, and answers lookups by ID
 * and process class, returning -1 when none matches.
 */
package com.torvatec.psdz.vehicle.base.cvn;

import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.common.base.PSdZMonitorLogger;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class CvnPositions {

    private static final Logger sPsdZMonitorLogger = PSdZMonitorLogger.getLogger();
    private static final int SGBMID_NOT_FOUND_IN_CVN_POSITION_FILE = -1;
    /**
     * Mapping from SGBM ID to its position in the CVN position file.
     */
    private final Map<SGBMID, Integer> mCVNpositions;

    public CvnPositions() {
        mCVNpositions = new HashMap<SGBMID, Integer>();
    }

    public void addCVNposition(SGBMID pSgbmid, Integer pPosition) {
        // An equal key replaces its earlier position.
        mCVNpositions.put(pSgbmid, pPosition);
    }

    public int getCVNposition(SGBMID pSgbmid) {
        // A linear scan is used instead of a map lookup so that SGBMIDs differing in other fields
        // still match. If several keys share the same ID and class, the first in HashMap iteration
        // order wins.
        for (Map.Entry<SGBMID, Integer> entry : mCVNpositions.entrySet()) {
            if (entry.getKey().getID().equals(pSgbmid.getID())
                    && entry.getKey().getProcessClassAsString()
                            .equals(pSgbmid.getProcessClassAsString())) {

                int position = mCVNpositions.get(entry.getKey());
                sPsdZMonitorLogger.info("Request CVN position: CVN position obtained = " + position);
                return position;
            }
        }
        sPsdZMonitorLogger.info(
                "Request CVN position: no CVN position obtained, returning invalid value = "
                        + SGBMID_NOT_FOUND_IN_CVN_POSITION_FILE);
        return SGBMID_NOT_FOUND_IN_CVN_POSITION_FILE;
    }
}
