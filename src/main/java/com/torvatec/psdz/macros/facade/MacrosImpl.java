/*
 * Combines vehicle-configuration services looked up from the Registry (VCM access, logic, ECU
 * requests, TAL generation and programming) into higher-level vehicle workflows. The main path
 * reads an actual SVT, either from the VCM or functionally from the ECUs, and derives a target
 * Sollverbauung. It then generates a TAL from both under a TALFilter, or compares actual and
 * target to report discrepancies per ECU. Other methods write, back up or restore FA, FP, I-Stufen
 * and SVT in the VCM, prepare FSC certificates before asynchronous TAL execution, and read coding
 * data. Black/white-list arguments recur throughout: a listed diagnostic address is included for a
 * white list and excluded for a black list.
 */
package com.torvatec.psdz.macros.facade;

import com.torvatec.psdz.api.Configuration;
import com.torvatec.psdz.api.Logic;
import com.torvatec.psdz.api.data.Baureihenverbund;
import com.torvatec.psdz.api.data.FA;
import com.torvatec.psdz.api.data.FP;
import com.torvatec.psdz.api.data.IStufe;
import com.torvatec.psdz.api.data.IStufeType;
import com.torvatec.psdz.api.data.IStufenTriple;
import com.torvatec.psdz.api.data.ProcessClass;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.SVT;
import com.torvatec.psdz.api.data.StandardFA;
import com.torvatec.psdz.api.data.StandardSVK;
import com.torvatec.psdz.api.data.StandardSVT;
import com.torvatec.psdz.api.data.TargetSelector;
import com.torvatec.psdz.api.data.VIN;
import com.torvatec.psdz.api.data.caf.EcuNcdData;
import com.torvatec.psdz.api.data.caf.NCD;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECU;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.svb.Sollverbauung;
import com.torvatec.psdz.api.data.svb.SollverbauungGenerateConfig;
import com.torvatec.psdz.api.data.swt.SWTAction;
import com.torvatec.psdz.api.data.swt.SWTApplication;
import com.torvatec.psdz.api.data.tal.ExecutionStatus;
import com.torvatec.psdz.api.data.tal.SWDeleteTA;
import com.torvatec.psdz.api.data.tal.SWDeploy;
import com.torvatec.psdz.api.data.tal.SWDeployTA;
import com.torvatec.psdz.api.data.tal.TA;
import com.torvatec.psdz.api.data.tal.TACategories;
import com.torvatec.psdz.api.data.tal.TAL;
import com.torvatec.psdz.api.data.tal.TALExecutionConfig;
import com.torvatec.psdz.api.data.tal.TALGenerationConfig;
import com.torvatec.psdz.api.data.tal.TALGenerationConfigParams;
import com.torvatec.psdz.api.data.tal.TALLine;
import com.torvatec.psdz.api.data.tal.TalGenerationReport;
import com.torvatec.psdz.api.data.tal.talfilter.ActionValues;
import com.torvatec.psdz.api.data.tal.talfilter.FilterOptionsForTACategories;
import com.torvatec.psdz.api.data.tal.talfilter.TALFilter;
import com.torvatec.psdz.api.data.tal.talstatus.PSdZTALThrowable;
import com.torvatec.psdz.api.data.versions.SVTVersion;
import com.torvatec.psdz.api.events.PSdZWarnEvent;
import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.api.exceptions.PSdZTalGenerationException;
import com.torvatec.psdz.api.exceptions.context.ContextCategory;
import com.torvatec.psdz.api.exceptions.context.ExecutionContext;
import com.torvatec.psdz.api.impl.api.internal.ConnectionInternal;
import com.torvatec.psdz.api.impl.api.internal.LogicInternal;
import com.torvatec.psdz.api.impl.connection.ConnectionSessionData;
import com.torvatec.psdz.api.macros.ReadSVTIstFrom;
import com.torvatec.psdz.api.macros.SollverbauungTAL;
import com.torvatec.psdz.api.macros.VerificationTypes;
import com.torvatec.psdz.common.base.LogLevel;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.ecu.spec.ECUInternal;
import com.torvatec.psdz.event.spec.EventManagerInternal;
import com.torvatec.psdz.logic.util.LogicUtil;
import com.torvatec.psdz.macros.checkcoding.CheckCoding;
import com.torvatec.psdz.macros.spec.MacrosBCI;
import com.torvatec.psdz.programming.spec.ProgrammingBCI;
import com.torvatec.psdz.sad.bci.SadBCI;
import com.torvatec.psdz.tal.FilterAndTALModifier;
import com.torvatec.psdz.tal.SVTDiff;
import com.torvatec.psdz.tal.TalGeneratorBCI;
import com.torvatec.psdz.vcm.spec.VcmBCI;
import com.google.common.annotations.VisibleForTesting;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.xml.sax.InputSource;

/**
 * Holds no state apart from two collaborators fixed at construction; every other service is
 * fetched from the Registry on each call, so a method works with whatever implementation the
 * Registry holds at that moment.
 */
public class MacrosImpl implements MacrosBCI {
    private static final Logger SLOGGER = LoggerFactory.create();

    /**
     * Used only by executeTAL, to report a missing FSC certificate as a warning event instead of
     * failing the execution.
     */
    private final EventManagerInternal mEventManager;

    /**
     * Source of FSC certificates; executeTAL is its only caller in this class.
     */
    private final SadBCI mSadBci;

    /**
     * The event manager is resolved here, once, so it must already be registered in the Registry
     * when this object is created; the SAD component is supplied by the caller.
     */
    public MacrosImpl(SadBCI pSadBci) {
        mEventManager = Registry.getInstance().get(EventManagerInternal.class);

        mSadBci = pSadBci;
    }

    /**
     * Every ECU in pSVT is passed as installed, while only the filtered ECUs that carry a CAFD
     * entry in their SVK are passed for checking; the result map comes from CheckCoding unchanged.
     */
    @Override
    public Map<ECUIdentifier, byte[]> checkCoding(ConnectionInternal pConnection,
            StandardSVT pSVT, String pVinAsString, DiagAddress[] pECUs, boolean pIsBlackList) {
        // Stays null when there is no connection; the Registry lookup for CheckCoding then
        // receives null as its session key.
        ConnectionSessionData connectionSessionData = null;

        if (pConnection != null) {
            connectionSessionData = pConnection.getConnectionSessionData();
        }

        // The CheckCoding using some internal sessionData, which requires one ConnectionSession.
        CheckCoding checkCoding = Registry.getInstance().get(CheckCoding.class, connectionSessionData);

        List<ECUIdentifier> installedECU = getInstalledEcus(pSVT);
        List<ECUIdentifier> ecusForCheckCoding = getEcusForCheckCoding(pSVT, pECUs, pIsBlackList);
        // The VIN object built from the string supplies both the CPS, used as the expected coding
        // certification stamp, and the VIN handed to CheckCoding.
        VIN vin = new VIN(pVinAsString);
        byte[] expectedCodingCertificationStamp = vin.getCPS();

        return checkCoding.checkCoding(installedECU, ecusForCheckCoding, expectedCodingCertificationStamp, vin);
    }

    /**
     * Collects the primary keys of all ECUs in SVT order without any filtering; an empty SVT gives
     * an empty list.
     */
    private static List<ECUIdentifier> getInstalledEcus(StandardSVT pSVT) {
        List<ECUIdentifier> installedECU = new ArrayList<>();

        for (ECU ecu : pSVT.getECUs()) {
            installedECU.add(ecu.getPrimaryKey());
        }

        return installedECU;
    }

    /**
     * Narrows the address-filtered ECU list to ECUs that have at least one CAFD SGBMID. Example:
     * with a white list of one address whose ECU has no CAFD in its SVK, the result is empty and
     * no coding is checked.
     */
    private List<ECUIdentifier> getEcusForCheckCoding(StandardSVT pSVT, DiagAddress[] pECUs,
            boolean pIsBlackList) {

        List<ECUIdentifier> ecuIDsToCheck = new ArrayList<>();
        List<ECUIdentifier> installedECUList = getInstalledECUList(pSVT, pECUs, pIsBlackList);
        for (int i = 0; i < pSVT.getECUs().size(); i++) {
            ECU ecu = pSVT.getECUs().get(i);
            if (installedECUList.contains(ecu.getPrimaryKey())) {
                if (containsCafInSvk(ecu)) {
                    ecuIDsToCheck.add(ecu.getPrimaryKey());
                }
            }
        }

        return ecuIDsToCheck;
    }

