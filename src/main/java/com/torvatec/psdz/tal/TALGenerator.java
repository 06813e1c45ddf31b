/*
 * Builds a TAL of per-ECU actions from the difference between an ist SVT and a soll (target) SVT,
 * and a separate FSC-only TAL from SWT applications. createTAL runs the steps in a fixed order:
 * hardware install and deinstall, bootloader flash, SW deploy and delete, IBA deploy, coding data
 * deploy, ID backup and restore, FSC, HDD update, BN2000 AIF data, gateway tables and sequence
 * files. The inner generator classes read the outer filter copy and session data and fill shared
 * ECU and address collections that later steps read, so reordering steps changes the result. A
 * WARN listener bound to the new TAL stays registered for the whole run.
 */
package com.torvatec.psdz.tal;

import com.torvatec.psdz.api.data.ProcessClass;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.SVT;
import com.torvatec.psdz.api.data.VIN;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECU;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.mvb.PrgRef;
import com.torvatec.psdz.api.data.mvb.SNR;
import com.torvatec.psdz.api.data.svb.BestellTeil;
import com.torvatec.psdz.api.data.svb.Bestelliste;
import com.torvatec.psdz.api.data.svb.ECUVariantInstance;
import com.torvatec.psdz.api.data.svb.LogistischesTeil;
import com.torvatec.psdz.api.data.svb.Sollverbauung;
import com.torvatec.psdz.api.data.swt.SWTAction;
import com.torvatec.psdz.api.data.swt.SWTApplication;
import com.torvatec.psdz.api.data.tal.AIFContents;
import com.torvatec.psdz.api.data.tal.FlashEraseRoutineInfo;
import com.torvatec.psdz.api.data.tal.TACategories;
import com.torvatec.psdz.api.data.tal.TAL;
import com.torvatec.psdz.api.data.tal.TALGenerationConfigParams;
import com.torvatec.psdz.api.data.tal.TALLine;
import com.torvatec.psdz.api.data.tal.TalGenerationReport;
import com.torvatec.psdz.api.data.tal.talfilter.TALFilter;
import com.torvatec.psdz.api.events.PSdZEventType;
import com.torvatec.psdz.api.events.PSdZWarnEvent;
import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.api.exceptions.PSdZTalGenerationException;
import com.torvatec.psdz.api.exceptions.context.ContextCategory;
import com.torvatec.psdz.api.exceptions.context.ExecutionContext;
import com.torvatec.psdz.api.impl.api.internal.LogicInternal;
import com.torvatec.psdz.api.impl.connection.ConnectionSessionData;
import com.torvatec.psdz.backupdata.ApplicationBackupData;
import com.torvatec.psdz.backupdata.FSCBackupData;
import com.torvatec.psdz.bn2000.mapping.bci.MischverbauConverterBCI;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.codes.PSdZCode;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.base.codes.PSdZEventCodes;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.core.common.data.SgbmIDs;
import com.torvatec.psdz.core.common.data.tal.BaseVariant;
import com.torvatec.psdz.core.common.data.tal.BaseVariants;
import com.torvatec.psdz.core.common.data.tal.TALs;
import com.torvatec.psdz.event.spec.EventManagerInternal;
import com.torvatec.psdz.pdx.repository.blumap.BLUMap;
import com.torvatec.psdz.pdx.repository.blumap.BLUMapFactory;
import com.torvatec.psdz.programmer.spec.Programmer;
import com.torvatec.psdz.vehicle.base.svb.BestellisteManager;
import com.torvatec.psdz.vehicle.connection.bci.FlashJobsBCI;
import com.torvatec.psdz.vehicle.softwarelogistik.mischverbau.ECUIdentBN2000;
import com.torvatec.psdz.vehicle.softwarelogistik.mischverbau.MECU;
import com.google.common.annotations.VisibleForTesting;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;

import org.apache.log4j.Logger;
import org.xml.sax.InputSource;

/**
 * Most fields are per-run state: HwDeinstallAndInstallGenerator clears the collections at the
 * start of every createTAL run, and createTAL overwrites the session, programmer, flash jobs,
 * filter and PIA master. Only the converter and the BLU map lookup persist across runs.
 */
public class TALGenerator implements TalGeneratorBCI {
    private static final Logger S_LOGGER = LoggerFactory.create();
    /**
     * Parsed from IDBackup.bak in the backup directory on each createTAL run and handed to
     * IdrGenerator.
     */
    private ApplicationBackupData mAppBackupData;
    /**
     * Consulted by BlFlashGenerator once for the target bootloader and once for each flashloader
     * of an ECU; setBluMapAvailability can replace it.
     */
    private BLUMapAvailability mBluMapAvailability = new BLUMapAvailability();
    /**
     * Filled by generateHwDeinstall and by updateHardwareListsFromTAL, then handed to
     * FscGenerator.
     */
    private final Set<ECUIdentifier> mECUsToBeDeinstalled = new HashSet<>();
    /**
     * An ECU lands here when one SGBMID gets both an install and a deinstall, or when the finished
     * hardware pass shows any hardware change for it; IdrGenerator reads it afterwards.
     */
    private final Set<ECUIdentifier> mECUsToBeExchanged = new HashSet<>();
    /**
     * Identifiers of ECUs that got a BL_FLASH line, possibly carrying the ist base variant; read
     * by IdrGenerator.
     */
    private final Set<ECUIdentifier> mECUsToBLFlash = new HashSet<>();
    /**
     * Filled by CdDeployGenerator for every ECU that received a CD_DEPLOY action.
     */
    private final Set<ECUIdentifier> mECUsWithCodierdatenDeployment = new HashSet<>();
    /**
     * Addresses that force coding data deployment when the filter allows it; hardware install adds
     * one entry per installed SGBMID, BL flash and IBA deploy add more, so duplicates are normal.
     */
    private final List<DiagAddress> mListCDDeployAll = new ArrayList<>();
    private final Set<ECUIdentifier> mListSWDeleteECUs = new HashSet<>();
    /**
     * Addresses with a hardware install or a bootloader flash, one entry per event; passed to
     * SwDeployGenerator and returned by getListSWDeployAll.
     */
    private final List<DiagAddress> mHasHWOrBtldUpdate = new ArrayList<>();
    private final List<ECUIdentifier> mListSWDeployECUs = new ArrayList<>();
    /**
     * Addresses that receive at least one hardware install; isBLFlashNeeded treats such an ECU as
     * needing a flash for every soll bootloader.
     */
    private final Set<DiagAddress> mNewECUsToBeInstalled = new HashSet<>();
    private final List<ECUIdentifier> mPiaClients = new ArrayList<>();
    /**
     * Set from IdrGenerator after all lines are generated; stays null when the lookup throws
     * PSdZRuntimeException.
     */
    private ECUIdentifier mPiaMaster;
    private Programmer mProgrammer;
    private ConnectionSessionData mConnectionSessionData;
    private TALFilter mTalFilter;
    /**
     * Maps non-UDS ECUs to MECU objects when filling AIF contents in setBN2000IdentData.
     */
    private final MischverbauConverterBCI mMischverbauConverterBCI;
    private FlashJobsBCI mFlashJobs;

    /**
     * Only the converter is fixed per instance; the programmer, flash jobs and session data are
     * resolved from the Registry on each createTAL call.
     */
    public TALGenerator(MischverbauConverterBCI pMischverbauConverterBCI) {
        mMischverbauConverterBCI = pMischverbauConverterBCI;
    }

    /**
     * Wraps the static BLU map factory call so the lookup can be swapped; it reads the outer
     * mConnectionSessionData, so it gives meaningful answers only after createTAL has set the
     * session.
     */
    class BLUMapAvailability {
        public boolean isBLUMapAvailible(ECU pECU, SGBMID pBLID) {
            return BLUMapFactory.isBLUMapAvailable(mConnectionSessionData, pECU.getBaseVariant(), pBLID);
        }
    }

    /**
     * Marks the ECU's SW_DEPLOY and CD_DEPLOY lines not executable and reports each through the
     * helper with the given code and arguments; getTALLineNoCreate means a category with no line
     * is skipped rather than created.
     */
    private static void disableBN2000TallinesForECUId(TAL pTAL, ECUIdentifier pEcuId, PSdZCode pCode, Object... pArgs) {
        TALLine swDeploy = pTAL.getTALLineNoCreate(pEcuId, TACategories.SW_DEPLOY);
        if (swDeploy != null) {
            swDeploy.setToNotExecutable();
            TALGeneratorHelper.handlePossibleDisabledTalLine(pTAL, swDeploy, true, pCode, pArgs);
        }
        TALLine cdDeploy = pTAL.getTALLineNoCreate(pEcuId, TACategories.CD_DEPLOY);
        if (cdDeploy != null) {
            cdDeploy.setToNotExecutable();
            TALGeneratorHelper.handlePossibleDisabledTalLine(pTAL, cdDeploy, true, pCode, pArgs);
        }
    }

