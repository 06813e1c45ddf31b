/*
 * Drives the Programming service, its IK variant, ECU, VCM and EventManager against StandInVehicle
 * over an Ethernet connection opened for each test. Setup resets the vehicle and builds a psdzdata
 * tree with an empty TaskExtensions mapping and one 256-byte gateway table. It points both the
 * Configuration root and the system property standin.flashdata.dir at that tree. Each test starts
 * from tal(), which lists the same four ECUs as installed before and after, and adds transactions
 * to it. It runs the TAL with executeAsync and join, then checks the line statuses and the
 * messages that causes() gathers. Lines that need a security access are expected to fail with a
 * message that contains getTesterID.
 */
package com.torvatec.psdz.programming;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torvatec.psdz.api.Configuration;
import com.torvatec.psdz.api.Connection;
import com.torvatec.psdz.api.Connections;
import com.torvatec.psdz.api.ECU;
import com.torvatec.psdz.api.EventManager;
import com.torvatec.psdz.api.Programming;
import com.torvatec.psdz.api.ServiceLocator;
import com.torvatec.psdz.api.VCM;
import com.torvatec.psdz.api.data.CodingType;
import com.torvatec.psdz.api.data.FA;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.VIN;
import com.torvatec.psdz.api.data.caf.NCD;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.swt.StatusLesenResult;
import com.torvatec.psdz.api.data.swt.SWTDiagServiceParams;
import com.torvatec.psdz.api.data.swt.SWTDiagServices;
import com.torvatec.psdz.api.data.swt.SWTActionType;
import com.torvatec.psdz.api.data.swt.SWTApplicationID;
import com.torvatec.psdz.api.data.tal.ExecutionStatus;
import com.torvatec.psdz.api.data.tal.IDBackupTA;
import com.torvatec.psdz.api.data.tal.IDRestoreTA;
import com.torvatec.psdz.api.data.tal.TA;
import com.torvatec.psdz.api.data.tal.TACategories;
import com.torvatec.psdz.api.data.tal.TAL;
import com.torvatec.psdz.api.data.tal.TALElement;
import com.torvatec.psdz.api.data.tal.TALExecutionConfig;
import com.torvatec.psdz.api.data.tal.TALExecutionStatus;
import com.torvatec.psdz.api.data.tal.TALLine;
import com.torvatec.psdz.api.data.tal.talstatus.FailureCause;
import com.torvatec.psdz.api.data.tal.talstatus.PSdZTALThrowable;
import com.torvatec.psdz.api.ecustatus.ECUStatusTracker;
import com.torvatec.psdz.api.ecustatus.states.States;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.api.ik.ProgrammingIk;
import com.torvatec.psdz.api.impl.api.internal.ConfigurationBCI;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.stub.dserver.StandInVehicle;
import com.torvatec.psdz.tasks.base.TaskResult;
import com.torvatec.psdz.tasks.base.TaskResults;
import com.torvatec.psdz.tasks.base.TaskReturnCode;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * TAL execution and the other Programming calls against the stand-in vehicle. Without a tester licence
 * the security library gives no tester ID, so lines that need a security access stop in their
 * preparation; individual data, FSC backup, gateway tables and hardware exchange run through.
 */
class ProgrammingJobsTest {

    /**
     * The four ECUs, by diagnostic address and name; tal() lists all of them as installed.
     */
    static final ECUIdentifier ZGW = new ECUIdentifier(new DiagAddress(0x10), "ZGW");
    static final ECUIdentifier DME = new ECUIdentifier(new DiagAddress(0x12), "DME");
    static final ECUIdentifier BDC = new ECUIdentifier(new DiagAddress(0x40), "BDC");
    static final ECUIdentifier KOMBI = new ECUIdentifier(new DiagAddress(0x60), "KOMBI");
    /**
     * The one gateway table written in setup; after its deploy, the test expects its SGBMID bytes
     * inside the SVK of ZGW.
     */
    static final SGBMID GATEWAY_TABLE = SGBMID.valueOf("gwtb_00001a05-001_000_000");
    /**
     * The text that every failure caused by the missing tester ID must contain.
     */
    private static final String NO_TESTER_ID = "getTesterID";

