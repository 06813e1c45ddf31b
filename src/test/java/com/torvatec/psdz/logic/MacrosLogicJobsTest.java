package com.torvatec.psdz.logic;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torvatec.psdz.api.Connection;
import com.torvatec.psdz.api.Logic;
import com.torvatec.psdz.api.Programming;
import com.torvatec.psdz.api.ServiceLocator;
import com.torvatec.psdz.api.data.FA;
import com.torvatec.psdz.api.data.IStufeType;
import com.torvatec.psdz.api.data.ReturnCode;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.SVT;
import com.torvatec.psdz.api.data.VIN;
import com.torvatec.psdz.api.data.caf.EcuNcdData;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.msm.F25SignalKeyVerificationResult;
import com.torvatec.psdz.api.data.svb.Sollverbauung;
import com.torvatec.psdz.api.data.swt.SWTAction;
import com.torvatec.psdz.api.data.tal.TALGenerationConfig;
import com.torvatec.psdz.api.data.tal.talfilter.TALFilter;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.api.macros.Macros;
import com.torvatec.psdz.api.macros.ReadSVTIstFrom;
import com.torvatec.psdz.api.macros.VerificationTypes;
import com.torvatec.psdz.stub.dserver.StandInVehicle;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Macros calls that rest on Logic and the data root (the knowledge base the logic tests write,
 * the bootloader descriptions, the CAF of the BDC), and the Programming calls that take the SVT
 * of the stand-in vehicle (feature code status, security master). Writes to the VCM and the
 * security master need the tester licence, so they end refused.
 */
class MacrosLogicJobsTest {

    /**
     * Text that the exception message of every refused security-master call must contain.
     */
    private static final String NO_TESTER_ID = "getTesterID";

    /**
     * Static, so JUnit creates one directory for the whole class and the one-time setup below can
     * write into it.
     */
    @TempDir
    static Path sRoot;

    /**
     * Both services are looked up on each new test instance; they hold no per-test state of their
     * own here.
     */
    private final Macros mMacros = ServiceLocator.locate(Macros.class);
    private final Programming mProgramming = ServiceLocator.locate(Programming.class);
    private Connection mConnection;
    private SVT mIst;
    private FA mOrder;

    @BeforeAll
    static void setRootDirectory() throws Exception {
        // The directory is handed to LogicTest before its setup is called, so the shared setup
        // works on this class's temporary root.
        LogicTest.sRoot = sRoot;
        LogicTest.setRootDirectory();
        // The CAF of the BDC is copied into the path where the coding tests expect it. The copy
        // cannot clash with an existing file because the temporary root is new and this runs once.
        Files.createDirectories(sRoot.resolve("psdzdata/swe/cafd"));
        Files.copy(LogicTest.resource("/caf/cafd_00003c04.caf.001_001_001"),
                sRoot.resolve("psdzdata/swe/cafd/cafd_00003c04.caf.001_001_001"));
    }

    @BeforeEach
    void openConnection() {
        mConnection = LogicTest.open();
        // The installed SVT read here is the baseline that every test compares against or passes
        // back in.
        mIst = mMacros.requestSVTist(mConnection, true);
        mOrder = LogicTest.order("205");
        mOrder.setVIN(StandInVehicle.get().getVin());
    }

    @AfterEach
    void closeConnection() {
        // Closing after each test lets the next test open a fresh connection.
        mConnection.close();
    }

    /** The diagnostic addresses of the ECUs. */
    private static TreeSet<Integer> offsets(Iterable<com.torvatec.psdz.api.data.ecu.ECU> pEcus) {
        // A TreeSet sorts and drops duplicates, so a comparison with a set of expected offsets
        // ignores the order in which the ECUs come back.
        TreeSet<Integer> result = new TreeSet<>();
        for (com.torvatec.psdz.api.data.ecu.ECU ecu : pEcus) {
            result.add(ecu.getPrimaryDiagAddress().getOffsetAsInt());
        }
        return result;
    }