    /**
     * True when the SVK lists any SGBMID of process class CAFD; this is the test for whether an
     * ECU has coding data to check.
     */
    private static boolean containsCafInSvk(ECU ecu) {
        return !ecu.getSVK().getSGBMIDsByProcessClass(ProcessClass.PC_CAFD).isEmpty();
    }

    /**
     * Compares without process-class restriction, because a negated empty filter excludes no
     * class.
     */
    private Map<ECU, StandardSVK> checkSVT(StandardSVT pSVTIst, StandardSVT pSVTSoll,
            DiagAddress[] pECUs, boolean pIsECUBlacklist) {
        return checkSVT(pSVTIst, pSVTSoll, pECUs, pIsECUBlacklist, ProcessClass.PCFilter.EMPTY.negative());
    }

    /**
     * Builds an SVTDiff from the actual and target SVT. It returns, in the diff's ECU order, each
     * selected ECU whose SVK has at least one SGBMID that passes the process-class filter and
     * appears in exactly one of the two SVTs. The SVK stored as value is the one on the ECU object
     * taken from the diff's list.
     */
    @Override
    public Map<ECU, StandardSVK> checkSVT(StandardSVT pSVTIst, StandardSVT pSVTSoll,
            DiagAddress[] pECUs, final boolean pIsECUBlacklist, ProcessClass.PCFilter pPcFilter) {

        // without a filter no process class is excluded
        if (pPcFilter == null) {
            pPcFilter = ProcessClass.PCFilter.EMPTY.negative();
        }
        // Both StandardSVT arguments are wrapped in new SVT objects, because the diff is built
        // from SVT instances.
        SVTDiff diff = new SVTDiff(new SVT(pSVTIst), new SVT(pSVTSoll));
        // check the device list
        List<DiagAddress> ecuFilterList = pECUs == null ? new ArrayList<DiagAddress>() : Arrays.asList(pECUs);
        // return list
        List<ECU> ecuList = diff.getECUList();

        // LinkedHashMap keeps the ECUs in the order of the diff's list.
        Map<ECU, StandardSVK> res = new LinkedHashMap<>();
        for (int i = 0, n = ecuList.size(); n > i; i++) {
            ECUIdentifier ecuid;
            ECU ecu = ecuList.get(i);
            ecuid = ecu.getPrimaryKey();
            // The filter compares the diagnostic address of the ECU's primary key. A null pECUs
            // became an empty list above, so a black list then selects every ECU and a white list
            // selects none.
            boolean ecuContained = ecuFilterList.contains(ecuid.getDiagAddress());
            // Equivalent to ecuContained != pIsECUBlacklist: a white list selects the listed ECUs,
            // a black list selects the unlisted ones.
            if ((!ecuContained && pIsECUBlacklist) || (ecuContained && !pIsECUBlacklist)) {
                StandardSVK svk = ecu.getSVK();
                for (int j = 0, m = svk.getSGBMIDs().size(); m > j; j++) {
                    SGBMID sgbmid = svk.getSGBMIDs().get(j);
                    // A positive filter admits only its listed process classes, a negative one
                    // admits all others. The XOR is true only for an SGBMID found in exactly one
                    // of Ist and Soll. For example, a version present in Ist but absent from Soll
                    // flags the ECU, while one present in both does not.
                    if ((pPcFilter.isPositive() ? pPcFilter.getProcessClasses().contains(sgbmid.getProcessClass())
                            : !pPcFilter.getProcessClasses().contains(sgbmid.getProcessClass()))
                            && diff.isInSVTIst(ecu, sgbmid) ^ diff.isInSVTSoll(ecu, sgbmid)) {
                        res.put(ecu, svk);
                        // One differing SGBMID is enough; the remaining SGBMIDs of this SVK are
                        // not examined.
                        break;
                    }
                }
            }
        }

        return res;
    }

    /**
     * Completes missing FSC certificates on the SWT applications, injects the FSCs into the TAL,
     * and resets FSC deploy TAs marked not executable. It then starts execution asynchronously and
     * returns the identifier from ProgrammingBCI. pSWTApplications must be non-null, since its
     * size is read first.
     */
    @Override
    public String executeTAL(ConnectionInternal pConnection, TAL pTAL, SVT pSVTSoll,
            FA pFA, List<SWTApplication> pSWTApplications, VIN pVIN,
            TALExecutionConfig pTALExecutionConfig) {
        Logic logic = Registry.getInstance().get(Logic.class);
        ProgrammingBCI prog = Registry.getInstance().get(ProgrammingBCI.class);

        SLOGGER.trace("Lookup certificate for FSCs.");
        for (int i = 0, n = pSWTApplications.size(); i < n; i++) {
            SWTApplication swtApp = pSWTApplications.get(i);

            // Only applications that have an FSC but no certificate yet are looked up;
            // certificates already present are kept.
            if (swtApp.getFSC() != null && swtApp.getFSCCert() == null) {
                try {
                    SLOGGER.log(LogLevel.SEC_TIMING, "getCertificate4fscClassic started");
                    byte[] cert = mSadBci.getCertificate4fscClassic(swtApp.getFSC());
                    SLOGGER.log(LogLevel.SEC_TIMING, "getCertificate4fscClassic finished");
                    swtApp.setFSCCert(cert);
                } catch (Exception e) {
                    String appId = swtApp.getSWTApplicationID().toString();
                    mEventManager.firePSdZEvent(
                            new PSdZWarnEvent(this, e, PSdZErrorCodes.COULD_NOT_FIND_CERTIFICATE_FOR_APP__, appId));
                }
            }
        }
        // inject FSCs into TAL
        logic.fillFSC(pTAL, pSWTApplications);

        // Reset the ExecutionStatus of FSC deploy TAs that are not executable back to EXECUTABLE.
        changeExecutionStatusBackToExecutableForTAsWithMissingFSCs(pTAL);

        // execute TAL and return id
        String id = prog.executeAsync(pConnection, pTAL, pSVTSoll, pFA, null, pVIN, pTALExecutionConfig);

        return id;
    }

    /**
     * For each TAL line, every FSC deploy TA that reports not executable is set to EXECUTABLE. The
     * line and its FSCDeploy are reset as well, but only when at least one such TA was found and
     * the line itself reports not executable. Example: with two TAs of which one reports not
     * executable, only that TA changes; the line and its FSCDeploy follow if the line also reports
     * not executable.
     */
    private static void changeExecutionStatusBackToExecutableForTAsWithMissingFSCs(TAL pTAL) {
        List<TALLine> talLines = pTAL.getTALLines();

        for (TALLine talLine : talLines) {
            // getFSCDeploy() is dereferenced for every line; when its TA list is empty, nothing on
            // that line changes.
            List<TA> tas = talLine.getFSCDeploy().getTAs();
            boolean missingFSC = false;
            // Reset not executable TAs to EXECUTABLE
            for (TA ta : tas) {
                if (ta.getStatus().isNotExecutable()) {
                    missingFSC = true;
                    // Set the ExecutionStatus of the TA in the FSCDeploy-line to EXECUTABLE
                    ta.setStatus(ExecutionStatus.EXECUTABLE);
                }
            }
            if (missingFSC && talLine.getStatus().isNotExecutable()) {
                // Set the execution status of the line and its FSCDeploy back to EXECUTABLE.
                talLine.setStatus(ExecutionStatus.EXECUTABLE);
                talLine.getFSCDeploy().setStatus(ExecutionStatus.EXECUTABLE);
            }
        }
    }

