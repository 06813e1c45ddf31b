package com.torvatec.psdz.vehicle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torvatec.psdz.api.Connection;
import com.torvatec.psdz.api.Programming;
import com.torvatec.psdz.api.ServiceLocator;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.msm.MSMResultF11;
import com.torvatec.psdz.api.data.msm.MSMVersion;
import com.torvatec.psdz.api.data.msm.TSLState;
import com.torvatec.psdz.api.exceptions.PSdZMCDErrorException;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.jupiter.api.Test;

/**
 * The security master's status, read over the MSM system function of the vehicle.
 */
class SecurityMasterTest extends StandInVehicleSupport {

    @Test
    void readsTheStatusOfTheSecurityMasterAndItsModules() {
        Programming programming = ServiceLocator.locate(Programming.class);
        Connection connection = open();
        try {
            MSMResultF11 status = programming.msm_F11_readStatus(connection);
            assertEquals(MSMVersion.ELEVEN, status.getMsmVersion());
            assertEquals(TSLState.Valid, status.getMsmTslState());
            // The expected set holds the ENGINE and BODY addresses of the support class, and set
            // equality ignores the order the status lists them in.
            assertEquals(new HashSet<>(Arrays.asList(new DiagAddress(0x12), new DiagAddress(0x40))), status.getAllFsCSMs());
            assertTrue(status.getFsCSMPropertyStatus().get(new DiagAddress(0x12)).isKK());

            // The refusal comes after the successful read so the first read sees the delivery
            // state, and the vehicle is reset before the next test.
            mVehicle.ecu(0x10).refuse("READ_F11_DATA_FROM_MSM");
            assertThrows(PSdZMCDErrorException.class, () -> programming.msm_F11_readStatus(connection));
        } finally {
            // Closing in finally keeps a failed assertion from leaving the connection open for the
            // next test.
            connection.close();
        }
    }
}