    /** An SVT of the given ECUs of another. */
    private static SVT only(SVT pSvt, int... pAddresses) {
        // Builds a new SVT from only the listed addresses, in the order given, taking each ECU
        // object from the source SVT.
        SVT result = new SVT();
        for (int address : pAddresses) {
            result.addECU(pSvt.getEcu(address));
        }
        return result;
    }

    @Test
    void readsTheInstalledAndTheTargetSvtAndComparesThem() {
        // The DME (0x12) as read from the vehicle carries the same SVK as the installed fixture.
        assertEquals(LogicTest.svk(LogicTest.installed(), 0x12), LogicTest.svk(mIst, 0x12));
        // A functional read with an empty ECU list still finds all four ECUs.
        assertEquals(4, mMacros.requestSVTIstFunctional(mConnection, new ArrayList<ECUIdentifier>()).getECUs().size());
        SVT soll = mMacros.requestSVTSoll(mConnection, mIst, LogicTest.NEW, LogicTest.OLD, LogicTest.OLD, mOrder, new TALFilter());
        assertTrue(LogicTest.svk(soll, 0x12).contains(SGBMID.valueOf("swfl_00002b03-021_000_000")));
        // The overload that takes no installed SVT yields the same SVK for the BDC (0x40).
        assertEquals(LogicTest.svk(soll, 0x40), LogicTest.svk(mMacros.requestSVTSoll(mConnection, LogicTest.NEW, LogicTest.OLD,
                LogicTest.OLD, mOrder, new TALFilter()), 0x40));
        // the new I-level brings new software for the DME and the BDC only
        assertEquals(new TreeSet<>(Arrays.asList(0x12, 0x40)), offsets(mMacros.checkSVT(soll, mIst, null, true, null).keySet()));
        // Only the DME entry of the target replaces content. The assertions below show that the
        // DME takes the target SVK while the BDC keeps its installed SVK.
        SVT replaced = mMacros.replaceSVTContent(mIst, new SVT[] {only(soll, 0x12)});
        assertEquals(LogicTest.svk(soll, 0x12), LogicTest.svk(replaced, 0x12));
        assertEquals(LogicTest.svk(mIst, 0x40), LogicTest.svk(replaced, 0x40));
        // With the DME's address passed in, three ECUs come back, one fewer than the four that the
        // order and the new I-level give below.
        assertEquals(3, mMacros.getInstalledECUList(mIst, new DiagAddress[] {new DiagAddress(0x12)}, true).size());
        assertEquals(4, mMacros.getInstalledECUList(mOrder, LogicTest.NEW, null, true).size());
        assertArrayEquals(new String[] {"6840002"}, mMacros.requestBestellNrForECU(mConnection, new DiagAddress(0x40),
                LogicTest.NEW, mOrder));
        // the coding data of the BDC, read by the blocks of its CAF: its third byte is the diagnostic address
        List<EcuNcdData> ncds = mMacros.readNCDForSVT(mConnection, mIst, Collections.singleton(new DiagAddress(0x40)));
        assertEquals(SGBMID.valueOf("cafd_00003c04-001_001_001"), ncds.get(0).getSgbmId());
        assertEquals(0x40, ncds.get(0).getNcd().getValue(0x3000, 2));
    }

