/*
 * Carries out vehicle-configuration reads and writes (FA, FP, I-Stufe values, SVT, VIN, ECU lists)
 * for one connection. For each call it looks up the needed session services (Programmer,
 * VCMJobsBCI, VehicleConfigurationBCI, SVTUpdater) in the Registry, keyed by the connection's
 * session data, and hands the work to them. Many operations first ask Programmer.hasVCM(). With a
 * VCM they use the VCM system functions. Without one, they either fall back to the config ECU or
 * throw a PSdZSystemException whose error code marks the case as unsupported. SVT reads and the
 * exchanged-ECU list run between lockProgrammingTarget and unlockProgrammingTarget. The only
 * instance state is the injected converter, which is used both to map I-Stufe references and to
 * turn an SVT into an MVT.
 */
package com.torvatec.psdz.vcm.facade;

import com.torvatec.psdz.api.data.FA;
import com.torvatec.psdz.api.data.IStufeType;
import com.torvatec.psdz.api.data.IStufenTriple;
import com.torvatec.psdz.api.data.SVT;
import com.torvatec.psdz.api.data.StandardFA;
import com.torvatec.psdz.api.data.StandardFP;
import com.torvatec.psdz.api.data.StandardSVT;
import com.torvatec.psdz.api.data.TargetSelector;
import com.torvatec.psdz.api.data.VINSyncStatus;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.versions.SVTVersion;
import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.api.exceptions.PSdZSystemException;
import com.torvatec.psdz.api.exceptions.PSdZVehicleResponseWrongException;
import com.torvatec.psdz.api.impl.api.internal.ConnectionInternal;
import com.torvatec.psdz.api.impl.connection.ConnectionSessionData;
import com.torvatec.psdz.bn2000.mapping.bci.MischverbauConverterBCI;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.jobs.api.IStufeHelper;
import com.torvatec.psdz.programmer.spec.Programmer;
import com.torvatec.psdz.tasks.base.systemfunction.SVTUpdater;
import com.torvatec.psdz.vcm.spec.VcmBCI;
import com.torvatec.psdz.vehicle.configuration.bci.VCMJobsBCI;
import com.torvatec.psdz.vehicle.configuration.bci.VehicleConfigurationBCI;
import com.torvatec.psdz.vehicle.softwarelogistik.mischverbau.IStufeReferences;
import com.torvatec.psdz.vehicle.softwarelogistik.mischverbau.MVT;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class VCMImpl implements VcmBCI {
    /**
     * Set once in the constructor and used in two directions. requestIStufe uses it to map
     * config-ECU I-Stufe references to I-Stufe strings, and writeSVT uses it to map an SVT to an
     * MVT.
     */
    private final MischverbauConverterBCI mMischverbauConverterBCI;

    /**
     * Each lookup goes through getConnectionSessionData, so the Registry is asked for the service
     * belonging to the session of the given connection, not a shared global one.
     */
    private static Programmer getProgrammer(ConnectionInternal pConnection) {
        return Registry.getInstance().get(Programmer.class, getConnectionSessionData(pConnection));
    }

    private static VCMJobsBCI getVCMJobs(ConnectionInternal pConnection) {
        return Registry.getInstance().get(VCMJobsBCI.class, getConnectionSessionData(pConnection));
    }

    private static VehicleConfigurationBCI getVehicleConfiguration(ConnectionInternal pConnection) {
        return Registry.getInstance().get(VehicleConfigurationBCI.class, getConnectionSessionData(pConnection));
    }

    public VCMImpl(MischverbauConverterBCI pMischverbauConverterBCI) {
        this.mMischverbauConverterBCI = pMischverbauConverterBCI;
    }

    @Override
    public void clearSVTSoll(ConnectionInternal pConnection) {
        // Writes an empty StandardSVT with no serial-number list, so it inherits all of writeSVT's
        // behaviour. On a target without a VCM it fails with
        // WRITING_SVT_NOT_SUPPORTED_FOR_BN2000_WITHOUT_ONBOARD_VCM. When the VCM reports SVT
        // version 6 or higher, the topology step also runs on the empty SVT. The null check on the
        // connection happens inside writeSVT.
        writeSVT(pConnection, new StandardSVT(), false);
    }

    @Override
    public void generateListOfSerialNoInVCM(ConnectionInternal pConnection) {
        Precondition.notNull(pConnection, "Connection");
        getVCMJobs(pConnection).systemFunction_generateListOfSerialNoInVCM();
    }

    @Override
    public void generateSVTIst(ConnectionInternal pConnection) {
        Precondition.notNull(pConnection, "Connection");
        // No config-ECU fallback exists here. Without a VCM the call ends in
        // NOT_SUPPORTED_FOR_BN2000_WITHOUT_ONBOARD_VCM. The Programmer is looked up again for the
        // actual call.
        if (getProgrammer(pConnection).hasVCM()) {
            getProgrammer(pConnection).systemFunction_generateSVTist();
            return;
        }
        throw new PSdZSystemException(PSdZErrorCodes.NOT_SUPPORTED_FOR_BN2000_WITHOUT_ONBOARD_VCM);
    }

    @Override
    public List<DiagAddress> getAddedECUList(ConnectionInternal pConnection) {
        Precondition.notNull(pConnection, "Connection");
        VehicleConfigurationBCI vehicleConfiguration = Registry.getInstance().get(VehicleConfigurationBCI.class,
                getConnectionSessionData(pConnection));
        List<DiagAddress> addedECUs = new ArrayList<>();
        // Each ECUIdentifier is reduced to its diagnostic address, in the set's iteration order.
        // An empty set gives an empty list. Two identifiers with the same address both end up in
        // the list, because nothing removes duplicates.
        Set<ECUIdentifier> newEcus = vehicleConfiguration.requestEcusAddedSinceLastSavedSVTSoll();
        for (ECUIdentifier ecuIdentifier : newEcus) {
            addedECUs.add(ecuIdentifier.getDiagAddress());
        }
        return addedECUs;
    }

    @Override
    public List<DiagAddress> getExchangedECUList(ConnectionInternal pConnection) {
        Precondition.notNull(pConnection, "Connection");
        // The lock is taken before the try. If locking itself throws, no unlock is attempted. Once
        // inside the try, finally releases the lock whether the read returns or throws. The catch
        // passes any PSdZRuntimeException on unchanged.
        getProgrammer(pConnection).lockProgrammingTarget();
        try {
            return getVehicleConfiguration(pConnection).getExchangedECUList();
        } catch (PSdZRuntimeException e) {
            throw e;
        } finally {
            getProgrammer(pConnection).unlockProgrammingTarget();
        }
    }

    @Override
    public StandardFA requestFA(ConnectionInternal pConnection) {
        Precondition.notNull(pConnection, "Connection");
        // Both sources return a StandardFA: the VCM job when a VCM is present, otherwise the
        // config ECU.
        if (getProgrammer(pConnection).hasVCM()) {
            return getVCMJobs(pConnection).systemFunction_requestFAfromVCM();
        }
        return getProgrammer(pConnection).systemFunction_requestFAFromConfigECU();
    }

    @Override
    public FA requestFAFromBackup(ConnectionInternal pConnection) {
        Precondition.notNull(pConnection, "Connection");
        // Has no hasVCM branch and always asks the VCM backup job, whatever the target has.
        return getVCMJobs(pConnection).systemFunction_requestFAfromVCMBackup();
    }

    @Override
    public StandardFP requestFP(ConnectionInternal pConnection) {
        Precondition.notNull(pConnection, "Connection");
        // Reading the FP has no config-ECU path, so without a VCM the call fails with
        // READING_FP_NOT_SUPPORTED_FOR_BN2000_WITHOUT_ONBOARD_VCM.
        if (getProgrammer(pConnection).hasVCM()) {
            return getVCMJobs(pConnection).systemFunction_requestFPfromVCM();
        }
        throw new PSdZSystemException(PSdZErrorCodes.READING_FP_NOT_SUPPORTED_FOR_BN2000_WITHOUT_ONBOARD_VCM);
    }

    @Override
    public String requestIStufe(ConnectionInternal pConnection, IStufeType pIStufeType) {
        Precondition.notNull(pConnection, "Connection");
        Precondition.notNull(pIStufeType, "IStufeVersion");
        // UNKNOWN is rejected before any vehicle access, so only the named types reach either
        // branch below.
        Precondition.check(pIStufeType != IStufeType.UNKNOWN, "IStufeVersion must not be unknown");
        if (getProgrammer(pConnection).hasVCM()) {
            // The VCM job's result is returned through its toString form.
            return getVCMJobs(pConnection).systemFunction_requestIStufefromVCM(pIStufeType).toString();
        }
        // Without a VCM, one config-ECU call returns all three references together, and the
        // requested slot is then picked out. For example, LAST takes getIStufeLast and maps it
        // with the connection's target selector into the returned string.
        IStufeReferences istufeRefs = getProgrammer(pConnection).systemFunction_requestIStufeFromConfigECU();
        TargetSelector target = pConnection.getTargetSelector();
        if (pIStufeType == IStufeType.CURRENT) {
            return this.mMischverbauConverterBCI.mapReferenceToIStufe(target, istufeRefs.getIStufeCurrent());
        }
        if (pIStufeType == IStufeType.LAST) {
            return this.mMischverbauConverterBCI.mapReferenceToIStufe(target, istufeRefs.getIStufeLast());
        }
        if (pIStufeType == IStufeType.SHIPMENT) {
            return this.mMischverbauConverterBCI.mapReferenceToIStufe(target, istufeRefs.getIStufeShip());
        }
        // Reached only for a type other than CURRENT, LAST and SHIPMENT. UNKNOWN never gets here
        // because of the check above.
        throw new PSdZSystemException(PSdZErrorCodes.INVALID_ISTUFE_VERSION);
    }

    @Override
    public String requestIStufeFromBackup(ConnectionInternal pConnection, IStufeType pIStufeType) {
        Precondition.notNull(pConnection, "Connection");
        Precondition.notNull(pIStufeType, "IStufeVersion");
        // Unlike requestIStufe, this has no UNKNOWN check and no hasVCM branch. The backup job
        // always receives the type, and its result is returned as a string.
        return getVCMJobs(pConnection).systemFunction_requestIStufefromVCMBackup(pIStufeType).toString();
    }

    @Override
    public IStufenTriple requestIStufen(ConnectionInternal pConnection) {
        Precondition.notNull(pConnection, "Connection");
        // The triple comes from the VCM job with no hasVCM check. The backup variant below goes
        // through the Programmer instead.
        return getVCMJobs(pConnection).systemFunction_requestIStufenFromVCM();
    }

    @Override
    public IStufenTriple requestIStufenFromBackup(ConnectionInternal pConnection)
            throws PSdZVehicleResponseWrongException {
        Precondition.notNull(pConnection, "Connection");
        // Declares the checked PSdZVehicleResponseWrongException and reads the triple from the VCM
        // backup through the Programmer.
        return getProgrammer(pConnection).systemFunction_requestIStufenFromVCMBackup();
    }

    @Override
    public SVT requestSVT(ConnectionInternal pConnection, SVTVersion pSVTVersion) {
        Precondition.notNull(pConnection, "Connection");
        Precondition.notNull(pSVTVersion, "SVTVersion");
        // Uses the same lock pattern as getExchangedECUList. The requested version is passed
        // through as given, and the lock is released in finally on both return and throw.
        getProgrammer(pConnection).lockProgrammingTarget();
        try {
            return getVehicleConfiguration(pConnection).requestSVT(pSVTVersion);
        } finally {
            getProgrammer(pConnection).unlockProgrammingTarget();
        }
    }

    @Override
    public String requestVINFromBackup(ConnectionInternal pConnection) {
        Precondition.notNull(pConnection, "Connection");
        // The VIN backup read, the master read and the master update below all delegate straight
        // to the Programmer, with no VCM branch.
        return getProgrammer(pConnection).systemFunction_requestVINfromBackup();
    }

    @Override
    public String requestVINFromMaster(ConnectionInternal pConnection) {
        Precondition.notNull(pConnection, "Connection");
        return getProgrammer(pConnection).systemFunction_requestVINfromMaster();
    }

    @Override
    public VINSyncStatus updateVINFromMaster(ConnectionInternal pConnection) {
        Precondition.notNull(pConnection, "Connection");
        // The sync outcome comes from the Programmer, and this method returns it unchanged.
        return getProgrammer(pConnection).systemFunction_updateVINFromMaster();
    }

    @Override
    public void writeFA(ConnectionInternal pConnection, StandardFA pStandardFA) {
        Precondition.notNull(pConnection, "Connection");
        Precondition.notNull(pStandardFA, "FA");
        // With a VCM the FA goes to the VCM. Otherwise it goes to the config ECU, together with
        // the fixed string argument shown.
        if (getProgrammer(pConnection).hasVCM()) {
            getProgrammer(pConnection).systemFunction_writeFAtoVCM(pStandardFA);
        } else {
            getProgrammer(pConnection).systemFunction_writeFAToConfigECU(pStandardFA, "dummy");
        }
    }

    @Override
    public void writeFAToBackup(ConnectionInternal pConnection, StandardFA pStandardFA) {
        Precondition.notNull(pConnection, "Connection");
        Precondition.notNull(pStandardFA, "FA");
        // Writes only to the VCM backup. There is no hasVCM check and no config-ECU path.
        getProgrammer(pConnection).systemFunction_writeFAtoVCMBackup(pStandardFA);
    }

    @Override
    public void writeFP(ConnectionInternal pConnection, StandardFP pStandardFP) {
        Precondition.notNull(pConnection, "Connection");
        Precondition.notNull(pStandardFP, "FP");
        // Like requestFP, writing is VCM-only. Without a VCM it throws
        // WRITING_FP_NOT_SUPPORTED_FOR_BN2000_WITHOUT_ONBOARD_VCM.
        if (getProgrammer(pConnection).hasVCM()) {
            getProgrammer(pConnection).systemFunction_writeFPtoVCM(pStandardFP);
            return;
        }
        throw new PSdZSystemException(PSdZErrorCodes.WRITING_FP_NOT_SUPPORTED_FOR_BN2000_WITHOUT_ONBOARD_VCM);
    }

    @Override
    public void writeIStufe(ConnectionInternal pConnection, IStufeType pIStufeType, String pIStufe) {
        Precondition.notNull(pConnection, "Connection");
        Precondition.notNull(pIStufeType, "IStufeVersion");
        Precondition.notNull(pIStufe, "pIStufe");
        // UNKNOWN is rejected for both paths before the hasVCM decision.
        Precondition.check(pIStufeType != IStufeType.UNKNOWN, "IStufeVersion must not be unknown");
        if (getProgrammer(pConnection).hasVCM()) {
            // The format is checked only on the VCM path. The config-ECU path takes pIStufe unchecked.
            if (!IStufeHelper.isValidIStufe(pIStufe)) {
                throw new PSdZArgumentException(PSdZErrorCodes.FORMAT_OF_THE_ISTUFE_MUST_BE_ABCD_EF_GH_IJK);
            }
            getProgrammer(pConnection).systemFunction_writeIStufetoVCM(pIStufeType, pIStufe);
        } else {
            // Without a VCM, the config ECU stores all three I-Stufe references together. The
            // current triple is read back, and the chosen slot is then set to the given value.
            IStufeReferences istufeRefs = getProgrammer(pConnection).systemFunction_requestIStufeFromConfigECU();
            if (pIStufeType == IStufeType.CURRENT) {
                istufeRefs.setIStufeCurrent(pIStufe);
            } else if (pIStufeType == IStufeType.LAST) {
                istufeRefs.setIStufeLast(pIStufe);
            } else if (pIStufeType == IStufeType.SHIPMENT) {
                istufeRefs.setIStufeShip(pIStufe);
            } else {
                throw new PSdZSystemException(PSdZErrorCodes.INVALID_ISTUFE_VERSION);
            }
            // A triple with any null reference is never written. If any slot read back from the
            // config ECU is null, the call ends in ISTUFE_MUST_NOT_BE_NULL instead of a write to
            // the config ECU.
            if (istufeRefs.getIStufeCurrent() == null) {
                throw new PSdZArgumentException(PSdZErrorCodes.ISTUFE_MUST_NOT_BE_NULL);
            }
            if (istufeRefs.getIStufeLast() == null) {
                throw new PSdZArgumentException(PSdZErrorCodes.ISTUFE_MUST_NOT_BE_NULL);
            } else if (istufeRefs.getIStufeShip() == null) {
                throw new PSdZArgumentException(PSdZErrorCodes.ISTUFE_MUST_NOT_BE_NULL);
            } else {
                // All three slots are written in one call. The two slots not chosen go back
                // exactly as they were read, and the chosen one carries pIStufe.
                getProgrammer(pConnection).systemFunction_writeIStufetoConfigECU(istufeRefs.getIStufeCurrent(),
                        istufeRefs.getIStufeLast(), istufeRefs.getIStufeShip(), "dummy");
            }
        }
    }

    @Override
    public void writeIStufen(ConnectionInternal pConnection, String pIStufeShipment, String pIStufeLast,
            String pIStufeCurrent) {
        // Only null checks guard this method. Unlike writeIStufe, it applies no format check and
        // has no hasVCM branch. The arguments go on in the order shipment, last, current.
        Precondition.notNull(pConnection, "Connection");
        Precondition.notNull(pIStufeShipment, "IStufeShipment");
        Precondition.notNull(pIStufeLast, "IStufeLast");
        Precondition.notNull(pIStufeCurrent, "IStufeCurrent");
        getProgrammer(pConnection).systemFunction_writeIStufenToVCM(pIStufeShipment, pIStufeLast, pIStufeCurrent);
    }

    @Override
    public void writeIStufenToBackup(ConnectionInternal pConnection, String pIStufeShipment, String pIStufeLast,
            String pIStufeCurrent) {
        Precondition.notNull(pConnection, "Connection");
        Precondition.notNull(pIStufeShipment, "IStufeShipment");
        Precondition.notNull(pIStufeLast, "IStufeLast");
        Precondition.notNull(pIStufeCurrent, "IStufeCurrent ");
        // Mirrors writeIStufen but sends the triple to the VCM backup.
        getProgrammer(pConnection).systemFunction_writeIStufenToVCMBackup(pIStufeShipment, pIStufeLast, pIStufeCurrent);
    }

    @Override
    public void writeIStufeToBackup(ConnectionInternal pConnection, IStufeType pIStufeType, String pIStufe) {
        Precondition.notNull(pConnection, "Connection");
        Precondition.notNull(pIStufeType, "IStufeVersion");
        Precondition.notNull(pIStufe, "IStufe");
        // Unlike writeIStufe, the format check here applies on every call, because there is no
        // config-ECU branch. The backup call takes the value before the type, the reverse of
        // writeIStufetoVCM.
        Precondition.check(pIStufeType != IStufeType.UNKNOWN, "IStufeVersion must not be unknown");
        if (!IStufeHelper.isValidIStufe(pIStufe)) {
            throw new PSdZArgumentException(PSdZErrorCodes.FORMAT_OF_THE_ISTUFE_MUST_BE_ABCD_EF_GH_IJK);
        }
        getProgrammer(pConnection).systemFunction_writeIStufetoVCMBackup(pIStufe, pIStufeType);
    }

    @Override
    public void writeSVT(ConnectionInternal pConnection, StandardSVT pStandardSVT, boolean pGenerateListOfSerialNo) {
        Precondition.notNull(pConnection, "Connection");
        Precondition.notNull(pStandardSVT, "SVT");
        // The Programmer is looked up once and reused for every step of this write.
        Programmer programmer = getProgrammer(pConnection);
        // The SVTUpdater is looked up before the hasVCM check, even though only the VCM path uses
        // it.
        SVTUpdater svtUpdater = Registry.getInstance().get(SVTUpdater.class, getConnectionSessionData(pConnection));
        if (programmer.hasVCM()) {
            // The SVT version reported by the VCM controls two things: whether topology data is
            // added, and the version passed to writeMVTtoVCM. For example, a report of 6 adds
            // topology to the passed SVT before mapping, while a report of 5 maps the SVT as
            // given.
            int supportedSVTVersion = programmer.systemFunction_requestSupportedSVTVersionFromVCM();
            if (supportedSVTVersion >= 6) {
                svtUpdater.applyTopologyInformationToSvt(pStandardSVT);
            }
            MVT mvt = this.mMischverbauConverterBCI.mapSVTtoMVT(pStandardSVT);
            // If the converter yields no MVT, the call ends in MVT_MUST_NOT_BE_NULL and nothing is
            // written to the VCM.
            if (mvt == null) {
                throw new PSdZArgumentException(PSdZErrorCodes.MVT_MUST_NOT_BE_NULL);
            }
            // The caller's serial-number flag and the version read above are passed through. The
            // last argument is always true here.
            programmer.systemFunction_writeMVTtoVCM(mvt, pGenerateListOfSerialNo, supportedSVTVersion, true);
            return;
        }
        throw new PSdZSystemException(PSdZErrorCodes.WRITING_SVT_NOT_SUPPORTED_FOR_BN2000_WITHOUT_ONBOARD_VCM);
    }

    /**
     * Returns null for a null connection instead of dereferencing it, so the Registry lookups
     * never throw a NullPointerException here.
     */
    private static ConnectionSessionData getConnectionSessionData(ConnectionInternal pConnection) {
        ConnectionSessionData connectionSessionData = null;
        if (pConnection != null) {
            connectionSessionData = pConnection.getConnectionSessionData();
        }
        return connectionSessionData;
    }
}
