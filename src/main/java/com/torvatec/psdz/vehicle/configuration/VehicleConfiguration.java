/*
 * Works out an ECU configuration (SVT) for the vehicle, either from stored data in the VCM or from
 * the ECUs on the vehicle, and compares the two sources. Every SVT comes from a job on mVCMJobs
 * that returns an MVT, which mMVBMappings then maps to an SVT. Results built from the vehicle are
 * completed by mVehicleSpecification.fillECUs, once on the MVT and once more on the SVT for the
 * functional actual state. Exchanged ECUs are found by comparing serial numbers, and added ECUs by
 * subtracting the stored target set from the actual set. The class keeps no state between calls
 * beyond the four collaborators set in the constructor.
 */
package com.torvatec.psdz.vehicle.configuration;

import com.torvatec.psdz.api.data.SVT;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.versions.SVTVersion;
import com.torvatec.psdz.bn2000.mapping.bci.MischverbauConverterBCI;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.core.common.data.ecu.ECUs;
import com.torvatec.psdz.vehicle.base.topology.SystemFunction;
import com.torvatec.psdz.vehicle.configuration.bci.VCMJobsBCI;
import com.torvatec.psdz.vehicle.configuration.bci.VehicleConfigurationBCI;
import com.torvatec.psdz.vehicle.configuration.jobs.SerialNumbersItem;
import com.torvatec.psdz.vehicle.connection.bci.LinkPoolBCI;
import com.torvatec.psdz.vehicle.connection.bci.LinkPoolInternalBCI;
import com.torvatec.psdz.vehicle.connection.bci.VehicleSpecification;
import com.torvatec.psdz.vehicle.softwarelogistik.mischverbau.MVT;
import com.torvatec.psdz.vehicle.softwarelogistik.mischverbau.StandardMVT;
import com.google.common.annotations.VisibleForTesting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VehicleConfiguration implements VehicleConfigurationBCI {

    /**
     * Asked only whether the VCM system function exists, which decides where requestSVT gets its
     * MVT.
     */
    private final LinkPoolBCI mLinkPool;

    private final MischverbauConverterBCI mMVBMappings;

    private final VCMJobsBCI mVCMJobs;

    private final VehicleSpecification mVehicleSpecification;

    /**
     * The link pool is passed in as the internal interface but is stored and used only through
     * LinkPoolBCI.
     */
    public VehicleConfiguration(VCMJobsBCI pVCMJobs, LinkPoolInternalBCI pLinkPool,
        MischverbauConverterBCI pMappings, VehicleSpecification pVehicleSpecification) {
        mVCMJobs = pVCMJobs;
        mLinkPool = pLinkPool;
        mMVBMappings = pMappings;
        mVehicleSpecification = pVehicleSpecification;
    }

    /**
     * Two nested loops compare serial numbers with equals, so the cost grows with the product of
     * both list sizes. The result holds the diagnostic address of each first-list item whose
     * serial is absent from the second list. Duplicates in the first list are kept, and the
     * addresses come from the first list.
     */
    private static List<DiagAddress> removeSecondFromFirst(List<SerialNumbersItem> pSerialsFirst,
        List<SerialNumbersItem> pSerialsSecond) {
        boolean isInList = false;
        List<DiagAddress> result = new ArrayList<>();
        for (SerialNumbersItem serialFirst : pSerialsFirst) {
            // The flag has to be reset for each outer item, or one match would hide every item
            // after it.
            isInList = false;
            for (SerialNumbersItem serialSecond : pSerialsSecond) {
                if (serialFirst.getSerial().equals(serialSecond.getSerial())) {
                    isInList = true;
                }
            }
            if (!isInList) {
                result.add(serialFirst.getDiagAddress());
            }
        }
        return result;
    }

    /**
     * Example: vehicle {A at 0x10, B at 0x12} and VCM {A, C} give [0x12]. Vehicle {A} and VCM {A,
     * C} give an empty first pass, so the reverse pass returns C's address as stored in the VCM.
     * The result therefore covers only one direction at a time.
     */
    @VisibleForTesting
    static List<DiagAddress> requestExchangedEcus(List<SerialNumbersItem> pSerialsFromVehicle,
        List<SerialNumbersItem> pSerialsFromVcm) {
        List<DiagAddress> changes = removeSecondFromFirst(pSerialsFromVehicle, pSerialsFromVcm);
        if (changes.isEmpty()) {
            changes.addAll(removeSecondFromFirst(pSerialsFromVcm, pSerialsFromVehicle));
        }
        return changes;
    }

    @Override
    public List<DiagAddress> getExchangedECUList() {
        List<SerialNumbersItem> serialNumbersVCM = mVCMJobs.readSerialNumbersFromVcm();

        SVT svtSoll = requestSVTSollFromVcm();
        List<SerialNumbersItem> serialNumbersVehicle =
            mVCMJobs.readSerialNumbersFromVehicle(ECUs.getEcuIds(svtSoll.getECUList()));

        return requestExchangedEcus(serialNumbersVehicle, serialNumbersVCM);
    }

    @Override
    public Set<ECUIdentifier> requestEcusAddedSinceLastSavedSVTSoll() {
        // The actual SVT is built only for the ECU ids in the target SVT, and the set difference
        // then keeps the ids present in the actual SVT but not in the target. Example: target {1,
        // 2} and actual {1, 2, 3} give {3}. An id that is in the target but missing from the
        // actual set is not reported.
        Set<ECUIdentifier> soll = ECUs.getEcuIds(requestSVTSollFromVcm().getECUList());
        Set<ECUIdentifier> ist = ECUs.getEcuIds(requestSVTIstFunctional(soll).getECUList());

        Set<ECUIdentifier> added = new HashSet<ECUIdentifier>(ist);
        added.removeAll(soll); // added = ist - soll;

        return added;
    }

    /**
     * Builds the MVT from the vehicle for the given ECUs. fillECUs is then run on its ECUs with
     * false before the MVT is handed back.
     */
    private StandardMVT requestMVT(Collection<ECUIdentifier> pInstalledECUList) {
        Precondition.notNull(pInstalledECUList, "InstalledECUList");

        StandardMVT standardMVT = mVCMJobs.generateConfigFromVehicle(pInstalledECUList);
        mVehicleSpecification.fillECUs(standardMVT.getECUs(), false);
        return standardMVT;
    }

    /**
     * Rejects null and SVT_UNKNOWN. If the link pool has no VCM function, the version plays no
     * further role and the MVT is generated from the vehicle with an empty ECU list.
     */
    private StandardMVT requestMVT(SVTVersion pSVTVersion) {
        Precondition.notNull(pSVTVersion, "SVTVersion");
        Precondition.check(pSVTVersion != SVTVersion.SVT_UNKNOWN, "SVTVersion must not be unknown");
        if (mLinkPool.doesSystemFunctionExist(SystemFunction.VCM)) {
            return mVCMJobs.requestMVTfromVCM(pSVTVersion);
        }
        return requestMVT(Collections.emptyList());
    }

    @Override
    public SVT requestSVT(SVTVersion pSVTVersion) {
        // The null check here reports under the label "SVT". requestMVT checks again and also
        // rejects SVT_UNKNOWN.
        Precondition.notNull(pSVTVersion, "SVT");
        StandardMVT mvt = requestMVT(pSVTVersion);
        SVT svt = mMVBMappings.mapMVTtoSVT(mvt);
        return svt;
    }

    /**
     * Does not look at the link pool and always reads from the vehicle. fillECUs is run twice:
     * with false on the MVT ECUs and with true on the mapped SVT ECU list.
     */
    @Override
    public SVT requestSVTIstFunctional(Collection<ECUIdentifier> pInstalledECUList) {
        StandardMVT mvt = requestMVT(pInstalledECUList);
        SVT svt = mMVBMappings.mapMVTtoSVT(mvt);
        mVehicleSpecification.fillECUs(svt.getECUList(), true);
        return svt;
    }

    /**
     * Unlike requestSVT, this asks the VCM directly without checking that the VCM system function
     * exists.
     */
    private SVT requestSVTSollFromVcm() {
        MVT resultMVT = mVCMJobs.requestMVTfromVCM(SVTVersion.SVT_SOLL);
        return mMVBMappings.mapMVTtoSVT(resultMVT);
    }
}
