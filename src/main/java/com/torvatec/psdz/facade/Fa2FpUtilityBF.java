/*
 * Implements Fa2FpUtility by forwarding both lookups, unchanged, to the Fa2FpUtilityBCI given at
 * construction; it adds no logic, caching or checks of its own.
 */
package com.torvatec.psdz.facade;

import com.torvatec.psdz.api.data.fa2fp.ElementMap;
import com.torvatec.psdz.api.data.fa2fp.FPElement;
import com.torvatec.psdz.api.data.fa2fp.Fa2FpUtility;
import com.torvatec.psdz.fa2fp.spec.Fa2FpUtilityBCI;

import java.util.List;

public class Fa2FpUtilityBF implements Fa2FpUtility {

    private final Fa2FpUtilityBCI mFa2FpUtilityBCI;

    public Fa2FpUtilityBF(Fa2FpUtilityBCI pFa2FpUtilityBCI) {
        mFa2FpUtilityBCI = pFa2FpUtilityBCI;
    }

    @Override
    public FPElement getFPElement(List<ElementMap> pElementMap, int pCategoryID, int pCriterionID) {
        // Element list, category and criterion pass straight through, and whatever the delegate
        // returns is returned as is.
        return mFa2FpUtilityBCI.getFPElement(pElementMap, pCategoryID, pCriterionID);
    }

    @Override
    public List<FPElement> getFPElements(List<ElementMap> pElementMap, String pKind, String pValue,
            int pZK) {
        return mFa2FpUtilityBCI.getFPElements(pElementMap, pKind, pValue, pZK);
    }
}
