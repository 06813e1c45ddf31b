/*
 * Builds a CafExternal from a CafInternal. Each data group is converted through DataGroupConverter
 * and added in list order, then every header field is copied across. The external object gets its
 * own data group list, but shares the FP identifier map and the Date object with the input.
 */
package com.torvatec.psdz.tasks.coding.ncd.data;

import java.util.Iterator;

public final class CafConverter {
    private CafConverter() {
    }

    public static CafExternal convertInternalToExternal(CafInternal pInternal) {
        CafExternal external = new CafExternal();
        Iterator<DataGroupInternal> dataGroupInternals = pInternal.getDataGroups().iterator();

        while (dataGroupInternals.hasNext()) {
            DataGroupInternal dataGroupInternal = dataGroupInternals.next();
            external.addDataGroup(DataGroupConverter.convertInternalToExternal(dataGroupInternal));
        }

        external.setCafId(pInternal.getCafId());
        // A null signature is skipped because setCafSignature rejects null; the external object
        // then keeps its null signature.
        if (pInternal.getCafSignature() != null) {
            external.setCafSignature(pInternal.getCafSignature());
        }

        external.setCjlInfoVersion(pInternal.getCjlInfoVersion());
        external.setComment(pInternal.getComment());
        external.setCreated(pInternal.getCreated());
        external.setCreatedBy(pInternal.getCreatedBy());
        // The value is range-checked again by setDefaultValue, which the internal object's own
        // setter has already enforced.
        external.setDefaultValue(pInternal.getDefaultValue());
        // The same map instance is passed on, so later changes through either object show in both.
        external.setFpIDForMainSeriesMap(pInternal.getFpIDForMainSeriesMap());
        external.setMemoryLayout(pInternal.getMemoryLayout());
        external.setNcdSignatureAddress(pInternal.getNcdSignatureAddress());
        external.setNcdTlidAddress(pInternal.getNcdTlidAddress());
        external.setStatus(pInternal.getStatus());
        external.setIsNcdCaf(pInternal.isNcdCaf());
        external.setOBDCRC32(pInternal.getOBDCRC32());
        return external;
    }
}