    /**
     * Filters the SVT's ECUs by primary diagnostic address and returns their primary keys in SVT
     * order. A null filter array means an empty filter, so a black list then keeps every ECU and a
     * white list keeps none.
     */
    @Override
    public List<ECUIdentifier> getInstalledECUList(StandardSVT pSVT, DiagAddress[] pECUFilterList,
            boolean pIsBlackList) {
        // return list
        List<ECUIdentifier> res = new ArrayList<>();
        // ecu filter list, check availability
        List<DiagAddress> filterList = pECUFilterList == null ? new ArrayList<DiagAddress>()
                : Arrays.asList(pECUFilterList);
        for (int i = 0; i < pSVT.getECUs().size(); i++) {
            ECU ecu = pSVT.getECUs().get(i);
            DiagAddress da = ecu.getPrimaryDiagAddress();
            // contained
            boolean contained = filterList.contains(da);
            if ((contained && !pIsBlackList) || (!contained && pIsBlackList)) {
                ECUIdentifier ecuid = ecu.getPrimaryKey();
                res.add(ecuid);
            }
        }

        return res;
    }

    /**
     * Builds a preview Sollverbauung SVT from the FA and I-Stufe, with null as the first argument,
     * and applies the same address filter to that SVT.
     */
    @Override
    public List<ECUIdentifier> getInstalledECUList(FA pFA, String pIStufe,
            DiagAddress[] pECUFilterList, boolean pIsBlackList) {
        Logic logic = Registry.getInstance().get(Logic.class);

        SVT svt = logic.generateSollverbauungVorschau(null, pFA, pIStufe);

        return getInstalledECUList(svt, pECUFilterList, pIsBlackList);
    }

    /**
     * Reads the actual SVT from the VCM and lets the logic derive the order numbers for one ECU
     * from it, together with the target FA and I-Stufe.
     */
    @Override
    public String[] requestBestellNrForECU(ConnectionInternal pConnection, DiagAddress pECU,
            String pIStufeSoll, FA pFASoll) {
        VcmBCI vcm = Registry.getInstance().get(VcmBCI.class);
        Logic logic = Registry.getInstance().get(Logic.class);
        // Ist Verbauung
        StandardSVT svt = vcm.requestSVT(pConnection, SVTVersion.SVT_IST);
        // determine the order numbers
        String[] sANr = logic.getSANrn(new SVT(svt), pFASoll, pIStufeSoll, pECU);

        return sANr;
    }

    /**
     * Reads the SVT from the listed ECUs through ECUInternal instead of from the VCM, and wraps
     * the result in an SVT.
     */
    @Override
    public SVT requestSVTIstFunctional(ConnectionInternal pConnection,
            List<ECUIdentifier> pInstalledECUList) {
        ECUInternal ecu = Registry.getInstance().get(ECUInternal.class);
        // request data from car
        return new SVT(ecu.requestSVT(pConnection, pInstalledECUList));
    }

    /**
     * The FA is passed as both FA arguments and the wrapped SVT as the actual state. The I-Stufen
     * are passed in the order shipment, actual, target, which differs from this method's parameter
     * order.
     */
    @Override
    public SVT requestSVTSoll(ConnectionInternal pConnection, StandardSVT pSVTIst,
            String pIStufeSoll, String pIStufeIst, String pIStufeShip, FA pFA,
            TALFilter pTALFilter) {
        LogicInternal logic = Registry.getInstance().get(LogicInternal.class);
        // generate SVT Soll
        return logic.generateSVTSoll(pConnection, pFA, pFA, new SVT(pSVTIst), pIStufeShip, pIStufeIst, pIStufeSoll);
    }

    /**
     * Fetches the actual SVT from the VCM first and then delegates to the overload above with it.
     */
    @Override
    public SVT requestSVTSoll(ConnectionInternal pConnection, String pIStufeSoll,
            String pIStufeIst, String pIStufeShip, FA pFA, TALFilter pTALFilter) {
        VcmBCI vcm = Registry.getInstance().get(VcmBCI.class);
        // Ist Verbauung
        SVT ist = new SVT(vcm.requestSVT(pConnection, SVTVersion.SVT_IST));

        return requestSVTSoll(pConnection, ist, pIStufeSoll, pIStufeIst, pIStufeShip, pFA, pTALFilter);
    }

    /**
     * Writes four items to the VCM in this order: FA, an FP generated from that same FA, the
     * I-Stufe for the given type, and the target SVT. Because the FP is derived from pFA, the
     * stored FP always corresponds to the FA written just before it.
     */
    @Override
    public void updateVCM(ConnectionInternal pConnection, StandardSVT pSVTSollNeu, FA pFA,
            String pIStufe, IStufeType pIStufeVersions, boolean pGenerateListOfSerialNo) {
        LogicInternal logic = Registry.getInstance().get(LogicInternal.class);
        VcmBCI vcm = Registry.getInstance().get(VcmBCI.class);
        // write FA
        vcm.writeFA(pConnection, pFA);
        // generate FP
        FP fp = logic.generateFP(pFA);
        // FP
        vcm.writeFP(pConnection, fp);
        // write I-Steps
        vcm.writeIStufe(pConnection, pIStufeVersions, pIStufe);
        // write SVT
        vcm.writeSVT(pConnection, pSVTSollNeu, pGenerateListOfSerialNo);
    }

    /**
     * Writes only FA and I-Stufe into the VCM backup; the SVT has no backup step here.
     */
    @Override
    public void updateVCMBackup(ConnectionInternal pConnection, FA pFA, String pIStufe,
            IStufeType pIStufeVersions) {
        VcmBCI vcm = Registry.getInstance().get(VcmBCI.class);
        // write FA backup
        vcm.writeFAToBackup(pConnection, pFA);
        // write I-Steps backup
        vcm.writeIStufeToBackup(pConnection, pIStufeVersions, pIStufe);
    }

