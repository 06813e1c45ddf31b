package com.torvatec.psdz.vehicle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.torvatec.psdz.api.Configuration;
import com.torvatec.psdz.api.Connection;
import com.torvatec.psdz.api.ServiceLocator;
import com.torvatec.psdz.api.VCM;
import com.torvatec.psdz.api.data.IStufeType;
import com.torvatec.psdz.api.data.StandardFA;
import com.torvatec.psdz.api.data.VINSyncStatus;
import com.torvatec.psdz.api.data.ecu.ECU;
import com.torvatec.psdz.api.data.versions.SVTVersion;
import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Reading and writing the vehicle configuration in the VCM and its backup.
 */
class VcmTest extends StandInVehicleSupport {

    private final VCM mVcm = ServiceLocator.locate(VCM.class);
    private Connection mConnection;

    @BeforeEach
    void openConnection() {
        mConnection = open();
    }

    @AfterEach
    void closeConnection() {
        mConnection.close();
    }

    @Test
    void readsTheVehicleConfiguration() {
        assertEquals("S15A*A10B#0718%0475&LCSW-+$1CA2052VB", mVcm.requestFA(mConnection).getAsString());
        assertEquals(mVcm.requestFA(mConnection).getAsString(), mVcm.requestFAFromBackup(mConnection).getAsString());
        assertEquals("1#1(300,301);7(17)", mVcm.requestFP(mConnection).getAsString());
        assertEquals("S15A-19-03-520", mVcm.requestIStufe(mConnection, IStufeType.CURRENT));
        assertEquals("S15A-17-03-500", mVcm.requestIStufen(mConnection).getIStufeShipment().toString());
        assertEquals("S15A-18-07-510", mVcm.requestIStufeFromBackup(mConnection, IStufeType.LAST));
        assertEquals(mVehicle.getVin(), mVcm.requestVINFromMaster(mConnection));
        assertEquals(mVehicle.getVin(), mVcm.requestVINFromBackup(mConnection));
    }

    /**
     * The base variant of each ECU is the one the description of its bootloader in the root
     * directory names.
     */
    @Test
    void readsTheSvtWithTheBaseVariantsOfTheBootloaders() throws IOException {
        PSdZArgumentException unknown = assertThrows(PSdZArgumentException.class,
                () -> mVcm.requestSVT(mConnection, SVTVersion.SVT_IST));
        assertEquals(PSdZErrorCodes.BOOTLOADER__NOT_FOUND_IN_BASE_VARIANT_MAPPER.getId(), unknown.getMessageId());
        Path btld = Files.createDirectories(
                ServiceLocator.locate(Configuration.class).getRootDirectory().toPath().resolve("psdzdata/swe/btld"));
        for (String each : new String[] {"00001a02.xml.003_001_000 ZGW", "00002b02.xml.005_000_002 DME",
            "00003c02.xml.002_004_000 BDC", "00004d02.xml.001_000_003 KOMBI"}) {
            Files.write(btld.resolve("btld_" + each.split(" ")[0]), ("<BINARY-HEADER><BINARY-FLASHBLOCK><SDGS><SDG>"
                    + "<SDG-CAPTION><SHORT-NAME>SWEInfo</SHORT-NAME></SDG-CAPTION><SD SI=\"BASE-VARIANT\">" + each.split(" ")[1]
                    + "</SD></SDG></SDGS></BINARY-FLASHBLOCK></BINARY-HEADER>").getBytes(StandardCharsets.US_ASCII));
        }
        List<String> baseVariants = new ArrayList<>();
        for (ECU ecu : mVcm.requestSVT(mConnection, SVTVersion.SVT_IST).getECUs()) {
            baseVariants.add(ecu.getBaseVariant());
        }
        assertEquals(Arrays.asList("ZGW", "DME", "BDC", "KOMBI"), baseVariants);
        assertEquals(Collections.emptyList(), mVcm.getAddedECUList(mConnection));
    }

    @Test
    void writesTheBackupAndGeneratesInTheVcm() {
        mVcm.writeIStufeToBackup(mConnection, IStufeType.LAST, "S15A-18-11-515");
        assertEquals("S15A-18-11-515", mVcm.requestIStufeFromBackup(mConnection, IStufeType.LAST));
        StandardFA fa = mVcm.requestFA(mConnection);
        fa.getSALAPAs().add("3AC");
        mVcm.writeFAToBackup(mConnection, fa);
        assertEquals(fa.getAsString(), mVcm.requestFAFromBackup(mConnection).getAsString());
        assertSame(VINSyncStatus.UPDATE_SUCCESSFUL, mVcm.updateVINFromMaster(mConnection));
        mVcm.generateListOfSerialNoInVCM(mConnection);
        mVcm.generateSVTIst(mConnection);
    }

    @Test
    void refusesSignedWritesWithoutLicence() {
        StandardFA fa = mVcm.requestFA(mConnection);
        assertThrows(PSdZRuntimeException.class, () -> mVcm.writeFA(mConnection, fa));
        assertThrows(PSdZRuntimeException.class, () -> mVcm.writeIStufe(mConnection, IStufeType.CURRENT, "S15A-19-07-530"));
        assertThrows(PSdZRuntimeException.class, () -> mVcm.clearSVTSoll(mConnection));
        assertEquals("S15A-19-03-520", mVcm.requestIStufe(mConnection, IStufeType.CURRENT));
    }
}
