package com.torvatec.psdz.vcm.spec;

import com.torvatec.psdz.api.data.IStufeType;
import com.torvatec.psdz.api.data.IStufenTriple;
import com.torvatec.psdz.api.data.StandardFA;
import com.torvatec.psdz.api.data.StandardFP;
import com.torvatec.psdz.api.data.StandardSVT;
import com.torvatec.psdz.api.data.VINSyncStatus;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.versions.SVTVersion;
import com.torvatec.psdz.api.exceptions.PSdZVehicleResponseWrongException;
import com.torvatec.psdz.api.impl.api.internal.ConnectionInternal;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeAPI;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * VcmMaster interface
 */
@RegistryTypeAPI(scope = ServiceConfiguration.ServiceScope.SINGLETON, implementor = "com.torvatec.psdz.vcm.facade.VCMImpl")
public interface VcmBCI {
    /**
     * Requests the FA from the target vehicle. If a target ECU has redundant ECUs
     * and the best identification algorithm has been chosen, a ECU of the newest
     * version is picked for reading.
     *
     * @param pConnection The connection internal. Must not be <code>null</code>.
     * @return A standard FA. Never <code>null</code>.
     */
    StandardFA requestFA(@Nonnull ConnectionInternal pConnection);

    /**
     * Requests the FA from a backed-up ECU of the target vehicle (for MSV-reading).
     * A redundant ECU must be identified in advance with {@link #generateSVTIst(ConnectionInternal)}. Based
     * on this identification, the redundant ECU is used. If a target ECU has no
     * redundant ECUs, the FA is read from the ECU.
     *
     * @param pConnection The connection internal. Must not be <code>null</code>.
     * @return A standard FA. Never <code>null</code>.
     */
    StandardFA requestFAFromBackup(@Nonnull ConnectionInternal pConnection);

    /**
     * Writes the FA to the target vehicle.
     *
     * @param pConnection The connection internal. Must not be <code>null</code>.
     * @param pFa         The standard FA to be written. Must not be
     *                    <code>null</code>.
     */
    void writeFA(@Nonnull ConnectionInternal pConnection, @Nonnull StandardFA pFa);

    /**
     * Writes the FA to the redundant ECUs of a target vehicle.
     * <p>
     * Backup ECUs must be identified in advance with
     * {@link #generateSVTIst(ConnectionInternal)}. Based on this identification,
     * the backup ECUs are used.
     * </p>
     *
     * @param pConnection The connection internal. Must not be <code>null</code>.
     * @param pFa         The standard FA to be written. Must not be
     *                    <code>null</code>.
     */
    void writeFAToBackup(@Nonnull ConnectionInternal pConnection, @Nonnull StandardFA pFa);

    /**
     * Requests the FP from the target vehicle. If a target ECU is redundant and the
     * best identification algorithm has been selected, a redundant ECU of a newer
     * version will be selected.
     *
     * @param pConnection The connection internal. Must not be <code>null</code>.
     * @return A standard FP. Never <code>null</code>.
     */
    StandardFP requestFP(@Nonnull ConnectionInternal pConnection);

    /**
     * Writes the FP to the target vehicle.
     *
     * @param pConnection The connection internal. Must not be <code>null</code>.
     * @param pFp         The standard FP to be written. Must not be
     *                    <code>null</code>.
     */
    void writeFP(@Nonnull ConnectionInternal pConnection, @Nonnull StandardFP pFp);

    /**
     * Requests a single I-level from the target vehicle. If a target ECU has
     * several backup ECUs, the value is requested from one ECU at a time.
     * <p>
     * The reading process stops when the first valid value has been identified.
     * (this means if the I-level is available).
     * </p>
     *
     * @param pConnection The connection internal. Must not be <code>null</code>.
     * @param pType       The IStufe type. Must not be <code>null</code>
     * @return A String which is the requested type value. Never <code>null</code>.
     */
    String requestIStufe(@Nonnull ConnectionInternal pConnection, @Nonnull IStufeType pType);

    /**
     * Requests the I-levels from the target vehicle. If a target ECU has several
     * backup ECUs, all levels will be requested from each ECU until valid values
     * have been identified for the ECU. (this means if the I-level is available).
     *
     * @param pConnection The connection internal. Must not be <code>null</code>.
     * @return An {@link IStufenTriple}. Never <code>null</code>.
     */
    IStufenTriple requestIStufen(@Nonnull ConnectionInternal pConnection);

