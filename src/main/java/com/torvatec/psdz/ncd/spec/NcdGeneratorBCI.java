package com.torvatec.psdz.ncd.spec;

import com.torvatec.psdz.api.FDL;
import com.torvatec.psdz.api.data.FA;
import com.torvatec.psdz.api.data.FP;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.caf.NCD;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.ncd.facade.NcdGeneratorBF;

/**
 * The registry creates a single shared NcdGeneratorBF for this interface, so implementations must
 * not keep per-call state in fields.
 */
@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.SINGLETON, implementor = NcdGeneratorBF.class)
public interface NcdGeneratorBCI {

    /**
     * Compute the NCDs for the given FGs.
     *
     * @param pSGBMIDs The FGs for FPs for which the NCDs have to be calculated.
     * @return psdz NCD data holding RDIDs mapped to their DataSets.
     */
    NCD[] generateNcdSpecial(SGBMID[] pSGBMIDs);


    /**
     * Compute the NCDs for the given FGs.
     *
     * @param pSGBMIDs The FGs for FPs for which the NCDs have to be calculated.
     * @param pFA      The FA data.
     * @param pFP      The FP data.
     * @return psdz NCD data holding RDIDs mapped to their DataSets.
     */
    NCD[] generateNoVehicleNcd(SGBMID[] pSGBMIDs, FA pFA, FP pFP);

    /**
     * Compute the NCDs for the given FDLs.
     *
     * @param pFA   The FA data.
     * @param pFP   The FP data.
     * @param pCAFs The FDL data.
     * @return psdz NCD data holding RDIDs mapped to their DataSets.
     */
    NCD[] generateNcdFromFdl(FA pFA, FP pFP, FDL[] pCAFs);

}