    /**
     * Collects the SGBMIDs of classes HWEL, HWAP and HWFR from the ECU's own SVK in SVK order;
     * BlFlashGenerator sets this list as the expected SGBMIDs of the BL_FLASH line.
     */
    private static List<SGBMID> findHardwareTechnischeEinheiten(ECU pFor) {
        List<SGBMID> hardwareTechnischeEinheiten = new ArrayList<>();
        for (SGBMID sgbmid : pFor.getSVK().getSGBMIDs()) {
            ProcessClass pc = sgbmid.getProcessClass();
            if (pc == ProcessClass.PC_HWEL || pc == ProcessClass.PC_HWAP || pc == ProcessClass.PC_HWFR) {
                hardwareTechnischeEinheiten.add(sgbmid);
            }
        }
        return hardwareTechnischeEinheiten;
    }

    /**
     * A null or missing file yields a new ApplicationBackupData instead of an error; otherwise the
     * XML is parsed with the file's directory passed alongside. Any IOException, including one
     * from close, surfaces as PSdZArgumentException with IO_ERROR_DURING_BACKUP_READ.
     */
    private static ApplicationBackupData readAppBackup(File pBackupFile) {
        try {
            if (pBackupFile == null || !pBackupFile.exists()) {
                return new ApplicationBackupData("");
            }
            FileInputStream fis = new FileInputStream(pBackupFile);
            InputSource is = new InputSource(fis);
            ApplicationBackupData readData = ApplicationBackupData.parseXML(is, pBackupFile.getParentFile());
            fis.close();
            return readData;
        } catch (IOException io) {
            throw new PSdZArgumentException(PSdZErrorCodes.IO_ERROR_DURING_BACKUP_READ,io);
        }
    }

    /**
     * Adds the primary key of every ECU in the SVT to the TAL's ist list; generateFCFNTAL needs
     * this because it runs none of the hardware logic that normally fills that list.
     */
    private static void setInstalledEcuList(TAL pTal, SVT pSVTist) {
        for (ECU ecu : pSVTist.getECUList()) {
            pTal.addEcuIst(ecu.getPrimaryKey());
        }
    }

    /**
     * Hardware classes are never skipped, known non-hardware classes always are, and an unknown
     * class follows the flag. In generateHwInstallAndHWDeinstall the flag is whether an HWEL of
     * the ECU is in the ist SVT, so an unknown class is skipped for a fitted ECU and handled for
     * one without ist electronics.
     */
    static boolean skipHardwareAction(ProcessClass pFor, boolean pSkipConditionIfUnknown) {
        if (pFor.isHW()) {
            return false;
        }
        if (!pFor.isUnknown()) {
            return true;
        }
        return pSkipConditionIfUnknown;
    }

    /**
     * Hardware runs first because it clears and refills the shared collections; BL flash then adds
     * addresses that SwDeployGenerator receives by reference, and CD deploy runs last because it
     * reads mListCDDeployAll as filled by hardware install, BL flash and IBA deploy.
     */
    private void callGenerateMainMethods(List<DiagAddress> pInstalledECUWhiteList, List<DiagAddress> pInstalledECUBlackList, Bestelliste hardwareBestellListe, SVT svtIst, SVTDiff diff, TAL tal) {
        HwDeinstallAndInstallGenerator hwDeinstallAndInstallGenerator = new HwDeinstallAndInstallGenerator();
        hwDeinstallAndInstallGenerator.generateHwTAsAndUpdateListsForHardware(tal, diff, hardwareBestellListe, pInstalledECUWhiteList, pInstalledECUBlackList);
        BlFlashGenerator blFlashGenerator = new BlFlashGenerator();
        blFlashGenerator.generateBLFlash(tal, diff);
        SwDeployGenerator swDeployGenerator = new SwDeployGenerator(mHasHWOrBtldUpdate, mTalFilter, mConnectionSessionData, mListCDDeployAll, mFlashJobs, mListSWDeleteECUs, mListSWDeployECUs);
        swDeployGenerator.generateSWDeploy(tal, diff);
        // Delete uses the same generator instance as deploy and gets the ist SVT in addition to
        // the diff.
        swDeployGenerator.generateSWDelete(tal, svtIst, diff);
        IbaDeployGenerator ibaDeployGenerator = new IbaDeployGenerator();
        ibaDeployGenerator.generateIBADeploy(tal, diff);
        CdDeployGenerator cdDeployGenerator = new CdDeployGenerator();
        cdDeployGenerator.generateCDDeploy(tal, diff);
    }

    private SeqFilesEnforcer createSeqFilesEnforcer() {
        return new SeqFilesEnforcer(mConnectionSessionData);
    }

    /**
     * Precondition: pTALFilter is dereferenced at once for logging, and getAsXML on it throws on
     * null. The session data drives Registry lookups and BLU map and flash-routine queries.
     * pSVTSoll is replaced by the Sollverbauung's SVT when one is given, and that SVT must be
     * non-null by the time setBN2000IdentData iterates it.
     */
    @VisibleForTesting
    TAL createTAL(@Nonnull ConnectionSessionData pConnectionSessionData, SVT pSVTIst, SVT pSVTSoll, Sollverbauung pSollverbauung, SWTAction pSWTAction, @Nonnull TALFilter pTALFilter, File pBackupPath, List<DiagAddress> pInstalledECUWhiteList, List<DiagAddress> pInstalledECUBlackList, InputSource pFSeqFile, InputSource pCSeqFile, TALGenerationConfigParams pConfigParams, VIN vinFromFa) {
        boolean isCheckProgrammingDependencies;
        EventManagerInternal eventManager = Registry.getInstance().get(EventManagerInternal.class);
        S_LOGGER.trace("Start of TAL.generateTAL\n");
        S_LOGGER.trace(new StringBuilder().append("input TAL-Filter of generateTAL:\n").append(pTALFilter.getAsXML()).toString());
        // These must be set before any inner generator runs, because the generators read them from
        // the outer instance rather than from parameters.
        mConnectionSessionData = pConnectionSessionData;
        mProgrammer = Registry.getInstance().get(Programmer.class, mConnectionSessionData);
        mFlashJobs = Registry.getInstance().get(FlashJobsBCI.class, mConnectionSessionData);
        // Working on a copy keeps the dependency adjustment below out of the caller's filter; the
        // ID backup and restore step and the final check receive pTALFilter directly and so see
        // the caller's version.
        mTalFilter = new TALFilter(pTALFilter);
        // Without config params the programming dependency check is on.
        if (pConfigParams != null) {
            isCheckProgrammingDependencies = pConfigParams.isCheckProgrammingDependencies();
        } else {
            isCheckProgrammingDependencies = true;
        }
        S_LOGGER.info(new StringBuilder().append("programming dependencies check mode: ").append(isCheckProgrammingDependencies).toString());
        // a given Sollverbauung takes precedence over the passed target SVT
        Bestelliste hardwareBestellListe = null;
        // A Bestelliste exists only with a Sollverbauung; with a plain soll SVT it stays null and
        // hardware actions depend on the SVT diff and filter alone.
        if (pSollverbauung != null) {
            pSVTSoll = pSollverbauung.getSVT();
            hardwareBestellListe = pSollverbauung.getBestelliste();
        }
        // Computed after the soll SVT may have been replaced, so the diff reflects the
        // Sollverbauung's SVT when one is given.
        SVTDiff diff = getSvtDiff(pSVTIst, pSVTSoll);
        TAL tal = new TAL();
        TalGenerationListener eventListener = new TalGenerationListener(tal);
        // The listener is limited to WARN events and removed just before the method returns, so
        // warnings fired by every later step, including the final check and surplus report, reach
        // it.
        eventManager.addInternalPSdZEventListener(eventListener, null, new PSdZEventType[]{PSdZEventType.WARN});
        if (isCheckProgrammingDependencies) {
            FilterAndTALModifier.adjustFilterForProgrammingDependenciesThatReturnedFailed(pSVTIst, pSVTSoll, mTalFilter);
        }
        // The backup file name is fixed; with a null pBackupPath, java.io.File resolves the name
        // against the working directory.
        mAppBackupData = readAppBackup(new File(pBackupPath, "IDBackup.bak"));
        callGenerateMainMethods(pInstalledECUWhiteList, pInstalledECUBlackList, hardwareBestellListe, pSVTIst, diff, tal);
        // Built after the main generators because it receives the exchanged, SW deploy, coding
        // data and BL flash collections they filled.
        IdrGenerator idrGenerator = new IdrGenerator(pConnectionSessionData, mProgrammer, mAppBackupData, pTALFilter, mECUsToBeExchanged, mListSWDeployECUs, mECUsWithCodierdatenDeployment, mECUsToBLFlash, mPiaClients);
        idrGenerator.generateIDBackup(tal, pSVTIst);
        idrGenerator.generateIDRestore(tal);
        idrGenerator.setDuplicateIdRestoreTAsToNotExecutable(tal);
        FscGenerator fscGenerator = new FscGenerator(mTalFilter, mECUsToBeDeinstalled);
        // Non-responding SWT ECUs are reported before FSC generation so the report exists when FSC
        // lines are added.
        if (pSWTAction != null) {
            handleNonRespondingSWTECUs(tal, pSWTAction);
        }
        // With a Sollverbauung the FSC backup is read and used for both FSC deploy, which also
        // gets the FSC table, and FSC backup; without one only FSC deploy runs.
        if (pSollverbauung != null) {
            FSCBackupData fscBackup = fscGenerator.readFSCBackup(pBackupPath);
            fscGenerator.generateFSCDeploy(tal, pSWTAction, fscBackup, pSVTSoll, pSollverbauung.getFSCTable(), vinFromFa);
            fscGenerator.generateFSCBackup(tal, pSWTAction, fscBackup);
        } else {
            fscGenerator.generateFSCDeploy(tal, pSWTAction, vinFromFa);
        }
        HddGenerator hddGenerator = new HddGenerator();
        hddGenerator.generateHDDUpdate(tal, diff);
        // Runs after SW deploy lines exist, because it only fills AIF contents into existing
        // SW_DEPLOY lines and may disable them.
        setBN2000IdentData(tal, pSVTSoll);
        generateGatewayTablesDeploy(tal, mTalFilter, diff);
        // Sequence files are applied once all action lines exist.
        createSeqFilesEnforcer().applyAllSeqFiles(tal, pCSeqFile, pFSeqFile);
        try {
            // A missing PIA master leaves mPiaMaster null, and generation goes on.
            ECUIdentifier piamasterECUId = idrGenerator.getPIAMasterECUId();
            mPiaMaster = piamasterECUId;
        } catch (PSdZRuntimeException e) {
            mPiaMaster = null;
            S_LOGGER.trace("no logical link found in ODX project for name PIA_MASTER");
        }
        // A failure here is only traced, so the TAL is still returned with its BL flash dependents
        // left as generated.
        try {
            FilterAndTALModifier.disableTALLinesIfBLFlashNotExecutable(tal, mPiaMaster);
        } catch (PSdZRuntimeException e) {
            S_LOGGER.trace("Problem occured within method FilterAndTALModifier.disableTALLinesIfBLFlashNotExecutable()");
        }
        // Cleaning happens before the output trace and the final check, so both see the cleaned
        // TAL.
        tal.cleanTAL();
        S_LOGGER.trace(new StringBuilder().append("output TAL of generateTAL:\n").append(tal.getAsXML()).toString());
        GeneratedTALChecker.fireEventForNotGeneratedTALLines(tal, pTALFilter, mPiaClients, mPiaMaster);
        // Must stay before listener removal so the surplus warnings reach the listener for this
        // TAL.
        updateTalWithTalGenerationReportIfSvtIstContainsSurplus(tal, diff);
        eventManager.removeInternalPSdZEventListener(eventListener);
        return tal;
    }