    /**
     * Requests a single I-level from a backup ECU of the target vehicle. A backup
     * ECU must be identified in advance using {@link #generateSVTIst(ConnectionInternal)}. Based on this identification,
     * the backup ECU is used.
     * <p>
     * If a target ECU has no backup ECUs, the I-levels are read from the ECU.
     * </p>
     *
     * @param pConnection The connection internal. Must not be <code>null</code>.
     * @param pType       The IStufe type. Must not be <code>null</code>
     * @return A String which is the requested value. Never <code>null</code>.
     */
    String requestIStufeFromBackup(@Nonnull ConnectionInternal pConnection, @Nonnull IStufeType pType);

    /**
     * Requests all I-levels from a backup ECU of the target vehicle. A backup ECU
     * must be identified in advance using {@link #generateSVTIst(ConnectionInternal)}. Based on this identification,
     * the backup ECU is used.
     * <p>
     * If a target ECU has no backup ECUs, the I-levels are read from the ECU.
     * </p>
     *
     * @param pConnection The connection internal. Must not be <code>null</code>.
     * @return An {@link IStufenTriple}. Never <code>null</code>.
     * @throws PSdZVehicleResponseWrongException
     */
    IStufenTriple requestIStufenFromBackup(@Nonnull ConnectionInternal pConnection)
            throws PSdZVehicleResponseWrongException;

    /**
     * Writes the I-levels to the configured ECUs of the target vehicle. For batch
     * encoding or coding processes, several ECUs are coded in one step.
     *
     * @param pConnection The connection internal. Must not be <code>null</code>.
     * @param pType       The IStufe type. Must not be <code>null</code>
     * @param pValue      The String which is the value to be set. Must not be
     *                    <code>null</code>.
     */
    void writeIStufe(@Nonnull ConnectionInternal pConnection, @Nonnull IStufeType pType, @Nonnull String pValue);

    /**
     * Writes the I-levels to the configured ECUs of the target vehicle. For batch
     * encoding or coding processes, several ECUs are coded in one step.
     *
     * @param pConnection The connection internal. Must not be <code>null</code>.
     * @param pISTA       The String which is the ISTA I-level. Must not be
     *                    <code>null</code>.
     * @param pISTW       The String which is the ISTW I-level. Must not be
     *                    <code>null</code>.
     * @param pPSdZ       The String which is the PSDZ I-level. Must not be
     *                    <code>null</code>.
     */
    void writeIStufen(@Nonnull ConnectionInternal pConnection, @Nonnull String pISTA, @Nonnull String pISTW,
                      @Nonnull String pPSdZ);

    /**
     * Writes I-Level to redundant ECUs. The levels must be written separately for
     * redundant ECUs.
     * <p>
     * <ul>
     * <li>ISTA: for HUpdate</li>
     * <li>ISTW: for CAFD</li>
     * <li>PSdZ: for flashing vehicle name</li>
     * </ul>
     * </p>
     * <p>
     * Backup ECUs have to be identified in advance with &lt;TEST INSTRUCTION FOR
     * REDUNDANT ECU&gt;. Only then can the value be written. The value is redundant
     * ECU specific and is only written to identified redundant ECUs.
     * </p>
     *
     * @param pConnection The connection internal. Must not be <code>null</code>.
     * @param pType       The IStufe type. Must not be <code>null</code>
     * @param pValue      The String which is the value which is to be set. Must not
     *                    be <code>null</code>.
     */
    void writeIStufeToBackup(@Nonnull ConnectionInternal pConnection, @Nonnull IStufeType pType, @Nonnull String pValue);

    /**
     * Writes I-Level to redundant ECUs. The levels must be written separately for
     * redundant ECUs.
     * <p>
     * <ul>
     * <li>ISTA: for HUpdate</li>
     * <li>ISTW: for CAFD</li>
     * <li>PSdZ: for flashing vehicle name</li>
     * </ul>
     * </p>
     * <p>
     * Backup ECUs have to be identified in advance with &lt;TEST INSTRUCTION FOR
     * REDUNDANT ECU&gt;. Only then can the value be written. The value is redundant
     * ECU specific and is only written to identified redundant ECUs.
     * </p>
     *
     * @param pConnection The connection internal. Must not be <code>null</code>.
     * @param pISTA       The String which is the ISTA I-level. Must not be
     *                    <code>null</code>.
     * @param pISTW       The String which is the ISTW I-level. Must not be
     *                    <code>null</code>.
     * @param pPSdZ       The String which is the PSDZ I-level. Must not be
     *                    <code>null</code>.
     */
    void writeIStufenToBackup(@Nonnull ConnectionInternal pConnection, @Nonnull String pISTA, @Nonnull String pISTW,
                              @Nonnull String pPSdZ);

