/*
 * Runs named diagnostic jobs against vehicle system functions (gateway, VCM, VCM backup, config
 * ECU, VIN master and VIN backup) to read or write the vehicle order, FP, I-Stufe levels, the MVT
 * and the VIN. Most public methods share one pattern: lock the programming target, open a
 * system-function link from the link pool, wrap it in a LegacyJobWrapper, prepare a job by name,
 * set request parameters, execute, call terminateOnError, read the response, then release
 * everything in a finally block through closeJobAndLinkAndUnlockIfNecessary. Writes to the VCM
 * sign the exact bytes they send through SecurityBA, while writes to the VCM backup send an empty
 * signature. MCDExceptions are turned into PSdZ MCD error exceptions carrying the job's execution
 * context. The only state is the four collaborators passed in at construction.
 */
package com.torvatec.psdz.programmer.behavior.impl;

import asam.d.MCDException;

import com.torvatec.psdz.api.data.Baureihenverbund;
import com.torvatec.psdz.api.data.FP;
import com.torvatec.psdz.api.data.IStufe;
import com.torvatec.psdz.api.data.IStufeType;
import com.torvatec.psdz.api.data.IStufenTriple;
import com.torvatec.psdz.api.data.StandardFA;
import com.torvatec.psdz.api.data.StandardFP;
import com.torvatec.psdz.api.data.VINSyncStatus;
import com.torvatec.psdz.api.data.versions.SVTVersion;
import com.torvatec.psdz.api.exceptions.PSdZCommunicationException;
import com.torvatec.psdz.api.exceptions.PSdZMCDErrorException;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.api.exceptions.PSdZVehicleException;
import com.torvatec.psdz.api.exceptions.PSdZVehicleResponseWrongException;
import com.torvatec.psdz.api.exceptions.context.ContextCategory;
import com.torvatec.psdz.api.exceptions.context.ExecutionContext;
import com.torvatec.psdz.api.impl.api.internal.ConnectionInternal;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.core.common.data.iba.FpUpdater;
import com.torvatec.psdz.core.common.data.iba.IbaFpInspector;
import com.torvatec.psdz.core.common.encoding.PsdzEncoding;
import com.torvatec.psdz.jobs.api.IStufeHelper;
import com.torvatec.psdz.jobs.api.IStufeVersion;
import com.torvatec.psdz.programmer.behavior.ConnectionBA;
import com.torvatec.psdz.programmer.behavior.LinkPoolBA;
import com.torvatec.psdz.programmer.behavior.SecurityBA;
import com.torvatec.psdz.programmer.behavior.SystemFunctionBA;
import com.torvatec.psdz.programmer.data.GwszEntity;
import com.torvatec.psdz.programmer.helper.ProgrammerUtil;
import com.torvatec.psdz.vehicle.base.ecu.ECUIdentifierConstant;
import com.torvatec.psdz.vehicle.base.topology.SystemFunction;
import com.torvatec.psdz.vehicle.configuration.bci.VCMJobsBCI;
import com.torvatec.psdz.vehicle.connection.util.MCDErrorHandling;
import com.torvatec.psdz.vehicle.connection.util.ParameterUtil;
import com.torvatec.psdz.vehicle.connection.wrapper.LegacyJobWrapper;
import com.torvatec.psdz.vehicle.connection.wrapper.Link;
import com.torvatec.psdz.vehicle.connection.wrapper.SystemFunctionLink;
import com.torvatec.psdz.vehicle.softwarelogistik.mischverbau.BfMVT;
import com.torvatec.psdz.vehicle.softwarelogistik.mischverbau.BfSVTHeader;
import com.torvatec.psdz.vehicle.softwarelogistik.mischverbau.IStufeReferences;
import com.torvatec.psdz.vehicle.softwarelogistik.mischverbau.MVT;

import java.util.Arrays;
import java.util.Collections;

import org.apache.log4j.Logger;

/**
 * Holds no per-call state beyond the final collaborator references, so each method opens and
 * releases its own link and job wrapper.
 */
public class SystemFunctionBAImpl implements SystemFunctionBA {

    private static final Logger sLogger = LoggerFactory.create();

    /**
     * Response value which marks the VCM backup as unresolvable
     */
    private static final int BACKUP_UNRESOLVABLE = 0;

    /**
     * Reference on LinkPool
     */
    private final LinkPoolBA mLinkPoolBA;

    /**
     * Reference on connection
     */
    private final ConnectionInternal mConnection;

    /**
     * Reference on ConnectionBA
     */
    private final ConnectionBA mConnectionBA;

    /**
     * Reference on SecurityBA
     */
    private final SecurityBA mSecurityBA;

    /**
     * Stores the collaborators without checks; the connection, link pool and connection behavior
     * are used by nearly every method, the security behavior only by writes that sign VCM data.
     */
    public SystemFunctionBAImpl(ConnectionInternal pConnection, LinkPoolBA pLinkPoolBA, ConnectionBA pConnectionBA,
            SecurityBA pSecurityBA) {
        super();
        mConnection = pConnection;
        mLinkPoolBA = pLinkPoolBA;
        mConnectionBA = pConnectionBA;
        mSecurityBA = pSecurityBA;
    }

    /**
     * Reads three integer values from the gateway system function and packs them into a GwszEntity
     * in RAM, EEPROM, offset order; here the link is opened before the programming target is
     * locked.
     */
    @Override
    public GwszEntity requestGWSZ() {
        sLogger.trace("systemFunction_requestGWSZ started");
        SystemFunctionLink link = null;
        LegacyJobWrapper jobWrapper = null;
        try {
            link = mLinkPoolBA.openSystemFunction(SystemFunction.GWSZ);
            jobWrapper = new LegacyJobWrapper(mConnection, link.getECUIdentifier(), ContextCategory.VCM);
            // The lock is taken before the job is prepared and is released by the finally block,
            // which passes true for unlocking.
            mConnectionBA.lockProgrammingTarget();
            jobWrapper.prepare(link, "REQUEST_GWSZ");
            jobWrapper.execute();
            jobWrapper.terminateOnError();
            // The response names start with GWZ while the entity is built as GWSZ; the three
            // values must be passed to the constructor in this order.
            final int gwszAbsRAM = jobWrapper.getResponseParameterValueAsInt("GWZ_ABS_RAM");
            final int gwszAbsEEPROM = jobWrapper.getResponseParameterValueAsInt("GWZ_ABS_EEPROM");
            final int gwszOffset = jobWrapper.getResponseParameterValueAsInt("GWZ_OFFSET");
            return new GwszEntity(gwszAbsRAM, gwszAbsEEPROM, gwszOffset);
        } catch (MCDException e) {
            // Opening the link reports its failure as a PSdZCommunicationException, so jobWrapper is
            // set whenever an MCDException gets here.
            throw MCDErrorHandling.createPSdZMCDErrorException(e, jobWrapper.getContext());
        } finally {
            closeJobAndLinkAndUnlockIfNecessary(link, jobWrapper, true);
            sLogger.trace("requestDevelopmentInfo finished");
        }
    }