    @Test
    void verifiesTheVehicleAgainstTheTargetOfTheNewILevel() {
        Sollverbauung target = ServiceLocator.locate(Logic.class).generateSollverbauungGesamtflash(mConnection, mIst, mOrder,
                LogicTest.target(LogicTest.NEW));
        List<VerificationTypes> all = Arrays.asList(VerificationTypes.VIN, VerificationTypes.SVT, VerificationTypes.CODING);
        Map<VerificationTypes, Object> fromVcm = mMacros.verifyVehicle(mConnection, target, mOrder.getVIN(), ReadSVTIstFrom.VCM,
                new ArrayList<ECUIdentifier>(), all, null, true);
        // the VIN matches; the ECUs hold coding stamps of their own
        assertFalse(fromVcm.containsKey(VerificationTypes.VIN));
        // The SVT entry is a map keyed by ECU; only the DME and the BDC differ from the target.
        assertEquals(new TreeSet<>(Arrays.asList(0x12, 0x40)), offsets(((Map<com.torvatec.psdz.api.data.ecu.ECU, ?>) fromVcm
                .get(VerificationTypes.SVT)).keySet()));
        // All four ECUs report a coding difference.
        assertEquals(4, ((Map<?, ?>) fromVcm.get(VerificationTypes.CODING)).size());
        // A VIN other than the vehicle's is passed here, so the VIN entry is present and holds the
        // VIN read from the vehicle.
        Map<VerificationTypes, Object> fromOrder = mMacros.verifyVehicle(mConnection, mOrder, LogicTest.NEW, "WTV0S15AXKB000000",
                ReadSVTIstFrom.ECU, all, null, true, false);
        assertEquals(StandInVehicle.get().getVin(), fromOrder.get(VerificationTypes.VIN));
        // The SVT results are compared as text, so both reading paths must report the same
        // differences in the same order.
        assertEquals(fromVcm.get(VerificationTypes.SVT).toString(), fromOrder.get(VerificationTypes.SVT).toString());
        // Each TAL line names the ECU, the action and a number. Software deployment for the BDC
        // and the DME comes first, then the coding of both.
        assertEquals("[BDC_0x40 swDeploy 1, DME_0x12 swDeploy 2, BDC_0x40 cdDeploy 0, DME_0x12 cdDeploy 0]", LogicTest.lines(
                mMacros.verifyVehicle(mConnection, target, ReadSVTIstFrom.ECU, new ArrayList<ECUIdentifier>(), new DiagAddress[0],
                        true, new VIN(mOrder.getVIN()))));
    }

    @Test
    void talsOfAssemblyProgressSingleAndFullFlash() {
        Sollverbauung target = ServiceLocator.locate(Logic.class).generateSollverbauungGesamtflash(mConnection, mIst, mOrder,
                LogicTest.target(LogicTest.NEW));
        // The full expected TAL, which the two assembly-progress overloads and the full flash must
        // all produce.
        String all = "[BDC_0x40 swDeploy 1, DME_0x12 swDeploy 2, BDC_0x40 cdDeploy 0, DME_0x12 cdDeploy 0]";
        VIN vin = new VIN(mOrder.getVIN());
        assertEquals(all, LogicTest.lines(mMacros.requestTALMontagefortschritt(mConnection, mIst, null, target, new TALFilter(),
                null, null, null, null, null, vin, new TALGenerationConfig())));
        assertEquals(all, LogicTest.lines(mMacros.requestTALMontagefortschritt(mConnection, mIst, null, target, new TALFilter(),
                null, null, null, null, null, false, vin)));
        // Limiting the single flash to address 0x12 keeps only the DME's two lines out of the
        // four.
        assertEquals("[DME_0x12 swDeploy 2, DME_0x12 cdDeploy 0]", LogicTest.lines(mMacros.requestTALEinzelflash(mConnection,
                mIst, null, LogicTest.NEW, LogicTest.OLD, mOrder, new TALFilter(), null, null, null, null, false,
                Arrays.asList(new DiagAddress(0x12)), true, false).getTAL()));
        assertEquals(all, LogicTest.lines(mMacros.requestTALGesamtflash(mConnection, mIst, null, LogicTest.NEW, LogicTest.OLD,
                mOrder, new TALFilter(), null, null, null, null, null, null, false, true, false).getTAL()));
    }