    /**
     * Reads the actual SVT and generates a TAL against the given Sollverbauung under a filter
     * built from the ECU list. It then records every ECU whose SVK lacks valid programming
     * dependencies as a throwable on that TAL. The TAL is returned in either case, so callers must
     * inspect its throwables.
     */
    @Override
    public TAL verifyVehicle(ConnectionInternal pConnection, Sollverbauung pSVB,
            ReadSVTIstFrom pReadSVTIstFrom, List<ECUIdentifier> pInstalledECUList,
            DiagAddress[] pECUFilterList, boolean pIsBlackList, VIN vinFromFa) {
        ConnectionSessionData connectionSessionData = null;

        if (pConnection != null) {
            connectionSessionData = pConnection.getConnectionSessionData();
        }

        SVT ist;
        // VCM path: the VCM regenerates its SVT first, then the SVT is requested from the listed
        // ECUs through an ECUInternal bound to this connection's session data. Any other source
        // reads functionally, without that session binding.
        if (pReadSVTIstFrom == ReadSVTIstFrom.VCM) {
            VcmBCI vcm = Registry.getInstance().get(VcmBCI.class);
            // some internal sessionData, which requires one ConnectionSession.
            ECUInternal ecu = Registry.getInstance().get(ECUInternal.class, connectionSessionData);
            // generate SVT Ist
            vcm.generateSVTIst(pConnection);
            // request data from car
            ist = new SVT(ecu.requestSVT(pConnection, pInstalledECUList));
        } else {
            // generate SVT Ist
            ist = requestSVTIstFunctional(pConnection, pInstalledECUList);
        }

        TALFilter filter = new TALFilter();

        // Eleven categories are handled by the ECU filter; ID_BACKUP is not among them and is
        // blocked separately below.
        TACategories almostAll[] = { TACategories.BL_FLASH, TACategories.CD_DEPLOY, TACategories.FSC_BACKUP,
                TACategories.FSC_DEPLOY, TACategories.HDD_UPDATE, TACategories.HW_DEINSTALL, TACategories.HW_INSTALL,
                TACategories.IBA_DEPLOY, TACategories.ID_DELETE, TACategories.ID_RESTORE, TACategories.SW_DEPLOY };

        List<FilterOptionsForTACategories> optionsForSelectedEcus = new ArrayList<>();

        // Black list: the listed ECUs get every category above as MUST_NOT_BE_TREATED, and the
        // other ECUs are not restricted by these entries.
        if (pIsBlackList) {
            for (TACategories current : almostAll) {
                optionsForSelectedEcus.add(new FilterOptionsForTACategories(current, null,
                        ActionValues.MUST_NOT_BE_TREATED, null));
            }

            filter.defineFilterForSelectedECUs(pECUFilterList, optionsForSelectedEcus);
        } else {
            // White list: all ECUs are denied these categories, and the listed ECUs get
            // ONLY_TO_BE_TREATED_AND_BLOCK_CATEGORY_IN_ALL_ECU for each, so work is limited to the
            // selected ECUs.
            List<FilterOptionsForTACategories> optionsForAllEcus = new ArrayList<>();

            for (TACategories currentTaCategories : almostAll) {
                optionsForAllEcus.add(new FilterOptionsForTACategories(currentTaCategories, null,
                        ActionValues.MUST_NOT_BE_TREATED, null));

                optionsForSelectedEcus.add(new FilterOptionsForTACategories(currentTaCategories, null,
                        ActionValues.ONLY_TO_BE_TREATED_AND_BLOCK_CATEGORY_IN_ALL_ECU, null));

                // Block all TA-categories in all the other ECUs
            }

            // The all-ECU options are defined before the selected-ECU options.
            filter.defineFilterForAllECUs(optionsForAllEcus);
            filter.defineFilterForSelectedECUs(pECUFilterList, optionsForSelectedEcus);
        }

        // If ID-BACKUP is not disabled for all the ECUs, block it for all the ECUs
        if (filter.isAllowed(null, TACategories.ID_BACKUP, null, null)) {
            FilterOptionsForTACategories filterOptionsForTACategories = new FilterOptionsForTACategories(
                    TACategories.ID_BACKUP, null, ActionValues.MUST_NOT_BE_TREATED, null);

            List<FilterOptionsForTACategories> options = new ArrayList<FilterOptionsForTACategories>();
            options.add(filterOptionsForTACategories);

            filter.defineFilterForAllECUs(options);
        }

        // The filter returned by disableIdBackupIdRestoreAndIdDelete replaces the local one and is
        // the filter passed to TAL generation.
        filter = FilterAndTALModifier.disableIdBackupIdRestoreAndIdDelete(filter);

        // Default generation parameters; unlike the flash methods, no programming-dependency
        // option is set here.
        TALGenerationConfigParams configParams = new TALGenerationConfigParams();

        // TAL generation gets empty white and black lists, so ECU selection comes only from the
        // filter; SWT status, backup path and sequence inputs are null.
        TalGeneratorBCI talGenerator = Registry.getInstance().get(TalGeneratorBCI.class);
        // Generate a TAL
        TAL returnvalue = talGenerator.generateTAL(LogicUtil.getConnectionSessionData(pConnection), ist, pSVB, null,
                filter, null, Collections.<DiagAddress> emptyList(), Collections.<DiagAddress> emptyList(), null, null,
                configParams, vinFromFa);

        List<ECU> eculist = ist.getECUs();
        // verify Eculist attribute "progrDepCheck"
        for (int i = 0; i < ist.getECUs().size(); i++) {
            // Each ECU whose SVK reports invalid programming dependencies adds one
            // PSdZTALThrowable to the TAL. The throwable wraps a PSdZStateException with TAL
            // context for that ECU, and the method still returns normally.
            ECU ecu = eculist.get(i);
            if (ecu.getSVK().hasValidProgDeps() != true) {
                // found an SVK without valid programming dependencies
                ECUIdentifier ecuId = ecu.getPrimaryKey();
                SLOGGER.debug("svk with ProgrammingDependenciesChecked != success found: value = "
                        + ecu.getSVK().getProgDepChecked() + ", ecu: " + ecuId.toString());
                // create throwable
                PSdZStateException e = new PSdZStateException(
                        PSdZErrorCodes.SVK_WITH_PROGRAMMING_DEPENDENCIES_CHECKED_SUCCESS_FOUND,
                        new ExecutionContext(ContextCategory.TAL, ecuId), ecuId.toString());
                PSdZTALThrowable psdzTalThrowable = new PSdZTALThrowable(e, returnvalue, null);
                returnvalue.addPSdZTALThrowable(psdzTalThrowable);
            } // if
        } // for

        return returnvalue;
    }

    /**
     * Runs only the requested checks and returns a map with one entry per finding. VIN holds the
     * VCM VIN only when it differs from pVIN, SVT holds the Ist/Soll discrepancy map, and CODING
     * holds the CheckCoding result. An empty type list yields an empty map.
     */
    @Override
    public Map<VerificationTypes, Object> verifyVehicle(ConnectionInternal pConnection,
            Sollverbauung pSVB, String pVIN, ReadSVTIstFrom pReadSVTIstFrom,
            List<ECUIdentifier> pInstalledECUList, List<VerificationTypes> pVerificationTypes,
            DiagAddress[] pECUFilterList, boolean pIsBlackList) {

        VcmBCI vcm = Registry.getInstance().get(VcmBCI.class);

        Map<VerificationTypes, Object> res = new LinkedHashMap<>();
        // VIN
        if (pVerificationTypes.contains(VerificationTypes.VIN)) {
            String vcmVin = vcm.requestVINFromMaster(pConnection);
            if (!vcmVin.equals(pVIN)) {
                res.put(VerificationTypes.VIN, vcmVin);
            }
        }
        // SVT
        if (pVerificationTypes.contains(VerificationTypes.SVT)) {
            // pSVB and its SVT are required only when SVT or CODING is requested; otherwise they
            // may be null.
            Precondition.notNull(pSVB, "pSVB");
            Precondition.notNull(pSVB.getSVT(), "pSVB.getSVT()");
            SVT svtSoll = pSVB.getSVT();
            SVT svtIst;
            // Unlike the TAL variant, the VCM path here reads the SVT from the VCM itself, not
            // from the ECUs; pInstalledECUList is used only by the functional path.
            if (pReadSVTIstFrom == ReadSVTIstFrom.VCM) {
                // generate SVT Ist
                vcm.generateSVTIst(pConnection);
                // request data from car
                svtIst = new SVT(vcm.requestSVT(pConnection, SVTVersion.SVT_IST));
            } else {
                // generate SVT Ist
                svtIst = requestSVTIstFunctional(pConnection, pInstalledECUList);
            }
            // Uses the unrestricted process-class filter through the private overload.
            Map<ECU, StandardSVK> discrepanciesSvtIstAndSoll = checkSVT(svtIst, svtSoll, pECUFilterList, pIsBlackList);
            res.put(VerificationTypes.SVT, discrepanciesSvtIstAndSoll);

            for (ECU ecu : svtIst.getECUs()) {
                if (ecu.getSVK().hasValidProgDeps() != true) {
                    // found an SVK without valid programming dependencies
                    ECUIdentifier ecuId = ecu.getPrimaryKey();
                    SLOGGER.debug("svk with ProgrammingDependenciesChecked != success found: value = "
                            + ecu.getSVK().getProgDepChecked() + ", ecu: " + ecuId.toString());
                    // save as result
                    res.put(VerificationTypes.SVT, ecu);
                }
            }
        }
        // Read and compare Coding certification
        if (pVerificationTypes.contains(VerificationTypes.CODING)) {
            Precondition.notNull(pSVB, "pSVB");
            Precondition.notNull(pSVB.getSVT(), "pSVB.getSVT()");
            SVT svtSoll = pSVB.getSVT();

            // Coding is checked against the Soll SVT from pSVB, and the ECUs to check are taken
            // from that SVT, not from the vehicle.
            Map<ECUIdentifier, byte[]> cm = checkCoding(pConnection, svtSoll, pVIN, pECUFilterList, pIsBlackList);

            res.put(VerificationTypes.CODING, cm);
        }
        return res;
    }

    /**
     * FA-based variant in which the target SVT is computed rather than given. When SVT is
     * requested, the Soll built for it is reused for the coding check; otherwise checkCoding
     * generates its own Soll. VIN is checked first, then SVT, then CODING, so the result map keeps
     * that order.
     */
    @Override
    public Map<VerificationTypes, Object> verifyVehicle(ConnectionInternal pConnection, FA pFASoll,
            String pIStufeSoll, String pVIN, ReadSVTIstFrom pReadSVTIstFrom,
            List<VerificationTypes> pVerificationTypes, DiagAddress[] pECUFilterList,
            boolean pIsBlackList, boolean doSAbCheck) {

        Map<VerificationTypes, Object> resultMap = new LinkedHashMap<>();
        checkVin(pConnection, pVIN, pVerificationTypes, resultMap);

        SVT soll = null;
        if (pVerificationTypes.contains(VerificationTypes.SVT)) {
            soll = checkSvt(pConnection, pFASoll, pIStufeSoll, pReadSVTIstFrom, pECUFilterList, pIsBlackList,
                    resultMap, doSAbCheck);
        }

        if (pVerificationTypes.contains(VerificationTypes.CODING)) {
            checkCoding(pConnection, pFASoll, pIStufeSoll, pVIN, pECUFilterList, pIsBlackList, resultMap, soll);
        }

        return resultMap;
    }