    /**
     * Delegates to readVIN with the VIN backup function; locking, unlocking and link handling all
     * happen there.
     */
    @Override
    public String requestVINfromBackup() {
        sLogger.trace("systemFunction_requestVINfromBackup started");
        final String vin = readVIN(SystemFunction.VIN_BACKUP);
        sLogger.trace("systemFunction_requestVINfromBackup finished");
        return vin;
    }

    /**
     * Serializes the FA once, signs exactly those bytes for the VCM's ECU identifier and sends
     * data and signature together in one job.
     */
    @Override
    public void writeFAtoVCM(final StandardFA pFA) {
        sLogger.trace("systemFunction_writeFAtoVCM started");
        SystemFunctionLink link = null;
        LegacyJobWrapper jobWrapper = null;
        try {
            mConnectionBA.lockProgrammingTarget();
            link = mLinkPoolBA.openSystemFunction(SystemFunction.VCM);
            jobWrapper = new LegacyJobWrapper(mConnection, link.getECUIdentifier(), ContextCategory.VCM);
            final byte[] data = pFA.getAsStream();
            // Signing needs the ECU identifier of the opened link, so the link must be open before
            // this step; the signed array is the same one set as the FA parameter, so the pair
            // stays consistent.
            final byte[] signature = mSecurityBA.signVCMData(link.getECUIdentifier(), data);
            jobWrapper.prepare(link, "WRITE_FA_TO_VCM");
            jobWrapper.setJobRequestParameter("FA", data);
            jobWrapper.setJobRequestParameter("SIGNATURE", signature);
            jobWrapper.execute();
            jobWrapper.terminateOnError();
        } catch (MCDException e) {
            throw MCDErrorHandling.createPSdZMCDErrorException(e, jobWrapper.getContext());
        } finally {
            closeJobAndLinkAndUnlockIfNecessary(link, jobWrapper, true);
            sLogger.trace("systemFunction_writeFAtoVCM finished");
        }
    }

    /**
     * Unlike the VCM write, the config ECU receives the FA together with the VIN as plain
     * parameters and no signature is computed.
     */
    @Override
    public void writeFAToConfigECU(final StandardFA pFA, final String pVIN) {
        sLogger.trace("systemFunction_writeFAToConfigECU started");
        SystemFunctionLink link = null;
        LegacyJobWrapper jobWrapper = null;
        try {
            mConnectionBA.lockProgrammingTarget();
            link = mLinkPoolBA.openSystemFunction(SystemFunction.CONFIG_ECU);
            jobWrapper = new LegacyJobWrapper(mConnection, link.getECUIdentifier(), ContextCategory.VCM);
            jobWrapper.prepare(link, "WRITE_FA_TO_CONFIG_ECU");
            jobWrapper.setJobRequestParameter("FA", pFA.getAsStream());
            jobWrapper.setJobRequestParameter("VIN", pVIN);
            jobWrapper.execute();
            jobWrapper.terminateOnError();
        } catch (MCDException e) {
            throw MCDErrorHandling.createPSdZMCDErrorException(e, jobWrapper.getContext());
        } finally {
            closeJobAndLinkAndUnlockIfNecessary(link, jobWrapper, true);
            sLogger.trace("systemFunction_writeFAToConfigECU finished");
        }
    }

    /**
     * Writes the FP to the VCM, replacing it first by an IBA-adjusted copy when modifyIfNecessary
     * returns one; the signature always covers whichever byte stream is actually sent.
     */
    @Override
    public void writeFPtoVCM(final StandardFP pFP) {
        sLogger.trace("systemFunction_writeFPtoVCM started");
        SystemFunctionLink link = null;
        LegacyJobWrapper jobWrapper = null;
        try {
            mConnectionBA.lockProgrammingTarget();
            link = mLinkPoolBA.openSystemFunction(SystemFunction.VCM);
            jobWrapper = new LegacyJobWrapper(mConnection, link.getECUIdentifier(), ContextCategory.VCM);
            FP modifiedForIba = null;
            // A null result means no adjustment applies (not an FP, unknown Baureihenverbund or
            // one not affected), and the caller's FP is serialized unchanged.
            modifiedForIba = modifyIfNecessary(pFP);
            byte[] data = null;
            if (modifiedForIba != null) {
                data = modifiedForIba.getAsStream();
            } else {
                data = pFP.getAsStream();
            }
            final byte[] signature = mSecurityBA.signVCMData(link.getECUIdentifier(), data);
            jobWrapper.prepare(link, "WRITE_FP_TO_VCM");
            jobWrapper.setJobRequestParameter("FP", data);
            jobWrapper.setJobRequestParameter("SIGNATURE", signature);
            jobWrapper.execute();
            jobWrapper.terminateOnError();
        } catch (MCDException mcdException) {
            throw MCDErrorHandling.createPSdZMCDErrorException(mcdException, jobWrapper.getContext());
        } finally {
            closeJobAndLinkAndUnlockIfNecessary(link, jobWrapper, true);
            sLogger.trace("systemFunction_writeFPtoVCM finished");
        }
    }

