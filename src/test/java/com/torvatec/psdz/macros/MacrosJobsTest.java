/*
 * Runs the Macros service against StandInVehicle over an Ethernet connection, which is opened
 * before each test and closed after it. Setup builds a small psdzdata tree under a temporary root:
 * an empty TaskExtensions mapping and one 16-byte SWFL flash file. It then points the
 * Configuration service at that root, so checkSWEs finds that one SWE and no other. Macros,
 * Configuration, Programming and VCM are all obtained through ServiceLocator. The tests read the
 * VIN, the vehicle order and the I-levels, switch the connection to a target I-level, check the
 * coding stamps, and run a TAL followed by a VCM backup.
 */
package com.torvatec.psdz.macros;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torvatec.psdz.api.Configuration;
import com.torvatec.psdz.api.Connection;
import com.torvatec.psdz.api.Connections;
import com.torvatec.psdz.api.Programming;
import com.torvatec.psdz.api.ServiceLocator;
import com.torvatec.psdz.api.VCM;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.StandardSVK;
import com.torvatec.psdz.api.data.StandardSVT;
import com.torvatec.psdz.api.data.TargetSelector;
import com.torvatec.psdz.api.data.VIN;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECU;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.swt.SWTApplication;
import com.torvatec.psdz.api.data.tal.TAL;
import com.torvatec.psdz.api.data.tal.TALExecutionConfig;
import com.torvatec.psdz.api.data.tal.TALExecutionStatus;
import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.api.macros.Macros;
import com.torvatec.psdz.stub.dserver.StandInVehicle;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Macros calls against the stand-in vehicle.
 */
class MacrosJobsTest {

    /**
     * These serve both to build SVT and TAL entries and as keys into the map that checkCoding
     * returns, so they must equal the identifiers the macro puts there.
     */
    private static final ECUIdentifier ZGW = new ECUIdentifier(new DiagAddress(0x10), "ZGW");
    private static final ECUIdentifier KOMBI = new ECUIdentifier(new DiagAddress(0x60), "KOMBI");

    @TempDir
    Path mRoot;
    private Connection mConnection;
    private final Macros mMacros = ServiceLocator.locate(Macros.class);

    @BeforeEach
    void openConnection() throws IOException {
        // Resets the StandInVehicle so that whatever an earlier test changed in it does not carry
        // over.
        StandInVehicle.reset();
        Files.createDirectories(mRoot.resolve("psdzdata/mapping"));
        Files.write(mRoot.resolve("psdzdata/mapping/taskextensions.xml"),
                "<TaskExtensions xmlns='http://torvatec.com/2005/psdz.data.taskextensions'/>".getBytes("UTF-8"));
        Files.createDirectories(mRoot.resolve("psdzdata/swe/swfl"));
        // The name holds the SGBMID swfl_00002b03-020_002_000, with the version after '.bin.';
        // checkSWEs treats this SWE as present.
        Files.write(mRoot.resolve("psdzdata/swe/swfl/swfl_00002b03.bin.020_002_000"), new byte[16]);
        // The data tree is written first, then the Configuration root is pointed at it.
        ServiceLocator.locate(Configuration.class).setRootDirectory(mRoot.toFile());
        // The URI is built from the gateway address and port of the StandInVehicle; project names
        // the data project the connection opens with.
        mConnection = Connections.buildEthernet(URI.create("tcp://" + StandInVehicle.getGatewayAddress().getHostAddress()
                + ":" + StandInVehicle.getGatewayPort())).project("S15A_19_03_520").open();
    }

    @AfterEach
    void closeConnection() {
        mConnection.close();
    }

    @Test
    void readsVinOrderAndILevelsAndChecksSwes() {
        assertEquals(StandInVehicle.get().getVin(), mMacros.requestVIN(mConnection));
        assertEquals("S15A", mMacros.requestFAist(mConnection).getEntwicklungsbaureihe());
        assertEquals("S15A-19-03-520", mMacros.requestIStufen(mConnection).getIStufeCurrent().toString());
        // checkSWEs returns only the SGBMIDs that have no file: present has the file written in
        // setup and 2b04 has none, so the result is a list holding only missing.
        SGBMID present = SGBMID.valueOf("swfl_00002b03-020_002_000");
        SGBMID missing = SGBMID.valueOf("swfl_00002b04-020_002_000");
        assertEquals(Arrays.asList(missing), mMacros.checkSWEs(Arrays.asList(present, missing)));
    }

    /**
     * The connection turns to the project of the target I-level (named with '_' whatever separator
     * it is given with) and to the vehicle information of that name; a bare series is refused.
     */
    @Test
    void setsUpTheConnectionForTheTargetILevel() {
        // A bare series with no I-level parts is refused with PSdZArgumentException.
        assertThrows(PSdZArgumentException.class, () -> mMacros.setupConnectionForProgramming(mConnection, "S15A"));
        mMacros.setupConnectionForProgramming(mConnection, "S15A-18-07-510");
        // The dashes of "S15A-18-07-510" become underscores, and that name is used for both parts
        // of the target selector.
        assertEquals(new TargetSelector("S15A_18_07_510", "S15A_18_07_510"), mConnection.getTargetSelector());
        // The vehicle still answers on the connection after the switch.
        assertEquals(StandInVehicle.get().getVin(), mMacros.requestVIN(mConnection));
    }

    @Test
    void checksTheCodingStampsOfTheEcus() {
        StandardSVT svt = new StandardSVT();
        // Builds two ECUs, each with an SVK that holds the same single CAFD.
        for (ECUIdentifier id : Arrays.asList(ZGW, KOMBI)) {
            ECU ecu = new ECU(id);
            ecu.setSVK(new StandardSVK(SGBMID.valueOf("cafd_00001a04-002_000_005")));
            svt.addECU(ecu);
        }
        // the ECUs of the stand-in hold stamps of their own (CPS...), not those of the VIN
        Map<ECUIdentifier, byte[]> wrongStamps = mMacros.checkCoding(mConnection, svt, StandInVehicle.get().getVin(), null, true);
        // Both ECUs appear in the result, which maps each ECU to the stamp bytes it read; KOMBI's
        // bytes are ASCII text.
        assertEquals(2, wrongStamps.size());
        assertEquals("CPS01060", new String(wrongStamps.get(KOMBI), StandardCharsets.US_ASCII));
    }

    @Test
    void executesATalAndBacksUpTheVcm() {
        TAL tal = new TAL();
        // One ID backup for KOMBI; the installed lists before and after name the same two ECUs.
        tal.createIDBackupTA(KOMBI, new byte[] {0, 1}, 16);
        tal.setInstalledECUList_ist(Arrays.asList(ZGW, KOMBI));
        tal.setInstalledECUList_soll(Arrays.asList(ZGW, KOMBI));
        // executeTAL returns an execution id, and Programming.join on that id waits for the end
        // and gives the executed TAL.
        String id = mMacros.executeTAL(mConnection, tal, null, null, Collections.<SWTApplication> emptyList(),
                new VIN(StandInVehicle.get().getVin()), new TALExecutionConfig());
        assertEquals(TALExecutionStatus.FINISHED, ServiceLocator.locate(Programming.class).join(id).getExecutionStatus());
        mMacros.backupVCM(mConnection);
        VCM vcm = ServiceLocator.locate(VCM.class);
        // The I-levels read back from the VCM backup must equal those read live, which shows that
        // backupVCM stored them.
        assertEquals(mMacros.requestIStufen(mConnection).toString(), vcm.requestIStufenFromBackup(mConnection).toString());
    }
}
