/*
 * Bundles the OBD triple values read from an ECU with the list of OBD-relevant SGBMIDs and the
 * status of the ECU's response. The constructor rejects null arguments through Precondition and
 * keeps both collections as unmodifiable views, and the getters wrap them again, so callers cannot
 * change them through this object. The views still reflect later changes the caller makes to the
 * original collections.
 */
package com.torvatec.psdz.api.data.obd;

import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.common.base.Precondition;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

import net.jcip.annotations.Immutable;

@Immutable
public final class ObdData {

    public enum ResponseStatusFromEcu {

        OK, OK_UNEXPECTED, NOK, MISSING;
    }

    private final Collection<ObdTripleValue> mObdTripleValues;
    /**
     * Holds the list in the order the caller passed it; the constructor itself does no sorting.
     */
    private final List<SGBMID> mObdRelevantSgbmidsSorted;
    private final ResponseStatusFromEcu mStatus;

    public ObdData(@Nonnull Collection<ObdTripleValue> pObdTripleValues,
                   @Nonnull List<SGBMID> pObdSgbmids,
                   @Nonnull ResponseStatusFromEcu pResponseStatus) {
        Precondition.notNull(pObdTripleValues, "pObdTripleValues");
        Precondition.notNull(pObdSgbmids, "pObdSgbmids");
        Precondition.notNull(pResponseStatus, "pResponseStatus");
        mObdTripleValues = Collections.unmodifiableCollection(pObdTripleValues);
        mObdRelevantSgbmidsSorted = Collections.unmodifiableList(pObdSgbmids);
        mStatus = pResponseStatus;
    }

    public Collection<ObdTripleValue> getObdTripleValues() {
        return Collections.unmodifiableCollection(mObdTripleValues);
    }

    public ResponseStatusFromEcu getStatus() {
        return mStatus;
    }

    public List<SGBMID> getObdRelevantSgbmids() {
        return Collections.unmodifiableList(mObdRelevantSgbmidsSorted);
    }

    @Override
    public String toString() {
        return "ObdData [mObdTripleValues=" + mObdTripleValues + ", mObdRelevantSgbmidsSorted="
            + mObdRelevantSgbmidsSorted + ", mStatus=" + mStatus + "]";
    }

}