    /**
     * pSoll is null when no SVT check ran. In that case a Soll is generated from only the FA and
     * the target I-Stufe, with the other logic parameters null.
     */
    private void checkCoding(ConnectionInternal pConnection, FA pFASoll,
            String pIStufeSoll, String pVIN, DiagAddress[] pECUFilterList,
            boolean pIsBlackList, Map<VerificationTypes, Object> resultMap, SVT pSoll) {
        SVT svtSoll = pSoll;
        if (svtSoll == null) {
            LogicInternal logic = Registry.getInstance().get(LogicInternal.class);
            svtSoll = logic.generateSVTSoll(pConnection, null, pFASoll, null, null, null, pIStufeSoll);
        }
        Map<ECUIdentifier, byte[]> cm = checkCoding(pConnection, svtSoll, pVIN, pECUFilterList, pIsBlackList);
        resultMap.put(VerificationTypes.CODING, cm);
    }

    /**
     * Reads the actual SVT and derives the target through the assembly-progress Sollverbauung
     * built from that actual state. It then compares the two, excluding the process classes of
     * KIS_INVISIBLE_PROCESSCLASSES, and returns the derived target so the coding check can use it.
     */
    private SVT checkSvt(ConnectionInternal pConnection, FA pFASoll, String pIStufeSoll,
            ReadSVTIstFrom pReadSVTIstFrom, DiagAddress[] pECUFilterList, boolean pIsBlackList,
            Map<VerificationTypes, Object> resultMap, boolean doSAbCheck) {
        SVT svtIst = getSvtIst(pConnection, pFASoll, pIStufeSoll, pReadSVTIstFrom, pECUFilterList, pIsBlackList);
        SVT sollWhichIsTheResult = requestSollverbauungMontageFortschritt(pConnection, svtIst, pIStufeSoll, pFASoll,
                doSAbCheck).getSVT();
        // A negated filter excludes its listed classes, so SGBMIDs of those classes never mark an
        // ECU as different.
        Map<ECU, StandardSVK> cm = checkSVT(svtIst, sollWhichIsTheResult, pECUFilterList, pIsBlackList,
                ProcessClass.PCFilter.KIS_INVISIBLE_PROCESSCLASSES.negative());
        resultMap.put(VerificationTypes.SVT, cm);

        for (ECU ecu : svtIst.getECUs()) {
            if (ecu.getSVK().hasValidProgDeps() != true) {
                // found an SVK without valid programming dependencies
                ECUIdentifier ecuId = ecu.getPrimaryKey();
                SLOGGER.debug("svk with ProgrammingDependenciesChecked != success found: value = "
                        + ecu.getSVK().getProgDepChecked() + ", ecu: " + ecuId.toString());
                // save as result
                resultMap.put(VerificationTypes.SVT, ecu);
            }
        }
        return sollWhichIsTheResult;
    }

    /**
     * The functional path needs an ECU list. It is computed from a preview SVT of the target FA
     * and I-Stufe with the address filter applied, not from the vehicle.
     */
    private SVT getSvtIst(ConnectionInternal pConnection, FA pFASoll, String pIStufeSoll,
            ReadSVTIstFrom pReadSVTIstFrom, DiagAddress[] pECUFilterList, boolean pIsBlackList) {
        SVT svtIst;
        if (pReadSVTIstFrom == ReadSVTIstFrom.VCM) {
            VcmBCI vcm = Registry.getInstance().get(VcmBCI.class);
            // generate SVT Ist
            vcm.generateSVTIst(pConnection);
            // Ist Verbauung
            svtIst = new SVT(vcm.requestSVT(pConnection, SVTVersion.SVT_IST));
        } else {
            List<ECUIdentifier> installedECUs = getInstalledECUList(pFASoll, pIStufeSoll, pECUFilterList, pIsBlackList);
            svtIst = requestSVTIstFunctional(pConnection, installedECUs);
        }
        return svtIst;
    }

    /**
     * Adds an entry only on mismatch, so a matching VIN leaves the map without a VIN key.
     */
    private static void checkVin(ConnectionInternal pConnection, String pVIN,
            List<VerificationTypes> pVerificationTypes, Map<VerificationTypes, Object> resultMap) {
        VcmBCI vcm = Registry.getInstance().get(VcmBCI.class);
        if (pVerificationTypes.contains(VerificationTypes.VIN)) {
            String vcmVin = vcm.requestVINFromMaster(pConnection);
            if (!vcmVin.equals(pVIN)) {
                resultMap.put(VerificationTypes.VIN, vcmVin);
            }
        }
    }

    /**
     * Writes the main VCM first, then the backup with the same FA and I-Stufe; if the update
     * throws, the backup is not written.
     */
    @Override
    public void updateAndBackupVCM(ConnectionInternal pConnection, StandardSVT pSVTSoll,
            FA pFA, String pIStufe, IStufeType pIStufeType, boolean pGenerateListOfSerialNo) {
        updateVCM(pConnection, pSVTSoll, pFA, pIStufe, pIStufeType, pGenerateListOfSerialNo);
        updateVCMBackup(pConnection, pFA, pIStufe, pIStufeType);
    }

    /**
     * Copies the current FA and all three I-Stufen (shipment, last, current) from the VCM into its
     * backup.
     */
    @Override
    public void backupVCM(ConnectionInternal pConnection) {
        VcmBCI vcm = Registry.getInstance().get(VcmBCI.class);
        FA fa = new FA(vcm.requestFA(pConnection));
        IStufenTriple istufen = vcm.requestIStufen(pConnection);

        vcm.writeFAToBackup(pConnection, fa);
        vcm.writeIStufenToBackup(pConnection, istufen.getIStufeShipment(), istufen.getIStufeLast(), istufen.getIStufeCurrent());
    }

    /**
     * Reverse of backupVCM: FA and I-Stufen come from the backup and are written back, and the FP
     * is regenerated from the restored FA. The SVT written is the caller's pSVTSoll, not a
     * backed-up one.
     */
    @Override
    public void restoreVCM(ConnectionInternal pConnection, StandardSVT pSVTSoll,
            boolean pGenerateListOfSerialNo) {
        VcmBCI vcm = Registry.getInstance().get(VcmBCI.class);
        LogicInternal logic = Registry.getInstance().get(LogicInternal.class);

        // Restore the saved FA from backup
        FA fa = new FA(vcm.requestFAFromBackup(pConnection));

        // Restore the saved I-StufenTriple from Backup
        IStufenTriple istufen = vcm.requestIStufenFromBackup(pConnection);

        // write FA
        vcm.writeFA(pConnection, fa);
        // generate FP
        FP fp = logic.generateFP(fa);
        // FP
        vcm.writeFP(pConnection, fp);

        // write I-Steps
        vcm.writeIStufen(pConnection, istufen.getIStufeShipment(), istufen.getIStufeLast(), istufen.getIStufeCurrent());

        // write Sollverbauung to vcm
        vcm.writeSVT(pConnection, pSVTSoll, pGenerateListOfSerialNo);
    }

    /**
     * Returns a new SVT built from pOriginalSVT in which each ECU from the replacement SVTs takes
     * the place of the ECU with the same primary diagnostic address. Replacements are applied in
     * array order, so a later SVT overrides an earlier one for the same address, and an ECU with
     * no match is simply added.
     */
    @Override
    public SVT replaceSVTContent(SVT pOriginalSVT, SVT[] pReplacementSVTs) {
        SVT copiedSVT = new SVT(pOriginalSVT);

        for (SVT replacementSVT : pReplacementSVTs) {
            List<ECU> ecus = replacementSVT.getECUList();
            for (ECU ecu : ecus) {
                // A false result means no ECU had that address; this is only logged, and the ECU
                // is added anyway.
                if (!copiedSVT.removeECU(ecu.getPrimaryDiagAddress())) {
                    SLOGGER.debug("removeECU() was called though the euc: " + ecu + " wasn't contained in the SVT: "
                            + copiedSVT);
                }
                copiedSVT.addECU(ecu, true, true);
            }
        }
        return copiedSVT;
    }

