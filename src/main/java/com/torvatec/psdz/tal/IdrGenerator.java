/*
 * Builds the IDR-related TAs of a TAL: ID backup, restore and delete TAs for each ECU, in classic,
 * light or PIA-client form, as reported by the ECU properties. generateIDBackup walks the actual
 * SVT and reads each ECU's memory-object list through the Programmer. For PIA clients it reads the
 * list through the PIA master found in the link pool. For each TA it asks the create*Needed
 * checks, which weigh the TAL filter, the exchange, flash, deploy and coding sets given at
 * construction, existing backup data and the IDR use case. generateIDRestore then adds restore TAs
 * from the stored application backup data and records which ECUs got classic restore TAs.
 * setDuplicateIdRestoreTAsToNotExecutable must run after it on the same instance, since it only
 * examines those recorded ECUs; conflicts become PSdZTalGenerationException entries in the TAL's
 * generation report plus warn events fired through the registry's event manager.
 */
package com.torvatec.psdz.tal;

import com.torvatec.psdz.api.data.SVT;
import com.torvatec.psdz.api.data.ecu.ECU;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.ecu.ECUStatusInfo;
import com.torvatec.psdz.api.data.tal.BLFlash;
import com.torvatec.psdz.api.data.tal.CDDeploy;
import com.torvatec.psdz.api.data.tal.ExecutionStatus;
import com.torvatec.psdz.api.data.tal.IDBackupTA;
import com.torvatec.psdz.api.data.tal.IDDeleteTA;
import com.torvatec.psdz.api.data.tal.IDRestoreLightTA;
import com.torvatec.psdz.api.data.tal.IDRestoreTA;
import com.torvatec.psdz.api.data.tal.SWDeploy;
import com.torvatec.psdz.api.data.tal.TA;
import com.torvatec.psdz.api.data.tal.TACategories;
import com.torvatec.psdz.api.data.tal.TAL;
import com.torvatec.psdz.api.data.tal.TALLine;
import com.torvatec.psdz.api.data.tal.TalGenerationReport;
import com.torvatec.psdz.api.data.tal.talfilter.TALFilter;
import com.torvatec.psdz.api.events.PSdZWarnEvent;
import com.torvatec.psdz.api.exceptions.PSdZCommunicationException;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.api.exceptions.PSdZTalGenerationException;
import com.torvatec.psdz.api.exceptions.context.ContextCategory;
import com.torvatec.psdz.api.exceptions.context.ExecutionContext;
import com.torvatec.psdz.api.impl.connection.ConnectionSessionData;
import com.torvatec.psdz.backupdata.ApplicationBackupData;
import com.torvatec.psdz.backupdata.ApplicationData;
import com.torvatec.psdz.backupdata.ApplicationMemoryObject;
import com.torvatec.psdz.backupdata.IDBackupUseCase;
import com.torvatec.psdz.backupdata.idr.ApplicationSpecificParameter;
import com.torvatec.psdz.backupdata.idr.ListEntryResult;
import com.torvatec.psdz.common.base.ByteUtil;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.codes.PSdZErrorCode;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.base.codes.PSdZEventCodes;
import com.torvatec.psdz.common.base.collections.Lists;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.core.common.data.tal.TALs;
import com.torvatec.psdz.event.spec.EventManagerInternal;
import com.torvatec.psdz.programmer.spec.Programmer;
import com.torvatec.psdz.vehicle.base.topology.ECUProperties;
import com.torvatec.psdz.vehicle.base.topology.SystemFunction;
import com.torvatec.psdz.vehicle.connection.bci.LinkPoolBCI;
import com.torvatec.psdz.vehicle.connection.bci.VehicleSpecification;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps state between calls: the duplicate check reads the set filled by the restore pass, so
 * backup generation, restore generation and the duplicate check go to one instance in that order.
 */
public class IdrGenerator {

    static final String ID_BACKUP_BAK = "IDBackup.bak";

    private static final org.apache.log4j.Logger S_LOGGER = LoggerFactory.create();

    /**
     * Compared with the IDR support read from the ECU properties. 0 is also what getIDRSupport
     * returns when the properties cannot be read, and in generateIDBackup any value other than 1
     * to 3 ends in the no-IDR branch.
     */
    private static final int IDR_NOT_SUPPORTED_OR_IDR_ACTION_NOT_NEEDED = 0;

    private static final int IDR_CLASSIC = 1;

    private static final int IDR_LIGHT = 2;

    private static final int IDR_SUPPORT_PIA_CLIENT = 3;

    private final ConnectionSessionData mConnectionSessionData;

    private final Programmer mProgrammer;

    private final ApplicationBackupData mAppBackupData;

    private final TALFilter mTalFilter;

    /**
     * Membership forces backup, restore and delete TAs in the create*Needed checks, ahead of
     * backup data and use case, once the caller has passed the filter check.
     */
    private final Set<ECUIdentifier> mECUsToBeExchanged;

    /**
     * Together with mECUsToBLFlash, decides the second argument given to IDBackupUseCase.applies.
     */
    private final List<ECUIdentifier> mListSWDeployECUs;

    /**
     * Decides the first argument given to IDBackupUseCase.applies.
     */
    private final Set<ECUIdentifier> mECUsWithCodierdatenDeployment;

    private final Set<ECUIdentifier> mECUsToBLFlash;

