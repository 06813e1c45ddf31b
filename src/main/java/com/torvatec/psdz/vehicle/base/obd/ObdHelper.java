/*
 * Builds, for every ECU in an SVT, the list of that ECU's SGBMIDs that have a positive CVN
 * position, sorted by that position, using the CvnPositions fetched from the registry's
 * CvnPositionRepositoryBCI. The single static method looks the repository up on each call and
 * keeps no state between calls. ECUs with no such SGBMID are left out of the returned map, which
 * is keyed by each ECU's primary key.
 */
package com.torvatec.psdz.vehicle.base.obd;

import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.SVT;
import com.torvatec.psdz.api.data.ecu.ECU;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.exceptions.PSdZResourceException;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.vehicle.base.bci.CvnPositionRepositoryBCI;
import com.torvatec.psdz.vehicle.base.cvn.CvnPositions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.annotation.Nonnull;

public final class ObdHelper {

    private ObdHelper() {
        // not to be instantiated
    }

    public static Map<ECUIdentifier, List<SGBMID>> getObdRelevantEcusWithRespectiveSgbmids(@Nonnull final SVT pSVT) throws PSdZResourceException {
        Precondition.notNull(pSVT, "pSVT");
        final Map<ECUIdentifier, List<SGBMID>> result = new HashMap<>();
        final CvnPositionRepositoryBCI posRepo = Registry.getInstance().get(CvnPositionRepositoryBCI.class);
        final CvnPositions cvnPositions = posRepo.getCVNpositions();
        for (final ECU currentEcu : pSVT.getECUs()) {
            // A TreeMap keyed by position yields the SGBMIDs in ascending position order; for
            // example, positions 3 and 1 give the list [SGBMID at 1, SGBMID at 3].
            final SortedMap<Integer, SGBMID> sorted = new TreeMap<>();
            for (final SGBMID currentSgbmid : pSVT.getSGBMIDs(currentEcu)) {
                final int currentCvnPositionOfSgbmid = cvnPositions.getCVNposition(currentSgbmid);
                // Positions of zero or below are skipped; if two SGBMIDs of one ECU share a
                // position, the later one replaces the earlier in the map.
                if (currentCvnPositionOfSgbmid > 0) {
                    sorted.put(currentCvnPositionOfSgbmid, currentSgbmid);
                }
            }
            // Only ECUs with at least one positioned SGBMID get an entry, so callers see no empty
            // lists.
            if (!sorted.isEmpty()) {
                final List<SGBMID> sortedSgbmidsWithAscendingCvnPosition = new ArrayList<SGBMID>(sorted.values());
                result.put(currentEcu.getPrimaryKey(), sortedSgbmidsWithAscendingCvnPosition);
            }
        }
        return result;
    }

}