    /**
     * Adds one PSdZTalGenerationException with SWTECU_DID_NOT_RESPOND_TO_SWT_STATUS_REQUEST__ per
     * non-responding ECU whose address the filter allows for FSC_DEPLOY; no event is fired here.
     * An existing report is extended in place. Example: two non-responding ECUs with only one
     * allowed give one exception, and a new report is attached.
     */
    private void handleNonRespondingSWTECUs(TAL pTAL, SWTAction pSWTAction) {
        List<ECUIdentifier> nonRespondedECUs = pSWTAction.getNonRespondedECUs();
        TalGenerationReport talGenReport = pTAL.getTalGenerationReport();
        if (talGenReport == null) {
            talGenReport = new TalGenerationReport();
        }
        Iterator<ECUIdentifier> it = nonRespondedECUs.iterator();
        while (it.hasNext()) {
            ECUIdentifier ecuIdentifier = it.next();
            // The two trailing nulls leave the filter's remaining criteria unspecified, as in
            // every other filter query in this class.
            if (mTalFilter.isAllowed(ecuIdentifier.getDiagAddress(), TACategories.FSC_DEPLOY, null, null)) {
                // IDs come from the report's own counter, so they continue the numbering of
                // exceptions already in an existing report.
                String id = TALGeneratorHelper.generateExceptionIdStringForTalGenerationReport(talGenReport.getNextExceptionId());
                Object[] args = new Object[1];
                args[0] = ecuIdentifier;
                PSdZErrorCodes code = PSdZErrorCodes.SWTECU_DID_NOT_RESPOND_TO_SWT_STATUS_REQUEST__;
                ExecutionContext context = new ExecutionContext(ContextCategory.TAL, ecuIdentifier.getDiagAddress().getOffsetAsInt(), ecuIdentifier.getBaseVariant());
                PSdZTalGenerationException throwable = new PSdZTalGenerationException(id, code, context, args);
                talGenReport.addThrowable(throwable);
            }
        }
        // A new report is attached only when it got entries, so a TAL without problems keeps no
        // report.
        if (!talGenReport.isEmpty()) {
            pTAL.setTalGenerationReport(talGenReport);
        }
    }

    /**
     * For each ECU the diff reports with surplus ist SGBMIDs, records an exception in the report
     * and fires a WARN event, both carrying the same arguments. The diff computes the map against
     * the finished TAL, so this must run after cleaning.
     */
    private void updateTalWithTalGenerationReportIfSvtIstContainsSurplus(TAL pTAL, SVTDiff pSVTDiff) {
        TalGenerationReport talGenerationReport = pTAL.getTalGenerationReport();
        if (talGenerationReport == null) {
            talGenerationReport = new TalGenerationReport();
        }
        Map<ECU, List<SGBMID>> problemEcuMap = pSVTDiff.generateEcuMapWithSurplusSGBMID(pTAL);
        if (!problemEcuMap.isEmpty()) {
            Iterator<Map.Entry<ECU, List<SGBMID>>> entryIterator = problemEcuMap.entrySet().iterator();
            Map.Entry<ECU, List<SGBMID>> ecuSgbmIds;
            ECU ecu;
            DiagAddress diagAddress;
            String baseVariant;
            Object[] args;
            int exceptionId;
            String exceptionIdString;
            ExecutionContext context;
            PSdZTalGenerationException exception;
            int eventId;
            String eventIdString;
            PSdZWarnEvent warnEvent;
            while (entryIterator.hasNext()) {
                ecuSgbmIds = entryIterator.next();
                ecu = ecuSgbmIds.getKey();
                List<SGBMID> sgbmids = ecuSgbmIds.getValue();
                diagAddress = ecu.getPrimaryDiagAddress();
                baseVariant = ecu.getBaseVariant();

                // Argument layout: base variant, primary address offset in hex, and the surplus
                // SGBMID list; a missing base variant or address becomes "UNKNOWN".
                args = new Object[3];
                args[2] = sgbmids;
                if (baseVariant != null) {
                    args[0] = baseVariant;
                } else
                    args[0] = "UNKNOWN";

                if (diagAddress != null) {
                    args[1] = diagAddress.getOffsetAsHex();
                } else {
                    args[1] = "UNKNOWN";
                }
                // Exceptions and events take IDs from separate counters in the report, so one ECU
                // gets both an exception ID and an event ID.
                exceptionId = talGenerationReport.getNextExceptionId();
                exceptionIdString = TALGeneratorHelper.generateExceptionIdStringForTalGenerationReport(exceptionId);
                // Without a primary address the context carries only the base variant.
                if (diagAddress != null)
                    context = new ExecutionContext(ContextCategory.TAL, diagAddress.getOffsetAsInt(), baseVariant);
                else
                    context = new ExecutionContext(ContextCategory.TAL, baseVariant);
                exception = new PSdZTalGenerationException(exceptionIdString, PSdZErrorCodes.SVTIST_CONTAINS_ALL_FROM_SVTSOLL__PLUS__SOME__MORE, context, args);

                talGenerationReport.addThrowable(exception);
                eventId = talGenerationReport.getNextEventId();
                eventIdString = TALGeneratorHelper.generateEventIdStringForTalGenerationReport(eventId);
                warnEvent = new PSdZWarnEvent(eventIdString, exception, this, PSdZErrorCodes.SVTIST_CONTAINS_ALL_FROM_SVTSOLL__PLUS__SOME__MORE, args);
                Registry.getInstance().get(EventManagerInternal.class).firePSdZEvent(warnEvent);
            }
        }
        // A report that already existed was extended in place, so only a new non-empty report
        // needs attaching.
        if (pTAL.getTalGenerationReport() == null && !talGenerationReport.isEmpty()) {
            pTAL.setTalGenerationReport(talGenerationReport);
        }
    }

    /**
     * createTAL obtains its diff only through this package-private factory.
     */
    SVTDiff getSvtDiff(SVT pIst, SVT pSoll) {
        return new SVTDiff(pIst, pSoll);
    }