    /**
     * Accepts a full I-Stufe or a bare Baureihenverbund. With pUseIdent, both selector fields
     * become the Baureihenverbund name plus _IDENT. Without it, a full I-Stufe is rendered with
     * underscores as separator, and a bare Baureihenverbund is rejected.
     */
    @Override
    public TargetSelector buildTargetSelector(String pIStufe, boolean pUseIdent) {
        if (IStufe.isValid(pIStufe)) {
            IStufe parsedIStufe = IStufe.valueOf(pIStufe);
            // The Baureihenverbund is read from the parsed I-Stufe, so a full I-Stufe and its bare
            // Baureihenverbund give the same IDENT selector.
            String mainseries = parsedIStufe.getBaureihenverbund().toString();
            if (pUseIdent) {
                return new TargetSelector(mainseries + "_IDENT", mainseries + "_IDENT");
            } else {
                return new TargetSelector(parsedIStufe.toString('_'), parsedIStufe.toString('_'));
            }
        } else if (Baureihenverbund.isValid(pIStufe)) {
            if (pUseIdent) {
                Baureihenverbund mainSeries = Baureihenverbund.valueOf(pIStufe);

                return new TargetSelector(mainSeries + "_IDENT", mainSeries + "_IDENT");
            } else {
                throw new PSdZArgumentException(
                        PSdZErrorCodes.MUST_PROVIDE_COMPLETE_I_STUFE_FOR_TARGET_SELECTOR_CREATION_IF_NO_IDENT_PROJECT_IS_REQUESTED);
            }
        }

        // Reached when the string passes neither validity check, as a full I-Stufe or as a
        // Baureihenverbund.
        throw new PSdZArgumentException(PSdZErrorCodes.MUST_PROVIDE_VALID_I_STUFE_OR_BRV);
    }

    /**
     * Returns true when ProgrammingBCI reports no ECU. Otherwise pTALFilter is changed in place so
     * that each reported ECU gets HW_INSTALL and HW_DEINSTALL as MUST_BE_TREATED, and false is
     * returned. This method does not filter the TAL again itself, so callers re-filter it
     * afterwards.
     */
    @Override
    public boolean checkProgrammingCounter(ConnectionInternal pConnection, TAL pTAL,
            TALFilter pTALFilter) {

        ProgrammingBCI prog = Registry.getInstance().get(ProgrammingBCI.class);

        List<ECUIdentifier> ecus = prog.checkProgrammingCounter(pConnection, pTAL);
        if (ecus.isEmpty()) {
            // no ecu has state exhausted, so we can immediately return
            return true;
        }

        // Throws at the first ECU whose filter forbids either hardware category; filter entries
        // already added for earlier ECUs in the list remain in the filter.
        for (ECUIdentifier identifier : ecus) {
            boolean hwInstallAllowed = pTALFilter.isAllowed(identifier.getDiagAddress(), TACategories.HW_INSTALL, null,
                    null);
            boolean hwDeinstallAllowed = pTALFilter.isAllowed(identifier.getDiagAddress(), TACategories.HW_DEINSTALL,
                    null, null);

            if (!hwInstallAllowed || !hwDeinstallAllowed) {
                throw new PSdZStateException(
                        PSdZErrorCodes.HWINSTALL_DE_INSTALL_NOT_ALLOWED_IN_FILTER_BUT_NECESSARY_AS_ECU_NEEDS_TO_BE_EXCHANGED_AS_PROGRAMMING_COUNTER_IS_EXHAUSTED);
            }

            // Each ECU gets its own single-address filter definition.
            DiagAddress address[] = new DiagAddress[] { identifier.getDiagAddress() };

            TACategories[] pCategories = new TACategories[] { TACategories.HW_INSTALL, TACategories.HW_DEINSTALL };

            List<FilterOptionsForTACategories> hwInstallAndDeinstall = new ArrayList<>();

            for (TACategories currrent : pCategories) {
                hwInstallAndDeinstall.add(new FilterOptionsForTACategories(currrent, null,
                        ActionValues.MUST_BE_TREATED, null));
            }

            pTALFilter.defineFilterForSelectedECUs(address, hwInstallAndDeinstall);
        }

        return false;
    }

    /**
     * Returns the SGBMIDs for which the configuration has no file, in input order and with
     * duplicates kept; an empty input gives an empty list.
     */
    @Override
    public List<SGBMID> checkSWEs(final List<SGBMID> pSWEList) {
        final List<SGBMID> missing = new ArrayList<>();
        final Configuration config = Registry.getInstance().get(Configuration.class);
        for (final SGBMID sgbmid : pSWEList) {
            if (!config.existsFileForSGBMID(sgbmid)) {
                missing.add(sgbmid);
            }
        }
        return missing;
    }

    /**
     * Uses the non-ident selector, so a string holding only a Baureihenverbund throws before the
     * connection is changed.
     */
    @Override
    public void setupConnectionForProgramming(ConnectionInternal pConnection, String iStufeSoll) {
        TargetSelector ts = buildTargetSelector(iStufeSoll, false);
        pConnection.changeProgrammingTarget(ts);
    }

    /**
     * Tries the VCM master FA first and the backup only when the master returns null; returns null
     * when both are absent.
     */
    @Override
    public FA requestFAist(ConnectionInternal pConnection) {
        VcmBCI vcm = Registry.getInstance().get(VcmBCI.class);

        StandardFA fa = vcm.requestFA(pConnection);

        if (fa != null) {
            return new FA(fa);
        }

        fa = vcm.requestFAFromBackup(pConnection);

        if (fa != null) {
            return new FA(fa);
        }

        return null;
    }

    @Override
    public IStufenTriple requestIStufen(ConnectionInternal pConnection) {
        VcmBCI vcm = Registry.getInstance().get(VcmBCI.class);

        return vcm.requestIStufen(pConnection);
    }

    /**
     * Only the target I-Stufe is set in the generation config; shipment I-Stufe, fault tolerance
     * and filter keep the config's defaults.
     */
    private static Sollverbauung requestSollverbauungMontageFortschritt(ConnectionInternal pConnection,
            StandardSVT pSVTist, String pIStufeSoll, FA pFAsoll, boolean doSAbCheck) {
        LogicInternal logic = Registry.getInstance().get(LogicInternal.class);
        SollverbauungGenerateConfig config = new SollverbauungGenerateConfig();
        config.setIStufeSoll(IStufe.valueOf(pIStufeSoll));
        // create SVT Soll
        return logic.generateSollverbauungMontageFortschritt(pConnection, new SVT(pSVTist), pFAsoll, config, doSAbCheck);
    }

    /**
     * With pForceUpdate the VCM regenerates its SVT before reading; otherwise the stored SVT is
     * read as is.
     */
    @Override
    public SVT requestSVTist(ConnectionInternal pConnection, boolean pForceUpdate) {
        VcmBCI vcm = Registry.getInstance().get(VcmBCI.class);

        if (pForceUpdate) {
            vcm.generateSVTIst(pConnection);
        }

        return new SVT(vcm.requestSVT(pConnection, SVTVersion.SVT_IST));
    }