    @TempDir
    Path mRoot;
    StandInVehicle mVehicle;
    Connection mConnection;
    private final Programming mProgramming = ServiceLocator.locate(Programming.class);

    @BeforeEach
    void openConnection() throws IOException {
        // reset returns the fresh vehicle, which is kept so tests can make an ECU silent or make
        // it refuse a job.
        mVehicle = StandInVehicle.reset();
        Path data = mRoot.resolve("psdzdata");
        Files.createDirectories(data.resolve("mapping"));
        Files.write(data.resolve("mapping/taskextensions.xml"),
                "<TaskExtensions xmlns='http://torvatec.com/2005/psdz.data.taskextensions'/>".getBytes("UTF-8"));
        Files.createDirectories(data.resolve("swe/gwtb"));
        // The name is the SGBMID of GATEWAY_TABLE with the version after '.bin.'; a deploy of
        // version 002 finds no such file.
        Files.write(data.resolve("swe/gwtb/gwtb_00001a05.bin.001_000_000"), new byte[256]);
        // The same swe folder is also given through the standin.flashdata.dir system property,
        // which is set before the connection opens.
        System.setProperty("standin.flashdata.dir", data.resolve("swe").toString());
        ServiceLocator.locate(Configuration.class).setRootDirectory(mRoot.toFile());
        mConnection = Connections.buildEthernet(URI.create("tcp://" + StandInVehicle.getGatewayAddress().getHostAddress()
                + ":" + StandInVehicle.getGatewayPort())).project("S15A_19_03_520").open();
    }

    @AfterEach
    void closeConnection() {
        mConnection.close();
    }

    /**
     * Each call builds a new TAL, so tests can add transactions without sharing one. The installed
     * lists before and after are equal, so no ECU is added or removed.
     */
    static TAL tal() {
        TAL tal = new TAL();
        List<ECUIdentifier> installed = Arrays.asList(ZGW, DME, BDC, KOMBI);
        tal.setInstalledECUList_ist(installed);
        tal.setInstalledECUList_soll(installed);
        return tal;
    }

    /**
     * Starts the TAL asynchronously, then joins it with a 60000 ms limit; the result is the
     * executed TAL with the status of each line.
     */
    private TAL execute(TAL pTal) {
        return mProgramming.join(mProgramming.executeAsync(mConnection, pTal, null, null, null, null, new TALExecutionConfig()),
                60000);
    }

    /** The messages of the failures recorded on the line and its parts. */
    static String causes(TALLine pLine) {
        // Walks only the failed children of the line and adds each throwable message followed by
        // '\n'. A line with no failure gives "", so every contains check on it fails.
        StringBuilder result = new StringBuilder();
        for (TALElement element : pLine.getFailedChildren()) {
            for (PSdZTALThrowable throwable : element.getPSdZTALThrowables()) {
                result.append(throwable.getThrowable().getMessage()).append('\n');
            }
        }
        return result.toString();
    }