    /**
     * Caller-supplied list that generateIDBackup appends PIA clients to, so the caller sees the
     * additions; this class only writes to it.
     */
    private final List<ECUIdentifier> mPiaClients;

    /**
     * Fetched once from the registry for this session and used only to look up the PIA master.
     */
    private final LinkPoolBCI mLinkPool;

    /**
     * Filled by generateIDRestore with ECUs that got classic restore TAs from backup data;
     * setDuplicateIdRestoreTAsToNotExecutable examines only these ECUs.
     */
    private final Set<ECUIdentifier> mECUsIdRestoreTaWereGenerated;

    /**
     * The collections are stored as given, not copied, and the link pool is fetched from the
     * registry for pConnectionSessionData at construction.
     */
    public IdrGenerator(ConnectionSessionData pConnectionSessionData, Programmer pProgrammer,
            ApplicationBackupData pAppBackupData, TALFilter pTalFilter, Set<ECUIdentifier> pECUsToBeExchanged,
            List<ECUIdentifier> pListSWDeployECUs, Set<ECUIdentifier> pECUsWithCodierdatenDeployment,
            Set<ECUIdentifier> pECUsToBLFlash, List<ECUIdentifier> pPiaClients) {
        mConnectionSessionData = pConnectionSessionData;
        mProgrammer = pProgrammer;
        mAppBackupData = pAppBackupData;
        mTalFilter = pTalFilter;
        mECUsToBeExchanged = pECUsToBeExchanged;
        mListSWDeployECUs = pListSWDeployECUs;
        mECUsWithCodierdatenDeployment = pECUsWithCodierdatenDeployment;
        mECUsToBLFlash = pECUsToBLFlash;
        mPiaClients = pPiaClients;
        mECUsIdRestoreTaWereGenerated = new HashSet<>();
        mLinkPool = Registry.getInstance().get(LinkPoolBCI.class, pConnectionSessionData);
    }

