package com.torvatec.psdz.vehicle;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torvatec.psdz.api.Connection;
import com.torvatec.psdz.api.ECU;
import com.torvatec.psdz.api.ServiceLocator;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.SVT;
import com.torvatec.psdz.api.data.caf.NCD;
import com.torvatec.psdz.api.data.ecu.BusName;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECUContextInfo;
import com.torvatec.psdz.api.data.ecu.ECUContextItem;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.exceptions.PSdZCommunicationException;
import com.torvatec.psdz.api.exceptions.PSdZMCDErrorException;

import java.nio.charset.StandardCharsets;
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

    @BeforeEach
    void openConnection() {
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
        assertEquals(12345, mEcu.requestGWSZ(mConnection).getGWSZAbsRAM());

        NCD prepared = new NCD();
        prepared.makeEmpty(0x3000, 3);
        NCD read = mEcu.requestNCD(mConnection, ENGINE, prepared);
        assertEquals(0x12, read.getNCD().get(0x3000).getByteArray()[2]);
    }

    @Test
    void readsBussesAndContextOfTheVehicle() {
        List<BusName> busses = Arrays.asList(BusName.BUSNAME_ETHERNET, BusName.BUSNAME_K_CAN, BusName.BUSNAME_FLEXRAY,
                BusName.BUSNAME_D_CAN);
        assertEquals(busses, mEcu.requestECUConnectedBusses(mConnection, GATEWAY));
        List<ECUContextInfo> infos = mEcu.requestContextInfoFromVehicle(mConnection, Arrays.asList(ENGINE, GATEWAY),
                Arrays.asList(ECUContextItem.SERIAL_NUMBER, ECUContextItem.SUPPLIER_ID, ECUContextItem.MANUFACTURING_DATE));
        assertEquals(2, infos.size());
        assertEquals(ENGINE, infos.get(0).getECUID());
        assertEquals(0x112, infos.get(0).getSupplierId());
        assertTrue(infos.get(1).getManufacturingDate() != null);

        com.torvatec.psdz.api.data.ecu.ECU gateway = new com.torvatec.psdz.api.data.ecu.ECU(GATEWAY);
        mEcu.fillECU(mConnection, gateway);
        assertEquals(busses, gateway.getBusConnections());
        assertTrue(gateway.getDetailInfo().isISO14229Enabled());
        SVT svt = new SVT();
        svt.addECU(gateway);
        com.torvatec.psdz.api.data.ecu.ECU engine = new com.torvatec.psdz.api.data.ecu.ECU(ENGINE);
        engine.setBusConnections(Arrays.asList(BusName.BUSNAME_K_CAN));
        svt.addECU(engine);
        assertEquals(Arrays.asList(ENGINE), mEcu.checkECUConnectedBussesInSVT(mConnection, svt));
    }

    @Test
    void reportsUnknownSilentAndRefusingEcus() {
        ECUIdentifier unknown = new ECUIdentifier(new DiagAddress(0x77), "XYZ");
        assertThrows(PSdZCommunicationException.class, () -> mEcu.requestECUSerialNumber(mConnection, unknown));
        assertEquals(Collections.emptyList(), mEcu.requestECUConnectedBusses(mConnection, unknown));

        mVehicle.ecu(0x12).refuse("EXTRACT_SERIAL_NUMBER");
        PSdZMCDErrorException refused = assertThrows(PSdZMCDErrorException.class,
                () -> mEcu.requestECUSerialNumber(mConnection, ENGINE));
        assertTrue(refused.getMessage().contains("conditionsNotCorrect"), refused.getMessage());

        mVehicle.ecu(0x12).setAnswering(false);
        assertThrows(PSdZMCDErrorException.class, () -> mEcu.requestCPS(mConnection, ENGINE));
    }

    private static String ascii(byte[] pBytes) {
        return new String(pBytes, StandardCharsets.US_ASCII);
    }
}
