package com.torvatec.psdz.vehicle;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torvatec.psdz.api.Connection;
import com.torvatec.psdz.api.ECU;
import com.torvatec.psdz.api.ServiceLocator;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.SVT;
import com.torvatec.psdz.api.data.StandardSVT;
import com.torvatec.psdz.api.data.caf.NCD;
import com.torvatec.psdz.api.data.caf.NCDEntry;
import com.torvatec.psdz.api.data.ecu.BusName;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECUContextInfo;
import com.torvatec.psdz.api.data.ecu.ECUContextItem;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.exceptions.PSdZCommunicationException;
import com.torvatec.psdz.api.exceptions.PSdZMCDErrorException;
import com.torvatec.psdz.api.exceptions.PSdZResourceException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The ECU calls, each answered from the data the stand-in vehicle's ECUs hold.
 */
class EcuTest extends StandInVehicleSupport {

    private final ECU mEcu = ServiceLocator.locate(ECU.class);
    private Connection mConnection;

    /**
     * The data root must exist before opening, because some calls read from it (the CAF behind
     * BODY_CAF).
     */
    @BeforeEach
    void openConnection() throws IOException {
        writeDataRoot();
        mConnection = open();
    }

    @AfterEach
    void closeConnection() {
        mConnection.close();
    }

    @Test
    void readsIdentificationDataOfAnEcu() {
        assertEquals("DME0084798", ascii(mEcu.requestECUSerialNumber(mConnection, ENGINE)));
        assertArrayEquals(new byte[] {0, 0, 0x12, 3}, mEcu.requestECUSGBDID(mConnection, ENGINE));
        assertEquals("CPS01012", ascii(mEcu.requestCPS(mConnection, ENGINE)));
        assertTrue(ascii(mEcu.requestDevelopmentInfo(mConnection, ENGINE, SGBMID.valueOf("swfl_00002b03-020_001_000")))
                .startsWith("DEV SWFL_00002b03"));
        // requestGWSZ takes no ECU and still returns a value for the vehicle.
        assertEquals(12345, mEcu.requestGWSZ(mConnection).getGWSZAbsRAM());

        NCD prepared = new NCD();
        // An empty NCD block at 0x3000, with room for at least three bytes, tells requestNCD what
        // to read.
        prepared.makeEmpty(0x3000, 3);
        NCD read = mEcu.requestNCD(mConnection, ENGINE, prepared);
        assertEquals(0x12, read.getNCD().get(0x3000).getByteArray()[2]);
        // the blocks the CAF of the data root names
        NCDEntry coded = mEcu.requestNCD(mConnection, BODY, BODY_CAF).getNCD().get(0x3000);
        // The entry is cut to getLastAddress() + 1 bytes, so only the bytes up to its last address
        // are compared, here four.
        assertArrayEquals(new byte[] {1, 0, 0x40, 0x7F}, Arrays.copyOf(coded.getByteArray(), coded.getLastAddress() + 1));
    }

    @Test
    void readsTheSvtOfTheVehicle() {
        StandardSVT svt = mEcu.requestSVT(mConnection);
        // The SVT lists the ECUs in this order. The list helper keeps that order.
        assertEquals(Arrays.asList("ZGW", "DME", "BDC", "KOMBI"), baseVariants(svt));
        assertTrue(svt.getEcu(0x12).getSVK().getSGBMIDs().contains(SGBMID.valueOf("swfl_00002b04-020_001_000")));
        assertEquals(Arrays.asList(BusName.BUSNAME_FLEXRAY), svt.getEcu(0x12).getBusConnections());
        // When ECUs are listed, only they are marked as being in the target SVT. The ECU at 0x40,
        // which is not listed, is still present but not marked.
        StandardSVT listed = mEcu.requestSVT(mConnection, Arrays.asList(GATEWAY, ENGINE));
        assertTrue(listed.getEcu(0x12).getStatusInfo().isInSVTSoll());
        assertFalse(listed.getEcu(0x40).getStatusInfo().isInSVTSoll());
    }