    /**
     * Builds a Sollverbauung limited to pECUsToBeFlashed and generates the TAL with that list as
     * white list and no black list. It then optionally applies the programming-counter check and
     * returns the Sollverbauung together with the final TAL.
     */
    @Override
    public SollverbauungTAL requestTALEinzelflash(ConnectionInternal pConnection,
            StandardSVT pSVTist, SWTAction pSWTStatusIst, String pIStufeSoll,
            String pIStufeShip, FA pFAsoll, TALFilter pTALFilter, File pBackupPath,
            InputSource pFSEQFile, InputSource pCSEQFile, Integer pMaximaleLaufzeit, boolean pFehlertolerant,
            List<DiagAddress> pECUsToBeFlashed, boolean pCheckProgrammingcounter, boolean pCheckProgDeps) {
        LogicInternal logic = Registry.getInstance().get(LogicInternal.class);

        SollverbauungGenerateConfig scp = new SollverbauungGenerateConfig();
        scp.setFaultTolerance(pFehlertolerant);
        scp.setIStufeShipment(IStufe.valueOf(pIStufeShip));
        scp.setIStufeSoll(IStufe.valueOf(pIStufeSoll));
        // A null maximum runtime leaves the config's generation period at its default.
        if (pMaximaleLaufzeit != null) {
            scp.setMaximumGenerationPeriod(pMaximaleLaufzeit);
        }
        // The same filter object goes to Sollverbauung generation, TAL generation and the counter
        // check, so changes made by the check are seen by the re-filter below.
        scp.setTALFilter(pTALFilter);
        // Create Sollverbauung
        Sollverbauung svb = logic.generateSollverbauungEinzelflash(pConnection, new SVT(pSVTist), pFAsoll, scp,
                pECUsToBeFlashed);

        TALGenerationConfigParams configParams = new TALGenerationConfigParams();

        configParams.setCheckProgrammingDependencies(pCheckProgDeps);

        TalGeneratorBCI talGenerator = Registry.getInstance().get(TalGeneratorBCI.class);
        TAL tal = talGenerator.generateTAL(LogicUtil.getConnectionSessionData(pConnection), new SVT(pSVTist), svb,
                pSWTStatusIst, pTALFilter, pBackupPath, pECUsToBeFlashed, null, pFSEQFile, pCSEQFile, configParams,
                new VIN(pFAsoll.getVIN()));
        // Re-filtering runs whenever the check is enabled, whatever the check returns; a forbidden
        // hardware exchange ends the method with PSdZStateException.
        if (pCheckProgrammingcounter) {
            checkProgrammingCounter(pConnection, tal, pTALFilter);
            // Re-filter the TAL in case results of the checkProgCounter
            // may have led to activation of HW Install/ Deinstall instead of BL Flash
            FilterAndTALModifier.filterTAL(tal, pTALFilter);
        }
        return new SollverbauungTAL(svb, tal);
    }

    /**
     * Follows the single-flash flow, but the Sollverbauung covers the whole vehicle and TAL
     * generation gets the caller's installed-ECU white and black lists.
     */
    @Override
    public SollverbauungTAL requestTALGesamtflash(ConnectionInternal pConnection,
            StandardSVT pSVTist, SWTAction pSWTStatusIst, String pIStufeSoll,
            String pIStufeShip, FA pFAsoll, TALFilter pTALFilter, File pBackupPath,
            InputSource pFSEQFile, InputSource pCSEQFile, List<DiagAddress> pInstalledECUWhiteList,
            List<DiagAddress> pInstalledECUBlackList, Integer pMaximaleLaufzeit, boolean pFehlertolerant,
            boolean pCheckProgrammingcounter, boolean pCheckProgDeps) {
        LogicInternal logic = Registry.getInstance().get(LogicInternal.class);
        SollverbauungGenerateConfig scp = new SollverbauungGenerateConfig();
        scp.setFaultTolerance(pFehlertolerant);
        scp.setIStufeShipment(IStufe.valueOf(pIStufeShip));
        scp.setIStufeSoll(IStufe.valueOf(pIStufeSoll));
        if (pMaximaleLaufzeit != null) {
            scp.setMaximumGenerationPeriod(pMaximaleLaufzeit);
        }
        scp.setTALFilter(pTALFilter);
        // create sollverbauung
        Sollverbauung svb = logic.generateSollverbauungGesamtflash(pConnection, new SVT(pSVTist), pFAsoll, scp);

        TALGenerationConfigParams configParams = new TALGenerationConfigParams();

        configParams.setCheckProgrammingDependencies(pCheckProgDeps);

        TalGeneratorBCI talGenerator = Registry.getInstance().get(TalGeneratorBCI.class);
        TAL tal = talGenerator.generateTAL(LogicUtil.getConnectionSessionData(pConnection), new SVT(pSVTist), svb,
                pSWTStatusIst, pTALFilter, pBackupPath, pInstalledECUWhiteList, pInstalledECUBlackList, pFSEQFile,
                pCSEQFile, configParams, new VIN(pFAsoll.getVIN()));
        if (pCheckProgrammingcounter) {
            checkProgrammingCounter(pConnection, tal, pTALFilter);
            // Re-filter the TAL in case results of the checkProgCounter
            // may have led to activation of HW Install/ Deinstall instead of BL Flash
            FilterAndTALModifier.filterTAL(tal, pTALFilter);
        }
        return new SollverbauungTAL(svb, tal);
    }

    /**
     * Generates the TAL with ID backup, restore and delete disabled in the filter. When the config
     * asks to prevent inconsistent SW flashing and the caller's filter allows SW deploy for some
     * address, a second reference TAL allowing only SW_DEPLOY is generated. That reference is used
     * to mark incomplete SW deploy lines in the filtered TAL.
     */
    @Override
    public TAL requestTALMontagefortschritt(ConnectionInternal pConnection, StandardSVT pSVTist,
            SWTAction pSWTActionIst, Sollverbauung pSVB, TALFilter pTALFilter,
            File pBackupPath, InputSource pFSEQFile, InputSource pCSEQFile,
            List<DiagAddress> pInstalledECUWhiteList, List<DiagAddress> pInstalledECUBlackList,
            VIN vinFromFa, TALGenerationConfig pTALGenerationConfig) {
        TALGenerationConfigParams configParams = new TALGenerationConfigParams();
        // pTALGenerationConfig must be non-null; it is read here and again below.
        configParams.setCheckProgrammingDependencies(pTALGenerationConfig.isCheckProgrammingDeps());

        TALFilter talFilter = FilterAndTALModifier.disableIdBackupIdRestoreAndIdDelete(pTALFilter);

        TalGeneratorBCI talGenerator = Registry.getInstance().get(TalGeneratorBCI.class);
        // create TAL progress
        TAL filteredTal = talGenerator.generateTAL(LogicUtil.getConnectionSessionData(pConnection),
                new SVT(pSVTist), pSVB, pSWTActionIst, talFilter, pBackupPath, pInstalledECUWhiteList,
                pInstalledECUBlackList, pFSEQFile, pCSEQFile, configParams, vinFromFa);

        if (pTALGenerationConfig.isPreventInconsistentSwFlash() && talFilterCausesInconsistency(pTALFilter)) {
            // Generate a reference TAL that only allows SW deploy.
            SLOGGER.debug("Prevent inconsistent SwFlash is set. Start generating reference TAL ...");

            TALFilter referenceTalFilter = buildDenyAllTalFilterWithOnlyAllowed(Arrays.asList(TACategories.SW_DEPLOY));

            // Both generations share every input except the filter, so any SW_DEPLOY difference
            // between the two TALs comes from the filter.
            TAL referenceTal = talGenerator.generateTAL(LogicUtil.getConnectionSessionData(pConnection),
                    new SVT(pSVTist), pSVB, pSWTActionIst, referenceTalFilter, pBackupPath, pInstalledECUWhiteList,
                    pInstalledECUBlackList, pFSEQFile, pCSEQFile, configParams, vinFromFa);

            SLOGGER.debug("Generating reference TAL finished.");

            return handlePossibleSwInconsistency(referenceTal, filteredTal);
        }

        return filteredTal;
    }