    @Test
    void backsUpDeletesAndRestoresIndividualDataAndDeploysAGatewayTable() throws IOException {
        TAL tal = tal();
        // The order is backup, delete, then restore of the same KOMBI data. The restore gets no
        // file and is expected to load the file the backup wrote in this TAL.
        IDBackupTA backup = (IDBackupTA) tal.createIDBackupTA(KOMBI, new byte[] {0, 1}, 16);
        tal.createIDDeleteTA(KOMBI, new byte[] {0, 1});
        IDRestoreTA restore = (IDRestoreTA) tal.createIDRestoreTA(KOMBI, new byte[] {0, 1}, 16, null);
        tal.createGatewayTableDeployTA(ZGW, GATEWAY_TABLE, Collections.<SGBMID> emptySet());

        String id = mProgramming.executeAsync(mConnection, tal, null, null, null, null, new TALExecutionConfig());
        // The status can be read while the execution runs; join without a timeout then waits for
        // the end.
        assertNotNull(mProgramming.requestExecutionStatus(id).getExecutionStatus());
        TAL result = mProgramming.join(id);

        assertEquals(TALExecutionStatus.FINISHED, result.getExecutionStatus());
        String saved = ((IDBackupTA) result.getTALLine(KOMBI, TACategories.ID_BACKUP).getIDBackup().getTAs().get(0))
                .getSavedToFile();
        // The saved file has 16 bytes, the size given to createIDBackupTA.
        assertEquals(16, new File(saved).length());
        // The restore loads the same path the backup saved to.
        assertEquals(saved, ((IDRestoreTA) result.getTALLine(KOMBI, TACategories.ID_RESTORE).getIDRestore().getTAs().get(0))
                .getLoadFromFile());
        byte[] svk = (byte[]) mProgramming.executeASAMJob(mConnection, ZGW, "GET_SVK_FROM_ECU",
                Collections.<String, Object> emptyMap()).get("SVK");
        // Both sides become ISO-8859-1 strings, where each byte maps to one char, so contains
        // searches for the SGBMID bytes inside the SVK bytes.
        assertTrue(new String(svk, StandardCharsets.ISO_8859_1).contains(
                new String(GATEWAY_TABLE.getAsBytes(), StandardCharsets.ISO_8859_1)));
        File zip = mRoot.resolve("backup.zip").toFile();
        // The backup data of this execution are written as a zip; the file must not be empty.
        mProgramming.requestBackupdata(id, zip);
        assertTrue(zip.length() > 0);
        // Releases the execution; the id is not used after this.
        mProgramming.release(id);
    }

