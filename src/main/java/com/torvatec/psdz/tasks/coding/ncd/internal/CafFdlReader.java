/*
 * Serves the CAF held inside an existing FDL instead of reading one from disk. Each getCaf call
 * ignores its arguments and returns that FDL's own CAF object, not a copy.
 */
package com.torvatec.psdz.tasks.coding.ncd.internal;

import com.torvatec.psdz.api.FDL;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.tasks.coding.ncd.CafReader;
import com.torvatec.psdz.tasks.coding.ncd.data.CafInternal;

public class CafFdlReader implements CafReader {

    private final FDLImpl mFdl;

    public CafFdlReader(FDL pFdl) {
        // Only FDLImpl exposes getAsCaf, so any other FDL implementation is rejected with an
        // argument exception that names the expected and actual classes.
        if (pFdl instanceof FDLImpl) {
            mFdl = (FDLImpl) pFdl;
        } else {
            throw new PSdZArgumentException(
                    PSdZErrorCodes.FDL_HAS_WRONG_IMPLEMENTATION_TYPE_EXPECTED_INSTANCE_OF__BUT_GOT__,
                    FDLImpl.class, pFdl.getClass());
        }
    }

    @Override
    public CafInternal getCaf(SGBMID pSgbmId, String pSeries) {
        return mFdl.getAsCaf();
    }

}