    /**
     * Builds a complete I-Stufen block from the three strings in shipment, last, current order and
     * writes it signed in one job, without reading the existing block first.
     */
    @Override
    public void writeIStufenToVCM(String pIStufeShipment, String pIStufeLast, String pIStufeCurrent) {
        sLogger.trace("systemFunction_writeIStufenToVCM started");
        SystemFunctionLink link = null;
        LegacyJobWrapper jobWrapper = null;
        try {
            mConnectionBA.lockProgrammingTarget();
            link = mLinkPoolBA.openSystemFunction(SystemFunction.VCM);
            jobWrapper = new LegacyJobWrapper(mConnection, link.getECUIdentifier(), ContextCategory.VCM);
            final byte[] newIStufenBytes = IStufeHelper.createNewIStufenTriple(pIStufeShipment, pIStufeLast,
                    pIStufeCurrent);
            final byte[] newSignatureBytes = mSecurityBA.signVCMData(link.getECUIdentifier(), newIStufenBytes);
            jobWrapper.prepare(link, "WRITE_ISTUFE_TO_VCM");
            jobWrapper.setJobRequestParameter("ISTUFE", newIStufenBytes);
            jobWrapper.setJobRequestParameter("SIGNATURE", newSignatureBytes);
            jobWrapper.execute();
            jobWrapper.terminateOnError();
        } catch (MCDException e) {
            throw MCDErrorHandling.createPSdZMCDErrorException(e, jobWrapper.getContext());
        } finally {
            closeJobAndLinkAndUnlockIfNecessary(link, jobWrapper, true);
            sLogger.trace("systemFunction_writeIStufenToVCM finished");
        }
    }

    /**
     * Parameters arrive in current, last, shipment order, the reverse of writeIStufenToVCM, and
     * are sent as three separate unsigned string parameters plus the VIN.
     */
    @Override
    public void writeIStufetoConfigECU(String pIStufeCurrent, String pIStufeLast, String pIStufeShip, String pVIN) {
        sLogger.trace("systemFunction_writeIStufetoConfigECU started");
        SystemFunctionLink link = null;
        LegacyJobWrapper jobWrapper = null;
        try {
            mConnectionBA.lockProgrammingTarget();
            link = mLinkPoolBA.openSystemFunction(SystemFunction.CONFIG_ECU);
            jobWrapper = new LegacyJobWrapper(mConnection, link.getECUIdentifier(), ContextCategory.VCM);
            jobWrapper.prepare(link, "WRITE_ISTUFE_TO_CONFIG_ECU");
            jobWrapper.setJobRequestParameter("IS_CU", pIStufeCurrent);
            jobWrapper.setJobRequestParameter("IS_LA", pIStufeLast);
            jobWrapper.setJobRequestParameter("IS_SH", pIStufeShip);
            jobWrapper.setJobRequestParameter("VIN", pVIN);
            jobWrapper.execute();
            jobWrapper.terminateOnError();
        } catch (MCDException e) {
            throw MCDErrorHandling.createPSdZMCDErrorException(e, jobWrapper.getContext());
        } finally {
            closeJobAndLinkAndUnlockIfNecessary(link, jobWrapper, true);
            sLogger.trace("systemFunction_writeIStufetoConfigECU finished");
        }
    }

    /**
     * Does not lock the programming target and passes false to cleanup, so calling it from
     * writeMVTtoVCM while that method holds the lock does not release it.
     */
    @Override
    public int requestSupportedSVTVersionFromVCM() {
        sLogger.trace("systemFunction_requestSupportedSVTVersionFromVCM started");
        SystemFunctionLink link = null;
        LegacyJobWrapper jobWrapper = null;
        try {
            link = mLinkPoolBA.openSystemFunction(SystemFunction.VCM);
            jobWrapper = new LegacyJobWrapper(mConnection, link.getECUIdentifier(), ContextCategory.VCM);
            jobWrapper.prepare(link, "READ_SVT_VERSION_FROM_VCM");
            jobWrapper.execute();
            jobWrapper.terminateOnError();
            // The response value is read as a boxed Long and narrowed to int, so only the low 32
            // bits survive; a response of another type would fail the cast.
            return (int) ((Long) jobWrapper.getResponseParameterValue("SVT_VERSION")).longValue();
        } catch (MCDException e) {
            throw MCDErrorHandling.createPSdZMCDErrorException(e, jobWrapper.getContext());
        } finally {
            closeJobAndLinkAndUnlockIfNecessary(link, jobWrapper, false);
            sLogger.trace("systemFunction_requestSupportedSVTVersionFromVCM finished");
        }
    }

    /**
     * Downloads the MVT to the VCM and optionally triggers generation of the serial number list
     * afterwards; pIsCalledFromAPI controls both locking at the start and unlocking in the finally
     * block, so the two stay paired.
     */
    @Override
    public void writeMVTtoVCM(final MVT pMVT, final boolean pGenerateListOfSerialNo, final int pSupportedSVTVersion,
            boolean pIsCalledFromAPI) {
        sLogger.trace("systemFunction_writeMVTtoVCM started");
        SystemFunctionLink link = null;
        LegacyJobWrapper jobWrapper = null;
        try {
            if (pIsCalledFromAPI) {
                mConnectionBA.lockProgrammingTarget();
            }
            link = mLinkPoolBA.openSystemFunction(SystemFunction.VCM);
            jobWrapper = new LegacyJobWrapper(mConnection, link.getECUIdentifier(), ContextCategory.VCM);
            int supportedSVTVersion;
            // A value of -1 asks the VCM for its supported version through an extra job; any other
            // value, for example 3, is used directly without contacting the VCM.
            if (pSupportedSVTVersion != -1) {
                supportedSVTVersion = pSupportedSVTVersion;
            } else {
                supportedSVTVersion = requestSupportedSVTVersionFromVCM();
            }
            // If the version is not one BfSVTHeader supports, nothing is sent and
            // INCOMPATIBLE_SVT_STRUCTURES_IN_SVTSOLL_AND_VCM is thrown.
            if (BfSVTHeader.supportsSVTVersion(supportedSVTVersion)) {
                // The version is set on the passed MVT before it is turned into a byte field, so
                // the serialized data carries the version the VCM supports.
                pMVT.setVersion(supportedSVTVersion);
                jobWrapper.prepare(link, "DOWNLOAD_TO_VCM");
                final BfMVT bm = new BfMVT(pMVT);
                final byte[] data = bm.getAsByteField();
                final byte[] signature = mSecurityBA.signVCMData(link.getECUIdentifier(), data);
                // The VERSION request parameter is the constant 1 regardless of the supported SVT
                // version chosen above.
                jobWrapper.setJobRequestParameter("VERSION", 1);
                jobWrapper.setJobRequestParameter("DATA", data);
                jobWrapper.setJobRequestParameter("SIGNATURE", signature);
                jobWrapper.execute();
                jobWrapper.terminateOnError();
                // The download job is closed so that the same wrapper can be prepared again for
                // the serial number job; the finally block closes it once more.
                jobWrapper.close();
                if (pGenerateListOfSerialNo) {
                    jobWrapper.prepare(link, "GENERATE_LIST_OF_SERIAL_NUMBERS");
                    jobWrapper.execute();
                    jobWrapper.terminateOnError();
                    try {
                        // An execution status of 2 or 3 is turned into a cancellation error; any
                        // other value, or a missing ES parameter caught below as MCDException,
                        // counts as success.
                        final int executionStatus = jobWrapper.getResponseParameterValueAsInt("ES");
                        switch (executionStatus) {
                        case 2:
                            throw new PSdZCommunicationException(
                                    PSdZErrorCodes.GENERATION_CANCELLED_WITHOUT_RESULT_AFTER_DEACTIVATION_OF_CLAMP_15,
                                    jobWrapper.getContext());
                        case 3:
                            throw new PSdZCommunicationException(
                                    PSdZErrorCodes.GENERATION_CANCELLED_WITHOUT_RESULT_AFTER_GENERAL_REJECT_FROM_TAS,
                                    jobWrapper.getContext());
                        default:
                            break;
                        }
                    } catch (MCDException e) {
                        // no execution status response -> okay
                    }
                    // Closes the serial number job; the thrown PSdZCommunicationExceptions above
                    // are not MCDExceptions, so they leave this block and pass through the outer
                    // catch unchanged.
                    jobWrapper.close();
                }
            } else {
                throw new PSdZCommunicationException(
                        PSdZErrorCodes.INCOMPATIBLE_SVT_STRUCTURES_IN_SVTSOLL_AND_VCM, jobWrapper.getContext());
            }
        } catch (MCDException e) {
            throw MCDErrorHandling.createPSdZMCDErrorException(e, jobWrapper.getContext());
        } finally {
            closeJobAndLinkAndUnlockIfNecessary(link, jobWrapper, pIsCalledFromAPI);
            sLogger.trace("systemFunction_writeMVTtoVCM finished");
        }
    }

