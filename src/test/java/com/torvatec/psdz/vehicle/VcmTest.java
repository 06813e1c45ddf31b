/*
 * Exercises the VCM service on the vehicle that StandInVehicleSupport provides as mVehicle,
 * through a connection opened before each test and closed after it. The tests read the vehicle
 * order, FP, I-levels and VIN from master and backup, and write backup values and read them back.
 * They check that SVT reading needs the data root written by writeDataRoot and tracks exchanged
 * and retrofitted ECUs, and that signing writes are refused. Expected strings are the values that
 * vehicle holds.
 */
package com.torvatec.psdz.vehicle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.torvatec.psdz.api.Connection;
import com.torvatec.psdz.api.ServiceLocator;
import com.torvatec.psdz.api.VCM;
import com.torvatec.psdz.api.data.FP;
import com.torvatec.psdz.api.data.IStufeType;
import com.torvatec.psdz.api.data.StandardFA;
import com.torvatec.psdz.api.data.StandardSVT;
import com.torvatec.psdz.api.data.VINSyncStatus;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.versions.SVTVersion;
import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.api.exceptions.PSdZMCDErrorException;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.api.ik.VcmIk;
import com.torvatec.psdz.jobs.api.IStufeVersion;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Reading and writing the vehicle configuration in the VCM and its backup.
 */
class VcmTest extends StandInVehicleSupport {

    /**
     * Located once per test instance; under JUnit's default lifecycle that is once per test.
     */
    private final VCM mVcm = ServiceLocator.locate(VCM.class);
    private Connection mConnection;

    @BeforeEach
    void openConnection() {
        // open() comes from the superclass; each test uses this one connection for all its calls.
        mConnection = open();
    }

    @AfterEach
    void closeConnection() {
        // Runs after a failing test as well, so the next test starts with a connection of its own.
        mConnection.close();
    }

    @Test
    void readsTheVehicleConfiguration() {
        assertEquals("S15A*A10B#0718%0475&LCSW-+$1CA2052VB", mVcm.requestFA(mConnection).getAsString());
        // Before any write, the backup holds the same FA as the master.
        assertEquals(mVcm.requestFA(mConnection).getAsString(), mVcm.requestFAFromBackup(mConnection).getAsString());
        assertEquals("1#1(300,301);7(17)", mVcm.requestFP(mConnection).getAsString());
        assertEquals("S15A-19-03-520", mVcm.requestIStufe(mConnection, IStufeType.CURRENT));
        assertEquals("S15A-17-03-500", mVcm.requestIStufen(mConnection).getIStufeShipment().toString());
        // The last I-level is read from the backup only, while shipment is read from both and
        // agrees.
        assertEquals("S15A-18-07-510", mVcm.requestIStufeFromBackup(mConnection, IStufeType.LAST));
        assertEquals("S15A-17-03-500", mVcm.requestIStufenFromBackup(mConnection).getIStufeShipment().toString());
        assertEquals(mVehicle.getVin(), mVcm.requestVINFromMaster(mConnection));
        assertEquals(mVehicle.getVin(), mVcm.requestVINFromBackup(mConnection));
    }

    /** Each I-level version is found again from the number it is given. */
    @Test
    void findsEachILevelVersionByItsNumber() {
        for (IStufeVersion version : new IStufeVersion[] {IStufeVersion.ISTUFE_UNKNOWN, IStufeVersion.ISTUFE_CURRENT,
            IStufeVersion.ISTUFE_SHIPMENT, IStufeVersion.ISTUFE_LAST}) {
            // valueOf on the int form must return the same constant, checked by identity; the
            // constant's text labels a failure.
            assertSame(version, IStufeVersion.valueOf(version.getVersionAsInt()), version.toString());
        }
    }

    @Test
    void writesTheBackupAndGeneratesInTheVcm() {
        mVcm.writeIStufeToBackup(mConnection, IStufeType.LAST, "S15A-18-11-515");
        assertEquals("S15A-18-11-515", mVcm.requestIStufeFromBackup(mConnection, IStufeType.LAST));
        mVcm.writeIStufeToBackup(mConnection, IStufeType.SHIPMENT, "S15A-17-03-050");
        assertEquals("S15A-17-03-050", mVcm.requestIStufeFromBackup(mConnection, IStufeType.SHIPMENT));
        // The third argument is the current I-level: S15A-19-07-530 is what CURRENT reads back at
        // the next step.
        mVcm.writeIStufenToBackup(mConnection, "S15A-17-03-500", "S15A-19-03-520", "S15A-19-07-530");
        assertEquals("S15A-19-07-530", mVcm.requestIStufeFromBackup(mConnection, IStufeType.CURRENT));
        StandardFA fa = mVcm.requestFA(mConnection);
        // Adding 3AC changes the order, so the backup read below can only match if the write took
        // effect.
        fa.getSALAPAs().add("3AC");
        mVcm.writeFAToBackup(mConnection, fa);
        assertEquals(fa.getAsString(), mVcm.requestFAFromBackup(mConnection).getAsString());
        assertSame(VINSyncStatus.UPDATE_SUCCESSFUL, mVcm.updateVINFromMaster(mConnection));
    }

