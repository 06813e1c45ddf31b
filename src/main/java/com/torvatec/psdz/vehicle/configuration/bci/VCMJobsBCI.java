/*
 * Declares the jobs that read and write vehicle configuration data held in the VCM or read from
 * the vehicle, such as the MVT, serial number lists, FA, FP and I-steps, plus a check of VCM data
 * against what is to be flashed. VehicleConfiguration uses the MVT, config generation and serial
 * number reads.
 */
package com.torvatec.psdz.vehicle.configuration.bci;

import com.torvatec.psdz.api.data.FA;
import com.torvatec.psdz.api.data.FP;
import com.torvatec.psdz.api.data.IStufe;
import com.torvatec.psdz.api.data.IStufeType;
import com.torvatec.psdz.api.data.IStufenTriple;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.versions.SVTVersion;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.vehicle.configuration.jobs.SerialNumbersItem;
import com.torvatec.psdz.vehicle.configuration.jobs.VCMJobs;
import com.torvatec.psdz.vehicle.softwarelogistik.mischverbau.MVT;
import com.torvatec.psdz.vehicle.softwarelogistik.mischverbau.StandardMVT;

import java.util.Collection;
import java.util.List;

/**
 * The registry binds this interface to VCMJobs in the DEFAULT scope, while the other configuration
 * services here are SESSION-scoped.
 */
@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.DEFAULT, implementor = VCMJobs.class)
public interface VCMJobsBCI {

    MVT requestMVTfromVCM(SVTVersion pSVTVersion);

    StandardMVT generateConfigFromVehicle(Collection<ECUIdentifier> pInstalledECUList);

    boolean verifyVCMData(ECUIdentifier pEcuIdentifier, byte[] pDataBack, byte[] pDataFromWhereItGoingToFlashed);

    List<SerialNumbersItem> readSerialNumbersFromVcm();

    /**
     * The ECU id collection limits which ECUs are asked; VehicleConfiguration passes the ids from
     * the target SVT.
     */
    List<SerialNumbersItem> readSerialNumbersFromVehicle(Collection<ECUIdentifier> pInstalledECUList);

    void systemFunction_generateListOfSerialNoInVCM();

    FA systemFunction_requestFAfromVCM();

    FA systemFunction_requestFAfromVCMBackup();

    FP systemFunction_requestFPfromVCM();

    IStufe systemFunction_requestIStufefromVCM(IStufeType pStufeType);

    IStufe systemFunction_requestIStufefromVCMBackup(IStufeType pStufeType);

    IStufenTriple systemFunction_requestIStufenFromVCM();
}