    @Test
    void linesThatNeedASecurityAccessStopWithoutTesterLicence() throws IOException {
        TAL tal = tal();
        // One transaction of each kind that needs a security access, and one FSC backup that needs
        // none.
        tal.createSWDeployTA(DME, SGBMID.valueOf("swfl_00002b03-020_002_000"));
        tal.createBLDeployTA(KOMBI, SGBMID.valueOf("btld_00004d02-001_000_004"), true);
        tal.createFSCBackupTA(ZGW, new SWTApplicationID(0x2A, 0), new byte[0], new byte[0]);
        tal.createFSCDeployTA(ZGW, new SWTApplicationID(0x2A, 0), SWTActionType.TYPE_ACTIVATE_STORE, new byte[] {1, 2},
                new byte[0], 1);
        tal.createCDDeployTA(BDC, SGBMID.valueOf("cafd_00003c04-001_001_001"), Collections.<SGBMID> emptyList());
        NCD ncd = new NCD();
        // An empty NCD, handed to the coding line through the map keyed by its CAFD, with coding
        // type NCD_PROVIDED.
        ncd.makeEmpty(0x3000, 3);
        TALExecutionConfig config = new TALExecutionConfig();
        config.setCodingType(CodingType.NCD_PROVIDED);
        // This executeAsync takes six arguments and no FA, unlike the seven-argument form used
        // elsewhere.
        TAL result = mProgramming.join(mProgramming.executeAsync(mConnection, tal, null, new VIN(mVehicle.getVin()),
                Collections.singletonMap(SGBMID.valueOf("cafd_00003c04-001_001_001"), ncd), config));

        // The TAL as a whole ends FINISHED_WITH_ERROR, because some lines failed while another
        // finished.
        assertEquals(TALExecutionStatus.FINISHED_WITH_ERROR, result.getExecutionStatus());
        for (TACategories category : Arrays.asList(TACategories.SW_DEPLOY, TACategories.BL_FLASH, TACategories.FSC_DEPLOY,
                TACategories.CD_DEPLOY)) {
            TALLine line = result.getLines(category).get(0);
            // The category name is the assertion message, so a failure shows which line it was.
            assertEquals(ExecutionStatus.FINISHED_WITH_ERROR, line.getStatus(), category.toString());
            assertTrue(causes(line).contains(NO_TESTER_ID), causes(line));
        }
        // The FSC backup needs no security access and finishes.
        assertEquals(ExecutionStatus.FINISHED, result.getLines(TACategories.FSC_BACKUP).get(0).getStatus());

        TAL hdd = tal();
        hdd.createHDDUpdateTA(ZGW, SGBMID.valueOf("swfl_00001a03-010_002_002"));
        TALExecutionConfig hddConfig = new TALExecutionConfig();
        // The HDD update has its own entry point, and the URL in the config points at the host of
        // the gateway.
        hddConfig.setHddUpdateURL("http://" + StandInVehicle.getGatewayAddress().getHostAddress() + "/hdd");
        String hddId = mProgramming.executeHDDUpdate(mConnection, hdd, null, new VIN(mVehicle.getVin()), hddConfig);
        assertTrue(causes(mProgramming.join(hddId).getLines(TACategories.HDD_UPDATE).get(0)).contains(NO_TESTER_ID));
        // The status can still be asked for after the execution has been joined.
        assertNotNull(mProgramming.requestHDDUpdateStatus(hddId));
        TAL hddByFlags = tal();
        hddByFlags.createHDDUpdateTA(ZGW, SGBMID.valueOf("swfl_00001a03-010_002_002"));
        // The older form takes the options as separate arguments plus the URL, and the test
        // expects the same refusal.
        String deprecatedId = mProgramming.executeHDDUpdate(mConnection, hddByFlags, null, new VIN(mVehicle.getVin()), false,
                true, 1, false, false, hddConfig.getHddUpdateURL());
        assertTrue(causes(mProgramming.join(deprecatedId).getLines(TACategories.HDD_UPDATE).get(0)).contains(NO_TESTER_ID));
        TAL iba = tal();
        iba.createIBADeployTA(ZGW, SGBMID.valueOf("ibad_00001a06-001_000_000"));
        assertTrue(causes(execute(iba).getLines(TACategories.IBA_DEPLOY).get(0)).contains(NO_TESTER_ID));

        // Coding from the vehicle order reads its FA2FP, whose signature is checked first: without a tester
        // licence the XML security library was never set up and refuses.
        Registry.getInstance().get(ConfigurationBCI.class).putFA2FPMapping("S15A", SGBMID.valueOf("fafp_00000001-001_000_000"));
        // The FA2FP file goes under swe/fafp, named with '.fap.' before the version of the SGBMID
        // registered for S15A just above.
        Files.createDirectories(mRoot.resolve("psdzdata/swe/fafp"));
        Files.write(mRoot.resolve("psdzdata/swe/fafp/fafp_00000001.fap.001_000_000"),
                "<FA2FP sgbmid='fafp_00000001-001_000_000' baureihenverbund='S15A'/>".getBytes("UTF-8"));
        // Coding from the vehicle order needs the FA, which is read from the vehicle through VCM.
        FA fa = new FA(ServiceLocator.locate(VCM.class).requestFA(mConnection));
        TAL coding = tal();
        coding.createCDDeployTA(BDC, SGBMID.valueOf("cafd_00003c04-001_001_001"), Collections.<SGBMID> emptyList());
        // The refusal comes from executeAsync itself, before any id is returned, as a
        // PSdZStateException that carries the message id of the uninitialised XML security
        // library.
        PSdZStateException refused = assertThrows(PSdZStateException.class, () -> mProgramming.executeAsync(mConnection,
                coding, null, fa, null, new VIN(mVehicle.getVin()), new TALExecutionConfig()));
        assertEquals(PSdZErrorCodes.INVALID_CALL_FOR_DECRYPT_VERIFY_XML_PLEASE_CALL_INIT_METHOD_OF__FIRST.getId(),
                refused.getMessageId(), refused.getMessage());
    }

    @Test
    void hardwareExchangeStopsTheTalForTheHardware() {
        TAL tal = tal();
        // A BDC hardware exchange makes the execution end with FINISHED_FOR_HW_TRANSACTIONS rather
        // than FINISHED.
        tal.createHWDeinstallTA(BDC, SGBMID.valueOf("hwel_00003c01-002_000_000"));
        tal.createHWInstallTA(BDC, SGBMID.valueOf("hwel_00003c01-003_000_000"), "1234567", new String[0]);
        assertEquals(TALExecutionStatus.FINISHED_FOR_HW_TRANSACTIONS, execute(tal).getExecutionStatus());
    }