    /**
     * Triggers the identity check in the VCM and maps its execution status: -1 reports a missing
     * status, 2 and 3 report cancellation, and every other value is accepted; no trace logging is
     * done here.
     */
    @Override
    public void generateSVTist() {
        SystemFunctionLink link = null;
        LegacyJobWrapper jobWrapper = null;
        try {
            mConnectionBA.lockProgrammingTarget();
            link = mLinkPoolBA.openSystemFunction(SystemFunction.VCM);
            jobWrapper = new LegacyJobWrapper(mConnection, link.getECUIdentifier(), ContextCategory.VCM);
            jobWrapper.prepare(link, "PERFORM_IDENTITY_CHECK_IN_VCM");
            jobWrapper.execute();
            jobWrapper.terminateOnError();
            int executionStatus = jobWrapper.getResponseParameterValueAsInt("ES");
            switch (executionStatus) {
            case -1:
                throw new PSdZCommunicationException(
                        PSdZErrorCodes.SVTIST_GENERATION_FAILED_BECAUSE_OF_MISSING_EXECUTION_STATUS,
                        jobWrapper.getContext());
            case 2:
                throw new PSdZCommunicationException(
                        PSdZErrorCodes.VCM_CANCELED_SVTIST_GENERATION_AFTER_DEACTIVATION_OF_CLAMP_15,
                        jobWrapper.getContext());
            case 3:
                throw new PSdZCommunicationException(
                        PSdZErrorCodes.VCM_CANCELED_SVTIST_GENERATION_AFTER_GENERAL_REJECT_FROM_TAS,
                        jobWrapper.getContext());
            default:
                break;
            }
        } catch (MCDException e) {
            throw MCDErrorHandling.createPSdZMCDErrorException(e, jobWrapper.getContext());
        } finally {
            closeJobAndLinkAndUnlockIfNecessary(link, jobWrapper, true);
        }
    }

    /**
     * Writes the FA to the VCM backup as two fixed-size halves produced by splitFA, without any
     * signature.
     */
    @Override
    public void writeFAtoVCMBackup(StandardFA pFA) {
        sLogger.trace("systemFunction_writeFAtoVCMBackup started");
        SystemFunctionLink link = null;
        LegacyJobWrapper jobWrapper = null;
        try {
            mConnectionBA.lockProgrammingTarget();
            link = mLinkPoolBA.openSystemFunction(SystemFunction.VCM_BACKUP);
            jobWrapper = new LegacyJobWrapper(mConnection, link.getECUIdentifier(), ContextCategory.VCM);
            // splitFA always returns exactly two arrays, so indexes 0 and 1 are present.
            final byte[][] faParts = splitFA(pFA);
            final byte[] faPart1 = faParts[0];
            final byte[] faPart2 = faParts[1];
            jobWrapper.prepare(link, "WRITE_FA_TO_VCMBACKUP");
            jobWrapper.setJobRequestParameter("FA1", faPart1);
            jobWrapper.setJobRequestParameter("FA2", faPart2);
            jobWrapper.execute();
            jobWrapper.terminateOnError();
        } catch (MCDException e) {
            throw MCDErrorHandling.createPSdZMCDErrorException(e, jobWrapper.getContext());
        } finally {
            closeJobAndLinkAndUnlockIfNecessary(link, jobWrapper, true);
            sLogger.trace("systemFunction_writeFAtoVCMBackup finished");
        }
    }

    /**
     * For any type other than shipment, reads the current I-Stufe block from the backup and
     * replaces only the requested entry; for shipment a fresh block is built from the single
     * value; the result is written with an empty signature.
     */
    @Override
    public void writeIStufetoVCMBackup(String pIStufe, IStufeType pIStufeType) {
        sLogger.trace("systemFunction_writeIStufetoVCMBackup started");
        SystemFunctionLink link = null;
        LegacyJobWrapper jobWrapper = null;
        try {
            mConnectionBA.lockProgrammingTarget();
            // The type is parsed into an IStufeVersion before the link is opened, so an unknown
            // type fails before any job runs.
            final IStufeVersion iStufeVersion = IStufeVersion.parse(pIStufeType.getType());
            link = mLinkPoolBA.openSystemFunction(SystemFunction.VCM_BACKUP);
            jobWrapper = new LegacyJobWrapper(mConnection, link.getECUIdentifier(), ContextCategory.VCM);
            byte[] newIStufeBytes;
            if (pIStufeType != IStufeType.SHIPMENT) {
                jobWrapper.prepare(link, "READ_ISTUFE_FROM_VCM");
                jobWrapper.execute();
                jobWrapper.terminateOnError();
                final byte[] istufeData = (byte[]) jobWrapper.getResponseParameterValue("ISTUFE");
                newIStufeBytes = IStufeHelper.createNewIStufe(istufeData, iStufeVersion,
                        IStufeHelper.transformIStufe(pIStufe));
                // The read job must be closed before the same wrapper is prepared for the write
                // job.
                jobWrapper.close();
            } else {
                newIStufeBytes = IStufeHelper.createNewIStufeShipment(IStufeHelper.transformIStufe(pIStufe));
            }
            jobWrapper.prepare(link, "WRITE_ISTUFE_TO_VCM");
            jobWrapper.setJobRequestParameter("ISTUFE", newIStufeBytes);
            jobWrapper.setJobRequestParameter("SIGNATURE", new byte[] {});
            jobWrapper.execute();
            jobWrapper.terminateOnError();
            jobWrapper.close();
        } catch (MCDException e) {
            throw MCDErrorHandling.createPSdZMCDErrorException(e, jobWrapper.getContext());
        } finally {
            closeJobAndLinkAndUnlockIfNecessary(link, jobWrapper, true);
            sLogger.trace("systemFunction_writeIStufetoVCMBackup finished");
        }
    }

