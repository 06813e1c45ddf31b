/*
 * Groups an OBD id with its SubCVN and CalId; the constructor runs a Precondition null check on
 * all three. Identity rests on the OBD id alone: equals and hashCode ignore the CVN and CalId, so
 * two values with the same id but different calibration data compare equal. In a HashSet or as map
 * keys such values collapse into one, keeping whichever was added first.
 */
package com.torvatec.psdz.api.data.obd;

import com.torvatec.psdz.api.data.caf.SubCVN;
import com.torvatec.psdz.common.base.Precondition;

import javax.annotation.Nonnull;

import net.jcip.annotations.Immutable;

@Immutable
public
final class ObdTripleValue {

    private final String mObdId;
    private final SubCVN mCvn;
    private final CalId mCalId;

    public ObdTripleValue(@Nonnull String pObdId, @Nonnull SubCVN pCVN, @Nonnull CalId pCalId) {
        Precondition.notNull(pObdId, "pObdId");
        Precondition.notNull(pCVN, "pSubCVN");
        Precondition.notNull(pCalId, "pCalId");
        mObdId = pObdId;
        mCvn = pCVN;
        mCalId = pCalId;
    }

    public String getObdId() {
        return mObdId;
    }

    public SubCVN getSubCVN() {
        return mCvn;
    }

    public CalId getCalId() {
        return mCalId;
    }

    /**
     * Hashes only mObdId so it stays consistent with equals, which also compares nothing else.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mObdId == null) ? 0 : mObdId.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        ObdTripleValue other = (ObdTripleValue) obj;
        if (mObdId == null) {
            if (other.mObdId != null) {
                return false;
            }
        } else if (!mObdId.equals(other.mObdId)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "ObdTripleValue [mObdId=" + mObdId + ", mCvn=" + mCvn + ", mCalId=" + mCalId + "]";
    }
}
