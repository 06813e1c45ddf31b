/*
 * Implements the registered NCD generator interface by passing each of its three calls unchanged
 * to one GenerateNcd given at construction. Every argument check, evaluator choice and result
 * array therefore comes from that delegate.
 */
package com.torvatec.psdz.ncd.facade;

import com.torvatec.psdz.api.FDL;
import com.torvatec.psdz.api.data.FA;
import com.torvatec.psdz.api.data.FP;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.caf.NCD;
import com.torvatec.psdz.ncd.behavior.impl.GenerateNcd;
import com.torvatec.psdz.ncd.spec.NcdGeneratorBCI;

public class NcdGeneratorBF implements NcdGeneratorBCI {
    /**
     * Set once in the constructor without a null check, so a null delegate fails with a
     * NullPointerException on the first call.
     */
    private final GenerateNcd mGenerateNcd;

    public NcdGeneratorBF(GenerateNcd pGenerateNcd) {
        mGenerateNcd = pGenerateNcd;
    }

    @Override
    public NCD[] generateNcdSpecial(SGBMID[] pSGBMIDs) {
        return mGenerateNcd.generateNcdSpecial(pSGBMIDs);
    }

    @Override
    public NCD[] generateNoVehicleNcd(SGBMID[] pSGBMIDs, FA pFA, FP pFP) {
        return mGenerateNcd.generateNoVehicleNcd(pSGBMIDs, pFA, pFP);
    }

    @Override
    public NCD[] generateNcdFromFdl(FA pFA, FP pFP, FDL[] pCAFs) {
        return mGenerateNcd.generateNcdFromFdl(pFA, pFP, pCAFs);
    }

}
