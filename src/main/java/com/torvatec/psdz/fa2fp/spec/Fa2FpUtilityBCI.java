/*
 * Declares lookups over a list of ElementMap entries and is registered as a singleton implemented
 * by Fa2FpUtilityImpl.
 */
package com.torvatec.psdz.fa2fp.spec;

import com.torvatec.psdz.api.data.fa2fp.ElementMap;
import com.torvatec.psdz.api.data.fa2fp.FPElement;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.fa2fp.facade.Fa2FpUtilityImpl;

import java.util.List;

/**
 * Lookups in the mappings of an FA2FP.
 */
@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.SINGLETON, implementor = Fa2FpUtilityImpl.class)
public interface Fa2FpUtilityBCI {

    FPElement getFPElement(List<ElementMap> pMappings, int pCategoryID, int pCriterionID);

    /**
     * Kind and value must match exactly, and pZK must fall within from and to; for example, from 0
     * and to -1 matches any pZK of 0 or more.
     */
    List<FPElement> getFPElements(List<ElementMap> pMappings, String pKind, String pValue, int pZK);
}
