package com.torvatec.psdz.ncd.behavior.impl;

import com.torvatec.psdz.api.FDL;
import com.torvatec.psdz.api.data.FA;
import com.torvatec.psdz.api.data.FP;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.caf.NCD;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.tasks.coding.ncd.CafEvaluationMode;
import com.torvatec.psdz.tasks.coding.ncd.CafEvaluator;
import com.torvatec.psdz.tasks.coding.ncd.CafEvaluatorFactory;
import com.torvatec.psdz.tasks.coding.ncd.CafReader;
import com.torvatec.psdz.tasks.coding.ncd.data.CafInternal;

/**
 * Implementation class for generating NCDs
 *
 */
public class GenerateNcd {

    private final CafReader mCafReader;
    private final CafEvaluatorFactory mCafEvaluatorFactory;

    public GenerateNcd(CafReader pCafReader, CafEvaluatorFactory pCafEvaluatorFactory) {
        mCafReader = pCafReader;
        mCafEvaluatorFactory = pCafEvaluatorFactory;
    }

    /**
     * Compute the NCDs for the given FGs.
     *
     * @param pSGBMIDs The FGs for FPs for which the NCDs have to be calculated.
     * @return psdz NCD data holding RDIDs mapped to their DataSets.
     */
    public NCD[] generateNcdSpecial(SGBMID[] pSGBMIDs) {
        // No vehicle data exists in this mode, so FA and FP are passed as null and CAFs are read
        // without a series.
        return generateNcd(pSGBMIDs, null, null, CafEvaluationMode.SPECIAL);
    }

    /**
     * Compute the NCDs for the given FGs.
     *
     * @param pSGBMIDs The FGs for FPs for which the NCDs have to be calculated.
     * @param pFA      The FA data.
     * @param pFP      The FP data.
     * @return psdz NCD data holding RDIDs mapped to their DataSets.
     */
    public NCD[] generateNoVehicleNcd(SGBMID[] pSGBMIDs, FA pFA, FP pFP) {
        return generateNcd(pSGBMIDs, pFA, pFP, CafEvaluationMode.NO_VEHICLE);
    }

    /**
     * Compute the NCDs for the given FDLs.
     *
     * @param pFA   The FA data.
     * @param pFP   The FP data.
     * @param pCAFs The FDL data.
     * @return psdz NCD data holding RDIDs mapped to their DataSets.
     */
    public NCD[] generateNcdFromFdl(FA pFA, FP pFP, FDL[] pCAFs) {
        // Unlike the SGBMID path there is no null check here, so a null pCAFs fails with a
        // NullPointerException; each FDL is evaluated directly without going through the CAF
        // reader.
        NCD[] result = new NCD[pCAFs.length];
        // A single FROM_FDL evaluator is shared by all FDLs, so results come out in the same order
        // as pCAFs.
        CafEvaluator cafEvaluator = mCafEvaluatorFactory.createCafEvaluator(pFA, pFP, CafEvaluationMode.FROM_FDL);
        for (int i = 0; i < pCAFs.length; i++) {
            result[i] = cafEvaluator.evaluate(pCAFs[i]);
        }
        return result;
    }

    /**
     * Every public entry point funnels through here so one evaluator, created once with the given
     * FA, FP and mode, serves every SGBMID; the result array is index-aligned with pSGBMIDs, and
     * an empty input yields an empty array.
     */
    private NCD[] generateNcd(SGBMID[] pSGBMIDs, FA pFA, FP pFP, CafEvaluationMode pGenerationMode) {
        Precondition.notNull(pSGBMIDs, "pSGBMIDs");
        CafEvaluator cafEvaluator = mCafEvaluatorFactory.createCafEvaluator(pFA, pFP, pGenerationMode);

        NCD[] result = new NCD[pSGBMIDs.length];
        for (int i = 0; i < pSGBMIDs.length; i++) {
            SGBMID sgbmid = pSGBMIDs[i];
            CafInternal caf;
            // A null FA is allowed (the special mode always passes null), so the series is only
            // read from FA when one exists; otherwise the CAF is looked up without a series.
            if (pFA != null) {
                caf = mCafReader.getCaf(sgbmid, pFA.getEntwicklungsbaureihe());
            } else {
                caf = mCafReader.getCaf(sgbmid, null);
            }
            result[i] = cafEvaluator.evaluate(caf);
        }

        return result;
    }

}