    /**
     * Builds an FSC-only TAL from the SWT applications and the ist SVT with a copy of the filter.
     * It sets no session data, registers no listener and clears no collections; the ist list is
     * filled explicitly because no hardware pass runs.
     */
    @Override
    public TAL generateFCFNTAL(List<SWTApplication> pSWTApplicationList, SVT pSVTist, TALFilter pTALFilter) {
        S_LOGGER.trace(new StringBuilder().append("input TAL-Filter of generateFCFNTAL:\n").append(pTALFilter.getAsXML()).toString());
        mTalFilter = new TALFilter(pTALFilter);
        TAL tal = new TAL();
        FscGenerator fscGenerator = new FscGenerator(mTalFilter, mECUsToBeDeinstalled);
        fscGenerator.calculateFSCDeploy(tal, pSWTApplicationList, pSVTist);
        setInstalledEcuList(tal, pSVTist);
        tal.cleanTAL();
        S_LOGGER.trace(new StringBuilder().append("output TAL of generateFCFNTAL:\n").append(tal.getAsXML()).toString());
        return tal;
    }

    @VisibleForTesting
    static void generateGatewayTablesDeploy(TAL pAddTo, TALFilter pTalFilter, SVTDiff pDiff) {
        TechnischeEinheitenUpdateGenerator generator = new GatewayTablesDeployGenerator(pDiff, pTalFilter);
        generator.add(pAddTo, pDiff.getECUList(), new HashSet<>());
    }

    /**
     * The soll SVT is passed as null; createTAL takes it and the Bestelliste from the
     * Sollverbauung.
     */
    @Override
    public TAL generateTAL(@Nonnull ConnectionSessionData pConnectionSessionData, SVT pSVTIst, Sollverbauung pSollverbauung, SWTAction pSWTAction, TALFilter pTALFilter, File pBackupPath, List<DiagAddress> pInstalledECUWhiteList, List<DiagAddress> pInstalledECUBlackList, InputSource pFSeqFile, InputSource pCSeqFile, TALGenerationConfigParams pConfigParams, VIN vinFromFa) {
        return createTAL(pConnectionSessionData, pSVTIst, null, pSollverbauung, pSWTAction, pTALFilter, pBackupPath, pInstalledECUWhiteList, pInstalledECUBlackList, pFSeqFile, pCSeqFile, pConfigParams, vinFromFa);
    }

    /**
     * No Sollverbauung, so there is no Bestelliste, no FSC backup read and FSC deploy uses the
     * shorter form; the backup directory is still used for the ID backup file.
     */
    @Override
    public TAL generateTAL(@Nonnull ConnectionSessionData pConnectionSessionData, SVT pSVTIst, SVT pSVTSoll, SWTAction pSWTAction, TALFilter pTALFilter, File pBackupData, List<DiagAddress> pInstalledECUWhiteList, List<DiagAddress> pInstalledECUBlackList, InputSource pFSeqFile, InputSource pCSeqFile, TALGenerationConfigParams pConfigParams, VIN vinFromFa) {
        return createTAL(pConnectionSessionData, pSVTIst, pSVTSoll, null, pSWTAction, pTALFilter, pBackupData, pInstalledECUWhiteList, pInstalledECUBlackList, pFSeqFile, pCSeqFile, pConfigParams, vinFromFa);
    }

    /**
     * These getters return copies, so callers cannot change the generator's state; the contents
     * reflect the latest createTAL run.
     */
    Set<ECUIdentifier> getECUsToBeDeinstalled() {
        return new HashSet<>(mECUsToBeDeinstalled);
    }

    Set<ECUIdentifier> getECUsToBeExchanged() {
        return new HashSet<>(mECUsToBeExchanged);
    }

    Set<ECUIdentifier> getECUsToBLFlash() {
        return new HashSet<>(mECUsToBLFlash);
    }

    Set<ECUIdentifier> getECUsWithCodierdatenDeployment() {
        return new HashSet<>(mECUsWithCodierdatenDeployment);
    }

    List<DiagAddress> getListCDDeployAll() {
        return new ArrayList<>(mListCDDeployAll);
    }

    @VisibleForTesting
    List<DiagAddress> getListSWDeployAll() {
        return new ArrayList<>(mHasHWOrBtldUpdate);
    }

    List<ECUIdentifier> getListSWDeployECUs() {
        return new ArrayList<>(mListSWDeployECUs);
    }

    Set<DiagAddress> getNewECUsToBeInstalled() {
        return new HashSet<>(mNewECUsToBeInstalled);
    }

    /**
     * Replaces the BLU map lookup used by BlFlashGenerator for later runs.
     */
    void setBluMapAvailability(BLUMapAvailability pBluMapAvailability) {
        mBluMapAvailability = pBluMapAvailability;
    }

    /**
     * For each soll ECU: missing detail info aborts with PSdZStateException; non-UDS ECUs with an
     * SW_DEPLOY line get AIF contents built from their MECU mapping. A mapping failure disables
     * the SW and CD deploy lines, fires a warning and stores AIFContents.INVALID. A mapping with a
     * null or invalid assembly number or program reference also disables the lines and warns, yet
     * its contents are still stored.
     */
    private void setBN2000IdentData(TAL pToModify, SVT pSVT) {
        MECU mecu = null;
        for (ECU ecu : pSVT.getECUList()) {
            if (ecu.getDetailInfo() == null) {
                ECUIdentifier ecuId = ecu.getPrimaryKey();
                throw new PSdZStateException(PSdZErrorCodes.DETAIL_INFO_MUST_NOT_BE_NULL_FOR_ECU__,new ExecutionContext(ContextCategory.TAL, ecuId), new Object[]{ecuId.toString()});
            }
            // only non-UDS (BN2000) ECUs need AIF contents for their SW deploy line
            if (!ecu.getDetailInfo().isISO14229Enabled()) {
                // The identifier uses the first diag address and the BaseVariants name, so only a
                // line keyed exactly that way is found.
                String baseVariant = BaseVariants.getBaseVariant(ecu, getClass()).getName();
                DiagAddress da = ecu.getDiagAddresses().get(0);
                ECUIdentifier ecuid = new ECUIdentifier(da, baseVariant);
                TALLine talline = pToModify.getTALLineNoCreate(ecuid, TACategories.SW_DEPLOY);
                if (talline != null) {
                    // mecu lives outside the loop, so it is reset per ECU to keep an earlier ECU's
                    // mapping from reaching this one.
                    mecu = null;
                    try {
                        mecu = mMischverbauConverterBCI.mapECUtoMECU(ecu);
                    } catch (PSdZRuntimeException e) {
                        PSdZCode code = PSdZEventCodes.DEACTIVATED_TALLINE_SINCE_AN_ERROR_OCCURED_IN_MVB_MAPPING;
                        disableBN2000TallinesForECUId(pToModify, ecuid, code);
                        PSdZWarnEvent warning = new PSdZWarnEvent(this, e, code);
                        warning.setEcuId(ecu.getPrimaryKey());
                        Registry.getInstance().get(EventManagerInternal.class).firePSdZEvent(warning);
                    }
                    AIFContents aifc;
                    if (mecu != null) {
                        ECUIdentBN2000 idBN2000 = mecu.getIDBN2000();
                        SNR swnr = mecu.getSWNr();
                        SNR typnr = mecu.getTypNr();
                        aifc = new AIFContents(idBN2000.getZBNr(), swnr, typnr, idBN2000.getProgrammRef());
                        // Any one of the four checks disables the lines; the warning arguments
                        // spell a null value as "null".
                        if (aifc.getBMWAssemblyNumber() == null || SNR.INVALID.equals(aifc.getBMWAssemblyNumber()) || aifc.getProgRef() == null || PrgRef.INVALID.equals(aifc.getProgRef())) {
                            PSdZCode code = PSdZEventCodes.DEACTIVATED_SWDEPLOY_FOR__AS_AIFCONTENTS_ARE_BROKEN_NOTE_CHECK_MAPPING_FILES_ZBNR__PRG_REF__;
                            String arg2 = aifc.getBMWAssemblyNumber() == null ? "null" : aifc.getBMWAssemblyNumber().getSNR();
                            String arg3 = aifc.getProgRef() == null ? "null" : aifc.getProgRef().toString();
                            disableBN2000TallinesForECUId(pToModify, ecuid, code, ecuid, arg2, arg3);
                            PSdZWarnEvent warning = new PSdZWarnEvent(this, code, ecuid, arg2, arg3);
                            warning.setEcuId(ecuid);
                            Registry.getInstance().get(EventManagerInternal.class).firePSdZEvent(warning);
                        }
                    } else {
                        aifc = AIFContents.INVALID;
                    }
                    // Set even when the lines were just disabled, so the line always carries the
                    // contents computed for it.
                    talline.getSWDeploy().setAIFContents(aifc);
                }
            }
        }
    }

