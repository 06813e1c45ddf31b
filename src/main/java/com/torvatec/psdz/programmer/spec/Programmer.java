/*
 * Declares the session-scoped programming service that the registry annotation binds to
 * ProgrammerImpl. Its members run ASAM jobs on single ECUs, read and write vehicle-level data
 * through the systemFunction_ calls, open and close ECU links, and carry out coding, FSC, ID
 * backup, restore and delete, and CD deploy steps, along with the msm_ functions. ECU-level calls
 * take an ECUIdentifier, and many also take a Link, the handle type that openECUConnection returns
 * and closeECUConnection accepts.
 */
package com.torvatec.psdz.programmer.spec;

import asam.d.MCDException;

import com.torvatec.psdz.api.data.IStufeType;
import com.torvatec.psdz.api.data.IStufenTriple;
import com.torvatec.psdz.api.data.MSMResult;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.SVT;
import com.torvatec.psdz.api.data.StandardFA;
import com.torvatec.psdz.api.data.StandardFP;
import com.torvatec.psdz.api.data.StandardSVT;
import com.torvatec.psdz.api.data.VINSyncStatus;
import com.torvatec.psdz.api.data.caf.NCD;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECUContextInfo;
import com.torvatec.psdz.api.data.ecu.ECUContextItem;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.msm.F25SignalKeyVerificationResult;
import com.torvatec.psdz.api.data.msm.F50SignalKeyDeployResult;
import com.torvatec.psdz.api.data.msm.MSMResultF11;
import com.torvatec.psdz.api.data.msm.MSMResultF40;
import com.torvatec.psdz.api.data.swt.SWTApplicationID;
import com.torvatec.psdz.api.data.swt.StatusLesenResult;
import com.torvatec.psdz.api.data.tal.CDDeployTA;
import com.torvatec.psdz.api.data.tal.FSCBackupTA;
import com.torvatec.psdz.api.data.tal.IDBackupLightTA;
import com.torvatec.psdz.api.data.tal.IDBackupTA;
import com.torvatec.psdz.api.data.tal.IDDeleteTA;
import com.torvatec.psdz.api.data.tal.IDRestoreLightTA;
import com.torvatec.psdz.api.data.tal.IDRestoreTA;
import com.torvatec.psdz.api.exceptions.PSdZCommunicationException;
import com.torvatec.psdz.backupdata.idr.ListEntryResult;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.programmer.data.FinalizeCodingResult;
import com.torvatec.psdz.programmer.facade.ProgrammerImpl;
import com.torvatec.psdz.programmer.spec.to.GwszETO;
import com.torvatec.psdz.vehicle.connection.authentication.ECUPreparationResultWrapper;
import com.torvatec.psdz.vehicle.connection.authentication.ExtendedAuthValue;
import com.torvatec.psdz.vehicle.connection.authentication.Seed;
import com.torvatec.psdz.vehicle.connection.bci.DServerBCI;
import com.torvatec.psdz.vehicle.connection.bci.to.RequestSWTStatusCTO;
import com.torvatec.psdz.vehicle.connection.wrapper.Link;
import com.torvatec.psdz.vehicle.connection.wrapper.TAResult;
import com.torvatec.psdz.vehicle.softwarelogistik.mischverbau.IStufeReferences;
import com.torvatec.psdz.vehicle.softwarelogistik.mischverbau.MVT;

import java.io.File;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

@SuppressWarnings("javadoc")
@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.SESSION, implementor = ProgrammerImpl.class)
public interface Programmer {

    // @formatter:off

    /**
     * Executes an ASAM Job for the given ECU.
     */

    public Map<String, Object> executeASAMJob(ECUIdentifier pEcu, String pJobName, Map<String, ?> pArgs, boolean pDoSgbdmrc);

    /**
     * Takes an NCD and returns an NCD for the given ECU. The pDoSgbdmrc flag also appears on
     * executeASAMJob, openECUConnection and requestApplicationDataList.
     */
    public NCD requestNCDfromECU(ECUIdentifier pEcu, NCD pNcd, boolean pDoSgbdmrc);

    // SYSTEMFUNKTIONEN
    //

    public StandardFA systemFunction_requestFAFromConfigECU();