    /**
     * Probes every one-byte diagnostic address from 0 to 255. It returns true at the first address
     * where the filter allows SW_DEPLOY either without TA details, for a deploy of SWFL or SWFK,
     * or for a delete of SWFK. A null filter returns false. Example: if only address 16 allows
     * SW_DEPLOY, the loop stops at offset 16 with true.
     */
    private static boolean talFilterCausesInconsistency(final TALFilter pTALFilter) {
        if (pTALFilter == null) {
            return false;
        }
        boolean possibleInconsistencyCauseDetected = false;
        // check every possible diagnostic address
        for (int offset = 0; offset <= 255; offset++) {
            DiagAddress diagAddress = new DiagAddress(offset);

            boolean isAllowedGenerally = pTALFilter.isAllowed(diagAddress, TACategories.SW_DEPLOY, null, null);
            Set<ProcessClass> processClassSwFk = new HashSet<>();
            processClassSwFk.add(ProcessClass.PC_SWFK);
            Set<ProcessClass> processClassSwFl = new HashSet<>();
            processClassSwFl.add(ProcessClass.PC_SWFL);
            boolean isAllowedSwDeploySWFL = pTALFilter.isAllowed(diagAddress, TACategories.SW_DEPLOY, new SWDeployTA(),
                    processClassSwFl);
            boolean isAllowedSwDeploySWFK = pTALFilter.isAllowed(diagAddress, TACategories.SW_DEPLOY, new SWDeployTA(),
                    processClassSwFk);
            boolean isAllowedSwDeleteSWFK = pTALFilter.isAllowed(diagAddress, TACategories.SW_DEPLOY, new SWDeleteTA(),
                    processClassSwFk);

            // Any one of the four checks suffices, and the loop stops at the first matching
            // address.
            if (isAllowedGenerally || isAllowedSwDeploySWFL || isAllowedSwDeploySWFK || isAllowedSwDeleteSWFK) {
                possibleInconsistencyCauseDetected = true;
                break;
            }
        }
        return possibleInconsistencyCauseDetected;
    }

    /**
     * Creates a new all-ECU filter that first lists every TACategories value as
     * MUST_NOT_BE_TREATED, then adds an EMPTY-action entry for each allowed category. For
     * SW_DEPLOY the list therefore holds its deny entry followed by its EMPTY entry, in that
     * order.
     */
    private static TALFilter buildDenyAllTalFilterWithOnlyAllowed(
            final Collection<TACategories> pTaCategoriesAllowed) {
        List<FilterOptionsForTACategories> filterOptions = new ArrayList<>();

        List<FilterOptionsForTACategories> denyAllOptionsList = new ArrayList<>();
        for (TACategories taCategory : TACategories.values()) {
            denyAllOptionsList.add(
                    new FilterOptionsForTACategories(taCategory, null, ActionValues.MUST_NOT_BE_TREATED, null));
        }
        filterOptions.addAll(denyAllOptionsList);
        for (TACategories taCategoryAllowed : pTaCategoriesAllowed) {
            FilterOptionsForTACategories allowedTaCategory = new FilterOptionsForTACategories(taCategoryAllowed, null,
                    ActionValues.EMPTY, null);
            // Correct one deny-entry with the allowed one
            filterOptions.add(allowedTaCategory);
        }

        TALFilter compareTalFilter = new TALFilter();
        compareTalFilter.defineFilterForAllECUs(filterOptions);
        return compareTalFilter;
    }

    /**
     * Compares the SW_DEPLOY line of each ECU affected in the reference TAL with the same line in
     * the filtered TAL. When the filtered line lacks SGBMIDs that the reference line deploys, a
     * PSdZTalGenerationException listing them is added to the generation report. The filtered line
     * is then set NOT_EXECUTABLE and refers to that exception by ID. The filtered TAL is changed
     * in place and returned.
     */
    @VisibleForTesting
    TAL handlePossibleSwInconsistency(final TAL pReferenceTal, final TAL pFilteredTal) {
        Precondition.notNull(pReferenceTal, "pUnfilteredTal");
        Precondition.notNull(pFilteredTal, "pFilteredTal");

        // An existing report is extended in place; a new report is attached at the end only if it
        // received at least one throwable.
        TalGenerationReport talGenerationReport = pFilteredTal.getTalGenerationReport();
        if (talGenerationReport == null) {
            talGenerationReport = new TalGenerationReport();
        }

        // non-filtered TALLine is the *reference* (has to be successful), filtered TALLine is the one to throw exception at
        for (ECUIdentifier ecuIdFromReferenceTal : pReferenceTal.getAffectedECUs()) {
            TALLine referenceTalLine = pReferenceTal.getTALLineNoCreate(ecuIdFromReferenceTal, TACategories.SW_DEPLOY);
            TALLine filteredTalLine = pFilteredTal.getTALLineNoCreate(ecuIdFromReferenceTal, TACategories.SW_DEPLOY);
            // ECUs without an SW_DEPLOY line in either TAL are skipped.
            if (referenceTalLine == null || filteredTalLine == null) {
                continue;
            }
            SWDeploy swDeployOfReferenceTalLine = referenceTalLine.getSWDeploy();
            SWDeploy swDeployOfFilteredTalLine = filteredTalLine.getSWDeploy();

            List<SGBMID> missingSgbmids = swDeployOfFilteredTalLine.getMissing(swDeployOfReferenceTalLine);
            if (!missingSgbmids.isEmpty()) {
                // There are missing sgbmids in the filteredTALLine compared to the referenceTalLine
                ECUIdentifier ecuIdentifier = referenceTalLine.getECUIdentifier();
                DiagAddress diagAddress = ecuIdentifier.getDiagAddress();
                String bVariantName = ecuIdentifier.getBaseVariant();
                ExecutionContext context = new ExecutionContext(ContextCategory.TAL, diagAddress.getOffsetAsInt(),
                        bVariantName);
                context.setContextInfoField("TA_CATEGORY", TACategories.SW_DEPLOY);
                context.setContextInfoField("SGBMID", missingSgbmids);
                // The ID joins the prefix talgenexcep_ with the report's next exception number,
                // e.g. talgenexcep_3 when the report returns 3. The same ID is stored on the line
                // as its cause reference.
                int nextExceptionId = talGenerationReport.getNextExceptionId();
                String excepId = "talgenexcep_" + nextExceptionId;
                talGenerationReport.addThrowable(new PSdZTalGenerationException(excepId,
                        PSdZErrorCodes.INCONSISTENT_SW_STATUS__, context, referenceTalLine.getECUIdentifier()));
                filteredTalLine.setStatus(ExecutionStatus.NOT_EXECUTABLE);
                filteredTalLine.addCauseReferenceID(excepId);
            }
        }
        // Attaching only a new, non-empty report leaves a TAL without findings without an empty
        // report.
        if (pFilteredTal.getTalGenerationReport() == null && !talGenerationReport.isEmpty()) {
            pFilteredTal.setTalGenerationReport(talGenerationReport);
        }

        return pFilteredTal;
    }

    /**
     * Falls back to the backup VIN when the master returns null or an empty string; the backup
     * value is returned as is, even if it is empty too.
     */
    @Override
    public String requestVIN(ConnectionInternal pConnection) {
        VcmBCI vcm = Registry.getInstance().get(VcmBCI.class);

        String vin = vcm.requestVINFromMaster(pConnection);

        if ((vin == null) || (vin.length() == 0)) {
            vin = vcm.requestVINFromBackup(pConnection);
        }

        return vin;
    }

    /**
     * Downloads one NCD per CAFD SGBMID of each ECU whose primary diagnostic address is in
     * pReadFromTheseDAs. Results follow SVT order, then SVK order. An ECU with two CAFD entries
     * yields two EcuNcdData entries, and an ECU with none yields nothing.
     */
    @Override
    public List<EcuNcdData> readNCDForSVT(ConnectionInternal pConnection, StandardSVT pSVT,
            Set<DiagAddress> pReadFromTheseDAs) {
        final List<EcuNcdData> downloadedNCDs = new ArrayList<>();

        final ECUInternal apiecu = Registry.getInstance().get(ECUInternal.class);

        for (final ECU ecu : pSVT.getECUs()) {
            if (pReadFromTheseDAs.contains(ecu.getPrimaryDiagAddress())) {
                for (final SGBMID sgbmid : ecu.getSVK().getSGBMIDs()) {
                    if (sgbmid.getProcessClass() == ProcessClass.PC_CAFD) {
                        final ECUIdentifier ecuid = ecu.getPrimaryKey();
                        // Each NCD is requested separately; an exception from one request ends the
                        // method and discards the results gathered so far.
                        final NCD ncd = apiecu.requestNCD(pConnection, ecuid, sgbmid);
                        final EcuNcdData resultForEcu = new EcuNcdData(ecuid, sgbmid, ncd);
                        downloadedNCDs.add(resultForEcu);
                    }
                }
            }
        }
        return downloadedNCDs;
    }
}