    @Test
    void readsBussesAndContextOfTheVehicle() {
        List<BusName> busses = Arrays.asList(BusName.BUSNAME_ETHERNET, BusName.BUSNAME_K_CAN, BusName.BUSNAME_FLEXRAY,
                BusName.BUSNAME_D_CAN);
        assertEquals(busses, mEcu.requestECUConnectedBusses(mConnection, GATEWAY));
        // The infos come back in the order the ECUs were given: ENGINE first, then GATEWAY.
        List<ECUContextInfo> infos = mEcu.requestContextInfoFromVehicle(mConnection, Arrays.asList(ENGINE, GATEWAY),
                Arrays.asList(ECUContextItem.SERIAL_NUMBER, ECUContextItem.SUPPLIER_ID, ECUContextItem.MANUFACTURING_DATE));
        assertEquals(2, infos.size());
        assertEquals(ENGINE, infos.get(0).getECUID());
        assertEquals(0x112, infos.get(0).getSupplierId());
        assertTrue(infos.get(1).getManufacturingDate() != null);

        com.torvatec.psdz.api.data.ecu.ECU gateway = new com.torvatec.psdz.api.data.ecu.ECU(GATEWAY);
        // fillECU adds the busses and detail info read from the vehicle to an ECU that had only
        // its identifier.
        mEcu.fillECU(mConnection, gateway);
        assertEquals(busses, gateway.getBusConnections());
        assertTrue(gateway.getDetailInfo().isISO14229Enabled());
        SVT svt = new SVT();
        svt.addECU(gateway);
        com.torvatec.psdz.api.data.ecu.ECU engine = new com.torvatec.psdz.api.data.ecu.ECU(ENGINE);
        engine.setBusConnections(Arrays.asList(BusName.BUSNAME_K_CAN));
        svt.addECU(engine);
        // The gateway's busses were filled in from the vehicle, so they match. The engine is
        // stated as K-CAN, while the SVT read earlier gives it FlexRay at 0x12, so only the engine
        // is returned.
        assertEquals(Arrays.asList(ENGINE), mEcu.checkECUConnectedBussesInSVT(mConnection, svt));
    }

    @Test
    void reportsUnknownSilentAndRefusingEcus() {
        ECUIdentifier unknown = new ECUIdentifier(new DiagAddress(0x77), "XYZ");
        // No ECU answers at 0x77. Reading the serial there fails on communication, while asking
        // for its busses gives an empty list.
        assertThrows(PSdZCommunicationException.class, () -> mEcu.requestECUSerialNumber(mConnection, unknown));
        assertEquals(Collections.emptyList(), mEcu.requestECUConnectedBusses(mConnection, unknown));
        // a listed ECU that gives no SVK stays in the SVT, with an empty one
        StandardSVT svt = mEcu.requestSVT(mConnection, Arrays.asList(GATEWAY, unknown));
        assertTrue(svt.getEcu(0x77).getSVK().getSGBMIDs().isEmpty());
        // No CAF exists for this version, so the NCD cannot be read and a resource exception is
        // raised.
        assertThrows(PSdZResourceException.class,
                () -> mEcu.requestNCD(mConnection, ENGINE, SGBMID.valueOf("cafd_00002b05-003_002_000")));

        // From here the ECU at 0x12 refuses the serial-number job. The MCD error carries the
        // negative response name.
        mVehicle.ecu(0x12).refuse("EXTRACT_SERIAL_NUMBER");
        PSdZMCDErrorException refused = assertThrows(PSdZMCDErrorException.class,
                () -> mEcu.requestECUSerialNumber(mConnection, ENGINE));
        assertTrue(refused.getMessage().contains("conditionsNotCorrect"), refused.getMessage());

        // Once the ECU at 0x12 stops answering, its calls fail and the SVT leaves out its base
        // variant, keeping the others in order.
        mVehicle.ecu(0x12).setAnswering(false);
        assertThrows(PSdZMCDErrorException.class, () -> mEcu.requestCPS(mConnection, ENGINE));
        assertEquals(Arrays.asList("ZGW", "BDC", "KOMBI"), baseVariants(mEcu.requestSVT(mConnection)));
    }

    /**
     * Collects base variants in the order the SVT returns its ECUs, so the assertions also check
     * that order.
     */
    private static List<String> baseVariants(StandardSVT pSvt) {
        List<String> result = new ArrayList<>();
        for (com.torvatec.psdz.api.data.ecu.ECU each : pSvt.getECUs()) {
            result.add(each.getBaseVariant());
        }
        return result;
    }

    private static String ascii(byte[] pBytes) {
        return new String(pBytes, StandardCharsets.US_ASCII);
    }
}
