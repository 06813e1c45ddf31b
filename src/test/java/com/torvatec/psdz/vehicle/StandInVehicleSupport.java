package com.torvatec.psdz.vehicle;

import com.torvatec.psdz.api.Configuration;
import com.torvatec.psdz.api.Connection;
import com.torvatec.psdz.api.Connections;
import com.torvatec.psdz.api.ServiceLocator;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.core.common.data.SgbmIDs;
import com.torvatec.psdz.stub.dserver.StandInVehicle;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;

/**
 * Common ground of the vehicle tests: the stand-in vehicle in its delivery state behind the
 * stand-in diagnostic server, an empty PSdZ data root and the gateway address of the vehicle.
 */
abstract class StandInVehicleSupport {

    /**
     * open uses this project, and writeDataRoot creates an I-level directory of the same name
     * under the main series.
     */
    static final String PROJECT = "S15A_19_03_520";
    static final ECUIdentifier GATEWAY = new ECUIdentifier(new DiagAddress(0x10), "ZGW");
    static final ECUIdentifier ENGINE = new ECUIdentifier(new DiagAddress(0x12), "DME");
    static final ECUIdentifier BODY = new ECUIdentifier(new DiagAddress(0x40), "BDC");
    /**
     * The file name of this CAF under swe/cafd comes from SgbmIDs.buildFileName, and its cafIdent
     * repeats the same id and versions.
     */
    static final SGBMID BODY_CAF = SGBMID.valueOf("cafd_00003c04-001_001_001");

    /**
     * This is replaced before each test, so jobs refused in one test do not carry over into the
     * next.
     */
    StandInVehicle mVehicle;

    @BeforeEach
    void resetVehicle() throws IOException {
        mVehicle = StandInVehicle.reset();
        // A new directory per test keeps files written by an earlier test out of sight of the
        // jobs.
        ServiceLocator.locate(Configuration.class).setRootDirectory(Files.createTempDirectory("psdz-root").toFile());
    }

    /**
     * Writes into the data root what the vehicle jobs read from it: two I-levels of the main series
     * and the series mapping (S015 belongs to S15A), the descriptions of the bootloaders (they name
     * the base variant of an ECU), the CVN positions and the CAF of the BDC's coding block.
     */
    static void writeDataRoot() throws IOException {
        // This reads the root that resetVehicle set, so it must run after it.
        Path data = ServiceLocator.locate(Configuration.class).getRootDirectory().toPath().resolve("psdzdata");
        Files.createDirectories(data.resolve("mainseries/S15A/S15A_18_07_510"));
        Files.createDirectories(data.resolve("mainseries/S15A/" + PROJECT));
        write(data.resolve("mapping/brref.xml"), "<brref><mainSeries name=\"S15A\" fa2fpId=\"f001\"><series>S015</series>"
                + "</mainSeries></brref>");
        // Each entry is "SGBMID baseVariant". For example, "btld_00002b02-005_000_002 DME" names
        // the file after the SGBMID and writes DME into the BASE-VARIANT element.
        for (String bootloader : new String[] {"btld_00001a02-003_001_000 ZGW", "btld_00002b02-005_000_002 DME",
            "btld_00003c02-002_004_000 BDC", "btld_00004d02-001_000_003 KOMBI"}) {
            String[] parts = bootloader.split(" ");
            write(data.resolve("swe/btld/" + SgbmIDs.buildFileName(SGBMID.valueOf(parts[0]), "xml")),
                    "<BINARY-HEADER><BINARY-FLASHBLOCK><SDGS><SDG><SDG-CAPTION><SHORT-NAME>SWEInfo</SHORT-NAME>"
                            + "</SDG-CAPTION><SD SI=\"BASE-VARIANT\">" + parts[1] + "</SD></SDG></SDGS></BINARY-FLASHBLOCK>"
                            + "</BINARY-HEADER>");
        }
        // The Java properties XML format maps two SWFL ids to the positions 1 and 2.
        write(data.resolve("mapping/cvnpos.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><!DOCTYPE properties SYSTEM "
                + "\"http://java.sun.com/dtd/properties.dtd\"><properties><entry key=\"SWFL_00002b03\">1</entry>"
                + "<entry key=\"SWFL_00002b04\">2</entry></properties>");
        write(data.resolve("swe/cafd/" + SgbmIDs.buildFileName(BODY_CAF, "caf")), "<caf><sweHeader date='2020-01-31' "
                + "ecuName='released' memoryLayout='BYTE' defVal='ff'><cafIdent><processClass>CAFD</processClass><id>00003C04</id>"
                + "<mainVersion>001</mainVersion><subVersion>001</subVersion><patchVersion>001</patchVersion></cafIdent>"
                + "</sweHeader><data><datagroup name='LIGHT' address='3000' units='04' datagroupClass='CODING'>"
                + "<function name='LIGHT_MODE'><storageInfo><start>0</start><end>3</end><size>greater than unit</size>"
                + "<mask>11111111b</mask></storageInfo><defVal><unitVal position='0'>00</unitVal><unitVal position='1'>00"
                + "</unitVal><unitVal position='2'>00</unitVal><unitVal position='3'>00</unitVal></defVal></function>"
                + "</datagroup></data></caf>");
    }

    /**
     * Parent directories are created first, so callers can pass paths in directories that do not
     * exist yet.
     */
    private static void write(Path pFile, String pText) throws IOException {
        Files.createDirectories(pFile.getParent());
        Files.write(pFile, pText.getBytes(StandardCharsets.UTF_8));
    }

    static URI gatewayUri(int pPort) {
        return URI.create("tcp://" + StandInVehicle.getGatewayAddress().getHostAddress() + ":" + pPort);
    }

    static Connection open() {
        return Connections.buildEthernet(gatewayUri(StandInVehicle.getGatewayPort())).project(PROJECT).open();
    }
}