    void generateIDBackup(TAL pAddTo, SVT pSVTIst) {
        Precondition.notNull(mConnectionSessionData, "Connection");
        mProgrammer.resetCaches();

        // Turns true once a PIA client, or the classic ECU that is the PIA master, has produced at
        // least one backup TA. After that, further PIA clients and the master are skipped, because
        // all of them are read through the master's identifier. It stays false if every memory
        // object was judged unnecessary, so the next PIA client is tried again.
        boolean piaClientOrEcuWhoIsPiaMasterProcessed = false;
        int ecuIDRSupport = IDR_NOT_SUPPORTED_OR_IDR_ACTION_NOT_NEEDED;
        // Kept across iterations: the classic-ECU skip check below uses the master found for an
        // earlier ECU, and the value is null until the first lookup.
        ECUIdentifier piamasterECUId = null;

        // for all :SG-Addresse mit IDBACKUP_TA
        for (ECU ecu : pSVTIst.getECUList()) {
            // The filter is asked only by diag address, with no further TA restrictions. An ECU
            // without status info or without individual data gets no IDR TAs and no log line.
            ECUIdentifier currentEcuId = new ECUIdentifier(ecu.getPrimaryDiagAddress(), ecu.getBaseVariant());
            if (mTalFilter.isAllowed(currentEcuId.getDiagAddress(), TACategories.ID_BACKUP, null, null)) {
                ECUStatusInfo currentStatus = ecu.getStatusInfo();
                if (currentStatus != null && currentStatus.isHasIndividualData()) {
                    ecuIDRSupport = (int) getIDRSupport(currentEcuId);
                    // Light ECUs skip the memory-object list. Each visit adds at most one backup
                    // light TA and one restore light TA, the restore with an empty data map;
                    // generateIDRestore adds a restore light TA from stored data.
                    if (ecuIDRSupport == IDR_LIGHT) {
                        S_LOGGER.info("Ecu with IDR Support Light found:  " + currentEcuId.getBaseVariant());
                        // Either the plain need (forced by the filter or exchanged) or the IDR use
                        // case firing on TAs already in pAddTo is enough. So the hardware-change,
                        // deploy and flash TAs must already be in the TAL when this runs. The
                        // use-case check runs again for the restore decision below.
                        if (createIDBackupLightNeeded(currentEcuId) || // OR
                                checkIfIdrUseCaseIsNeeded(pAddTo, currentEcuId)) {
                            pAddTo.createIDBackupLightTA(currentEcuId);
                        }

                        if (createIDRestoreLightNeeded(currentEcuId) || // OR
                                checkIfIdrUseCaseIsNeeded(pAddTo, currentEcuId)) {
                            Map<Integer, byte[]> emptyIndividualData = new HashMap<>();
                            pAddTo.createIDRestoreLightTA(currentEcuId, emptyIndividualData);
                        }
                    }

                    else if (ecuIDRSupport == IDR_SUPPORT_PIA_CLIENT && // AND
                            piaClientOrEcuWhoIsPiaMasterProcessed) {
                        // A further PIA client would read the same master's memory objects again,
                        // so it is only logged.
                        S_LOGGER.info(
                                "Ecu with IDR Support PIA_CLIENT found, but IDRBackupTA for PIA Clients already created (ecu:  "
                                        + currentEcuId.getBaseVariant() + ')');
                    }

                    else {
                        ECUIdentifier logicalEcuId;
                        List<ListEntryResult> memObjList;
                        // PIA clients have no memory-object list of their own: their data is read
                        // through the master, and their TAs are written under the master's
                        // identifier.
                        if (ecuIDRSupport == IDR_SUPPORT_PIA_CLIENT) {
                            try {
                                // If the master cannot be found, the client is skipped with a
                                // warning. The event carries piamasterECUId as it stood before the
                                // failed call, which is null or the master found for an earlier
                                // ECU.
                                piamasterECUId = getPIAMasterECUId();
                            } catch (PSdZRuntimeException e) {
                                buildWarningAndFireEventWithWarning(e,
                                        PSdZEventCodes.NO_LOGICAL_LINK_FOUND_IN_ODX_PROJECT_FOR_NAME__,
                                        piamasterECUId);
                                continue;
                            }
                            // Added before the list request, so a client whose request fails below
                            // still stays in mPiaClients.
                            mPiaClients.add(currentEcuId);
                            S_LOGGER.info("Ecu with IDR Support PIA_CLIENT found:  " + currentEcuId.getBaseVariant());
                            // the application data of a PIA client is read via the PIA master
                            logicalEcuId = piamasterECUId;
                            S_LOGGER.info(
                                    "PIA master: " + logicalEcuId.getBaseVariant() + ", diag: " + logicalEcuId
                                            .getDiagAddress());
                            try {
                                memObjList = mProgrammer.requestApplicationDataList(logicalEcuId, true);
                            } catch (PSdZCommunicationException e) {
                                buildWarningAndFireEventWithWarning(e,
                                        PSdZEventCodes.NO_APPLICATION_DATA_LIST_AVAILABLE_FOR__,
                                        logicalEcuId);
                                // no application data list available: skip this ECU
                                continue;
                            }
                        } else {
                            // Skips the master once a client or the master itself has been
                            // processed. Example: a client C comes before master M in the SVT, and
                            // C's TAs go to M's identifier and set the flag. When M comes up, the
                            // master found for C matches M's address, so M is skipped here.
                            if (ecuIDRSupport == IDR_CLASSIC && // AND
                                    isPiaMaster(currentEcuId, piamasterECUId) && // AND
                                    piaClientOrEcuWhoIsPiaMasterProcessed) {
                                S_LOGGER.info(
                                        "ECU with IDR Support classic found, but IDRBackupTA already created (ecu:  " + currentEcuId
                                                .getBaseVariant() + ')');
                                continue;
                            }

                            // Catches support 0 and any value other than 1, 2 or 3 that reaches
                            // this branch.
                            if (ecuIDRSupport != IDR_CLASSIC) {
                                S_LOGGER.info("ECU without IDR Support found: " + currentEcuId.getBaseVariant());
                                continue;
                            }

                            S_LOGGER.info("ECU with IDR Support classic found: " + currentEcuId.getBaseVariant());

                            // A failed lookup only means that no ECU counts as master; the classic
                            // ECU is still handled under its own identifier.
                            try {
                                piamasterECUId = getPIAMasterECUId();
                            } catch (PSdZRuntimeException e) {
                                piamasterECUId = null;
                            }
                            // The master is read under piamasterECUId only when some PIA client in
                            // the SVT is forced for ID backup or is being exchanged; otherwise it
                            // is handled like any classic ECU. isPiaMaster compares diag addresses
                            // only, so the chosen identifier can differ from currentEcuId in base
                            // variant.
                            logicalEcuId = isPiaMaster(currentEcuId, piamasterECUId) && // AND
                                    checkIfPiaClientMustBeSaved(pSVTIst.getECUList()) ? piamasterECUId : currentEcuId;

                            try {
                                memObjList = mProgrammer.requestApplicationDataList(logicalEcuId, true);
                            } catch (PSdZCommunicationException e) {
                                buildWarningAndFireEventWithWarning(e,
                                        PSdZEventCodes.NO_APPLICATION_DATA_LIST_AVAILABLE_FOR__,
                                        logicalEcuId);
                                continue;
                            }
                        }

                        // Only memory objects that produced a backup TA can set the returned flag.
                        piaClientOrEcuWhoIsPiaMasterProcessed = createIdrTAsWithMemoryObjects(
                                pAddTo,
                                piaClientOrEcuWhoIsPiaMasterProcessed,
                                currentEcuId,
                                memObjList,
                                logicalEcuId,
                                ecuIDRSupport);
                    }
                }
            } else {
                // ECUs not allowed by the filter get no IDR TAs here, even if they are being
                // exchanged.
                S_LOGGER.info(
                        "IDR actions are not allowed for ECU: " + currentEcuId.getBaseVariant());
            }
        }
    }

