package com.torvatec.psdz.programmer.behavior;

import com.torvatec.psdz.api.data.IStufeType;
import com.torvatec.psdz.api.data.IStufenTriple;
import com.torvatec.psdz.api.data.StandardFA;
import com.torvatec.psdz.api.data.StandardFP;
import com.torvatec.psdz.api.data.VINSyncStatus;
import com.torvatec.psdz.api.data.versions.SVTVersion;
import com.torvatec.psdz.api.exceptions.PSdZVehicleResponseWrongException;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.programmer.behavior.impl.SystemFunctionBAImpl;
import com.torvatec.psdz.programmer.data.GwszEntity;
import com.torvatec.psdz.vehicle.softwarelogistik.mischverbau.IStufeReferences;
import com.torvatec.psdz.vehicle.softwarelogistik.mischverbau.MVT;

/**
 * Business-Logic for System Functions.
 *
 */
@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.SESSION, implementor = SystemFunctionBAImpl.class)
public interface SystemFunctionBA {

    /**
     * request fa from config ecu
     */
    StandardFA requestFAFromConfigECU();

    /**
     * write fa to config ecu
     *
     * @param pStandardFA
     * @param pVIN
     */
    void writeFAToConfigECU(final StandardFA pStandardFA, String pVIN);

    /**
     * write fa data to vcm
     *
     * @param pStandardFA
     */
    void writeFAtoVCM(final StandardFA pStandardFA);

    /**
     * write iStufe data to config ecu
     *
     * @param pISTA_IStuFehlerhaft
     * @param pISTA_IStuValid
     * @param pISTA_IStuWork
     * @param pVIN
     */
    void writeIStufetoConfigECU(String pISTA_IStuFehlerhaft, String pISTA_IStuValid,
            String pISTA_IStuWork, String pVIN);

    /**
     * request iStufe related data from config ecu
     */
    IStufeReferences requestIStufeFromConfigECU();

    /**
     * write mvt data to vcm
     *
     * @param pMVT
     * @param pEcutSet
     * @param pMitFsc
     * @param pUseCCC
     */
    void writeMVTtoVCM(final MVT pMVT, boolean pEcutSet, final int pMitFsc,
            final boolean pUseCCC);

    /**
     * request current mvt data from vcm
     *
     * @param pSVTVersion
     */
    MVT requestMVTfromVCM(SVTVersion pSVTVersion);

    /**
     * request current vin from master
     */
    String requestVINfromMaster();

    /**
     * Get VIN from vehicle backup
     *
     * @return backed up vin
     */
    String requestVINfromBackup();

    /**
     * @param pIStufeClass
     * @param pIstufenwert
     */
    void writeIStufetoVCM(final IStufeType pIStufeClass, final String pIstufenwert);

    /**
     * @param pIStufefehlerhaft
     * @param pIStufeValid
     * @param pIStufeWork
     */
    void writeIStufenToVCM(final String pIStufefehlerhaft, final String pIStufeValid,
            final String pIStufeWork);

    /**
     * Read GWSZ data
     *
     * @return gwsz data
     */
    GwszEntity requestGWSZ();

    /**
     * @param pIStufeClass
     * @param pIStufeType
     */
    void writeIStufetoVCMBackup(String pIStufeClass, IStufeType pIStufeType);

    /**
     * Write fp data to vcm
     *
     * @param pStandardFP
     */
    void writeFPtoVCM(final StandardFP pStandardFP);

    /**
     * Write fa data to vcm backup
     *
     * @param pStandardFA
     */
    void writeFAtoVCMBackup(final StandardFA pStandardFA);

    /**
     * get iStufe values of backup from vcm
     */
    IStufenTriple requestIStufenFromVCMBackup() throws PSdZVehicleResponseWrongException;

    /**
     * Generate SVTist
     */
    void generateSVTist();

    /**
     * @param pIStufefehlerhaft
     * @param pIStufeValid
     * @param pIStufeWork
     */
    void writeIStufenToVCMBackup(String pIStufefehlerhaft, String pIStufeValid, String pIStufeWork);

    /**
     * Request the svt version supported by the vcm
     */
    int requestSupportedSVTVersionFromVCM();

    /**
     * update VIN of VCM from master and provide VIN and VINSynch status of vehicle topology
     *
     * @return status
     */
    VINSyncStatus updateVINFromMaster();
}