    @Test
    void silentEcuRefusedJobAndMissingFlashFileFailTheirLines() {
        // 0x60 is KOMBI, which stops answering; 0x40 is BDC, which refuses the IDR upload job.
        mVehicle.ecu(0x60).setAnswering(false);
        mVehicle.ecu(0x40).refuse("PERFORM_UPLOAD_IDR");
        TAL tal = tal();
        tal.createIDBackupTA(KOMBI, new byte[] {0, 1}, 16);
        tal.createIDBackupTA(BDC, new byte[] {0, 1}, 16);
        // Version 002 of the gateway table has no file in the data tree.
        tal.createGatewayTableDeployTA(ZGW, SGBMID.valueOf("gwtb_00001a05-002_000_000"), Collections.<SGBMID> emptySet());
        TAL result = execute(tal);

        assertEquals(TALExecutionStatus.FINISHED_WITH_ERROR, result.getExecutionStatus());
        TALLine silent = result.getTALLine(KOMBI, TACategories.ID_BACKUP);
        // The silent ECU's line is only required not to be FINISHED, and its status is the
        // assertion message.
        assertFalse(ExecutionStatus.FINISHED.equals(silent.getStatus()), silent.getStatus().toString());
        TALLine refused = result.getTALLine(BDC, TACategories.ID_BACKUP);
        assertEquals(ExecutionStatus.FINISHED_WITH_ERROR, refused.getStatus());
        TALLine gateway = result.getTALLine(ZGW, TACategories.GATEWAY_TABLE_DEPLOY);
        // The cause names the file the deploy looked for: the SGBMID with '.bin.' before the
        // version.
        assertTrue(causes(gateway).contains("gwtb_00001a05.bin.002_000_000"), causes(gateway));
    }

    /** A restore with no backup file to load fails its line: the ECU got none of its data back. */
    @Test
    void aRestoreWithoutABackupFileFailsItsLine() {
        TAL tal = tal();
        // No load file is given and the TAL holds no backup, so there is nothing to restore.
        tal.createIDRestoreTA(KOMBI, new byte[] {0, 1}, 16, null);
        TAL result = execute(tal);

        assertEquals(TALExecutionStatus.FINISHED_WITH_ERROR, result.getExecutionStatus());
        assertEquals(ExecutionStatus.FINISHED_WITH_ERROR, result.getTALLine(KOMBI, TACategories.ID_RESTORE).getStatus());
    }

    /**
     * A failure cause is known by its id, as the TAL XML refers to it: two causes with the same id are
     * one, in a hash set too.
     */
    @Test
    void failureCausesWithTheSameIdAreOneInAHashSet() {
        TAL tal = tal();
        TA backup = tal.createIDBackupTA(KOMBI, new byte[] {0, 1}, 16);
        TA restore = tal.createIDRestoreTA(KOMBI, new byte[] {0, 1}, 16, null);
        RuntimeException failure = new RuntimeException("no answer");
        // The same throwable on two different TAs with the same id "ex_1": equals and hashCode go
        // by the id alone, so the HashSet keeps one.
        FailureCause first = new PSdZTALThrowable(failure, backup, "ex_1");
        FailureCause second = new PSdZTALThrowable(failure, restore, "ex_1");
        assertEquals(first, second);
        assertEquals(1, new HashSet<>(Arrays.asList(first, second)).size());
    }

    /**
     * Whether a step had a problem is answered for every way it can end: a finish with warnings and a
     * step not required had none, a stop on user request had one.
     */
    @Test
    void tellsForEveryEndOfAStepWhetherItHadAProblem() {
        // Warnings and a step that was not required count as no problem; a stop on user request
        // counts as one.
        assertFalse(TaskResults.hasProblemInProcessing(new TaskResult(TaskReturnCode.FINISHED_WITH_WARNINGS)));
        assertFalse(TaskResults.hasProblemInProcessing(new TaskResult(TaskReturnCode.NOT_REQUIRED)));
        assertTrue(TaskResults.hasProblemInProcessing(new TaskResult(TaskReturnCode.STOPPED)));
    }