    /**
     * Same triple construction as writeIStufenToVCM, but sent to the VCM backup with an empty
     * signature instead of a computed one.
     */
    @Override
    public void writeIStufenToVCMBackup(String pIStufeShipment, String pIStufeLast, String pIStufeCurrent) {
        sLogger.trace("systemFunction_writeIStufenToVCMBackup started");
        SystemFunctionLink link = null;
        LegacyJobWrapper jobWrapper = null;
        try {
            mConnectionBA.lockProgrammingTarget();
            link = mLinkPoolBA.openSystemFunction(SystemFunction.VCM_BACKUP);
            jobWrapper = new LegacyJobWrapper(mConnection, link.getECUIdentifier(), ContextCategory.VCM);
            final byte[] newIStufeBytes = IStufeHelper.createNewIStufenTriple(pIStufeShipment, pIStufeLast,
                    pIStufeCurrent);
            jobWrapper.prepare(link, "WRITE_ISTUFE_TO_VCM");
            jobWrapper.setJobRequestParameter("ISTUFE", newIStufeBytes);
            jobWrapper.setJobRequestParameter("SIGNATURE", new byte[] {});
            jobWrapper.execute();
            jobWrapper.terminateOnError();
        } catch (MCDException e) {
            throw MCDErrorHandling.createPSdZMCDErrorException(e, jobWrapper.getContext());
        } finally {
            closeJobAndLinkAndUnlockIfNecessary(link, jobWrapper, true);
            sLogger.trace("systemFunction_writeIStufenToVCMBackup finished");
        }
    }

    /**
     * Asks the VIN backup function to take over the VIN from the master and returns the reported
     * sync status; the job uses the VEHICLE context category instead of VCM.
     */
    @Override
    public VINSyncStatus updateVINFromMaster() {
        sLogger.trace("systemFunction_updateVINFromMaster started");
        SystemFunctionLink link = null;
        VINSyncStatus retVal = null;
        LegacyJobWrapper jobWrapper = null;
        try {
            mConnectionBA.lockProgrammingTarget();
            link = mLinkPoolBA.openSystemFunction(SystemFunction.VIN_BACKUP);
            jobWrapper = new LegacyJobWrapper(mConnection, link.getECUIdentifier(), ContextCategory.VEHICLE);
            jobWrapper.prepare(link, "UPDATE_VIN_FROM_MASTER");
            jobWrapper.execute();
            jobWrapper.terminateOnError();
            final int vinSyncNum = jobWrapper.getResponseParameterValueAsInt("VINSS");
            // VINSyncStatus.parse receives the job context so that an unknown numeric status can
            // be reported with it.
            retVal = VINSyncStatus.parse(vinSyncNum, jobWrapper.getContext());
        } catch (MCDException e) {
            throw MCDErrorHandling.createPSdZMCDErrorException(e, jobWrapper.getContext());
        } finally {
            closeJobAndLinkAndUnlockIfNecessary(link, jobWrapper, true);
            sLogger.trace("systemFunction_updateVINFromMaster finished");
        }
        // Returned only after the finally block, so the link and wrapper are closed and the target
        // unlocked before the caller sees the status.
        return retVal;
    }

    /**
     * Delegates to the VCM job interface registered for this connection session; no link, lock or
     * wrapper is handled here.
     */
    @Override
    public MVT requestMVTfromVCM(final SVTVersion pVersion) {
        return getVCMJobs().requestMVTfromVCM(pVersion);
    }

    /**
     * Reads the raw FA bytes from the config ECU and parses them into a StandardFA; besides MCD
     * errors, any failure while parsing is reported with the job name, the system function and the
     * received bytes.
     */
    @Override
    public StandardFA requestFAFromConfigECU() {
        sLogger.trace("systemFunction_requestFAFromConfigECU started");
        SystemFunctionLink link = null;
        LegacyJobWrapper jobWrapper = null;
        StandardFA standardFA = null;
        // Starts as an empty array so that the error message prints [] when failure happens before
        // any response was read, for example while opening the link.
        byte[] faBytes = new byte[] {};
        try {
            mConnectionBA.lockProgrammingTarget();
            link = mLinkPoolBA.openSystemFunction(SystemFunction.CONFIG_ECU);
            jobWrapper = new LegacyJobWrapper(mConnection, link.getECUIdentifier(), ContextCategory.VCM);
            jobWrapper.prepare(link, "READ_FA_FROM_CONFIG_ECU");
            jobWrapper.execute();
            jobWrapper.terminateOnError();
            faBytes = ((byte[]) jobWrapper.getResponseParameterValue("FA"));
            standardFA = new StandardFA();
            standardFA.parseStream(faBytes);
        } catch (MCDException e) {
            throw MCDErrorHandling.createPSdZMCDErrorException(e, jobWrapper.getContext());
        } catch (PSdZRuntimeException psdzRuntimeException) {
            throw psdzRuntimeException;
        } catch (final Exception exception) {
            // The context is null when the failure happened before the wrapper was created.
            ExecutionContext executionContext;
            if (jobWrapper != null) {
                executionContext = jobWrapper.getContext();
            } else {
                executionContext = null;
            }
            throw new PSdZCommunicationException(
                    PSdZErrorCodes.ERROR_ON_PARSING_FA_FROM__LOGICAL_LINK__DATA_RECEIVED__, executionContext,
                    exception, new Object[] { "READ_FA_FROM_CONFIG_ECU", SystemFunction.CONFIG_ECU.toString(),
                            Arrays.toString(faBytes) });
        } finally {
            closeJobAndLinkAndUnlockIfNecessary(link, jobWrapper, true);
            sLogger.trace("systemFunction_requestFAFromConfigECU finished");
        }
        return standardFA;
    }