    @Test
    void vcmUpdatesThatSignTheVcmDataAreRefusedWithoutLicence() {
        SVT soll = mMacros.requestSVTSoll(mConnection, mIst, LogicTest.NEW, LogicTest.OLD, LogicTest.OLD, mOrder, new TALFilter());
        // The lambdas defer each call until assertThrows runs it, so all three refusals are
        // checked in one loop.
        for (Executable update : Arrays.<Executable> asList(
                () -> mMacros.updateVCM(mConnection, soll, mOrder, LogicTest.NEW, IStufeType.CURRENT, false),
                () -> mMacros.updateAndBackupVCM(mConnection, soll, mOrder, LogicTest.NEW, IStufeType.CURRENT, true),
                () -> mMacros.restoreVCM(mConnection, soll, false))) {
            // Each update is refused where it must sign the VCM data, which the message names.
            assertTrue(assertThrows(PSdZRuntimeException.class, update).getMessage().contains("signVCMData"));
        }
        // the backup holds no signature: it takes the order and the I-level
        mMacros.updateVCMBackup(mConnection, LogicTest.order("205609"), LogicTest.NEW, IStufeType.CURRENT);
        // Reading the backup back shows that the new I-level was stored as the current one.
        assertEquals(LogicTest.NEW, ServiceLocator.locate(com.torvatec.psdz.api.VCM.class).requestIStufenFromBackup(mConnection)
                .getIStufeCurrent().toString());
    }

    @Test
    void featureCodeStatusOfTheVehicleAndTheSecurityMaster() {
        // Three overloads of the feature code status request, with and without the SVT, must agree
        // on the first application of the first ECU.
        for (SWTAction status : Arrays.asList(mProgramming.requestSWTStatus(mConnection, mIst, null, true),
                mProgramming.requestSWTStatus(mConnection, mIst, null, false, true), mProgramming.requestSWTStatus(mConnection, false))) {
            assertEquals(0x2A, status.getSWTECUs().get(0).getSWTApplications().get(0).getSWTApplicationID().getApplicationNumber());
        }
        // the security modules (fsCSM) of the vehicle: DME and BDC
        SVT modules = only(mIst, 0x12, 0x40);
        // The initialisation check needs no tester licence. It returns OK, and no security module
        // is missing from the TSL.
        F25SignalKeyVerificationResult f25 = mProgramming.msm_F25_checkMsmSystemInitialisation(mConnection, null, modules);
        assertEquals(ReturnCode.OK, f25.getMSMReturnValue().getReturnCode());
        assertTrue(f25.getFsCSMMissingFromTSL().isEmpty());
        // Each generating, distributing or storing step of the security master is refused for lack
        // of a tester ID.
        for (Executable refused : Arrays.<Executable> asList(() -> mProgramming.msm_F310_generateAndStoreTSL(mConnection, modules),
                () -> mProgramming.msm_batchUpdateGenerateAndStoreTSLAndDistributeKeys(mConnection, true, modules, modules),
                () -> mProgramming.msm_F30_distributeCommunicationKey_Also_F40_initializeFingerprint(mConnection, modules),
                () -> mProgramming.msm_F40_ExchangeAndCheckFingerprints(mConnection, modules),
                () -> mProgramming.msm_F50_distributeVehicleKey(mConnection), () -> mProgramming.msm_F310_checkStoreTSL(mConnection))) {
            assertTrue(assertThrows(PSdZRuntimeException.class, refused).getMessage().contains(NO_TESTER_ID));
        }
        // a security module that does not answer stops the TSL before any access
        StandInVehicle.get().ecu(0x40).setAnswering(false);
        PSdZRuntimeException silent = assertThrows(PSdZRuntimeException.class,
                () -> mProgramming.msm_F310_generateAndStoreTSL(mConnection, modules));
        // The message must name the silent module's address. The message is also passed as the
        // failure text so a mismatch shows what came back.
        assertTrue(silent.getMessage().contains("[0x40]"), silent.getMessage());
    }
}