    @Test
    void cancelAbortsTheExecution() {
        TAL tal = tal();
        tal.createIDBackupTA(KOMBI, new byte[] {0, 1}, 16);
        String id = mProgramming.executeAsync(mConnection, tal, null, null, null, null, new TALExecutionConfig());
        // cancel is called at once and returns the TAL, which is expected to be ABORTED_BY_USER
        // before the backup ends.
        assertEquals(TALExecutionStatus.ABORTED_BY_USER, mProgramming.cancel(id).getExecutionStatus());
    }

    @Test
    void readsFeatureCodesCountersAndEstimatesAndRunsJobs() {
        // The first application of the first SWT ECU on ZGW has the number 0x2A, the same ID the
        // FSC tests use.
        assertEquals(0x2A, mProgramming.requestSWTStatus(mConnection, ZGW, null, true).getSWTECUs().get(0)
                .getSWTApplications().get(0).getSWTApplicationID().getApplicationNumber());
        TAL tal = tal();
        tal.createIDBackupTA(KOMBI, new byte[] {0, 1}, 16);
        // No ECU is reported by the programming counter check for this TAL.
        assertTrue(mProgramming.checkProgrammingCounter(mConnection, tal).isEmpty());
        assertTrue(mProgramming.checkProgrammingPower(mConnection, tal, false));
        TAL estimate = mProgramming.getExecutionTimeEstimate(mConnection, tal, false);
        // The estimate's planned end may equal its start but must not come before it.
        assertTrue(estimate.getExecutionTime().getPlannedEndTime() >= estimate.getExecutionTime().getPlannedStartTime());
        // The serial number read through the ECU service must equal the SN from the ASAM job.
        assertArrayEquals(ServiceLocator.locate(ECU.class).requestECUSerialNumber(mConnection, ZGW), (byte[]) mProgramming
                .executeASAMJob(mConnection, ZGW, "EXTRACT_SERIAL_NUMBER", Collections.<String, Object> emptyMap()).get("SN"));
        assertNotNull(mProgramming.msm_F11_readStatus(mConnection));
    }

    @Test
    void ikVariantRunsAndCancelsATal() {
        TAL tal = tal();
        tal.createSWDeployTA(DME, SGBMID.valueOf("swfl_00002b03-020_002_000"));
        ProgrammingIk ik = ServiceLocator.locate(ProgrammingIk.class);
        // The IK variant takes only the connection and the TAL, and its join takes a timeout.
        String id = ik.executeAsync(mConnection, tal);
        assertNotNull(ik.requestExecutionStatus(id));
        TAL result = ik.join(id, 60000);
        assertTrue(causes(result.getTALLine(DME, TACategories.SW_DEPLOY)).contains(NO_TESTER_ID));
        TAL again = tal();
        again.createSWDeployTA(DME, SGBMID.valueOf("swfl_00002b03-020_002_000"));
        // Cancelling a TAL right after it starts ends it ABORTED_BY_USER.
        assertEquals(TALExecutionStatus.ABORTED_BY_USER, ik.cancel(ik.executeAsync(mConnection, again)).getExecutionStatus());
    }