    public IStufenTriple systemFunction_requestIStufenFromVCMBackup();

    public IStufeReferences systemFunction_requestIStufeFromConfigECU();

    public String systemFunction_requestVINfromMaster();

    public String systemFunction_requestVINfromBackup();

    public void systemFunction_writeFAtoVCM(StandardFA pFa);

    public void systemFunction_writeFPtoVCM(StandardFP pFp);

    /**
     * Schreibt die Mischverbauhypothese ins VCM.
     */
    public void systemFunction_writeMVTtoVCM(MVT pMvt, boolean pYsTools, int pTimeoutInSeconds, boolean pHasNCD);

    public int systemFunction_requestSupportedSVTVersionFromVCM();

    /**
     * The diag address is passed here as a String, while other members name an ECU by
     * ECUIdentifier or DiagAddress.
     */
    public void systemFunction_writeFAToConfigECU(StandardFA pFa, String pDiagAddress);

    void systemFunction_writeIStufetoVCM(IStufeType pIStufe, String pDiagAddress);

    /**
     * The three I-Stufe strings go in the order shipment, plant, current. writeIStufenToVCMBackup
     * instead takes last SE, ship, current, so callers must not swap the argument lists between
     * the two.
     */
    void systemFunction_writeIStufenToVCM(String pIStufeShipment, String pIStufePlant, String pIStufeCurr);

    void systemFunction_writeIStufetoConfigECU(String pIStufeShip, String pIStufePlant, String pIStufeCurr,
            String pDiagAddress);

    // Lock/Unlock PTs
    void lockProgrammingTarget() throws IllegalStateException;

    /**
     * Pairs with lockProgrammingTarget, whose throws clause names IllegalStateException. That type
     * is unchecked, so the clause does not force callers to catch it.
     */
    void unlockProgrammingTarget();

    /**
     * Overload without the pDoSgbdmrc flag. The Link it returns is what the TA methods below and
     * closeECUConnection take.
     */
    Link openECUConnection(ECUIdentifier pEcu);

    Link openECUConnection(ECUIdentifier pEcu, boolean pDoSgbdmrc);

    /**
     * Declares PSdZCommunicationException, so callers closing a single Link must be ready for it.
     */
    void closeECUConnection(Link pConnection) throws PSdZCommunicationException;

    TAResult authenticateECUforFSCDeploy(Link pConnection, ECUIdentifier pEcu, byte[] authTA);

    TAResult switchToCodingSessionAndRequestSeedForAuthentication(Link pConnection, ECUIdentifier pEcu,
            ECUPreparationResultWrapper pPreparationResult);

    /**
     * Coding data and signature are raw byte arrays, and pIsCDTA is a separate boolean flag passed
     * alongside them.
     */
    FinalizeCodingResult finalizeECUCoding(Link pConnection, ECUIdentifier pEcu, byte[] pCodingData,
            byte[] pSignature,
            boolean pIsCDTA);

    RequestSWTStatusCTO requestSWTStatusForECU(ECUIdentifier ecu, SWTApplicationID pApplicationId,
            boolean pNeedsPatchedTA, boolean pOnlyMainECU);

    TAResult prepareECUforFSCDeploy(Link pConnection, ECUIdentifier pEcu,
            Seed pSeedFromAuthentication);

    TAResult finalizeECUFSCDeploy(Link pConnection, ECUIdentifier pEcu);

    /**
     * Takes both an ist and a soll SVT, together with a flag, pOnlyIfVINChanged.
     */
    void msm_batchUpdateGenerateAndStoreTSLAndDistributeKeys(boolean pOnlyIfVINChanged, SVT pSvtIst,
            SVT pSvtSoll);

    byte[] requestECUSerialNumber(ECUIdentifier pEcu);

    byte[] requestECUSGBDID(ECUIdentifier pEcu);

    StatusLesenResult requestSWTStatus(Link pConnection, ECUIdentifier pEcu);

    TAResult finalizeECUIdBackupRestoreDelete(Link pConnection, ECUIdentifier pEcu);

    TAResult prepareECUIdBackupRestoreDelete(Link pConnection, ECUIdentifier pEcu);