    /**
     * Creates BL_FLASH lines: for each diff ECU whose base variant defines a target bootloader and
     * that needs a flash, it records the ECU in the shared collections, adds the bootloader action
     * (direct, through a BLU map updater, or as a disabled line), sets expected hardware SGBMIDs
     * and flash/erase routines, then handles flashloaders.
     */
    private class BlFlashGenerator {
        private void generateBLFlash(TAL pAddTo, SVTDiff pSVTDiff) {
            // The session is needed for BLU map lookups and the vehicle info below; createTAL sets
            // it before generation.
            Precondition.notNull(mConnectionSessionData, "mConnectionSessionData");
            List<ECU> ecuList = pSVTDiff.getECUList();
            for (ECU currSVTDiffECU : ecuList) {
                BaseVariant baseVariant = BaseVariants.getBaseVariant(currSVTDiffECU, getClass());
                SGBMID btldBootloaderId = baseVariant.getBtldBootloaderId();
                List<SGBMID> flslBootloaderIds = baseVariant.getFlslBootloaderIds();
                DiagAddress currECUDiagnosticAddress = currSVTDiffECU.getDiagAddresses().get(0);
                ECUIdentifier ecuid = new ECUIdentifier(currECUDiagnosticAddress, baseVariant.getName());
                // A non-null result means the ist base variant is kept, so every action and lookup
                // below uses the ist identifier.
                ECUIdentifier toBeTested = changeECUIdentifierIfNeeded(pSVTDiff, currECUDiagnosticAddress);
                if (toBeTested != null && !toBeTested.equals(ecuid)) {
                    S_LOGGER.info(new StringBuilder().append(ecuid.getBaseVariant()).append(" changed to ").append(toBeTested.getBaseVariant()).append(" in TAL. Base variant will be changed after BLFlash.").toString());
                    ecuid = toBeTested;
                }
                boolean doBLFlash = isBLFlashNeeded(pSVTDiff, currSVTDiffECU, currECUDiagnosticAddress);
                // An ECU without a target bootloader in its base variant is skipped entirely, so
                // its flashloaders get no actions either.
                if (!doBLFlash || btldBootloaderId == null) {
                    continue;
                }
                // Recorded before any action is created; SwDeployGenerator and CdDeployGenerator
                // read these collections later in the same run.
                mHasHWOrBtldUpdate.add(currECUDiagnosticAddress);
                mListCDDeployAll.add(currECUDiagnosticAddress);
                mECUsToBLFlash.add(ecuid);
                boolean ecuInSVTIst = pSVTDiff.isInSVTIst(currSVTDiffECU);
                boolean blumapAvailableForBtld = mBluMapAvailability.isBLUMapAvailible(currSVTDiffECU, btldBootloaderId);
                Object[] args = new Object[1];
                args[0] = ecuid;

                // with a BLU map the target bootloader is flashed through an updater chosen for the installed one
                if (blumapAvailableForBtld) {
                    // With a BLU map but no ist ECU there is no installed bootloader to choose an
                    // updater for, so a non-executable line is created and reported.
                    if (!ecuInSVTIst) {
                        pAddTo.createBLDeployTA(ecuid, btldBootloaderId, false);
                        TALLine talLine = pAddTo.getTALLine(ecuid, TACategories.BL_FLASH);
                        talLine.setToNotExecutable();
                        PSdZCode code = PSdZEventCodes.BOOTLOADER_TAL_LINE_HAS_BEEN_SET_NOT_EXECUTABLE_BECAUSE_BEGU_MAP_FOR_ECU_AVAILABLE_BUT_ECU_NOT_IN_SVT__;
                        TALGeneratorHelper.handlePossibleDisabledTalLine(pAddTo, talLine, true, code, args);
                    } else {
                        // getBoth is keyed by the identifier, which may be the ist one chosen
                        // above.
                        SVTDiff.SVKDiff svkDiff = pSVTDiff.getBoth().get(ecuid);
                        List<SGBMID> btldsInSvkIst = svkDiff.getSVKIst().getSGBMIDsByProcessClass(ProcessClass.PC_BTLD);
                        if (btldsInSvkIst.isEmpty()) {
                            pAddTo.createBLDeployTA(ecuid, btldBootloaderId, false);
                            TALLine talLine = pAddTo.getTALLine(ecuid, TACategories.BL_FLASH);
                            talLine.setToNotExecutable();
                            PSdZCode code = PSdZEventCodes.BOOTLOADER_TAL_LINE_HAS_BEEN_SET_NOT_EXECUTABLE_BECAUSE_BEGU_MAP_FOR_ECU_AVAILABLE_BUT_NO_BOOTLOADER_IN_SVT__;
                            TALGeneratorHelper.handlePossibleDisabledTalLine(pAddTo, talLine, true, code, args);
                        } else {
                            // Only the first ist bootloader is used to pick the updater; the
                            // action carries both the updater and the target bootloader.
                            SGBMID btldIst = btldsInSvkIst.get(0);
                            BLUMap blumap = BLUMapFactory.getBLUMap(mConnectionSessionData, currSVTDiffECU.getBaseVariant());
                            SGBMID updater = blumap.getUpdater(btldBootloaderId, btldIst);
                            S_LOGGER.info(new StringBuilder().append("substituted Bootloader ").append(btldBootloaderId).append(" by updater ").append(updater).toString());
                            pAddTo.createBLDeployTA(ecuid, updater, btldBootloaderId, true);
                        }
                    }
                } else {
                    // Without a BLU map the target bootloader is flashed directly as an executable
                    // action.
                    pAddTo.createBLDeployTA(ecuid, btldBootloaderId, true);
                }
                TALLine line = pAddTo.getTALLine(ecuid, TACategories.BL_FLASH);
                line.getBLFlash().setExpectedSGBMIDs(TALGenerator.findHardwareTechnischeEinheiten(currSVTDiffECU));
                LogicInternal logic = Registry.getInstance().get(LogicInternal.class);
                String vehicleInfo = mConnectionSessionData.getTargetSelector().getVehicleInfo();
                // The brand/series key is the first four characters of the vehicle info; shorter
                // vehicle info makes substring throw StringIndexOutOfBoundsException.
                String brv = vehicleInfo.substring(0, 4);
                // Routines are looked up for the target bootloader even when an updater is flashed
                // instead.
                FlashEraseRoutineInfo feri = logic.getFlashEraseRoutine(btldBootloaderId, brv, ecuid);
                TALLine tl = pAddTo.getTALLine(ecuid, TACategories.BL_FLASH);
                tl.setPreBLUpdFlashRoutine(feri.getFlashRoutine(), feri.getEraseRoutine());


                // Availability is computed for the flashloaders of the base variant;
                // generateForSlaves iterates the ECU's own SVK, and a flashloader missing from
                // this map counts as having no BLU map.
                Map<SGBMID, Boolean> blumapAvailabilityMapFlsl = new HashMap<>();
                for (SGBMID sgbmid : flslBootloaderIds) {
                    boolean blumapAvailableForFlsl = mBluMapAvailability.isBLUMapAvailible(currSVTDiffECU, sgbmid);
                    blumapAvailabilityMapFlsl.put(sgbmid, Boolean.valueOf(blumapAvailableForFlsl));
                }
                generateForSlaves(pAddTo, pSVTDiff, currSVTDiffECU, ecuid, ecuInSVTIst, blumapAvailabilityMapFlsl);
            }
        }

        // the installed base variant is kept if only the base variant differs and the hardware parts match
        private ECUIdentifier changeECUIdentifierIfNeeded(@Nonnull SVTDiff pSVTDiff, @Nonnull DiagAddress pDiagAdd) {
            // Worked case: the ist ECU is valid with base variant A, the soll ECU has B, and both
            // carry the same HWAP, HWFR and HWEL entries, so the result is an identifier with A at
            // the same address. Any failed condition returns null and the soll identifier stays.
            ECU inIst = pSVTDiff.getInSVTIst(pDiagAdd);
            ECU inSoll = pSVTDiff.getInSVTSoll(pDiagAdd);
            if (inIst.isValid() && null != inIst.getBaseVariant() && !inIst.getBaseVariant().equals(inSoll.getBaseVariant()) && areHwPartsEqual(pSVTDiff, inIst, inSoll)) {
                return new ECUIdentifier(pDiagAdd, inIst.getBaseVariant());
            }
            return null;
        }

        /**
         * Both primary addresses must be present. The check is one-sided: every ist HWAP/HWFR must
         * occur in the soll list, while extra soll entries are accepted, e.g. ist {HWAP x} against
         * soll {HWAP x, HWFR y} passes and moves on to the HWEL comparison.
         */
        private boolean areHwPartsEqual(SVTDiff pSVDiff, ECU pIst, ECU pSoll) {
            if (pIst.getPrimaryDiagAddress() != null && pSoll.getPrimaryDiagAddress() != null) {
                List<SGBMID> isSgbmIDs = pSVDiff.getSGBMIDsInSVTIstFor(pIst);
                List<SGBMID> expectedSgbmIDs = pSVDiff.getSGBMIDsInSVTSollFor(pSoll);
                List<SGBMID> ist = SgbmIDs.searchWithGivenProcessClasses(isSgbmIDs, ProcessClass.PC_HWAP, ProcessClass.PC_HWFR);
                List<SGBMID> expected = SgbmIDs.searchWithGivenProcessClasses(expectedSgbmIDs, ProcessClass.PC_HWAP, ProcessClass.PC_HWFR);
                if (!expected.containsAll(ist)) {
                    return false;
                }
                return isHwelEqual(pIst, isSgbmIDs, expectedSgbmIDs);
            }
            return false;
        }

