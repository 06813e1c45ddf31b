/*
 * Declares the vehicle-configuration service. Each method takes an open Connection and either
 * reads a value from the vehicle (FA, FP, I-Stufen, SVT, VIN, ECU address lists) or writes one
 * back. Most reads and writes come in pairs, and FA, I-Stufe, I-Stufen and VIN also have backup
 * variants. The registry annotation marks the service a singleton whose implementor is named by a
 * class string. Each @PsdzCaller lists the callers that use a method.
 */
package com.torvatec.psdz.api;

import com.torvatec.psdz.api.data.IStufeType;
import com.torvatec.psdz.api.data.IStufenTriple;
import com.torvatec.psdz.api.data.StandardFA;
import com.torvatec.psdz.api.data.StandardFP;
import com.torvatec.psdz.api.data.StandardSVT;
import com.torvatec.psdz.api.data.VINSyncStatus;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.versions.SVTVersion;
import com.torvatec.psdz.api.documentation.PsdzCaller;
import com.torvatec.psdz.api.documentation.PsdzCallerConstants;
import com.torvatec.psdz.api.exceptions.PSdZVehicleResponseWrongException;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeAPI;

import java.util.List;

import javax.annotation.Nonnull;

/**
 *         <p>
 *         This service offers access to the FA, Stufe and SVT of the vehicle.
 *         </p>
 */

@RegistryTypeAPI(scope = ServiceConfiguration.ServiceScope.SINGLETON, implementor = "com.torvatec.psdz.facade.VCMBF")
public interface VCM extends Service {

    /**
     * Reads the FA; its result type is the one that writeFA and writeFAToBackup accept.
     */
    @PsdzCaller({ PsdzCallerConstants.CASCADE, PsdzCallerConstants.ESYS })
    StandardFA requestFA(@Nonnull Connection pconnection);

    /**
     * Backup counterpart of requestFA, with the same argument and result types.
     */
    @PsdzCaller({ PsdzCallerConstants.CASCADE, PsdzCallerConstants.ESYS })
    StandardFA requestFAFromBackup(@Nonnull Connection pconnection);

    /**
     * Writes the given FA; here RSU joins CASCADE and ESYS in the caller list, as on most write
     * methods.
     */
    @PsdzCaller({ PsdzCallerConstants.CASCADE, PsdzCallerConstants.ESYS, PsdzCallerConstants.RSU })
    void writeFA(@Nonnull Connection pconnection, @Nonnull StandardFA pStandardFA);

    @PsdzCaller({ PsdzCallerConstants.CASCADE, PsdzCallerConstants.ESYS, PsdzCallerConstants.RSU })
    void writeFAToBackup(@Nonnull Connection pconnection, @Nonnull StandardFA pStandardFA);

    /**
     * Only ESYS is listed here, while writeFP also lists CASCADE and RSU.
     */
    @PsdzCaller(PsdzCallerConstants.ESYS)
    StandardFP requestFP(@Nonnull Connection pconnection);

    @PsdzCaller({ PsdzCallerConstants.CASCADE, PsdzCallerConstants.ESYS, PsdzCallerConstants.RSU })
    void writeFP(@Nonnull Connection pconnection, @Nonnull StandardFP pStandardFP);

    /** single IStufe */
    @PsdzCaller({ PsdzCallerConstants.CASCADE, PsdzCallerConstants.ESYS })
    String requestIStufe(@Nonnull Connection pconnection, @Nonnull IStufeType pIStufeType);

    /** triple of I-Stufen */
    @PsdzCaller(PsdzCallerConstants.ESYS)
    IStufenTriple requestIStufen(@Nonnull Connection pconnection);

    /** single IStufe from backup */
    @PsdzCaller({ PsdzCallerConstants.CASCADE, PsdzCallerConstants.ESYS })
    String requestIStufeFromBackup(@Nonnull Connection pconnection, @Nonnull IStufeType pIStufeType);

    /** triple of I-Stufen */
    @PsdzCaller(PsdzCallerConstants.ESYS)
    IStufenTriple requestIStufenFromBackup(@Nonnull Connection pconnection) throws PSdZVehicleResponseWrongException;

    /**
     * Writes one I-Stufe chosen by pIStufeType; unlike the triple form writeIStufen, RSU is not a
     * listed caller.
     */
    @PsdzCaller({ PsdzCallerConstants.CASCADE, PsdzCallerConstants.ESYS })
    void writeIStufe(@Nonnull Connection pconnection, @Nonnull IStufeType pIStufeType, @Nonnull String pIStufe);

    /** triple of I-Stufen as VCM string representation */
    @PsdzCaller({ PsdzCallerConstants.CASCADE, PsdzCallerConstants.ESYS, PsdzCallerConstants.RSU })
    void writeIStufen(@Nonnull Connection pconnection, @Nonnull String pIStufen1, @Nonnull String pIStufen2,
            @Nonnull String pIStufen3);

    @PsdzCaller({ PsdzCallerConstants.CASCADE, PsdzCallerConstants.ESYS })
    void writeIStufeToBackup(@Nonnull Connection pconnection, @Nonnull IStufeType pIStufeType, @Nonnull String pIStufe);

    @PsdzCaller({ PsdzCallerConstants.CASCADE, PsdzCallerConstants.ESYS, PsdzCallerConstants.RSU })
    void writeIStufenToBackup(@Nonnull Connection pconnection, @Nonnull String pIStufen1, @Nonnull String pIStufen2,
            @Nonnull String pIStufen3);

    /**
     * Returns a StandardSVT, the same type that writeSVT takes, so the two are type-compatible.
     */
    @PsdzCaller({ PsdzCallerConstants.CASCADE, PsdzCallerConstants.ESYS })
    StandardSVT requestSVT(@Nonnull Connection pconnection, @Nonnull SVTVersion pSVTVersion);

    @PsdzCaller({ PsdzCallerConstants.CASCADE, PsdzCallerConstants.ESYS, PsdzCallerConstants.RSU })
    void writeSVT(@Nonnull Connection pconnection, @Nonnull StandardSVT pStandardSVT, boolean pTestOnline);

    @PsdzCaller({ PsdzCallerConstants.CASCADE, PsdzCallerConstants.ESYS })
    String requestVINFromMaster(@Nonnull Connection pconnection);

    /**
     * Backup counterpart of requestVINFromMaster; both return the VIN as a plain String.
     */
    @PsdzCaller({ PsdzCallerConstants.CASCADE, PsdzCallerConstants.ESYS })
    String requestVINFromBackup(@Nonnull Connection pconnection);

    @PsdzCaller(PsdzCallerConstants.ESYS)
    void generateSVTIst(@Nonnull Connection pconnection);

    List<DiagAddress> getAddedECUList(@Nonnull Connection pconnection);

    @PsdzCaller(PsdzCallerConstants.ESYS)
    List<DiagAddress> getExchangedECUList(@Nonnull Connection pconnection);

    void generateListOfSerialNoInVCM(@Nonnull Connection pconnection);

    /**
     * Unlike requestVINFromMaster, which returns the VIN string, this returns a VINSyncStatus.
     */
    @PsdzCaller({ PsdzCallerConstants.CASCADE, PsdzCallerConstants.ESYS })
    VINSyncStatus updateVINFromMaster(@Nonnull Connection pconnection);

    void clearSVTSoll(@Nonnull Connection pconnection);

};
