/*
 * Supplies an empty CAF for the NCD_PROVIDED coding type, where no CAF content is read.
 */
package com.torvatec.psdz.tasks.coding.ncd.internal;

import com.torvatec.psdz.api.data.CodingType;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.common.base.PSdZMonitorLogger;
import com.torvatec.psdz.tasks.coding.ncd.CafReader;
import com.torvatec.psdz.tasks.coding.ncd.data.CafInternal;

import org.apache.log4j.Logger;

public final class CafNcdReader implements CafReader {

    private static final Logger PSDZ_MONITOR_LOGGER = PSdZMonitorLogger.getLogger();

    @Override
    public CafInternal getCaf(SGBMID pSgbmId,
            String pMainSeries /*
                                * not used in this implementation; only there to comply with the
                                * expected method interface
                                */) {
        // Nothing is read or decrypted here; the trace entry only records the skip. toString is
        // called on pSgbmId, so it must not be null. Each call returns a new, empty CafInternal.
        PSDZ_MONITOR_LOGGER.trace("CodingType \"" + CodingType.NCD_PROVIDED
                + "\" -> Skipping decryption of CAF for SGBMID " + pSgbmId.toString() + "!");

        return new CafInternal();
    }

}