    /**
     * A light ECU that already has a restore light TA in pAddTo, from generateIDBackup or an
     * earlier entry of this loop, gets no second one. It is collected instead, and its backup and
     * restore lines are disabled after the loop.
     */
    void generateIDRestore(TAL pAddTo) {
        // A set, so an ECU hit several times is reported once.
        Set<ECUIdentifier> ecusTriedToGeneratedMultipleIDRestoreLightTAs = new HashSet<>();
        // for all ECUs mit ApplicationDaten
        List<ApplicationData> applicationDataList = mAppBackupData.getApplicationDataList();
        for (ApplicationData applicationData : applicationDataList) {
            ECUIdentifier ecuId = applicationData.getECUIdentifier();
            // Forced or merely allowed by the filter is enough; exchange and use case play no part
            // here.
            if (checkIfIdRestoreIsNeeded(ecuId)) {
                // All other support values, including 0 and PIA client, take the classic branch
                // below.
                if (getIDRSupport(ecuId) == IDR_LIGHT) {
                    if (checkIfEcuHasIDRestoreLightTA(pAddTo,
                            ecuId)) {
                        // The existing restore light TA stays in the TAL;
                        // handleECUsTriedToGenerateMultipleIDRestoreLightTAs makes its whole line
                        // not executable afterwards.
                        ecusTriedToGeneratedMultipleIDRestoreLightTAs.add(ecuId);
                        continue;
                    }
                    Map<Integer, byte[]> indivDataLight = applicationData.getIndivDataLight();
                    pAddTo.createIDRestoreLightTA(ecuId, indivDataLight);
                } else {
                    // for all ApplicationData.memoryObjects
                    mECUsIdRestoreTaWereGenerated.add(ecuId);
                    // The ECU was recorded before its memory objects are walked, so even an entry
                    // without memory objects is later checked for duplicates. Each restore TA here
                    // gets the file the object was saved to.
                    for (ApplicationMemoryObject memoryObject : applicationData.getMemoryObjectList()) {
                        byte[] moi = memoryObject.getKey();
                        String nameOfBackupFile = memoryObject.getSavedToFile();
                        pAddTo.createIDRestoreTA(ecuId, moi, memoryObject.getMemorySize(), nameOfBackupFile);
                    }
                }
            }
        }
        for (ECUIdentifier ecuIdentifier : ecusTriedToGeneratedMultipleIDRestoreLightTAs) {
            handleECUsTriedToGenerateMultipleIDRestoreLightTAs(pAddTo, ecuIdentifier);
        }
    }

    /**
     * Must follow generateIDRestore on this instance. For each MOI that appears in more than one
     * classic restore TA of a recorded ECU, one report entry and warn event is created. Every
     * restore, backup and delete TA of that ECU with that MOI is then marked not executable, with
     * the entry's ID as cause. Example: backup generation added a restore TA for MOI X and the
     * backup data added another for X; both, plus the backup and delete TAs for X, are disabled.
     */
    void setDuplicateIdRestoreTAsToNotExecutable(TAL pTal) {
        for (ECUIdentifier ecuIdRestoreWasGenerated : mECUsIdRestoreTaWereGenerated) {
            List<byte[]> duplicateMois = findDuplicateMois(pTal, ecuIdRestoreWasGenerated);
            for (byte[] duplicateMoi : duplicateMois) {
                PSdZTalGenerationException talgenException = createThrowableAndEventFor(pTal,
                        ecuIdRestoreWasGenerated,
                        duplicateMoi);
                setDuplicateMoiTAsToNotExecutable(pTal, ecuIdRestoreWasGenerated, duplicateMoi,
                        talgenException.getId());
            }
        }
    }

    /**
     * Callers in this class catch PSdZRuntimeException from this lookup and then either skip the
     * ECU or treat no ECU as master.
     */
    ECUIdentifier getPIAMasterECUId() {
        return mLinkPool.getSystemFunctionECUId(SystemFunction.PIA_MASTER);
    }

    /**
     * Unlike the create*Needed checks, consults only the filter.
     */
    private boolean checkIfIdRestoreIsNeeded(ECUIdentifier pECUIdentifier) {
        if (mTalFilter.mustBeGenerated(pECUIdentifier.getDiagAddress(),
                TACategories.ID_RESTORE, null, null)) {
            return true;
        }
        return mTalFilter.isAllowed(pECUIdentifier.getDiagAddress(), TACategories.ID_RESTORE,
                null, null);
    }

    /**
     * The IDR use case from the ECU properties widens which other TAs of the ECU in pTal trigger
     * IDR: 1 only a hardware change, 2 also SWDeploy or BLFlash, 3 also CDDeploy. Example: with
     * only a CDDeploy TA for the ECU, use case 2 gives false and 3 gives true. 0, unreadable
     * properties and unknown values give false.
     */
    private boolean checkIfIdrUseCaseIsNeeded(TAL pTal, ECUIdentifier pEcuIdentifier) {
        int ecuIDRUseCase = (int) getIDRUseCase(pEcuIdentifier);
        // Only 1 to 3 are logged here; 0 is silent and other values are warned about in the
        // default case.
        if (isValidIdrUseCaseFromOdx(ecuIDRUseCase)) {
            S_LOGGER.info("ECU with COM-Parameter IDR_USECASE " + ecuIDRUseCase + " found: " + pEcuIdentifier
                    .getBaseVariant());
        }
        switch (ecuIDRUseCase) {
        case 0:
            return false;
        case 1:
            if (TALs.containsHwChange(pTal, pEcuIdentifier)) {
                return true;
            }
            return false;
        case 2:
            if (TALs.containsHwChange(pTal, pEcuIdentifier) || // OR
                    TALs.containsTaCategory(pTal, pEcuIdentifier, new SWDeploy()) || // OR
                    TALs.containsTaCategory(pTal, pEcuIdentifier, new BLFlash())) {
                return true;
            }
            return false;
        case 3:
            if (TALs.containsHwChange(pTal, pEcuIdentifier) || // OR
                    TALs.containsTaCategory(pTal, pEcuIdentifier, new SWDeploy()) || // OR
                    TALs.containsTaCategory(pTal, pEcuIdentifier, new BLFlash()) || // OR
                    TALs.containsTaCategory(pTal, pEcuIdentifier, new CDDeploy())) {
                return true;
            }
            return false;
        default:
            S_LOGGER.warn("ECU with unknown value " + ecuIDRUseCase + " for COM-Parameter IDR_USECASE found: "
                    + pEcuIdentifier
                            .getBaseVariant() + ". Using default value 0.");
            return false;
        }
    }