    /**
     * The base variant of each ECU in an SVT is the one the description of its bootloader in the
     * root directory names.
     */
    @Test
    void readsTheSvtsAndFindsAddedAndExchangedEcus() throws IOException {
        // Before writeDataRoot no bootloader description is present, so reading SVT_IST fails with
        // the mapper's not-found message id.
        PSdZArgumentException unknown = assertThrows(PSdZArgumentException.class,
                () -> mVcm.requestSVT(mConnection, SVTVersion.SVT_IST));
        assertEquals(PSdZErrorCodes.BOOTLOADER__NOT_FOUND_IN_BASE_VARIANT_MAPPER.getId(), unknown.getMessageId());
        writeDataRoot();
        // Giving ECU 0x40 a new serial number lists it as exchanged; after
        // generateListOfSerialNoInVCM the list is empty.
        mVehicle.ecu(0x40).exchange("BDC0000001");
        assertEquals(Arrays.asList(new DiagAddress(0x40)), mVcm.getExchangedECUList(mConnection));
        mVcm.generateListOfSerialNoInVCM(mConnection);
        assertEquals(Collections.emptyList(), mVcm.getExchangedECUList(mConnection));

        // Retrofitting 0x60 adds a third ECU to SVT_SOLL and lists it as added. generateSVTIst
        // then builds the actual SVT, which is read through both VcmIk and VCM and compared as
        // strings.
        mVehicle.retrofit(0x60);
        assertEquals(3, mVcm.requestSVT(mConnection, SVTVersion.SVT_SOLL).getECUs().size());
        assertEquals(Arrays.asList(new DiagAddress(0x60)), mVcm.getAddedECUList(mConnection));
        mVcm.generateSVTIst(mConnection);
        StandardSVT ist = ServiceLocator.locate(VcmIk.class).requestSvtIst(mConnection);
        assertEquals("KOMBI", ist.getEcu(0x60).getBaseVariant());
        assertEquals(ist.getAsString(), mVcm.requestSVT(mConnection, SVTVersion.SVT_IST).getAsString());

        // Once ECU 0x10 refuses UPLOAD_FROM_VCM, reading SVT_IST surfaces that refusal as a
        // PSdZMCDErrorException.
        mVehicle.ecu(0x10).refuse("UPLOAD_FROM_VCM");
        assertThrows(PSdZMCDErrorException.class, () -> mVcm.requestSVT(mConnection, SVTVersion.SVT_IST));
    }

    @Test
    void refusesSignedWritesWithoutLicence() throws IOException {
        StandardFA fa = mVcm.requestFA(mConnection);
        // The signed writes of the FA and the current I-level, and clearing SVT_SOLL, each fail
        // with PSdZRuntimeException.
        assertThrows(PSdZRuntimeException.class, () -> mVcm.writeFA(mConnection, fa));
        assertThrows(PSdZRuntimeException.class, () -> mVcm.writeIStufe(mConnection, IStufeType.CURRENT, "S15A-19-07-530"));
        assertThrows(PSdZRuntimeException.class, () -> mVcm.clearSVTSoll(mConnection));
        // the FP as read from the VCM holds no Baureihenverbund, which the write's IBA check asks for
        FP fp = (FP) mVcm.requestFP(mConnection);
        fp.setBaureihenverbund("S15A");
        // With the Baureihenverbund set, writeFP passes that check and fails with a state
        // exception whose message id asks for an init call first.
        PSdZStateException unsigned = assertThrows(PSdZStateException.class, () -> mVcm.writeFP(mConnection, fp));
        assertEquals(PSdZErrorCodes.INVALID_CALL_FOR_SIGN_VCMDATA_PLEASE_CALL_INIT_METHOD_OF__FIRST.getId(),
                unsigned.getMessageId());
        // Writing the data root lets SVT_SOLL be read, yet the SVT and I-level writes are still
        // refused.
        writeDataRoot();
        StandardSVT soll = mVcm.requestSVT(mConnection, SVTVersion.SVT_SOLL);
        assertThrows(PSdZRuntimeException.class, () -> mVcm.writeSVT(mConnection, soll, false));
        assertThrows(PSdZRuntimeException.class,
                () -> mVcm.writeIStufen(mConnection, "S15A-17-03-500", "S15A-19-03-520", "S15A-19-07-530"));
        // The current I-level is still the value read at the start, so the refused writes left it
        // unchanged.
        assertEquals("S15A-19-03-520", mVcm.requestIStufe(mConnection, IStufeType.CURRENT));
    }
}