    /**
     * Reads the three I-Stufe strings from the config ECU; executeVCMJob does not hand back its
     * link, so cleanup receives null for the link and closes only the wrapper.
     */
    @Override
    public IStufeReferences requestIStufeFromConfigECU() {
        sLogger.trace("requestIStufefromConfigECU started");
        LegacyJobWrapper jobWrapper = null;
        String istufeCurrent;
        String istufeLast;
        String istufeShip;
        try {
            mConnectionBA.lockProgrammingTarget();
            jobWrapper = executeVCMJob(SystemFunction.CONFIG_ECU, "READ_ISTUFE_FROM_CONFIG_ECU");
            // Each value is cast to String; the IStufeReferences constructor below takes them in
            // current, last, shipment order.
            istufeCurrent = (String) jobWrapper.getResponseParameterValue("IS_CU");
            istufeLast = (String) jobWrapper.getResponseParameterValue("IS_LA");
            istufeShip = (String) jobWrapper.getResponseParameterValue("IS_SH");
        } catch (final MCDException e) {
            // Here the null check is needed because executeVCMJob can throw before the wrapper is
            // assigned.
            ExecutionContext context;
            if (jobWrapper != null) {
                context = jobWrapper.getContext();
            } else {
                context = null;
            }
            throw MCDErrorHandling.createPSdZMCDErrorException(e, context);
        } finally {
            closeJobAndLinkAndUnlockIfNecessary(null, jobWrapper, true);
            sLogger.trace("systemFunction_requestIStufeFromConfigECU finished");
        }
        return new IStufeReferences(istufeCurrent, istufeLast, istufeShip);
    }

    /**
     * This method reads ECU VIN.
     * 
     * @param pVINFunction the SystemFunction to access the ECU to read VIN.
     * @return VIN as a String.
     */
    private String readVIN(final SystemFunction pVINFunction) {
        // Shared by both public VIN reads; the system function passed in decides whether master or
        // backup is queried.
        SystemFunctionLink link = null;
        LegacyJobWrapper jobWrapper = null;
        String vin;
        try {
            mConnectionBA.lockProgrammingTarget();
            link = mLinkPoolBA.openSystemFunction(pVINFunction);
            // VIN jobs use the VEHICLE context category, unlike the VCM jobs.
            jobWrapper = new LegacyJobWrapper(mConnection, link.getECUIdentifier(), ContextCategory.VEHICLE);
            jobWrapper.prepare(link, "READ_VIN");
            jobWrapper.execute();
            jobWrapper.terminateOnError();
            final byte[] vinBytes = (byte[]) jobWrapper.getResponseParameterValue("VIN");
            // The response bytes are decoded with the PSdZ character set rather than the platform
            // default.
            vin = new String(vinBytes, PsdzEncoding.PSDZ_CHAR_SET);
        } catch (MCDException e) {
            throw MCDErrorHandling.createPSdZMCDErrorException(e, jobWrapper.getContext());
        } finally {
            closeJobAndLinkAndUnlockIfNecessary(link, jobWrapper, true);
        }
        return vin;
    }

    /**
     * Same as requestVINfromBackup but queries the VIN master function.
     */
    @Override
    public String requestVINfromMaster() {
        sLogger.trace("systemFunction_requestVINfromMaster started");
        final String vin = readVIN(SystemFunction.VIN_MASTER);
        sLogger.trace("systemFunction_requestVINfromMaster finished");
        return vin;
    }

    /**
     * Updates a single I-Stufe entry in the VCM: non-shipment types read, verify and merge into
     * the existing block, shipment builds a new block; the result is always signed before writing.
     */
    @Override
    public void writeIStufetoVCM(final IStufeType pIStufeType, final String pIStufe) {
        sLogger.trace("systemFunction_writeIStufetoVCM started");
        SystemFunctionLink link = null;
        LegacyJobWrapper jobWrapper = null;
        try {
            // An unknown type fails here, before the lock is taken and before any link is opened.
            final IStufeVersion iStufeVersion = IStufeVersion.parse(pIStufeType.getType());
            mConnectionBA.lockProgrammingTarget();
            link = mLinkPoolBA.openSystemFunction(SystemFunction.VCM);
            jobWrapper = new LegacyJobWrapper(mConnection, link.getECUIdentifier(), ContextCategory.VCM);
            final byte[] newIStufeBytes;
            final byte[] newSignatureBytes;
            if (pIStufeType != IStufeType.SHIPMENT) {
                jobWrapper.prepare(link, "READ_ISTUFE_FROM_VCM");
                jobWrapper.execute();
                jobWrapper.terminateOnError();
                final byte[] istufeData = (byte[]) jobWrapper.getResponseParameterValue("ISTUFE");
                final byte[] istufeSignature = (byte[]) jobWrapper.getResponseParameterValue("SIGNATURE");
                // The read job is closed before verification and before the wrapper is reused for
                // the write job.
                jobWrapper.close();
                // An empty stored signature skips verification; a non-empty one that does not
                // match the data aborts with RECEIVED_INVALID_VCM_DATA before anything is written.
                if (istufeSignature.length > 0) {
                    if (!getVCMJobs().verifyVCMData(link.getECUIdentifier(), istufeData, istufeSignature)) {
                        throw new PSdZCommunicationException(PSdZErrorCodes.RECEIVED_INVALID_VCM_DATA,
                                jobWrapper.getContext());
                    }
                }
                newIStufeBytes = IStufeHelper.createNewIStufe(istufeData, iStufeVersion,
                        IStufeHelper.transformIStufe(pIStufe));
            } else {
                newIStufeBytes = IStufeHelper.createNewIStufeShipment(IStufeHelper.transformIStufe(pIStufe));
            }
            // The new signature covers the merged block, not the block that was read.
            newSignatureBytes = mSecurityBA.signVCMData(link.getECUIdentifier(), newIStufeBytes);
            jobWrapper.prepare(link, "WRITE_ISTUFE_TO_VCM");
            jobWrapper.setJobRequestParameter("ISTUFE", newIStufeBytes);
            jobWrapper.setJobRequestParameter("SIGNATURE", newSignatureBytes);
            jobWrapper.execute();
            jobWrapper.terminateOnError();
            jobWrapper.close();
        } catch (MCDException e) {
            throw MCDErrorHandling.createPSdZMCDErrorException(e, jobWrapper.getContext());
        } finally {
            closeJobAndLinkAndUnlockIfNecessary(link, jobWrapper, true);
            sLogger.trace("systemFunction_writeIStufetoVCM finished");
        }
    }