    /**
     * Scans the whole SVT, including ECUs the filter excludes, for a PIA client whose backup is
     * forced by the filter or which is being exchanged. One such client is enough to make the
     * master be read under the master's identifier.
     */
    private boolean checkIfPiaClientMustBeSaved(List<ECU> pEcusInSVTIst) {
        for (ECU ecu : pEcusInSVTIst) {
            ECUIdentifier currentEcuId = new ECUIdentifier(ecu.getPrimaryDiagAddress(), ecu.getBaseVariant());
            int idrSupport = (int) getIDRSupport(currentEcuId);
            if (idrSupport == IDR_SUPPORT_PIA_CLIENT) {
                if (mTalFilter.mustBeGenerated(currentEcuId.getDiagAddress(), TACategories.ID_BACKUP, null, null)
                        || mECUsToBeExchanged.contains(currentEcuId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Light checks pass the ECU as both current and logical ID and give no use case, so only
     * forcing or exchange can make the result true.
     */
    private boolean createIDBackupLightNeeded(ECUIdentifier pEcuId) {
        return createIDBackupNeeded(pEcuId, pEcuId, null, false);
    }

    private boolean createIDRestoreLightNeeded(ECUIdentifier pEcuId) {
        return createIDRestoreNeeded(pEcuId, pEcuId, null, false);
    }

    /**
     * Decides for one memory object, or for a light ECU, in a fixed order. Filter forcing or
     * exchange wins first. Existing backup data for the logical ECU then rules a backup out. Last,
     * the use case decides, and pIdrUseCaseNeeded can override a use case that does not apply.
     * Whether ID backup is allowed at all is checked by the caller.
     */
    private boolean createIDBackupNeeded(ECUIdentifier pCurrentEcuId, ECUIdentifier pLogicalEcuId,
            IDBackupUseCase pIdBackupUseCase, boolean pIdrUseCaseNeeded) {
        if (mTalFilter.mustBeGenerated(pCurrentEcuId.getDiagAddress(),
                TACategories.ID_BACKUP, null, null) || // OR
                mECUsToBeExchanged.contains(pCurrentEcuId)) {
            return true;
        }
        // For PIA clients the logical ID is the master's, so data already held for the master also
        // rules out the client's backup.
        if (mAppBackupData.containsApplicationData(pLogicalEcuId)) {
            return false;
        }
        // Exchanged ECUs already returned true above, so this yields false.
        if (pIdBackupUseCase == null) {
            return mECUsToBeExchanged.contains(pCurrentEcuId);
        }
        // INFO: The ECU must be checked if it is included in one of the lists
        // mECUsToBLFlash or mListSWDeployECUs OR if it is in one of the lists
        // mECUsWithCodierdatenDeployment or mECUsToBeExchanged
        if (!pIdBackupUseCase.applies(mECUsWithCodierdatenDeployment.contains(pCurrentEcuId),
                mECUsToBLFlash.contains(pCurrentEcuId) || // OR
                        mListSWDeployECUs.contains(pCurrentEcuId),
                mECUsToBeExchanged.contains(pCurrentEcuId)) && // AND
                !pIdrUseCaseNeeded) {
            return false;
        }
        return true;
    }

    /**
     * Delete TAs ignore the IDR use case and the flash, deploy and coding sets. Apart from forcing
     * and exchange, only the memory object's use case, given the exchange flag, decides.
     * pIdBackupUseCase must be non-null, as it is on every call from
     * createIdrTAsWithMemoryObjects.
     */
    private boolean createIDDeleteNeeded(ECUIdentifier pCurrentEcuId, ECUIdentifier pLogicalEcuId,
            IDBackupUseCase pIdBackupUseCase) {
        if (mTalFilter.mustBeGenerated(pCurrentEcuId.getDiagAddress(),
                TACategories.ID_DELETE, null, null) || // OR
                mECUsToBeExchanged.contains(pCurrentEcuId)) {
            return true;
        }
        // The allowed test comes after the forcing test, so forcing or exchange alone yields a
        // delete TA.
        if (!mTalFilter.isAllowed(pCurrentEcuId.getDiagAddress(),
                TACategories.ID_DELETE, null, null)) {
            return false;
        }
        if (mAppBackupData.containsApplicationData(pLogicalEcuId)) {
            return false;
        }
        return pIdBackupUseCase.applies(false,
                false,
                mECUsToBeExchanged.contains(pCurrentEcuId)
        );
    }

    /**
     * Same order as createIDBackupNeeded, with an added test that the filter allows the restore
     * category.
     */
    private boolean createIDRestoreNeeded(ECUIdentifier pCurrentEcuId, ECUIdentifier pLogicalEcuId,
            IDBackupUseCase pIdBackupUseCase, boolean pIdrUseCaseNeeded) {
        if (mTalFilter.mustBeGenerated(pCurrentEcuId.getDiagAddress(),
                TACategories.ID_RESTORE, null, null) || // OR
                mECUsToBeExchanged.contains(pCurrentEcuId)) {
            return true;
        }
        if (!mTalFilter.isAllowed(pCurrentEcuId.getDiagAddress(),
                TACategories.ID_RESTORE, null, null)) {
            return false;
        }
        if (mAppBackupData.containsApplicationData(pLogicalEcuId)) {
            return false;
        }
        if (pIdBackupUseCase == null) {
            return mECUsToBeExchanged.contains(pCurrentEcuId);
        }
        // INFO: check must be performed if ECU is included in one of the lists
        // mECUsToBLFlash or mListSWDeployECUs OR if it is in one of the lists
        // mECUsWithCodierdatenDeployment or mECUsToBeExchanged
        if (!pIdBackupUseCase.applies(mECUsWithCodierdatenDeployment.contains(pCurrentEcuId),
                mECUsToBLFlash.contains(pCurrentEcuId) || // OR
                        mListSWDeployECUs.contains(pCurrentEcuId),
                mECUsToBeExchanged.contains(pCurrentEcuId)) && // AND
                !pIdrUseCaseNeeded) {
            return false;
        }
        return true;
    }

    /**
     * Creates backup, restore and delete TAs for each memory object under logicalEcuId and returns
     * the processed flag. An object whose backup is not needed gets no restore or delete TA
     * either, and leaves the flag unchanged. The IDR use case is evaluated once, before this loop
     * adds any TA.
     */
    private boolean createIdrTAsWithMemoryObjects(TAL pAddTo, boolean pPiaClientOrPiaMasterProcessed,
            ECUIdentifier currentEcuId, List<ListEntryResult> memObjList, ECUIdentifier logicalEcuId,
            int ecuIDRSupport) {

        ECUIdentifier piaMaster = null;
        boolean idrUseCaseNeeded = checkIfIdrUseCaseIsNeeded(pAddTo, currentEcuId);
        for (ListEntryResult memoryObject : memObjList) {
            IDBackupUseCase idBackupUseCase = new IDBackupUseCase(
                    memoryObject.getApplicationSpecificParameter(ApplicationSpecificParameter.USE_CASES));
            if (createIDBackupNeeded(currentEcuId, logicalEcuId, idBackupUseCase, idrUseCaseNeeded)) {
                pAddTo.createIDBackupTA(logicalEcuId, memoryObject.getMemoryObjectIdentifier(),
                        memoryObject.getMemorySize());
            } else {
                S_LOGGER.info("IDR actions are not necessary for ECU: " + currentEcuId.getBaseVariant());
                continue;
            }

            // If the master lookup fails here, no ECU counts as the PIA master, and restore and
            // delete TAs are still considered for this memory object.
            try {
                piaMaster = getPIAMasterECUId();
            } catch (PSdZRuntimeException e) {
                piaMaster = null;
            }
            // && binds tighter than ||, so this reads: already processed, or a PIA client, or a
            // classic ECU at the master's address.
            pPiaClientOrPiaMasterProcessed = pPiaClientOrPiaMasterProcessed || // OR
                    ecuIDRSupport == IDR_SUPPORT_PIA_CLIENT || ecuIDRSupport == IDR_CLASSIC && // AND
                            isPiaMaster(currentEcuId, piaMaster);
            if (createIDRestoreNeeded(currentEcuId, logicalEcuId, idBackupUseCase, idrUseCaseNeeded)) {
                // The backup file name is null here, while generateIDRestore passes the file the
                // stored object was saved to.
                pAddTo.createIDRestoreTA(logicalEcuId, memoryObject.getMemoryObjectIdentifier(),
                        memoryObject.getMemorySize(), null);
            }

            if (createIDDeleteNeeded(currentEcuId, logicalEcuId, idBackupUseCase)) {
                pAddTo.createIDDeleteTA(logicalEcuId, memoryObject.getMemoryObjectIdentifier());
            }
        }
        return pPiaClientOrPiaMasterProcessed;
    }

    /**
     * Only the first TA of the restore line is checked to decide whether the line holds light TAs.
     */
    private static boolean checkIfEcuHasIDRestoreLightTA(TAL pTAL, ECUIdentifier pEcuId) {
        TALLine idRestoreTalLine = pTAL.getTALLineNoCreate(pEcuId, TACategories.ID_RESTORE);
        if (idRestoreTalLine != null) {
            List<TA> idRestoreTAs = idRestoreTalLine.getIDRestore().getTAs();
            if (idRestoreTAs.size() > 0 && idRestoreTAs.get(0) instanceof IDRestoreLightTA) {
                return true;
            }
        }
        return false;
    }

    /**
     * Byte arrays are compared by content with Arrays.equals, not by reference. Missing lines are
     * skipped, and TAs with other MOIs keep their status.
     */
    private static void setDuplicateMoiTAsToNotExecutable(TAL pTAL, ECUIdentifier pECUId, byte[] pDuplicateMoi,
            String pTalgenExceptionForMoi) {
        TALLine idRestoreTalLine = pTAL.getTALLineNoCreate(pECUId, TACategories.ID_RESTORE);
        if (idRestoreTalLine != null) {
            for (TA ta : idRestoreTalLine.getIDRestore().getTAs()) {
                if (ta instanceof IDRestoreTA) {
                    IDRestoreTA idRestoreTA = (IDRestoreTA) ta;
                    if (Arrays.equals(idRestoreTA.getMemoryObjectIdentifier(), pDuplicateMoi)) {
                        ta.setStatus(ExecutionStatus.NOT_EXECUTABLE);
                        ta.addCauseReferenceID(pTalgenExceptionForMoi);
                    }
                }
            }
        }
        TALLine idBackupTalLine = pTAL.getTALLineNoCreate(pECUId, TACategories.ID_BACKUP);
        if (idBackupTalLine != null) {
            for (TA ta : idBackupTalLine.getIDBackup().getTAs()) {
                if (ta instanceof IDBackupTA) {
                    IDBackupTA idBackupTA = (IDBackupTA) ta;
                    if (Arrays.equals(idBackupTA.getMemoryObjectIdentifier(), pDuplicateMoi)) {
                        ta.setStatus(ExecutionStatus.NOT_EXECUTABLE);
                        ta.addCauseReferenceID(pTalgenExceptionForMoi);
                    }
                }
            }
        }
        TALLine idDeleteTalLine = pTAL.getTALLineNoCreate(pECUId, TACategories.ID_DELETE);
        if (idDeleteTalLine != null) {
            for (TA ta : idDeleteTalLine.getIDDelete().getTAs()) {
                if (ta instanceof IDDeleteTA) {
                    IDDeleteTA idDeleteTA = (IDDeleteTA) ta;
                    if (Arrays.equals(idDeleteTA.getMemoryObjectIdentifier(), pDuplicateMoi)) {
                        ta.setStatus(ExecutionStatus.NOT_EXECUTABLE);
                        ta.addCauseReferenceID(pTalgenExceptionForMoi);
                    }
                }
            }
        }
    }

    /**
     * Compares every classic restore TA of the ECU with every other one by MOI content; a TA is
     * not compared with itself, which is decided by equals. Example: MOIs A, B, A: the first and
     * third TAs each find a match and B finds none, and a MOI is added only if Lists.contains does
     * not report it already in the list. Non-classic TAs and a missing line add nothing.
     */
    private static List<byte[]> findDuplicateMois(TAL pTAL, ECUIdentifier pECUId) {
        TALLine idRestoreTalLine = pTAL.getTALLineNoCreate(pECUId, TACategories.ID_RESTORE);
        List<byte[]> duplicateMois = new ArrayList<>();
        if (idRestoreTalLine != null) {
            for (TA idRestoreTa : idRestoreTalLine.getIDRestore().getTAs()) {
                boolean isDuplicateMoi = false;
                if (idRestoreTa instanceof IDRestoreTA) {
                    IDRestoreTA idRestoreTA1 = (IDRestoreTA) idRestoreTa;
                    for (TA idRestoreCompareTa : idRestoreTalLine.getIDRestore().getTAs()) {
                        if (!(idRestoreCompareTa instanceof IDRestoreTA)) {
                            continue;
                        }
                        IDRestoreTA idRestoreTA2 = (IDRestoreTA) idRestoreCompareTa;
                        boolean isItMe = idRestoreTa.equals(idRestoreCompareTa);
                        if (!isItMe && Arrays.equals(idRestoreTA1.getMemoryObjectIdentifier(), idRestoreTA2
                                .getMemoryObjectIdentifier())) {
                            isDuplicateMoi = true;
                            break;
                        }
                    }
                    if (isDuplicateMoi && !Lists.contains(duplicateMois, idRestoreTA1
                            .getMemoryObjectIdentifier())) {
                        duplicateMois.add(idRestoreTA1.getMemoryObjectIdentifier());
                    }
                }
            }
            return duplicateMois;
        }
        return duplicateMois;
    }

    /**
     * Creates the report if the TAL has none, so the exception ID comes from a report that stays
     * attached to pTAL. The arguments are the diag address offset and the MOI, each in hex with a
     * 0x prefix. Returns the recorded exception so the caller can link TAs to it by ID.
     */
    private static PSdZTalGenerationException createThrowableAndEventFor(TAL pTAL, ECUIdentifier pECUId,
            byte[] pDuplicateMoi) {
        TalGenerationReport report = pTAL.getTalGenerationReport();
        if (report == null) {
            report = new TalGenerationReport();
            pTAL.setTalGenerationReport(report);
        }

        Object[] args = new Object[2];
        args[0] = "0x" + pECUId.getDiagAddress().getOffsetAsHex();
        args[1] = "0x" + ByteUtil.asHexString(pDuplicateMoi);

        int id = report.getNextExceptionId();
        String excepId = TALGeneratorHelper.generateExceptionIdStringForTalGenerationReport(id);
        PSdZErrorCode code = PSdZErrorCodes.MORE_THAN_ONE_ID_RESTORE_TA_HAS_BEEN_CREATED_FOR_A_DIAGNOSTIC_ADDRESS_PIA__CLASSIC__;
        ExecutionContext context = new ExecutionContext(ContextCategory.TAL, pECUId.getDiagAddress()
                .getOffsetAsInt(), pECUId.getBaseVariant());
        PSdZTalGenerationException talGenerationException = new PSdZTalGenerationException(excepId, code, context,
                args);
        report.addThrowable(talGenerationException);

        // The event source is the class because this method is static.
        PSdZWarnEvent warnEvent = new PSdZWarnEvent(IdrGenerator.class, code, args);
        Registry.getInstance().get(EventManagerInternal.class).firePSdZEvent(warnEvent);
        return talGenerationException;
    }

    /**
     * Reports one warning for the ECU and disables its whole backup and restore lines rather than
     * single TAs. The restore line needs no null check: the ECU is collected only after
     * checkIfEcuHasIDRestoreLightTA found that line in the same TAL.
     */
    private void handleECUsTriedToGenerateMultipleIDRestoreLightTAs(TAL pTAL, ECUIdentifier pECUId) {
        Object[] args = new Object[1];
        // Takes the second colon-separated part of the identifier's string form as the ECU name.
        String ecuName = pECUId.toString().split(":")[1];
        args[0] = ecuName;

        TalGenerationReport report = pTAL.getTalGenerationReport();
        if (report == null) {
            report = new TalGenerationReport();
            pTAL.setTalGenerationReport(report);
        }
        int id = report.getNextExceptionId();
        String excepId = TALGeneratorHelper.generateExceptionIdStringForTalGenerationReport(id);
        PSdZErrorCode code = PSdZErrorCodes.MORE_THAN_ONE_ID_RESTORE_LIGHT_TA_WERE_TRIED_TO_BE_CREATED_FOR_A_DIAGNOSTIC_ADDRESS__;
        ExecutionContext context = new ExecutionContext(ContextCategory.TAL, pECUId.getDiagAddress()
                .getOffsetAsInt(), pECUId.getBaseVariant());
        PSdZTalGenerationException talGenerationException = new PSdZTalGenerationException(excepId, code, context,
                args);
        report.addThrowable(talGenerationException);
        PSdZWarnEvent warnEvent = new PSdZWarnEvent(this, code, args);
        Registry.getInstance().get(EventManagerInternal.class).firePSdZEvent(warnEvent);

        TALLine idBackupTalLine = pTAL.getTALLineNoCreate(pECUId, TACategories.ID_BACKUP);
        if (idBackupTalLine != null) {
            idBackupTalLine.setToNotExecutable();
            idBackupTalLine.addCauseReferenceID(talGenerationException.getId());
        }
        TALLine idRestoreTalLine = pTAL.getTALLineNoCreate(pECUId, TACategories.ID_RESTORE);
        idRestoreTalLine.setToNotExecutable();
        idRestoreTalLine.addCauseReferenceID(talGenerationException.getId());
    }

    /**
     * Throws IllegalStateException when no connection session is set; both callers turn that into
     * the default 0.
     */
    private ECUProperties getEcuProperties(ECUIdentifier pEcuid) throws IllegalStateException {
        if (mConnectionSessionData != null) {
            VehicleSpecification vehicleSpecification = Registry.getInstance().get(
                    VehicleSpecification.class, mConnectionSessionData);
            return vehicleSpecification.getECUProperties(pEcuid);
        } else {
            throw new IllegalStateException();
        }
    }

    /**
     * Any IllegalStateException while reading is caught. The resulting 0 counts as no IDR in
     * generateIDBackup but leads to the classic branch in generateIDRestore.
     */
    private long getIDRSupport(ECUIdentifier pEcuid) {
        ECUProperties prop;
        try {
            prop = getEcuProperties(pEcuid);
            return prop.getIDRSupport();
        } catch (IllegalStateException e) {
            S_LOGGER.warn("IDR Support could not be retrieved for ECU: " + pEcuid, e);
            return 0;
        }
    }

    /**
     * A result of 0 makes checkIfIdrUseCaseIsNeeded return false.
     */
    private long getIDRUseCase(ECUIdentifier pEcuid) {
        ECUProperties prop;
        try {
            prop = getEcuProperties(pEcuid);
            return prop.getIDRUseCase();
        } catch (IllegalStateException e) {
            S_LOGGER.warn(
                    "COM-Parameter IDR_USECASE could not be retrieved for ECU: " + pEcuid.getBaseVariant()
                            + " . Using default value 0.",
                    e);
            return 0;
        }
    }

    /**
     * Only diag addresses are compared, so base variants may differ; null on either side means not
     * master.
     */
    private static boolean isPiaMaster(ECUIdentifier pToBeTested, ECUIdentifier pPiaMaster) {
        if (pPiaMaster == null || pToBeTested == null) {
            return false;
        }
        return pToBeTested.getDiagAddress().equals(pPiaMaster.getDiagAddress());
    }

    private static boolean isValidIdrUseCaseFromOdx(int ecuIDRUseCase) {
        if (ecuIDRUseCase > 0 && ecuIDRUseCase < 4) {
            return true;
        }
        return false;
    }

    /**
     * Only warns; the callers then go on with the next ECU.
     */
    private void buildWarningAndFireEventWithWarning(PSdZRuntimeException e, PSdZEventCodes pCode,
            ECUIdentifier pEcuIdentifier) {
        PSdZWarnEvent warning = new PSdZWarnEvent(this, e, pCode, pEcuIdentifier);
        Registry.getInstance().get(EventManagerInternal.class).firePSdZEvent(warning);
    }

}