    @Test
    void ecuStatusTrackerFollowsEachEcuThroughTheTal() {
        TAL tal = tal();
        tal.createIDBackupTA(KOMBI, new byte[] {0, 1}, 16);
        tal.createSWDeployTA(DME, SGBMID.valueOf("swfl_00002b03-020_002_000"));
        // Tracks ZGW, DME and KOMBI; BDC is not tracked.
        ECUStatusTracker tracker = new ECUStatusTracker(new ECUIdentifier[] {ZGW, DME, KOMBI});
        EventManager events = ServiceLocator.locate(EventManager.class);
        // The listener is removed in finally, so a failed wait does not leave it on the
        // EventManager that all tests share.
        events.addPSdZEventListener(tracker, null, null);
        try {
            execute(tal);
            // outside listeners get their events on a thread of their own: wait for the last ones
            long deadline = System.currentTimeMillis() + 10_000;
            // Checks every 20 ms until DME shows SWDEPLOY_ERROR and the other two show END, or
            // until 10 s have passed; the assertions then report the states reached. ZGW has no
            // transaction and is still expected to reach END.
            while ((tracker.getECUStatus(DME).getState() != States.SWDEPLOY_ERROR || tracker.getECUStatus(KOMBI).getState() != States.END
                    || tracker.getECUStatus(ZGW).getState() != States.END) && System.currentTimeMillis() < deadline) {
                LockSupport.parkNanos(20_000_000L);
            }
        } finally {
            events.removePSdZEventListener(tracker);
        }
        // the flash of the DME stops in its preparation; the events of one ECU change only its own state
        assertEquals(States.SWDEPLOY_ERROR, tracker.getECUStatus(DME).getState());
        assertEquals(States.END, tracker.getECUStatus(KOMBI).getState());
        assertEquals(States.END, tracker.getECUStatus(ZGW).getState());
    }

    @Test
    void swtDiagnosticServicesReadTheGatewayAndNeedASecurityAccessToWrite() {
        // One parameter map is reused and changed across the calls below.
        Map<SWTDiagServiceParams, Object> params = new HashMap<>();
        params.put(SWTDiagServiceParams.ParamSWID, new SWTApplicationID(0x2A, 0));
        StatusLesenResult status = (StatusLesenResult) mProgramming.callSWTDiagService(mConnection, ZGW,
                SWTDiagServices.ServiceGetStatus, params).getRoutineReturn();
        assertEquals(0x2A, status.getSWIDStatusses().get(0).getSWID().getApplicationNumber());
        assertArrayEquals(new byte[] {0x10, 0x20, 0x30, 0x10}, (byte[]) mProgramming.callSWTDiagService(mConnection, ZGW,
                SWTDiagServices.ServiceGetFSC, params).getRoutineReturn());
        // The VIN read through the SWT service arrives as ASCII bytes.
        assertEquals(mVehicle.getVin(), new String((byte[]) mProgramming.callSWTDiagService(mConnection, ZGW,
                SWTDiagServices.ServiceReadDataByIdentifierVIN, params).getRoutineReturn(), StandardCharsets.US_ASCII));
        // Storing an FSC needs a security access, so the call throws with getTesterID in its
        // message.
        params.put(SWTDiagServiceParams.ParamFSC, new byte[] {1, 2});
        PSdZRuntimeException refused = assertThrows(PSdZRuntimeException.class,
                () -> mProgramming.callSWTDiagService(mConnection, ZGW, SWTDiagServices.ServiceStoreFSC, params));
        assertTrue(refused.getMessage().contains(NO_TESTER_ID), refused.getMessage());
        // an unknown feature code is answered negatively
        params.put(SWTDiagServiceParams.ParamSWID, new SWTApplicationID(0x2B, 0));
        assertThrows(PSdZRuntimeException.class,
                () -> mProgramming.callSWTDiagService(mConnection, ZGW, SWTDiagServices.ServiceGetFSC, params));
    }

    @Test
    void aSwtServiceWhoseLinkDoesNotOpenReleasesTheProgrammingTarget() {
        // KOMBI is silent, so the link for CheckCert does not open. The next call, to ZGW, must
        // still succeed, which shows the failed call released the programming target.
        mVehicle.ecu(0x60).setAnswering(false);
        Map<SWTDiagServiceParams, Object> params = new HashMap<>();
        params.put(SWTDiagServiceParams.ParamSWID, new SWTApplicationID(0x2A, 0));
        assertThrows(PSdZRuntimeException.class,
                () -> mProgramming.callSWTDiagService(mConnection, KOMBI, SWTDiagServices.ServiceCheckCert, params));
        assertNotNull(mProgramming.callSWTDiagService(mConnection, ZGW, SWTDiagServices.ServiceGetStatus, params));
    }
}