    /**
     * Requests the SVT from the target vehicle. This is done via path. If a target
     * ECU has redundant ECUs and the best identification algorithm has been
     * selected, a redundant ECU will be selected, which has a newer version.
     *
     * @param pConnection The connection internal. Must not be <code>null</code>.
     * @param pVersion    The SVT Version. Must not be <code>null</code>
     * @return A standard SVT. Never <code>null</code>.
     */
    StandardSVT requestSVT(@Nonnull ConnectionInternal pConnection, @Nonnull SVTVersion pVersion);

    /**
     * Writes the SVT to the target vehicle. Write to flash ECUs
     *
     * @param pConnection  The connection internal. Must not be <code>null</code>.
     * @param pSvt         The standard SVT. Must not be <code>null</code>
     * @param pSvtSollOnly The boolean which is true to write SVTSOLL only, or false
     *                     to write SVTIST.
     */
    void writeSVT(@Nonnull ConnectionInternal pConnection, @Nonnull StandardSVT pSvt, boolean pSvtSollOnly);

    /**
     * Requests the VIN from the target vehicle. If a target ECU has several backup
     * ECUs, the value is requested from one backup ECU at a time.
     * <p>
     * The reading process stops as soon as the first valid value is available.
     * (this means if the VIN is available)
     * </p>
     *
     * @param pConnection The connection internal. Must not be <code>null</code>.
     * @return A String which is the requested VIN. Never <code>null</code>.
     */
    String requestVINFromMaster(@Nonnull ConnectionInternal pConnection);

    /**
     * Requests a VIN from a backup ECU of the target vehicle. A backup ECU has to
     * be identified before using {@link #generateSVTIst(ConnectionInternal)}. Based on this
     * identification the backup ECU is used for reading the VIN.
     * <p>
     * If a target ECU has no backup ECUs, the VIN is read from the target ECU.
     * </p>
     *
     * @param pConnection The connection internal. Must not be <code>null</code>.
     * @return A String which is the requested VIN. Never <code>null</code>.
     */
    String requestVINFromBackup(@Nonnull ConnectionInternal pConnection);

    /**
     * Generates the SVTIST.
     *
     * @param pConnection The connection internal. Must not be <code>null</code>.
     */
    void generateSVTIst(@Nonnull ConnectionInternal pConnection);

    /**
     * Gets the list of added diagnostic addresses.
     *
     * @param pConnection The connection internal. Must not be <code>null</code>.
     * @return A List of diagnostic addresses. Never <code>null</code>.
     */
    List<DiagAddress> getAddedECUList(@Nonnull ConnectionInternal pConnection);

    /**
     * Gets the list of exchanged diagnostic addresses.
     *
     * @param pConnection The connection internal. Must not be <code>null</code>.
     * @return A List of diagnostic addresses. Never <code>null</code>.
     */
    List<DiagAddress> getExchangedECUList(@Nonnull ConnectionInternal pConnection);

    /**
     * Generates a list of serial numbers in VCM.
     *
     * @param pConnection The connection internal. Must not be <code>null</code>.
     */
    void generateListOfSerialNoInVCM(@Nonnull ConnectionInternal pConnection);

    /**
     * Updates the VIN from an Electronic Control Unit (ECU). The VIN is derived
     * from the FDL (Full Description List) data containing all ECUs installed in
     * the vehicle. If there are no redundant ECUs (RD-ECUs), the value of the VIN
     * is determined from the main ECU. If there are RD-ECUs available, the VIN from
     * an RD-ECU is compared with the main ECU.
     *
     * @param pConnection The connection internal. Must not be <code>null</code>.
     * @return {@link VINSyncStatus}. Never <code>null</code>.
     */
    VINSyncStatus updateVINFromMaster(@Nonnull ConnectionInternal pConnection);

    /**
     * Removes the SVT-SOLL for all flash ECUs with a SOLL installed. As an index,
     * the SGBD must be used that belongs to the flash file. If the secure bootstrap
     * mode is active, the new master-dataset (BDAT correctness and SVT-SOLL write
     * protection) shall be used.
     * <p>
     * The delete operation must be done with the Instruction
     * WPDELE_BTLD_S_SGBD_FS300.
     * </p>
     *
     * @param pConnection The connection internal. Must not be <code>null</code>.
     */
    void clearSVTSoll(@Nonnull ConnectionInternal pConnection);
}