        /**
         * An IllegalArgumentException from the HWEL search is logged with the ECU's primary
         * address and counts as not equal.
         */
        private boolean isHwelEqual(ECU pIst, List<SGBMID> isSgbmIDs, List<SGBMID> expectedSgbmIDs) {
            try {
                SGBMID istHwel = SgbmIDs.searchWithGivenProcessClass(isSgbmIDs, ProcessClass.PC_HWEL);
                SGBMID sollHwel = SgbmIDs.searchWithGivenProcessClass(expectedSgbmIDs, ProcessClass.PC_HWEL);
                return istHwel.equals(sollHwel);
            } catch (IllegalArgumentException e) {
                TALGenerator.S_LOGGER.error(new StringBuilder().append(e.getMessage()).append(" for ").append(pIst.getPrimaryDiagAddress()).toString());
                return false;
            }
        }

        /**
         * A filter that disallows BL_FLASH for the address always wins. Otherwise each
         * bootloader-class SGBMID of the diff ECU that is in the soll SVT triggers a flash if the
         * filter forces it, the address gets a hardware install, or the SGBMID is missing from the
         * ist SVT. Example: soll bootloader x also in ist, not forced, no install, returns false.
         */
        private boolean isBLFlashNeeded(SVTDiff pSVTDiff, ECU currSVTDiffECU, DiagAddress da) {
            boolean isAllowed = mTalFilter.isAllowed(da, TACategories.BL_FLASH, null, null);
            if (!isAllowed) {
                return false;
            }
            boolean mustBeGenerated = mTalFilter.mustBeGenerated(da, TACategories.BL_FLASH, null, null);
            List<SGBMID> sgbmIds = SgbmIDs.getForProcessClasses(currSVTDiffECU.getSVK().getSGBMIDs(), ProcessClass.getBootloaderClasses());
            for (SGBMID sgbmid : sgbmIds) {
                if (pSVTDiff.isInSVTSoll(currSVTDiffECU, sgbmid)) {
                    if (mustBeGenerated) {
                        return true;
                    }
                    if (mNewECUsToBeInstalled.contains(da) || !pSVTDiff.isInSVTIst(currSVTDiffECU, sgbmid)) {
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * For each flashloader in the diff ECU's SVK: without a BLU map it is flashed directly;
         * with a map but no ist ECU a non-executable line is created and reported; otherwise the
         * map picks an updater from all ist flashloaders and the action carries updater and
         * target.
         */
        private void generateForSlaves(TAL pAddTo, SVTDiff pSVTDiff, ECU currSVTDiffECU, ECUIdentifier ecuid, boolean ecuInSVTIst, Map<SGBMID, Boolean> availability) {
            for (SGBMID sgbmidFlslZiel : currSVTDiffECU.getSVK().getSGBMIDsByProcessClass(ProcessClass.PC_FLSL)) {
                if (availability.get(sgbmidFlslZiel) == null || !availability.get(sgbmidFlslZiel).booleanValue()) {
                    pAddTo.createBLDeployTA(ecuid, sgbmidFlslZiel, true);
                } else if (!ecuInSVTIst) {
                    pAddTo.createBLDeployTA(ecuid, sgbmidFlslZiel, false);
                    // The ECU's BL_FLASH line is looked up by identifier and category, so the line
                    // holding the bootloader action created earlier is the one marked not
                    // executable.
                    TALLine talLine = pAddTo.getTALLine(ecuid, TACategories.BL_FLASH);
                    talLine.setToNotExecutable();
                    Object[] args = new Object[1];
                    args[0] = ecuid;
                    PSdZCode code = PSdZEventCodes.BOOTLOADER_TAL_LINE_HAS_BEEN_SET_NOT_EXECUTABLE_BECAUSE_BEGU_MAP_FOR_ECU_AVAILABLE_BUT_ECU_NOT_IN_SVT__;
                    TALGeneratorHelper.handlePossibleDisabledTalLine(pAddTo, talLine, true, code, args);
                } else {
                    SVTDiff.SVKDiff svkDiff = pSVTDiff.getBoth().get(ecuid);
                    Collection<SGBMID> possibleSGBMIDIst = svkDiff.getSVKIst().getSGBMIDsByProcessClass(ProcessClass.PC_FLSL);
                    BLUMap blumap = BLUMapFactory.getBLUMap(mConnectionSessionData, currSVTDiffECU.getBaseVariant());
                    SGBMID updater = blumap.getUpdaterByMultiplePossibleIst(sgbmidFlslZiel, possibleSGBMIDIst);
                    S_LOGGER.info(new StringBuilder().append("substituted Flashloader ").append(sgbmidFlslZiel).append(" by updater ").append(updater).toString());
                    pAddTo.createBLDeployTA(ecuid, updater, sgbmidFlslZiel, true);
                }
            }
        }
    }

    /**
     * Adds an HDD update for each NAVD or ENTD SGBMID of a diff ECU when the filter forces
     * HDD_UPDATE for the address, or allows it and the SGBMID is in the soll SVT but not in the
     * ist SVT.
     */
    private class HddGenerator {
        private void generateHDDUpdate(TAL pAddTo, SVTDiff pSVTDiff) {
            for (ECU ecu : pSVTDiff.getECUList()) {
                String base = BaseVariants.getBaseVariant(ecu, getClass()).getName();
                DiagAddress da = ecu.getDiagAddresses().get(0);
                ECUIdentifier ecuid = new ECUIdentifier(da, base);
                boolean isAllowed = mTalFilter.isAllowed(da, TACategories.HDD_UPDATE, null, null);
                boolean mustBeGen = mTalFilter.mustBeGenerated(da, TACategories.HDD_UPDATE, null, null);
                for (SGBMID sgbmid : ecu.getSVK().getSGBMIDs()) {
                    // The negated inequality pair means the class is NAVD or ENTD; a forced filter
                    // creates actions even for SGBMIDs that exist only in the ist SVT.
                    if (!(sgbmid.getProcessClass() != ProcessClass.PC_NAVD && sgbmid.getProcessClass() != ProcessClass.PC_ENTD) && (mustBeGen || (isAllowed && pSVTDiff.isInSVTSoll(ecu, sgbmid) && !pSVTDiff.isInSVTIst(ecu, sgbmid)))) {
                        pAddTo.createHDDUpdateTA(ecuid, sgbmid);
                    }
                }
            }
        }
    }

    /**
     * Produces HW_INSTALL and HW_DEINSTALL actions and the TAL's ist and soll ECU lists, and
     * resets and refills the shared collections that every later step reads.
     */
    private class HwDeinstallAndInstallGenerator {
        private void generateHwTAsAndUpdateListsForHardware(TAL pAddTo, SVTDiff pSVTDiff, Bestelliste pBestelliste, List<DiagAddress> pInstalledECUWhiteList, List<DiagAddress> pInstalledECUBlackList) {
            // Cleared so a reused generator does not carry ECUs or addresses from an earlier run.
            mECUsToBeDeinstalled.clear();
            mECUsToBeExchanged.clear();
            mECUsToBLFlash.clear();
            mECUsWithCodierdatenDeployment.clear();
            mListCDDeployAll.clear();
            mListSWDeleteECUs.clear();
            mHasHWOrBtldUpdate.clear();
            mListSWDeployECUs.clear();
            mNewECUsToBeInstalled.clear();
            mPiaClients.clear();
            List<ECU> istAndSoll = pSVTDiff.getECUList();
            for (ECU currECU : istAndSoll) {
                generateHwInstallAndHWDeinstall(pAddTo, currECU, pSVTDiff, pBestelliste, pInstalledECUWhiteList, pInstalledECUBlackList);
            }
            // After all actions exist, any ECU with a hardware change in the TAL is put into both
            // the exchanged and the deinstalled sets.
            updateHardwareListsFromTAL(istAndSoll, pAddTo);
        }

        /**
         * Works on the union of the ECU's SVK and the diff's SGBMIDs for it; the HashSet merges
         * duplicates, and its iteration order decides which SGBMID first settles the soll list
         * entry. A Bestelliste entry for the ECU forces actions for its SGBMIDs and fires one
         * warning per ECU.
         */
        private void generateHwInstallAndHWDeinstall(TAL pAddTo, ECU pEcu, SVTDiff pSVTDiff, Bestelliste pBestelliste, Collection<DiagAddress> pInstalledECUWhiteList, Collection<DiagAddress> pInstalledECUBlackList) {
            String base = BaseVariants.getBaseVariant(pEcu, getClass()).getName();
            DiagAddress currECUDiagAddr = pEcu.getDiagAddresses().get(0);
            ECUIdentifier currECUId = new ECUIdentifier(currECUDiagAddr, base);
            Set<SGBMID> allConcernedSGBMIDsForCurrECU = new HashSet<>();
            allConcernedSGBMIDsForCurrECU.addAll(pEcu.getSVK().getSGBMIDs());
            allConcernedSGBMIDsForCurrECU.addAll(pSVTDiff.getSGBMIDs(pEcu));
            // Computed once per ECU and used as the unknown-class fallback of skipHardwareAction.
            boolean isHWELContainedInIst = containsElectronicsHardwareInIst(allConcernedSGBMIDsForCurrECU, pEcu, pSVTDiff);
            ECUVariantInstance currECUVariantInstanceFromBestelliste = BestellisteManager.getBNTNVariantInstance(currECUId, pBestelliste);
            boolean isCurrECUInBestelliste = currECUVariantInstanceFromBestelliste != null;
            if (isCurrECUInBestelliste) {
                TALGenerator.S_LOGGER.debug(new StringBuilder().append("will generate hw actions for ECU, because it is in the Bestellliste, ECU is: ").append(pEcu.getPrimaryKey()).toString());
                PSdZWarnEvent event = new PSdZWarnEvent(this, PSdZEventCodes.GENERATING_HW_TA_FOR_ECU_ON_BESTELLLISTE__, pEcu.getPrimaryKey());
                Registry.getInstance().get(EventManagerInternal.class).firePSdZEvent(event);
            }
            for (SGBMID currSGBM : allConcernedSGBMIDsForCurrECU) {
                if (!TALGenerator.skipHardwareAction(currSGBM.getProcessClass(), isHWELContainedInIst)) {
                    boolean isCurrSGBMInSoll = pSVTDiff.isInSVTSoll(pEcu, currSGBM);
                    boolean isCurrSGBMInIst = pSVTDiff.isInSVTIst(pEcu, currSGBM);
                    boolean doInstallNeeded = isInstallNeeded(pSVTDiff, currSGBM);
                    boolean doDeInstallNeeded = isDeInstallNeeded(pSVTDiff, currSGBM);
                    // Install is a candidate only for an SGBMID in the soll SVT and not in the ist
                    // SVT, and only if the ECUs carrying it differ in primary address or one lacks
                    // one. Deinstall mirrors this for an SGBMID only in the ist SVT.
                    boolean doInstall = (!isCurrSGBMInSoll || isCurrSGBMInIst) ? false : doInstallNeeded;
                    boolean doDeinstall = (!isCurrSGBMInIst || isCurrSGBMInSoll) ? false : doDeInstallNeeded;
                    // The returned flags reflect what was generated after Bestelliste and filter
                    // rules, and feed the exchange and soll list decisions below.
                    doDeinstall = generateHwDeinstall(pAddTo, currECUDiagAddr, currECUId, currSGBM, isCurrSGBMInIst, doDeinstall, isCurrECUInBestelliste);
                    doInstall = generateHwInstall(pAddTo, currECUDiagAddr, currECUId, currSGBM, isCurrSGBMInSoll, doInstall, currECUVariantInstanceFromBestelliste, isCurrECUInBestelliste);
                    // Adds the ECU to the ist list once, the first time one of its SGBMIDs is
                    // found in the ist SVT.
                    if (isCurrSGBMInIst && !pAddTo.getInstalledECUList_ist().contains(currECUId)) {
                        pAddTo.addEcuIst(currECUId);
                    }
                    if (doInstall && doDeinstall) {
                        mECUsToBeExchanged.add(currECUId);
                    }
                    // Until the ECU is in the soll list, each handled SGBMID re-evaluates the
                    // insertion with its own install and deinstall flags.
                    if (!pAddTo.getInstalledECUList_soll().contains(currECUId)) {
                        addEcuToSollInstalledEcusInTAL(pAddTo, pEcu, pSVTDiff, pInstalledECUWhiteList, pInstalledECUBlackList, currECUId, doInstall, doDeinstall);
                    }
                }
            }
        }

        /**
         * Precedence: for an ECU in the soll SVT a non-empty whitelist admits only listed
         * addresses; otherwise a non-empty blacklist admits all but listed ones; otherwise an
         * install or the still-installed check decides. Example: whitelist [A] and a soll ECU at B
         * gives no entry even if B is fitted.
         */
        private void addEcuToSollInstalledEcusInTAL(TAL pAddTo, ECU pFor, SVTDiff pSVTDiff, Collection<DiagAddress> pInstalledECUWhiteList, Collection<DiagAddress> pInstalledECUBlackList, ECUIdentifier currECUId, boolean doInstall, boolean doDeinstall) {
            boolean doInsert = false;
            boolean isECUInSoll = pSVTDiff.isInSVTSoll(pFor);
            boolean isECUInIst = pSVTDiff.isInSVTIst(pFor);
            if (isECUInSoll && pInstalledECUWhiteList != null && !pInstalledECUWhiteList.isEmpty()) {
                doInsert = pInstalledECUWhiteList.contains(currECUId.getDiagAddress());
            } else if (isECUInSoll && pInstalledECUBlackList != null && !pInstalledECUBlackList.isEmpty()) {
                doInsert = !pInstalledECUBlackList.contains(currECUId.getDiagAddress());
            } else if (doInstall || checkIfEcuIdentifierStillInstalledOrIsEcuInSoll(currECUId, pSVTDiff, isECUInSoll, isECUInIst, doDeinstall)) {
                doInsert = true;
            }
            if (doInsert) {
                pAddTo.addEcuSoll(currECUId);
            }
        }

        /**
         * Either lookup null gives false; an ECU in both SVTs without deinstall gives true. Both
         * valid: false only when the first addresses match and the ECU is not in the soll SVT.
         * Only soll valid: true. Only ist valid: true unless deinstalled. Neither valid: false.
         */
        private boolean checkIfEcuIdentifierStillInstalledOrIsEcuInSoll(ECUIdentifier pEcuIdentifier, SVTDiff pSvtDiff, boolean pEcuInSoll, boolean pEcuInIst, boolean pDoDeinstall) {
            ECU inIst = pSvtDiff.getInSVTIst(pEcuIdentifier.getDiagAddress());
            ECU inSoll = pSvtDiff.getInSVTSoll(pEcuIdentifier.getDiagAddress());
            if (inIst == null || inSoll == null) {
                return false;
            }
            if (pEcuInSoll && pEcuInIst && !pDoDeinstall) {
                return true;
            }
            if (inIst.isValid() && inSoll.isValid()) {
                ECUIdentifier istEcuId = new ECUIdentifier(inIst.getDiagAddresses().get(0), inIst.getBaseVariant());
                ECUIdentifier sollEcuId = new ECUIdentifier(inSoll.getDiagAddresses().get(0), inSoll.getBaseVariant());
                if (istEcuId.getDiagAddress().equals(sollEcuId.getDiagAddress()) && !pEcuInSoll) {
                    return false;
                }
                return true;
            } else if (!inIst.isValid() && inSoll.isValid()) {
                return true;
            } else {
                if (!inIst.isValid() || inSoll.isValid() || pDoDeinstall) {
                    return false;
                }
                return true;
            }
        }

        /**
         * Any hardware change in the finished TAL marks the ECU as both exchanged and deinstalled.
         */
        private void updateHardwareListsFromTAL(Iterable<ECU> pFor, TAL pTAL) {
            for (ECU ecu : pFor) {
                String base = BaseVariants.getBaseVariant(ecu, getClass()).getName();
                DiagAddress da = ecu.getDiagAddresses().get(0);
                ECUIdentifier ecuid = new ECUIdentifier(da, base);
                if (TALs.containsHwChange(pTAL, ecuid)) {
                    mECUsToBeExchanged.add(ecuid);
                    mECUsToBeDeinstalled.add(ecuid);
                }
            }
        }

        /**
         * True once any HWEL among the given SGBMIDs is present in the ist SVT for this ECU.
         */
        private boolean containsElectronicsHardwareInIst(Iterable<SGBMID> pToCheck, ECU pFor, SVTDiff pToGetIstFrom) {
            for (SGBMID currSGBM : pToCheck) {
                if (currSGBM.getProcessClass().equals(ProcessClass.PC_HWEL) && pToGetIstFrom.isInSVTIst(pFor, currSGBM)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * The ECUs carrying the SGBMID in each SVT are dereferenced, so both lookups must find
         * one. Missing primary addresses or differing ones require a deinstall, e.g. an SGBMID
         * that moved from address A to address B.
         */
        private boolean isDeInstallNeeded(SVTDiff pSVDiff, SGBMID pSgbmid) {
            ECU inSoll = pSVDiff.getInSVTSoll(pSgbmid);
            ECU inIst = pSVDiff.getInSVTIst(pSgbmid);
            if (inIst.getPrimaryDiagAddress() == null || inSoll.getPrimaryDiagAddress() == null) {
                return true;
            }
            return !inIst.getPrimaryDiagAddress().equals(inSoll.getPrimaryDiagAddress());
        }

        /**
         * Same test as isDeInstallNeeded: missing or differing primary addresses between the ist
         * and soll holders of the SGBMID.
         */
        private boolean isInstallNeeded(SVTDiff pSVDiff, SGBMID pSgbmid) {
            ECU inSoll = pSVDiff.getInSVTSoll(pSgbmid);
            ECU inIst = pSVDiff.getInSVTIst(pSgbmid);
            if (inIst.getPrimaryDiagAddress() == null || inSoll.getPrimaryDiagAddress() == null) {
                return true;
            }
            return !inIst.getPrimaryDiagAddress().equals(inSoll.getPrimaryDiagAddress());
        }

        /**
         * Precedence: a Bestelliste ECU forces deinstall of its ist SGBMIDs; a filter that
         * disallows HW_DEINSTALL cancels that; a filter that forces it re-enables it for ist
         * SGBMIDs, overriding the disallow. Example: disallowed but forced, SGBMID in ist,
         * deinstall is generated.
         */
        private boolean generateHwDeinstall(TAL pAddTo, DiagAddress currECUDiagAddr, ECUIdentifier currECUId, SGBMID currSGBM, boolean isCurrSGBMInIst, boolean doDeinstall, boolean isCurrECUInBestelliste) {
            boolean doModifyDeinstall = doDeinstall;
            if (isCurrECUInBestelliste && isCurrSGBMInIst) {
                doModifyDeinstall = true;
            }
            if (!mTalFilter.isAllowed(currECUDiagAddr, TACategories.HW_DEINSTALL, null, null)) {
                doModifyDeinstall = false;
            }
            if (mTalFilter.mustBeGenerated(currECUDiagAddr, TACategories.HW_DEINSTALL, null, null) && isCurrSGBMInIst) {
                doModifyDeinstall = true;
            }
            if (doModifyDeinstall) {
                pAddTo.createHWDeinstallTA(currECUId, currSGBM);
                mECUsToBeDeinstalled.add(currECUId);
            }
            return doModifyDeinstall;
        }

        /**
         * Same precedence as generateHwDeinstall with soll presence: Bestelliste forces, disallow
         * cancels, and the double negation below amounts to forced and in soll, which re-enables
         * the install.
         */
        private boolean generateHwInstall(TAL pAddTo, DiagAddress currECUDiagAddr, ECUIdentifier currECUId, SGBMID currSGBM, boolean isCurrSGBMInSoll, boolean doInstall, ECUVariantInstance currECUVariantInstanceFromBestelliste, boolean isCurrECUInBestelliste) {
            boolean doModifyInstall = doInstall;
            if (isCurrECUInBestelliste && isCurrSGBMInSoll) {
                doModifyInstall = true;
            }
            if (!mTalFilter.isAllowed(currECUDiagAddr, TACategories.HW_INSTALL, null, null)) {
                doModifyInstall = false;
            }
            if (!(!mTalFilter.mustBeGenerated(currECUDiagAddr, TACategories.HW_INSTALL, null, null) || !isCurrSGBMInSoll || doModifyInstall)) {
                doModifyInstall = true;
            }
            if (doModifyInstall) {
                // One entry per installed SGBMID, so an ECU with several installs appears several
                // times in the two lists.
                mNewECUsToBeInstalled.add(currECUDiagAddr);
                mHasHWOrBtldUpdate.add(currECUDiagAddr);
                mListCDDeployAll.add(currECUDiagAddr);
                generateHardwareInstalls(pAddTo, currECUId, currSGBM, currECUVariantInstanceFromBestelliste);
            }
            return doModifyInstall;
        }

        /**
         * Without a Bestelliste entry the install has no part numbers. With an entry and a TAIS
         * number, the TAIS numbers of each delivery part follow in list order; without a TAIS
         * number the part becomes "unknown" with an empty array.
         */
        private void generateHardwareInstalls(TAL pToFill, ECUIdentifier currECUid, SGBMID currSGBM, ECUVariantInstance currentFromBestelliste) {
            if (currentFromBestelliste == null) {
                pToFill.createHWInstallTA(currECUid, currSGBM, null, null);
            } else {
                BestellTeil bt = currentFromBestelliste.getBestellbaresTeil();
                String tais = bt.getSachNrTAIS();
                String[] arrayOf;
                LogistischesTeil teil;
                if (tais != null) {
                    List<LogistischesTeil> listOfLogTeil = bt.getLieferumfaenge();
                    arrayOf = new String[listOfLogTeil.size()];
                    for (int k = 0; k < listOfLogTeil.size(); k++) {
                        teil = listOfLogTeil.get(k);
                        arrayOf[k] = teil.getSachNrTAIS();
                    }
                } else {
                    arrayOf = new String[0];
                    tais = "unknown";
                }
                pToFill.createHWInstallTA(currECUid, currSGBM, tais, arrayOf);
            }
        }
    }

    /**
     * Creates an IBA deploy for each IBAD SGBMID of a diff ECU when the filter forces it, or
     * allows it and the SGBMID is only in the soll SVT; each action also adds the address to
     * mListCDDeployAll so coding data follows.
     */
    private class IbaDeployGenerator {
        private void generateIBADeploy(TAL pAddTo, SVTDiff pSVTDiff) {
            for (ECU ecu : pSVTDiff.getECUList()) {
                String base = BaseVariants.getBaseVariant(ecu, getClass()).getName();
                DiagAddress da = ecu.getDiagAddresses().get(0);
                ECUIdentifier ecuid = new ECUIdentifier(da, base);
                boolean isAllowed = mTalFilter.isAllowed(da, TACategories.IBA_DEPLOY, null, null);
                boolean mustBeGen = mTalFilter.mustBeGenerated(da, TACategories.IBA_DEPLOY, null, null);
                for (SGBMID sgbmid : ecu.getSVK().getSGBMIDs()) {
                    if (sgbmid.getProcessClass() == ProcessClass.PC_IBAD && (mustBeGen || (isAllowed && pSVTDiff.isInSVTSoll(ecu, sgbmid) && !pSVTDiff.isInSVTIst(ecu, sgbmid)))) {
                        mListCDDeployAll.add(da);
                        pAddTo.createIBADeployTA(ecuid, sgbmid);
                    }
                }
            }
        }
    }

    /**
     * Decides coding data deployment per diff ECU and then creates one CD_DEPLOY action for each
     * CAFD present in the soll SVT. Each action carries the ECU's hardware, bootloader,
     * flashloader, SW, IBA and NAVD SGBMIDs as expected entries; ENTD and CAFD entries are not
     * included.
     */
    private class CdDeployGenerator {
        private void generateCDDeploy(TAL pAddTo, SVTDiff pSVTDiff) {
            for (ECU currSVTDiffECU : pSVTDiff.getECUList()) {
                List<SGBMID> expectedSGBMIDs = new ArrayList<>();
                boolean cdDeploy = false;
                for (SGBMID sgbmid : currSVTDiffECU.getSVK().getSGBMIDs()) {
                    ProcessClass pc = sgbmid.getProcessClass();

                    // a coding data entry that is only in one of the two SVTs triggers the deployment
                    if (pc == ProcessClass.PC_CAFD) {
                        cdDeploy = (cdDeploy || (pSVTDiff.isInSVTIst(currSVTDiffECU, sgbmid) ^ pSVTDiff.isInSVTSoll(currSVTDiffECU, sgbmid)));
                    } else if (pc == ProcessClass.PC_HWEL || pc == ProcessClass.PC_HWAP || pc == ProcessClass.PC_HWFR || pc == ProcessClass.PC_BTLD || pc == ProcessClass.PC_SWFL || pc == ProcessClass.PC_IBAD || pc == ProcessClass.PC_NAVD || pc == ProcessClass.PC_FLSL) {
                        expectedSGBMIDs.add(sgbmid);
                    }
                }
                DiagAddress currCUDiagAddr = currSVTDiffECU.getDiagAddresses().get(0);
                ECUIdentifier currECUId = new ECUIdentifier(currCUDiagAddr, BaseVariants.getBaseVariant(currSVTDiffECU, getClass()).getName());
                boolean isAllowed = mTalFilter.isAllowed(currCUDiagAddr, TACategories.CD_DEPLOY, null, null);
                boolean mustBeGen = mTalFilter.mustBeGenerated(currCUDiagAddr, TACategories.CD_DEPLOY, null, null);
                // Triggered when forced, or when allowed and the address is listed by an earlier
                // step or a CAFD differs. Example: allowed, address not listed, one CAFD only in
                // the ist SVT, so the soll CAFDs are deployed.
                if (mustBeGen || (isAllowed && (TALGenerator.this.mListCDDeployAll.contains(currCUDiagAddr) || cdDeploy))) {
                    for (SGBMID currTechEinheit : currSVTDiffECU.getSVK().getSGBMIDs()) {
                        // Only CAFDs present in the soll SVT are deployed, so an ist-only CAFD can
                        // trigger the deployment but never becomes an action itself.
                        if (currTechEinheit.getProcessClass() == ProcessClass.PC_CAFD && pSVTDiff.isInSVTSoll(currSVTDiffECU, currTechEinheit)) {
                            pAddTo.createCDDeployTA(currECUId, currTechEinheit, expectedSGBMIDs);
                            mECUsWithCodierdatenDeployment.add(currECUId);
                        }
                    }
                }
            }
        }
    }
}