    MSMResult msm_F310_checkStoreTSL();

    void msm_F30_distributeCommunicationKey_Also_F40_initializeFingerprint(StandardSVT pSvtSoll);

    public void msm_F310_generateAndStoreTSL(StandardSVT pSvtSoll);

    void systemFunction_generateSVTist();

    boolean hasVCM();

    List<ListEntryResult> requestApplicationDataList(ECUIdentifier pEcu, boolean pDoSgbdmrc);

    MSMResultF40 msm_F40_initializeAndCheckFingerprints(StandardSVT pSvtSoll);

    /**
     * The two signChallenge overloads differ only in whether the target is named by SGBMID or by
     * ECUIdentifier. Both return a byte array.
     */
    byte[] signChallenge(Link pConnection, SGBMID pSwtIdentifier, Seed pSeedFromAuth,
            ExtendedAuthValue pExtendedAuthValue, int pExtendedAuthLevel);

    byte[] signChallenge(Link pConnection, ECUIdentifier pEcu, Seed pSeedFromAuth,
            ExtendedAuthValue pExtendedAuthValue, int pExtendedAuthLevel);

    public void systemFunction_writeFAtoVCMBackup(StandardFA pStandardFA);

    public void systemFunction_writeIStufetoVCMBackup(String pDiagAddress, IStufeType pIStufe);

    /**
     * The argument order is last SE, ship, current, which differs from
     * systemFunction_writeIStufenToVCM.
     */
    public void systemFunction_writeIStufenToVCMBackup(String pIStufeLastSE, String pIStufeShip,
            String pIStufeCurr);

    public VINSyncStatus systemFunction_updateVINFromMaster();

    public String requestECUVariantName(ECUIdentifier pEcu);

    /**
     * Unlike the overload above, this one takes an existing Link and an explicit
     * pEnableSGBDMRCResolution flag.
     */
    public String requestECUVariantName(Link pLink, ECUIdentifier pEcu, boolean pEnableSGBDMRCResolution);

    byte[] requestDevelopmentInfo(ECUIdentifier pEcu, SGBMID pSwtIdentifier);

    GwszETO systemFunction_requestGWSZ();

    DServerBCI getDServer();

    /**
     * The element type is the ECUContextInfo that ExtractECUContextInfoFromResponseStrategy builds
     * from a CONTEXTINFOS response. The method takes the ECU list and a list of ECUContextItem
     * values.
     */
    List<ECUContextInfo> requestContextInfoFromVehicle(List<ECUIdentifier> pEcus, List<ECUContextItem> pItems);

    void resetCaches();

    /**
     * The only execute method here without a Link parameter.
     */
    TAResult executeFSCBackup(FSCBackupTA pTA, ECUIdentifier pEcu);

    /**
     * The only execute method that also takes a File.
     */
    TAResult executeIDBackup(IDBackupTA pTA, Link pConnection, ECUIdentifier pEcu, File pConfigFile);

    TAResult executeIDBackupLight(IDBackupLightTA pTA, Link pConnection, ECUIdentifier pEcu);

    TAResult executeIDDelete(IDDeleteTA pTA, Link pConnection, ECUIdentifier pEcu);

    /**
     * The only member here that declares MCDException. The restore mode is a plain int.
     */
    TAResult executeIDRestore(IDRestoreTA pTA, Link pConnection, ECUIdentifier pEcu, int pRestoreMode)
            throws MCDException;

    /**
     * The light overload takes no restore mode and declares no exception.
     */
    TAResult executeIDRestore(IDRestoreLightTA pTA, Link pConnection, ECUIdentifier pEcu);

    // MsmService
    F25SignalKeyVerificationResult msm_F25_checkMsmSystemInitialisation(
            @Nullable List<DiagAddress> pDiagAddresses, StandardSVT pSvt);

    F50SignalKeyDeployResult msm_F50_distributeVehicleKey();

    MSMResultF11 msm_F11_readStatus();
    // MsmService

    TAResult executeCDDeploy(CDDeployTA pTA, Link pConnection, ECUIdentifier pEcu);

    /**
     * Takes no Link argument, unlike closeECUConnection.
     */
    void closeAllLinks();
    // @formatter:on
}
