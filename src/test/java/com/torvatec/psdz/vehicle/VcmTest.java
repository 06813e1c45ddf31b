package com.torvatec.psdz.vehicle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.torvatec.psdz.api.Connection;
import com.torvatec.psdz.api.ServiceLocator;
import com.torvatec.psdz.api.VCM;
import com.torvatec.psdz.api.data.IStufeType;
import com.torvatec.psdz.api.data.StandardFA;
import com.torvatec.psdz.api.data.VINSyncStatus;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;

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
