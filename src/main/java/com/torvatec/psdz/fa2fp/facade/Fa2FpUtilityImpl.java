package com.torvatec.psdz.fa2fp.facade;

import com.torvatec.psdz.api.data.fa2fp.ElementMap;
import com.torvatec.psdz.api.data.fa2fp.FPElement;
import com.torvatec.psdz.fa2fp.spec.Fa2FpUtilityBCI;
import com.torvatec.psdz.fa2fp.spec.to.Fa2FpETO;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of Fa2FpUtilityBCI.
 */
public class Fa2FpUtilityImpl implements Fa2FpUtilityBCI {

    @Override
    public FPElement getFPElement(List<ElementMap> pMappings, int pCategoryID, int pCriterionID) {
        // The mappings are wrapped in a temporary Fa2FpETO only to reuse its lookup; all its other
        // fields are null.
        return new Fa2FpETO(null, null, null, pMappings, null).getFPElement(pCategoryID, pCriterionID);
    }

    /**
     * The FP elements of the mappings of the FA element (kind and value) whose time range holds
     * pZK; a bound of -1 is open.
     */
    @Override
    public List<FPElement> getFPElements(List<ElementMap> pMappings, String pKind, String pValue, int pZK) {
        List<FPElement> result = new ArrayList<>();
        for (ElementMap map : pMappings) {
            // Both bounds are inclusive. For example, from 0 and to -1 match every pZK of 0 or
            // more. Mappings without an FA element never match.
            if (map.mFAElement != null && map.mFAElement.getKind().equals(pKind)
                    && map.mFAElement.getValue().equals(pValue) && (map.mFrom == -1 || map.mFrom <= pZK)
                    && (map.mTo == -1 || pZK <= map.mTo)) {
                // FP elements of all matching mappings are collected in list order, and duplicates
                // are kept.
                result.addAll(map.mFPElements);
            }
        }
        return result;
    }
}