    /**
     * Tries two jobs to read the I-Stufen from the VCM backup: when the connection has a Baureihe
     * or BauIStufe, the older single-ECU job is tried first and a failure is only logged;
     * otherwise the functional job runs first and may fall back to the older job itself.
     */
    @Override
    public IStufenTriple requestIStufenFromVCMBackup() throws PSdZVehicleResponseWrongException {
        sLogger.trace("systemFunction_requestIStufenFromVCMBackup started");
        LegacyJobWrapper jobWrapper = null;
        try {
            mConnectionBA.lockProgrammingTarget();
            boolean oldJobCalled = false;
            // Either value being set is enough to try the older job first; oldJobCalled then tells
            // readIstufenFromVCMBackup not to fall back to it a second time.
            if ((mConnection.getBaureihe() != null) || (mConnection.getBauIStufe() != null)) {
                oldJobCalled = true;
                try {
                    jobWrapper = executeVCMJob(SystemFunction.VCM_BACKUP, "READ_ISTUFE_FROM_VCM");
                    // A successful result returns here; the finally block still closes the wrapper
                    // and unlocks the target.
                    return readIstufeFromResponseParameterAndCreateIstufenTriple(jobWrapper);
                } catch (PSdZRuntimeException e) {
                    sLogger.warn("Job READ_ISTUFE_FROM_VCM with invalid response: ", e);
                } catch (MCDException e) {
                    sLogger.warn("Job READ_ISTUFE_FROM_VCM failed cause: ", e);
                }
            }
            // Reached when the older job was not tried or failed with a logged PSdZ runtime or MCD
            // exception.
            jobWrapper = readIstufenFromVCMBackup(oldJobCalled);
            return readIstufeFromResponseParameterAndCreateIstufenTriple(jobWrapper);
        } catch (MCDException e) {
            ExecutionContext executionContext = null;
            if (jobWrapper != null) {
                executionContext = jobWrapper.getContext();
            }
            throw MCDErrorHandling.createPSdZMCDErrorException(e, executionContext);
        } finally {
            closeJobAndLinkAndUnlockIfNecessary(null, jobWrapper, true);
            sLogger.trace("systemFunction_requestIStufenFromVCMBackup finished");
        }
    }

    /**
     * Reads the ISTUFE byte block once and extracts the shipment, last and current entries, in the
     * order the IStufenTriple constructor expects.
     */
    private static IStufenTriple readIstufeFromResponseParameterAndCreateIstufenTriple(LegacyJobWrapper jobWrapper)
            throws MCDException, PSdZRuntimeException {
        byte[] data = (byte[]) jobWrapper.getResponseParameterValue("ISTUFE");
        return new IStufenTriple(parseIStufeFromResponse(IStufeVersion.ISTUFE_SHIPMENT, data),
                parseIStufeFromResponse(IStufeVersion.ISTUFE_LAST, data),
                parseIStufeFromResponse(IStufeVersion.ISTUFE_CURRENT, data));
    }

    /**
     * Runs the functional I-Stufen job over a multiple-ECU connection and, when it fails and the
     * older job has not been tried yet, falls back to the older single-ECU job on the VCM backup.
     */
    private LegacyJobWrapper readIstufenFromVCMBackup(boolean pOldJobWasCalled)
            throws MCDException, PSdZVehicleResponseWrongException, PSdZMCDErrorException {
        LegacyJobWrapper jobWrapper = null;
        boolean newJobIsAvailable = true;
        Link logicalLink = null;
        // The wrapper is created first with the dummy ECU identifier, because the functional
        // request addresses no single ECU and its context is needed if opening the link fails.
        jobWrapper = new LegacyJobWrapper(mConnection, ECUIdentifierConstant.DUMMY, ContextCategory.VCM);
        try {
            logicalLink = mLinkPoolBA.openMultipleEcuConnection();
        } catch (MCDException e) {
            // On link failure the wrapper is closed here, since the finally block below is not
            // reached.
            jobWrapper.close();
            throw MCDErrorHandling.createPSdZMCDErrorException(e, jobWrapper.getContext());
        }
        try {
            jobWrapper.prepare(logicalLink, "READ_ISTUFEN_FROM_VCM_FUNCTIONAL");
            jobWrapper.setJobRequestParameter("BUSNAME", mConnection.getMasterGatewayAccessBus().toString());
            ProgrammerUtil.setJobParamDefaultComParams(jobWrapper.getRequestParameters(), mConnection);
            // The ECU list parameter is set to an empty list.
            ParameterUtil.setJobParamEcuIdList(jobWrapper.getRequestParameters(), "IEL", Collections.emptyList());
            jobWrapper.execute();
            jobWrapper.terminateOnError();
            // A resolvable flag of 0 throws PSdZVehicleResponseWrongException, which is not an
            // MCDException, so it passes the catch below and reaches the caller after cleanup.
            if (isBackupUnResolvable(jobWrapper)) {
                throw new PSdZVehicleResponseWrongException(PSdZErrorCodes.VCM_BACKUP_NOT_RESOLVABLE);
            }
        } catch (MCDException e) {
            // Marks the functional job as unavailable; the error is only rethrown when the older
            // job was already tried, otherwise the fallback below handles it.
            newJobIsAvailable = false;
            if (pOldJobWasCalled) {
                throw MCDErrorHandling.createPSdZMCDErrorException(e, jobWrapper.getContext());
            }
        } finally {
            // Passes false because the calling method holds the programming lock and releases it
            // in its own finally block.
            closeJobAndLinkAndUnlockIfNecessary(logicalLink, jobWrapper, false);
        }
        // Example: functional job fails and no older job was tried gives false and true, so the
        // older job runs; if the functional job succeeded, its wrapper is returned instead.
        if (!newJobIsAvailable && !pOldJobWasCalled) {
            jobWrapper = executeVCMJob(SystemFunction.VCM_BACKUP, "READ_ISTUFE_FROM_VCM");
        }
        return jobWrapper;
    }

    /**
     * Extracts one entry as a string and maps it to an IStufe; an IllegalArgumentException from
     * valueOf becomes a PSdZVehicleException carrying the rejected string.
     */
    private static IStufe parseIStufeFromResponse(IStufeVersion pIStufeVersion, byte[] pData)
            throws PSdZRuntimeException {
        String istufeAsString = IStufeHelper.getIStufeAsString(pData, pIStufeVersion);
        try {
            return IStufe.valueOf(istufeAsString);
        } catch (IllegalArgumentException e) {
            throw new PSdZVehicleException(PSdZErrorCodes.VEHICLE_RETURNED_INVALID_ISTUFE__,
                    new Object[] { istufeAsString });
        }
    }

    /**
     * Returns an IBA-adjusted FP only when the input is an FP whose Baureihenverbund is valid and
     * affected; in every other case it returns null so the caller sends the original.
     */
    private static FP modifyIfNecessary(final StandardFP pFP) {
        if (pFP instanceof FP) {
            String baureihenVerbundAsString = null;
            FP toBeCheckedForIbaOperations = null;
            // Work is done on a new FP built from pFP, with the Baureihenverbund set on it
            // explicitly from the original.
            toBeCheckedForIbaOperations = new FP(pFP);
            toBeCheckedForIbaOperations.setBaureihenverbund(((FP) pFP).getBaureihenverbund());
            baureihenVerbundAsString = toBeCheckedForIbaOperations.getBaureihenverbund();
            Baureihenverbund toBeChecked = null;
            try {
                // An unknown value is logged as an error and leaves toBeChecked null, which skips
                // the adjustment without failing the write.
                toBeChecked = Baureihenverbund.valueOf(baureihenVerbundAsString);
            } catch (IllegalArgumentException illegalArgumentException) {
                sLogger.error("BRV " + baureihenVerbundAsString
                        + " from given FP is not valid. PSdZ will not change the given FP for IBA adjustments.",
                        illegalArgumentException);
            }
            // Both conditions are needed: a null check for the invalid case and the inspector's
            // decision for valid values.
            if (toBeChecked != null && IbaFpInspector.isBaureihenverbundAffected(toBeChecked)) {
                return new FpUpdater(toBeCheckedForIbaOperations).createFpWithIbaAdjustmentsWhenNeeded();
            }
        }
        return null;
    }

    /**
     * Checks whether the job response reports the VCM backup as unresolvable
     * 
     * @param pJobWrapper executed job
     * @return true if the backup is unresolvable
     * @throws PSdZCommunicationException exception while communicating
     * @throws MCDException exception while executing Jobs on ECU
     */
    private static boolean isBackupUnResolvable(final LegacyJobWrapper pJobWrapper)
            throws PSdZCommunicationException, MCDException {
        // Only 0 counts as unresolvable; any other value, for example 1 or 2, returns false.
        int backupResolvable = pJobWrapper.getResponseParameterValueAsInt("VCM_BACKUP_RESOLVEABLE");
        if (backupResolvable == BACKUP_UNRESOLVABLE) {
            return true;
        }
        return false;
    }

    /**
     * Execute job on requested system Function Link
     * 
     * @param pSystemFunctionType system function to open the link for
     * @param pJobName name of the job to execute
     * @return LegacyJobWrapper - Jobwrapper of the executed job
     * @throws MCDException exception while executing Jobs on ECU
     */
    private LegacyJobWrapper executeVCMJob(final SystemFunction pSystemFunctionType,
            final String pJobName) throws MCDException {
        // Opens a link for the given function, runs the job with a VCM context and returns the
        // wrapper with its response; the caller must close the wrapper and the link itself is not
        // returned.
        SystemFunctionLink mLink = mLinkPoolBA.openSystemFunction(pSystemFunctionType);
        LegacyJobWrapper jobWrapper = new LegacyJobWrapper(mConnection, mLink.getECUIdentifier(),
                ContextCategory.VCM);
        jobWrapper.prepare(mLink, pJobName);
        jobWrapper.execute();
        jobWrapper.terminateOnError();
        return jobWrapper;
    }

    /**
     * Returns VCM job interface
     * 
     * @return VCM jobs of the current connection session
     */
    private VCMJobsBCI getVCMJobs() {
        // The job interface is looked up in the registry per connection session, so each call
        // resolves the one bound to this connection.
        return Registry.getInstance().get(VCMJobsBCI.class, mConnection.getConnectionSessionData());
    }

    /**
     * Try to close <code>pLogicalLink</code> and <code>pJobWrapper</code>.
     * Regardless of success or failure, always try to unlock the programming target
     * if pUnlockProgrammingTarget is true
     * 
     * @param pLogicalLink additional link to be closed
     * @param pJobWrapper wrapper for links to be closed
     * @param pUnlockProgrammingTarget whether to unlock the programming target
     */
    private void closeJobAndLinkAndUnlockIfNecessary(Link pLogicalLink, LegacyJobWrapper pJobWrapper,
            boolean pUnlockProgrammingTarget) {
        // Closing runs inside try and unlocking in finally, so an exception from closing still
        // unlocks; if closing the wrapper throws, the link is not closed.
        try {
            if (pJobWrapper != null) {
                pJobWrapper.close();
            }
            if (pLogicalLink != null) {
                mLinkPoolBA.closeECUConnection(pLogicalLink);
            }
        } finally {
            if (pUnlockProgrammingTarget) {
                mConnectionBA.unlockProgrammingTarget();
            }
        }
    }

    /**
     * Splits the serialized FA into two zero-filled 160-byte arrays: 100 bytes give part 1 with
     * 100 data bytes and 60 zeros and part 2 all zeros; 250 bytes give part 1 full and part 2 with
     * 90 data bytes and 70 zeros; more than 320 bytes makes arraycopy throw.
     */
    private static byte[][] splitFA(StandardFA pFA) {
        byte[] faPart1 = new byte[160];
        byte[] faPart2 = new byte[160];
        byte[] faBytes = pFA.getAsStream();
        int faLength = faBytes.length;
        if (faLength < 160) {
            System.arraycopy(faBytes, 0, faPart1, 0, faLength);
        } else {
            System.arraycopy(faBytes, 0, faPart1, 0, 160);
            int numberOfRemainingBytes = faLength - 160;
            // For exactly 160 bytes the remainder is 0 and part 2 stays all zeros.
            if (numberOfRemainingBytes > 0) {
                System.arraycopy(faBytes, 160, faPart2, 0, numberOfRemainingBytes);
            }
        }
        return new byte[][] { faPart1, faPart2 };
    }
}
