package com.torvatec.psdz.programmer.facade;

import asam.d.MCDAccessKey;
import asam.d.MCDException;
import asam.d.MCDRequestParameter;
import asam.d.MCDRequestParameters;
import asam.d.MCDResponseParameter;
import asam.d.MCDResponseParameters;

import com.torvatec.psdz.api.data.MSMResult;
import com.torvatec.psdz.api.data.ProcessClass;
import com.torvatec.psdz.api.data.ReturnCode;
import com.torvatec.psdz.api.data.ReturnValue;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.SVKVersion;
import com.torvatec.psdz.api.data.SVT;
import com.torvatec.psdz.api.data.StandardSVK;
import com.torvatec.psdz.api.data.StandardSVT;
import com.torvatec.psdz.api.data.caf.NCD;
import com.torvatec.psdz.api.data.caf.NCDEntry;
import com.torvatec.psdz.api.data.dspar.MSMError;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECU;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.msm.F25SignalKeyVerificationResult;
import com.torvatec.psdz.api.data.msm.F50SignalKeyDeployResult;
import com.torvatec.psdz.api.data.msm.MSMF310Result;
import com.torvatec.psdz.api.data.msm.MSMResultF11;
import com.torvatec.psdz.api.data.msm.MSMResultF40;
import com.torvatec.psdz.api.data.msm.MSMVersion;
import com.torvatec.psdz.api.data.msm.MsmFunctionResult;
import com.torvatec.psdz.api.data.swt.SWTApplication;
import com.torvatec.psdz.api.data.swt.SWTApplicationID;
import com.torvatec.psdz.api.data.swt.SWTECU;
import com.torvatec.psdz.api.data.tal.CDDeployTA;
import com.torvatec.psdz.api.data.tal.FSCBackupTA;
import com.torvatec.psdz.api.data.tal.IDBackupLightTA;
import com.torvatec.psdz.api.data.tal.IDBackupTA;
import com.torvatec.psdz.api.data.tal.IDDeleteTA;
import com.torvatec.psdz.api.data.tal.IDRestoreLightTA;
import com.torvatec.psdz.api.data.tal.IDRestoreTA;
import com.torvatec.psdz.api.data.tal.TACategories;
import com.torvatec.psdz.api.events.PSdZProgrammingStatus;
import com.torvatec.psdz.api.events.PSdZWarnEvent;
import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.api.exceptions.PSdZCommunicationException;
import com.torvatec.psdz.api.exceptions.PSdZMCDErrorException;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.api.exceptions.PSdZSecurityException;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.api.exceptions.PSdZVehicleException;
import com.torvatec.psdz.api.exceptions.context.ContextCategory;
import com.torvatec.psdz.api.exceptions.context.ExecutionContext;
import com.torvatec.psdz.api.impl.api.internal.ConfigurationBCI;
import com.torvatec.psdz.api.impl.api.internal.ConnectionInternal;
import com.torvatec.psdz.api.impl.api.internal.LogicInternal;
import com.torvatec.psdz.backupdata.idr.IDRListEntryCache;
import com.torvatec.psdz.backupdata.idr.ListEntryResult;
import com.torvatec.psdz.backupdata.idr.StatusOfEntry;
import com.torvatec.psdz.common.base.ByteUtil;
import com.torvatec.psdz.common.base.LogLevel;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.PSdZMonitorLogger;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.base.codes.PSdZEventCodes;
import com.torvatec.psdz.common.base.collections.Maps;
import com.torvatec.psdz.common.base.file.Files;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.core.common.data.ecu.DiagAddresses;
import com.torvatec.psdz.event.spec.EventManagerInternal;
import com.torvatec.psdz.jobs.api.DataConversionHelper;
import com.torvatec.psdz.jobs.api.JobErrorCode;
import com.torvatec.psdz.log.spec.LogInternal;
import com.torvatec.psdz.msm.bci.MsmBCI;
import com.torvatec.psdz.msm.data.FsCsmF11Result;
import com.torvatec.psdz.msm.data.MsmInternalF310Result;
import com.torvatec.psdz.ncd.util.NCDManager;
import com.torvatec.psdz.programmer.MsmExceptionMessageBuilder;
import com.torvatec.psdz.programmer.behavior.ConnectionBA;
import com.torvatec.psdz.programmer.behavior.LinkPoolBA;
import com.torvatec.psdz.programmer.behavior.SecurityBA;
import com.torvatec.psdz.programmer.behavior.impl.LinkPoolBAImpl;
import com.torvatec.psdz.programmer.helper.PSdZCommunicationExceptionFactory;
import com.torvatec.psdz.programmer.services.ApplicationDataProcessingType;
import com.torvatec.psdz.programmer.spec.Programmer;
import com.torvatec.psdz.sad.bci.SadBCI;
import com.torvatec.psdz.sad.util.PsdzNcdSecurityParams;
import com.torvatec.psdz.sad.util.PsdzNcdSecurityValues;
import com.torvatec.psdz.tal.SVTDiff;
import com.torvatec.psdz.vehicle.base.topology.SystemFunction;
import com.torvatec.psdz.vehicle.configuration.bci.VehicleConfigurationJobsBCI;
import com.torvatec.psdz.vehicle.connection.authentication.ExtendedAuthValue;
import com.torvatec.psdz.vehicle.connection.authentication.Seed;
import com.torvatec.psdz.vehicle.connection.bci.DServerBCI;
import com.torvatec.psdz.vehicle.connection.bci.MsmJobsBCI;
import com.torvatec.psdz.vehicle.connection.bci.SwtJobsBCI;
import com.torvatec.psdz.vehicle.connection.bci.to.RequestSWTStatusCTO;
import com.torvatec.psdz.vehicle.connection.bci.to.RequestSWTStatusResult;
import com.torvatec.psdz.vehicle.connection.util.MCDErrorHandling;
import com.torvatec.psdz.vehicle.connection.util.ParameterUtil;
import com.torvatec.psdz.vehicle.connection.wrapper.JobWrapperFactory;
import com.torvatec.psdz.vehicle.connection.wrapper.JobWrapperFactoryInternalBCI;
import com.torvatec.psdz.vehicle.connection.wrapper.LegacyJobWrapper;
import com.torvatec.psdz.vehicle.connection.wrapper.Link;
import com.torvatec.psdz.vehicle.connection.wrapper.SystemFunctionLink;
import com.torvatec.psdz.vehicle.connection.wrapper.TAResult;
import com.torvatec.psdz.vehicle.connection.wrapper.TAReturnCode;
import com.torvatec.psdz.vehicle.connection.wrapper.parameters.MsmJobsResultCode;
import com.torvatec.psdz.vehicle.connection.wrapper.parameters.ParameterConversions;
import com.google.common.annotations.VisibleForTesting;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public abstract class AbstractProgrammer implements Programmer {

    private static final Logger S_LOGGER = LoggerFactory.create();
    /**
     * Used only in executeASAMJob, to record the response parameters of each job run there.
     */
    private static final Logger S_PSDZ_MONITOR_LOGGER = PSdZMonitorLogger.getLogger();

    /**
     * Per-session pool that opens and closes ECU links and system-function links; protected so
     * subclasses can open their own links from the same pool.
     */
    protected final LinkPoolBA mLinkPoolBA;
    
    private final ConnectionInternal mConnectionInternal;
    private final DServerBCI mDServer;
    private final JobWrapperFactoryInternalBCI mJobWrapperFactory;
    private final IDRListEntryCache mIDRListEntryCache;
    private final SadBCI mSadBCI;
    private final MsmBCI mMsmBCI;
    private final MsmJobsBCI mMsmJobsBCI;
    private final ConnectionBA mConnectionBA;
    private final SecurityBA mSecurityBA;
    
    /**
     * Resolved without session data; used to publish warning events where a failure is reported
     * instead of thrown.
     */
    protected final EventManagerInternal mEventManagerInternal = Registry.getInstance().get(EventManagerInternal.class);

    /**
     * Last outcome of each full ID backup TA, written by executeIDBackup and read by
     * uploadIDBackup. A stored REPEAT lets a retry of the same TA reuse the cached list entry.
     * Entries are only added or overwritten, and resetCaches does not clear this map.
     */
    private final Map<IDBackupTA, TAReturnCode> mIdrBackupStates = new HashMap<>();
    /**
     * Last outcome of each full ID restore TA, written by executeIDRestore and read by
     * downloadIDRestore in the same way as the backup map. resetCaches leaves it untouched.
     */
    private final Map<IDRestoreTA, TAReturnCode> mIdrRestoreStates = new HashMap<>();

    /**
     * Package-private, so only classes in this package can create instances. A null connection
     * fails the precondition before anything is looked up, and every per-session collaborator is
     * fetched once with the connection's session data.
     */
    AbstractProgrammer(final ConnectionInternal pConnectionInternal) {
        Precondition.notNull(pConnectionInternal, "Connection");
        this.mConnectionInternal = pConnectionInternal;
        mSadBCI = Registry.getInstance().get(SadBCI.class);
        mMsmBCI = Registry.getInstance().get(MsmBCI.class, pConnectionInternal.getConnectionSessionData());
        mMsmJobsBCI = Registry.getInstance().get(MsmJobsBCI.class, pConnectionInternal.getConnectionSessionData());
        mDServer = Registry.getInstance().get(DServerBCI.class, pConnectionInternal.getConnectionSessionData());
        mLinkPoolBA = Registry.getInstance().get(LinkPoolBAImpl.class, pConnectionInternal.getConnectionSessionData());
        Registry.getInstance().get(LogInternal.class);
        // Created per programmer instance, so cached list entries are never shared between
        // connections.
        mIDRListEntryCache = new IDRListEntryCache();
        mJobWrapperFactory = Registry.getInstance().get(JobWrapperFactoryInternalBCI.class, pConnectionInternal.getConnectionSessionData());
        mConnectionBA = Registry.getInstance().get(ConnectionBA.class, pConnectionInternal.getConnectionSessionData());
        mSecurityBA = Registry.getInstance().get(SecurityBA.class, pConnectionInternal.getConnectionSessionData());
    }
    
    /**
     * Gathers every failure from a TSL update into one exception, or returns normally when there
     * is none. An error exists when either map is non-empty or when an F50 or F25 result reports
     * containsError. Once an error exists, both maps are iterated without null checks, while the
     * F50 and F25 results may be null and are then skipped.
     */
    private static void msmAnalyseTSLUpdate(final SystemFunctionLink link, final Map<DiagAddress, MsmJobsResultCode> pKeyExchangeErrors,
        final Map<DiagAddress, String> pFingerprintExchangeErrors, final MsmFunctionResult f50result, final F25SignalKeyVerificationResult f25Result) {
        boolean hasError = !Maps.isEmpty(pKeyExchangeErrors) || !Maps.isEmpty(pFingerprintExchangeErrors);
        hasError |= f50result != null && f50result.containsError();
        hasError |= f25Result != null && f25Result.containsError();
        if (hasError) {
            final MsmExceptionMessageBuilder messageBuilder = new MsmExceptionMessageBuilder(AbstractProgrammer.class);
            for (final Map.Entry<DiagAddress, MsmJobsResultCode> diagAddressResultCode : pKeyExchangeErrors.entrySet()) {
                final MsmJobsResultCode jobsResultCode = diagAddressResultCode.getValue();
                // A null result code for an address still produces a message, with both result
                // strings set to empty.
                final String firstResult = jobsResultCode != null ? jobsResultCode.getFirstResult() : "";
                final String secondResult = jobsResultCode != null ? jobsResultCode.getSecondResult() : "";
                messageBuilder.addMessage(diagAddressResultCode.getKey(), 
                    PSdZErrorCodes.F30_ERROR_CODE__SPECIFIC_ERROR_CODE__, 
                    new Object[] {firstResult, secondResult}, PSdZErrorCodes.F30_KEY_EXCHANGE);
            }
            for (final Map.Entry<DiagAddress, String> diagAddressError : pFingerprintExchangeErrors.entrySet()) {
                messageBuilder.addMessage(diagAddressError.getKey(), diagAddressError.getValue(), PSdZErrorCodes.F40_FINGERPRING_EXCHANGE);
            }
            if (f50result != null) {
                final ReturnValue msmReturnValue = f50result.getMSMReturnValue();
                // A non-OK MSM return value adds one general message. The per-FsCSM error messages
                // below are added independently of that return code.
                if (!msmReturnValue.getReturnCode().equals(ReturnCode.OK)) {
                    messageBuilder.addMessage(PSdZErrorCodes.ERROR_FROM_MSM_FOR_F50, msmReturnValue);
                }
                for (final DiagAddress addr : f50result.getFsCsmErrorMessages(null).keySet()) {
                    messageBuilder.addMessage(addr, f50result.getFsCsmErrorMessages(null).get(addr),
                        PSdZErrorCodes.F50_DISTRIBUTE_VEHICLE_KEY);
                }
            }
            if (f25Result != null) {
                final ReturnValue msmReturnValue = f25Result.getMSMReturnValue();
                if (!msmReturnValue.getReturnCode().equals(ReturnCode.OK)) {
                    messageBuilder.addMessage(PSdZErrorCodes.ERROR_FROM_MSM_FOR_F25, msmReturnValue);
                }
                for (final DiagAddress addr : f25Result.getFsCsmErrorMessages(null).keySet()) {
                    messageBuilder.addMessage(addr, f25Result.getFsCsmErrorMessages(null).get(addr),
                        PSdZErrorCodes.F25_CHECK_MSM_SYSTEM_INITIALISATION);
                }
                // Each FsCSM that F25 found missing from the TSL adds one message naming its
                // diagnostic address.
                for (final DiagAddress diagAddress : f25Result.getFsCSMMissingFromTSL()) {
                    messageBuilder.addMessage(PSdZEventCodes.FS_CSM_FROM_SVT_MISSING__, diagAddress);
                }
            }
            // All gathered messages go into one exception carrying the TSL context and the MSM
            // link's ECU identifier, so callers see every failing address at once.
            throw new PSdZCommunicationException(PSdZErrorCodes.ERRORS__, 
                new ExecutionContext(ContextCategory.TSL, link.getECUIdentifier()), messageBuilder.getMessage());
        }
    }

    /**
     * Finally blocks in this class call this even when opening failed and the link is still null.
     */
    @Override
    public void closeECUConnection(final Link pLogicalLink) {
        mLinkPoolBA.closeECUConnection(pLogicalLink);
    }

    /**
     * Writes an ID backup file back to the ECU. The steps are: get the list entry, run optional
     * download pre-processing, run PERFORM_DOWNLOAD_IDR with the file path, then run optional
     * post-processing. Any failing job ends the method with CANCEL and skips the later steps,
     * SUCCESS means every step that ran succeeded, and MCDException propagates to the caller.
     */
    private TAResult downloadIDRestore(final Link pLogicalLink, final ECUIdentifier pECUIdentifier, final byte[] pMemObjId,
        final long pMemSize, final int pBlockSizeLimitImposedByGateways, final String pFilePath, final IDRestoreTA pIdRestoreTA) throws MCDException {
        ListEntryResult listEntryResult = null;
        // The cached entry is reused only when the previous attempt of this same TA was recorded
        // as REPEAT. Otherwise the entry is requested again, so a first attempt never uses an
        // older cached entry.
        final TAReturnCode savedlastResult = this.mIdrRestoreStates.get(pIdRestoreTA);
        if (savedlastResult != null) {
            if (savedlastResult.equals(TAReturnCode.REPEAT)) {
                listEntryResult = this.mIDRListEntryCache.get(pLogicalLink.getShortName(), pMemObjId);
            }
        }
        if (listEntryResult == null) {
            final JobWrapperFactory.JobWrapper jobWrapperRequestListEntryByObjectId =
                this.mJobWrapperFactory.createJobWrapper(pECUIdentifier, "REQUEST_LISTENTRY_BY_OBJECT_ID");
            jobWrapperRequestListEntryByObjectId.setOptionalRequestParameter("CONTROL_ID", pMemObjId);
            TAResult executed = jobWrapperRequestListEntryByObjectId.execute();
            S_LOGGER.trace("RESTORE:REQUEST_LISTENTRY_BY_OBJECT_ID");
            // A failed lookup is reported as CANCEL without touching the cache.
            if (executed.getTAReturnCode() != TAReturnCode.SUCCESS) {
                return new TAResult(TAReturnCode.CANCEL);
            }
            listEntryResult = createListEntryResult(jobWrapperRequestListEntryByObjectId);
            // Cached under the link's short name so a later retry or delete on the same link can
            // find this entry by its memory object identifier.
            this.mIDRListEntryCache.put(pLogicalLink.getShortName(), listEntryResult);
        }
        // Pre-processing runs only when the entry's time is below 65535 (0xFFFF, as the log text
        // shows). MAX_EXECUTION_TIME is that time multiplied by 100; for example, a time of 25
        // sends 2500.
        if (listEntryResult.getDownloadPreProcessingTime() < 65535) {
            S_LOGGER.debug("downloadIDRestore: list entry with DownloadPPTime < FFFF found -> trigger downloadpreprocessing");
            final JobWrapperFactory.JobWrapper jobWrapperProcessApplicationData =
                this.mJobWrapperFactory.createJobWrapper(pECUIdentifier, "PROCESS_APPLICATION_DATA");
            jobWrapperProcessApplicationData.setOptionalRequestParameter("DATA_PROCESSING_TYPE",
                ApplicationDataProcessingType.DOWNLOAD_PRE_PROCESSING.getName());
            jobWrapperProcessApplicationData.setOptionalRequestParameter("MEMORY_OBJ_IDENTIFIER_AFID", Integer.valueOf(48));
            jobWrapperProcessApplicationData.setOptionalRequestParameter("APPLICATION_SPECIFIC_PARAMETER",
                listEntryResult.getApplicationSpecificParameter());
            jobWrapperProcessApplicationData.setOptionalRequestParameter("CONTROL_ID", pMemObjId);
            jobWrapperProcessApplicationData.setOptionalRequestParameter("MAX_EXECUTION_TIME",
                Integer.valueOf(listEntryResult.getDownloadPreProcessingTime() * 100));
            TAResult executed = jobWrapperProcessApplicationData.execute();
            // Failure is either a job return code other than SUCCESS or a POS_RESP_MESSAGE of NOK
            // (see isResponseNOK).
            if (executed.getTAReturnCode() != TAReturnCode.SUCCESS || isResponseNOK(jobWrapperProcessApplicationData)) {
                return new TAResult(TAReturnCode.CANCEL);
            }
        }
        final JobWrapperFactory.JobWrapper jobWrapperPerformDownloadIdr =
            this.mJobWrapperFactory.createJobWrapper(pECUIdentifier, "PERFORM_DOWNLOAD_IDR");
        // The same byte count sets both the length format identifier and the width of the
        // MEMORY_SIZE field, so the two always agree.
        jobWrapperPerformDownloadIdr.setRequestParameter("LENGTH_FORMAT_IDENTIFIER", Integer.valueOf(DataConversionHelper.getByteCount(pMemSize)));
        jobWrapperPerformDownloadIdr.setRequestParameter("CONTROL_ID", pMemObjId);
        jobWrapperPerformDownloadIdr.setRequestParameter("MEMORY_SIZE",
            DataConversionHelper.longToByteField(pMemSize, DataConversionHelper.getByteCount(pMemSize)));
        jobWrapperPerformDownloadIdr.setRequestParameter("FILE_PATH", pFilePath);
        jobWrapperPerformDownloadIdr.setRequestParameter("TRANSFER_REQUEST_PARAMETER_RECORD", new byte[0]);
        jobWrapperPerformDownloadIdr.setRequestParameter("BLOCK_SIZE_LIMIT_BY_GATEWAY", Integer.valueOf(pBlockSizeLimitImposedByGateways));
        TAResult executed = jobWrapperPerformDownloadIdr.execute();
        // Every download failure maps to CANCEL. A file access failure is additionally logged as a
        // warning together with the file path.
        if (executed.getTAReturnCode() != TAReturnCode.SUCCESS) {
            final String error = jobWrapperPerformDownloadIdr.getResponseParameter("ERROR_CODE", ParameterConversions.asString());
            if (JobErrorCode.IDR_FILE_ACCESS_FAILED.getDescription().equals(error)) {
                S_LOGGER.warn(String.valueOf(error) + ": " + pFilePath);
            }
            return new TAResult(TAReturnCode.CANCEL);
        }
        // Post-processing runs only after a successful download, with the same 65535 limit and
        // ×100 scaling as pre-processing.
        if (listEntryResult.getDownloadPostProcessingTime() < 65535) {
            S_LOGGER.debug("downloadIDRestore: list entry with DownloadPostPTime < FFFF found -> trigger downloadpostprocessing");
            final JobWrapperFactory.JobWrapper jobWrapperProcessApplicationData =
                this.mJobWrapperFactory.createJobWrapper(pECUIdentifier, "PROCESS_APPLICATION_DATA");
            jobWrapperProcessApplicationData.setOptionalRequestParameter("DATA_PROCESSING_TYPE",
                ApplicationDataProcessingType.DOWNLOAD_POST_PROCESSING.getName());
            jobWrapperProcessApplicationData.setOptionalRequestParameter("MEMORY_OBJ_IDENTIFIER_AFID", Integer.valueOf(48));
            jobWrapperProcessApplicationData.setOptionalRequestParameter("APPLICATION_SPECIFIC_PARAMETER",
                listEntryResult.getApplicationSpecificParameter());
            jobWrapperProcessApplicationData.setOptionalRequestParameter("CONTROL_ID", pMemObjId);
            jobWrapperProcessApplicationData.setOptionalRequestParameter("MAX_EXECUTION_TIME",
                Integer.valueOf(listEntryResult.getDownloadPostProcessingTime() * 100));
            executed = jobWrapperProcessApplicationData.execute();
            if (executed.getTAReturnCode() != TAReturnCode.SUCCESS || isResponseNOK(jobWrapperProcessApplicationData)) {
                return new TAResult(TAReturnCode.CANCEL);
            }
        }
        return new TAResult(TAReturnCode.SUCCESS);
    }

    /**
     * Runs one named job on an ECU and returns its response parameters. Only API calls take the
     * programming-target lock; internal callers pass false and handle locking themselves. An
     * MCDException becomes a PSdZMCDErrorException with a vehicle context.
     */
    @Override
    public Map<String, Object> executeASAMJob(final ECUIdentifier pECUIdentifier, final String pJobID, final Map<String, ?> pInputParameter,
        final boolean pIsAPICall) {
        S_LOGGER.trace("executeASAMJob started for " + pECUIdentifier.getBaseVariant() + ", Job=" + pJobID);
        final ExecutionContext ec = new ExecutionContext(ContextCategory.VEHICLE, pECUIdentifier);
        if (pIsAPICall) {
            lockProgrammingTarget();
        }
        JobWrapperFactory.JobWrapper jobWrapper = null;
        Map<String, Object> outputParameter = null;
        try {
            jobWrapper = mJobWrapperFactory.createJobWrapper(pECUIdentifier, pJobID);
            // A null input map sends the job with no request parameters set here.
            if (pInputParameter != null) {
                jobWrapper.setJobRequestParameters(pInputParameter);
            }
            jobWrapper.execute();
            jobWrapper.terminateOnError();
            outputParameter = jobWrapper.getResponseParameterMap();
        } catch (MCDException e) {
            throw MCDErrorHandling.createPSdZMCDErrorException(e, ec);
        } finally {
            // The job wrapper is closed before unlocking. The unlock sits in an inner finally so
            // it still runs when close throws.
            try {
                if (jobWrapper != null) {
                    jobWrapper.close();
                }
            } finally {
                if (pIsAPICall) {
                    unlockProgrammingTarget();
                }
            }
            S_LOGGER.trace("executeASAMJob finished for " + pECUIdentifier.getBaseVariant() + ", ASAMJob=" + pJobID);
        }
        // Reached only when the job completed without an exception, so the logged map is the one
        // returned.
        S_PSDZ_MONITOR_LOGGER.info(
            new StringBuilder("Job=").append(pJobID).append(" returned following parameters: ").append(outputParameter).toString());
        return outputParameter;
    }

    /**
     * Copies the FSC, and its certificate when present, of the matching SWT application into the
     * TA. The status is read with FSC retrieval enabled and without the periodical check. If no
     * application matches the TA's application ID, the TA is left unchanged and SUCCESS is still
     * returned.
     */
    @Override
    public TAResult executeFSCBackup(final FSCBackupTA pFSCBackupTA, final ECUIdentifier pEcuId) {
        final RequestSWTStatusCTO requestSWTStatusCTO =
            requestSWTStatusForECUInternal(pEcuId, pFSCBackupTA.getApplicationID(), false, true);
        final SWTECU ecu = requestSWTStatusCTO.getSWTECU();
        final SWTApplicationID swid = pFSCBackupTA.getApplicationID();
        final List<SWTApplication> apps = ecu.getSWTApplications();
        for (final SWTApplication swtApplication : apps) {
            if (swid.equals(swtApplication.getSWTApplicationID())) {
                final byte[] fsc = swtApplication.getFSC();
                // A matching application without an FSC is a state error, not a skipped entry.
                if (fsc == null) {
                    throw new PSdZStateException(PSdZErrorCodes.FSC_IS_NULL_AND_CANNOT_BE_BACKUPED, 
                        new ExecutionContext(ContextCategory.VEHICLE, pEcuId));
                }
                // Fresh arrays are assigned, so the TA does not share byte arrays with the SWT
                // status object.
                final byte[] fscCopy = new byte[fsc.length];
                System.arraycopy(fsc, 0, fscCopy, 0, fsc.length);
                pFSCBackupTA.setFSC(fscCopy);
                final byte[] fscCert = swtApplication.getFSCCert();
                // A null or zero-length certificate leaves the TA's certificate unset.
                if (fscCert != null && fscCert.length > 0) {
                    final byte[] fscCertCopy = new byte[fscCert.length];
                    System.arraycopy(fscCert, 0, fscCertCopy, 0, fscCert.length);
                    pFSCBackupTA.setFSCCert(fscCertCopy);
                }
            }
        }
        return new TAResult(TAReturnCode.SUCCESS);
    }

    /**
     * Any runtime failure of the full backup becomes REPEAT. The outcome is recorded per TA so
     * that the retry's uploadIDBackup may reuse the cached list entry.
     */
    @Override
    public TAResult executeIDBackup(final IDBackupTA pIDBackupTA, final Link pLogicalLink, final ECUIdentifier pEcuId, final File pTempDir) {
        try {
            performECUIDBackup(pLogicalLink, pIDBackupTA, pEcuId, pTempDir);
        } catch (PSdZRuntimeException e) {
            mIdrBackupStates.put(pIDBackupTA, TAReturnCode.REPEAT);
            return new TAResult(TAReturnCode.REPEAT, e);
        }
        mIdrBackupStates.put(pIDBackupTA, TAReturnCode.SUCCESS);
        return new TAResult(TAReturnCode.SUCCESS);
    }

    /**
     * Unlike the full backup, no outcome is recorded here. Runtime failures from the subclass's
     * light backup become REPEAT.
     */
    @Override
    public TAResult executeIDBackupLight(final IDBackupLightTA pIDBackupLightTA, final Link pLogicalLink, final ECUIdentifier pEcuId) {
        try {
            return performECUIDBackupLight(pLogicalLink, pIDBackupLightTA, pEcuId);
        } catch (PSdZRuntimeException e) {
            return new TAResult(TAReturnCode.REPEAT, e);
        }
    }

    /**
     * Runtime failures of the delete sequence become REPEAT, and SUCCESS is returned only if
     * performECUIDDelete completes.
     */
    @Override
    public TAResult executeIDDelete(final IDDeleteTA pTA, final Link pLogicalLink, final ECUIdentifier pEcuIdentifier) {
        try {
            performECUIDDelete(pLogicalLink, pTA, pEcuIdentifier);
        } catch (PSdZRuntimeException e) {
            return new TAResult(TAReturnCode.REPEAT, e);
        }
        return new TAResult(TAReturnCode.SUCCESS);
    }

    /**
     * Runtime failures of the light restore map to CANCEL, unlike the REPEAT used by the backup
     * paths.
     */
    @Override
    public TAResult executeIDRestore(final IDRestoreLightTA pIDRestoreLightTA, final Link pLogicalLink, final ECUIdentifier pECUIdentifier) {
        try {
            return performECUIDRestoreLight(pLogicalLink, pIDRestoreLightTA, pECUIdentifier);
        } catch (PSdZRuntimeException e) {
            return new TAResult(TAReturnCode.CANCEL, e);
        }
    }

    /**
     * Records the restore's return code per TA, FAILED, SUCCESS or REPEAT, so downloadIDRestore
     * knows on the next attempt whether the cached list entry may be reused. Runtime failures are
     * recorded and returned as CANCEL.
     */
    @Override
    public TAResult executeIDRestore(final IDRestoreTA pTA, final Link pLogicalLink, final ECUIdentifier pEcuId,
        final int blockSizeLimitImposedByGateways) throws MCDException {
        try {
            TAResult result = performECUIDRestore(pLogicalLink, pTA, pEcuId, blockSizeLimitImposedByGateways);
            mIdrRestoreStates.put(pTA, result.getTAReturnCode());
            return result;
        } catch (PSdZRuntimeException psdzRuntimeException) {
            mIdrRestoreStates.put(pTA, TAReturnCode.CANCEL);
            return new TAResult(TAReturnCode.CANCEL, psdzRuntimeException);
        }
    }

    /**
     * Returns the coding bytes of one NCD entry, taking the first address as the start index in
     * the entry's byte array. For example, first address 2 and last address 5 give length (5 - 2)
     * + 1 = 4, which copies indices 2 to 5.
     */
    private static byte[] extractCodingDataFromNCDEntry(final NCDEntry pNCDEntry) {
        final int codingStartAddress = pNCDEntry.getFirstAddress();
        final int codingDataLength = (pNCDEntry.getLastAddress() - codingStartAddress) + 1;
        final byte[] ncdEntryByteArray = pNCDEntry.getByteArray();
        // A negative length, a length greater than the whole array, or a negative start is
        // rejected with the block, first and last addresses in the message.
        if (codingDataLength < 0 || codingDataLength > ncdEntryByteArray.length || codingStartAddress < 0) {
            throw new PSdZVehicleException(PSdZErrorCodes.NCDENTRY_BLOCK_ADDRESS__INVALID_FOR_FIRST_ADDRESS__LAST_ADDRESS__, 
                new Object[] {pNCDEntry.getBlockAddress(), pNCDEntry.getFirstAddress(), pNCDEntry.getLastAddress()});
        }
        final byte[] codingData = new byte[codingDataLength];
        System.arraycopy(ncdEntryByteArray, codingStartAddress, codingData, 0, codingDataLength);
        return codingData;
    }

    @Override
    public DServerBCI getDServer() {
        return this.mDServer;
    }

    /**
     * Every public vehicle operation here that locks pairs the lock with unlockProgrammingTarget
     * in a finally block.
     */
    @Override
    public void lockProgrammingTarget() {
        mConnectionBA.lockProgrammingTarget();
    }

    /**
     * Waits for F310 to finish on the MSM inside an authenticated session and returns its result.
     * endAuthentication is reached only on the normal path; an exception skips straight to closing
     * the link and unlocking.
     */
    @Override
    public MSMResult msm_F310_checkStoreTSL() {
        SystemFunctionLink link = null;
        try {
            lockProgrammingTarget();
            link = openSystemFunction(SystemFunction.MSM);
            getMsmBCI().authentication();
            MSMResult msmResult = getMsmBCI().finishF310();
            getMsmBCI().endAuthentication(false);
            return msmResult;
        } finally {
            try {
                closeECUConnection(link);
            } finally {
                unlockProgrammingTarget();
            }
        }
    }

    /**
     * Runs F30 key distribution for the FsCSMs of the target SVT, then F40 fingerprint exchange
     * only for those without a key-exchange error. Authentication is ended before the errors are
     * analysed, so any resulting exception is thrown after the MSM session is closed.
     */
    @Override
    public void msm_F30_distributeCommunicationKey_Also_F40_initializeFingerprint(final StandardSVT pSVTSoll) {
        SystemFunctionLink link = null;
        try {
            lockProgrammingTarget();
            link = openSystemFunction(SystemFunction.MSM);
            getMsmBCI().authentication();
            List<DiagAddress> fsCSMList = DiagAddresses.getFsCSMAddrsFromSVT(pSVTSoll);
            Map<DiagAddress, MsmJobsResultCode> keyExchangeErrors = getMsmBCI().executeF30(fsCSMList, pSVTSoll);
            // Removes the F30 failures from the list so F40 is not attempted on addresses whose
            // key exchange already failed.
            fsCSMList.removeAll(keyExchangeErrors.keySet());
            Map<DiagAddress, String> fingerprintExchangeErrors = performTSLFingerprintExchange(fsCSMList);
            getMsmBCI().endAuthentication(true);
            msmAnalyseTSLUpdate(link, keyExchangeErrors, fingerprintExchangeErrors, null, null);
        } finally {
            try {
                closeECUConnection(link);
            } finally {
                unlockProgrammingTarget();
            }
        }
    }

    /**
     * Generates and stores the TSL with certificate checking enabled. The returned F310 result is
     * discarded, so success shows only as the absence of an exception.
     */
    @Override
    public void msm_F310_generateAndStoreTSL(final StandardSVT pSVTSoll) {
        SystemFunctionLink msmSystemFunctionLink = null;
        try {
            lockProgrammingTarget();
            msmSystemFunctionLink = openSystemFunction(SystemFunction.MSM);
            msmStartF310(pSVTSoll, msmSystemFunctionLink, true);
        } finally {
            try {
                closeECUConnection(msmSystemFunctionLink);
            } finally {
                unlockProgrammingTarget();
            }
        }

    }

    /**
     * Shared F310 start sequence. It reads the MSM version via F11, queries the FsCSMs of the
     * target SVT, stops with a security exception if any are missing, then authenticates, reads
     * the MSM certificate and stores the calculated TSL. The returned result holds the version and
     * the F310 result built before authentication.
     */
    private MsmInternalF310Result msmStartF310(final StandardSVT pSVTSoll, final SystemFunctionLink pMSMLink,
        final boolean pCheckMsmCertificate) {
        MSMVersion msmVersion = MSMVersion.UNKNOWN;
        FsCsmF11Result fsCsmF11Result = null;
        msmVersion = getMsmBCI().executeF11ReadStatus().getMsmVersion();
        fsCsmF11Result = getMsmBCI().executeFsCSMF11(pSVTSoll);
        Set<DiagAddress> missingFsCSMs = fsCsmF11Result.getMissingCsms();
        MSMF310Result msmF310Result = new MSMF310Result(fsCsmF11Result.getMissingCsms());
        if (msmF310Result.containsError()) {
            // The warning about unanswered FsCSMs is logged only for MSM versions other than
            // ELEVEN. The exception below is thrown for every version.
            if (!missingFsCSMs.isEmpty() && !msmVersion.equals(MSMVersion.ELEVEN)) {
                S_LOGGER.warn(
                    "the following FsCSMs did not answer to the physical addressing via F11 in the context of F310 execution for old MSM: " +
                        missingFsCSMs);
            }
            PSdZErrorCodes errorCode = PSdZErrorCodes.MSM_FSCSM_SYSTEM_COULD_NOT_BE__INITIALIZED__;
            Set<DiagAddress> fscsmsWithoutRespond = msmF310Result.getFsCSMMissingFromTSL();
            Set<String> notRespondingDiagAddressesInHex = new HashSet<>();
            // Each missing address is listed as "0x" plus its offset in hex; for example, offset
            // 1A becomes "0x1A". Duplicates collapse in the set.
            for (DiagAddress diagAddress : fscsmsWithoutRespond) {
                StringBuilder hexIdWitPrefix = new StringBuilder();
                hexIdWitPrefix.append("0x");
                hexIdWitPrefix.append(diagAddress.getOffsetAsHex());
                notRespondingDiagAddressesInHex.add(hexIdWitPrefix.toString());
            }
            throw new PSdZSecurityException(errorCode, new Object[] {"F310", notRespondingDiagAddressesInHex});
        }
        MsmInternalF310Result result = new MsmInternalF310Result(msmVersion, msmF310Result);
        getMsmBCI().authentication();
        byte[] msmCertificate = getMsmJobsBCI().readMsmCertificate();
        // With checking enabled, the certificate is passed to getSadBCI().vC, and a false result
        // throws before calculateAndStoreTSL is reached, so no TSL is stored.
        if (pCheckMsmCertificate) {
            boolean verified = getSadBCI().vC(msmCertificate);
            if (!verified) {
                throw new PSdZCommunicationException(PSdZErrorCodes.VERIFICATION_OF_CERTIFICATE_FAILED,
                    new ExecutionContext(ContextCategory.VEHICLE, pMSMLink.getECUIdentifier()));
            }
        }
        getMsmBCI().calculateAndStoreTSL(msmVersion, msmCertificate, fsCsmF11Result, pSVTSoll);
        return result;
    }

    /**
     * Full TSL update. It runs F310 without the certificate check and waits for it to finish, then
     * runs F30 and F40 on the selected FsCSMs. For MSM version ELEVEN it also runs F50 and F25,
     * and finally it reports every error in one exception.
     */
    @Override
    public void msm_batchUpdateGenerateAndStoreTSLAndDistributeKeys(final boolean pComplete, final SVT pSVTIst, final SVT pSVTSoll) {
        S_LOGGER.trace("tslUpdate started");
        SystemFunctionLink msmSystemFunctionLink = null;
        boolean correctFlow = false;
        try {
            lockProgrammingTarget();
            msmSystemFunctionLink = openSystemFunction(SystemFunction.MSM);
            MsmInternalF310Result resultF310 = msmStartF310(pSVTSoll, msmSystemFunctionLink, false);
            Set<DiagAddress> missingFsCSMsFromTSL = resultF310.getMSMResult().getFsCSMMissingFromTSL();
            // Any polling result other than MSM_NO_ERROR stops the update before any key is
            // distributed.
            MSMResult resultF310PollingForFinish = getMsmBCI().finishF310();
            if (!resultF310PollingForFinish.equals(MSMResult.MSM_NO_ERROR)) {
                throw new PSdZCommunicationException(PSdZErrorCodes.GOT_ERROR_RESULT_FROM_MSM_WHILE_WAITING_FOR_F310_TO_FINISH__, 
                    new ExecutionContext(ContextCategory.TSL, msmSystemFunctionLink.getECUIdentifier()), resultF310PollingForFinish.getDescription());
            }
            Set<DiagAddress> fsCsmDiagAdrs = extractCsmsForF30(pComplete, pSVTIst, pSVTSoll);
            // FsCSMs that F310 found missing from the TSL are left out of key and fingerprint
            // exchange.
            fsCsmDiagAdrs.removeAll(missingFsCSMsFromTSL);
            Map<DiagAddress, MsmJobsResultCode> keyExchangeErrors = getMsmBCI().executeF30(fsCsmDiagAdrs, pSVTSoll);
            Map<DiagAddress, String> fingerprintExchangeErrors = performTSLFingerprintExchange(fsCsmDiagAdrs);
            MsmFunctionResult f50result = null;
            F25SignalKeyVerificationResult f25Result = null;
            // F50 and F25 run only for version ELEVEN. For other versions both stay null and
            // msmAnalyseTSLUpdate skips them.
            if (resultF310.getMsmVersion().equals(MSMVersion.ELEVEN)) {
                final MSMResultF11 resultF11 = getMsmBCI().executeF11ReadStatus();
                f50result = getMsmBCI().executeF50DistributeVehicleKey(resultF11);
                f25Result = getMsmBCI().executeF25CheckMsmSystemInitialisation(resultF11, Collections.<DiagAddress> emptyList(), pSVTSoll);
            }
            getMsmBCI().endAuthentication(true);
            // Set before the error analysis, so an exception thrown by msmAnalyseTSLUpdate does
            // not trigger the fallback end-security-access job below.
            correctFlow = true;
            msmAnalyseTSLUpdate(msmSystemFunctionLink, keyExchangeErrors, fingerprintExchangeErrors, f50result, f25Result);
        } finally {
            // When a step failed before authentication was ended normally,
            // CONTROL_END_SECURITY_ACCESS is sent to the MSM. Its own failures are swallowed so
            // the original exception, the link close and the unlock still go ahead.
            if (!correctFlow) {
                try {
                    final JobWrapperFactory.JobWrapper job =
                        mJobWrapperFactory.createJobWrapper(SystemFunction.MSM, "CONTROL_END_SECURITY_ACCESS");
                    job.execute();
                } catch (Exception e) {
                    // suppress exception
                }
            }
            try {
                closeECUConnection(msmSystemFunctionLink);
            } finally {
                unlockProgrammingTarget();
            }
            S_LOGGER.trace("tslUpdate finished");
        }
    }

    /**
     * Chooses which FsCSMs, by first diagnostic address, take part in F30. Complete mode takes
     * every security-enabled ECU of the target SVT. Otherwise two loops collect changed ECUs and
     * ECUs that gain a new bootloader, and the set removes duplicates found by both loops.
     */
    private static Set<DiagAddress> extractCsmsForF30(final boolean pComplete, final SVT pSVTIst, final SVT pSVTSoll) {
        Set<DiagAddress> diagAdrs = new HashSet<>();
        if (!pComplete) {
            for (ECU ecu : pSVTIst.getECUs()) {
                // An actual-SVT ECU qualifies if it is security-enabled, has status info, and is
                // either changed, or is absent from the target SVT while its SVK read was
                // answered.
                if (ecu.isSecurityEnabled() && ecu.getStatusInfo() != null &&
                    (ecu.getStatusInfo().isECUChanged() || (!ecu.getStatusInfo().isInSVTSoll() && ecu.getStatusInfo().isSVKReadAnswered()))) {
                    diagAdrs.add(ecu.getDiagAddresses().get(0));
                }
            }
            for (ECU ecu : pSVTSoll.getECUs()) {
                final SVTDiff diff = new SVTDiff(pSVTIst, pSVTSoll);
                if (ecu.isSecurityEnabled()) {
                    final List<SGBMID> ids = diff.getSGBMIDs(ecu);
                    int idCount = ids.size();
                    for (int j = 0; j < idCount; ++j) {
                        final SGBMID id = ids.get(j);
                        // Only PC_BTLD SGBMIDs that are in the target SVT but not in the actual
                        // SVT count. The first such bootloader adds the ECU and ends the scan of
                        // that ECU's IDs.
                        if (id.getProcessClass() != ProcessClass.PC_BTLD || !diff.isInSVTSoll(ecu, id)) {
                            continue;
                        }
                        if (diff.isInSVTIst(ecu, id)) {
                            continue;
                        }
                        diagAdrs.add(ecu.getDiagAddresses().get(0));
                        break;
                    }
                }
            }
        } else {
            for (ECU ecu : pSVTSoll.getECUs()) {
                if (ecu.isSecurityEnabled()) {
                    diagAdrs.add(ecu.getDiagAddresses().get(0));
                }
            }
        }
        return diagAdrs;
    }

    /**
     * Reads MSM status via F11 without starting authentication. When an exception is thrown the
     * result is never returned, because the exception propagates after the finally block.
     */
    @Override
    public MSMResultF11 msm_F11_readStatus() {
        SystemFunctionLink link = null;
        MSMResultF11 result = null;
        try {
            lockProgrammingTarget();
            link = openSystemFunction(SystemFunction.MSM);
            result = getMsmBCI().executeF11ReadStatus();
        } finally {
            try {
                closeECUConnection(link);
            } finally {
                unlockProgrammingTarget();
            }
        }
        return result;
    }

    @Override
    public F25SignalKeyVerificationResult msm_F25_checkMsmSystemInitialisation(final List<DiagAddress> csmECUs, final StandardSVT pSVTSoll) {
        F25SignalKeyVerificationResult result = null;
        // The support check runs before locking, so an unsupported job set returns a placeholder
        // result without taking the lock. No MSM link is opened in this method.
        if (!getMsmBCI().asamJobsSupportF25AndF50()) {
            return getMsmBCI().getF25ReturnObjectForVersionNotSupported();
        }
        try {
            lockProgrammingTarget();
            MSMResultF11 msmF11 = getMsmBCI().executeF11ReadStatus();
            // An UNKNOWN MSM version returns a placeholder result; the early return still unlocks
            // through the finally block.
            if (msmF11.getMsmVersion() == MSMVersion.UNKNOWN) {
                return getMsmBCI().getF25ReturnObjectForMsmNotSupported();
            }
            result = getMsmBCI().executeF25CheckMsmSystemInitialisation(msmF11, csmECUs, pSVTSoll);
            S_LOGGER.info("F25 executed with result: " + result);
        } finally {
            unlockProgrammingTarget();
        }
        return result;
    }

    /**
     * Runs F40 fingerprint checks for the FsCSMs of the target SVT inside an authenticated MSM
     * session.
     */
    @Override
    public MSMResultF40 msm_F40_initializeAndCheckFingerprints(final StandardSVT pSVTSoll) {
        S_LOGGER.trace("msm_F40_initializeAndCheckFingerprints started");
        SystemFunctionLink link = null;
        MSMResultF40 result = null;
        try {
            final LogicInternal logic = Registry.getInstance().get(LogicInternal.class);
            final DiagAddress[] emptyArray = new DiagAddress[0];
            // The three filter arrays are empty, so the addresses come from the target SVT's ECUs
            // alone.
            final Collection<DiagAddress> csmECUs = logic.getFsCSMDiagAddresses(pSVTSoll.getECUs(), emptyArray, emptyArray, emptyArray);
            lockProgrammingTarget();
            link = openSystemFunction(SystemFunction.MSM);
            getMsmBCI().authentication();
            result = getMsmBCI().executeF40CheckFingerprints(S_LOGGER, csmECUs);
            getMsmBCI().endAuthentication(true);
        } finally {
            try {
                closeECUConnection(link);
            } finally {
                unlockProgrammingTarget();
            }
            S_LOGGER.trace("msm_F40_ExchangeAndCheckFingerprints finished");
        }
        return result;
    }

    /**
     * Distributes the vehicle key via F50. It checks job support first, then the MSM version read
     * through F11, and ends authentication with false afterwards.
     */
    @Override
    public F50SignalKeyDeployResult msm_F50_distributeVehicleKey() {
        SystemFunctionLink link = null;
        F50SignalKeyDeployResult result = null;
        if (!getMsmBCI().asamJobsSupportF25AndF50()) {
            return getMsmBCI().getF50ReturnObjectForVersionNotSupported();
        }
        try {
            lockProgrammingTarget();
            link = openSystemFunction(SystemFunction.MSM);
            MSMResultF11 msmF11 = getMsmBCI().executeF11ReadStatus();
            // Returned after the link is opened, so the finally block closes the link and unlocks
            // even on this early exit.
            if (msmF11.getMsmVersion() == MSMVersion.UNKNOWN) {
                return getMsmBCI().getF50ReturnObjectForMsmNotSupported();
            }
            getMsmBCI().authentication();
            result = getMsmBCI().executeF50DistributeVehicleKey(msmF11);
            getMsmBCI().endAuthentication(false);
        } finally {
            try {
                closeECUConnection(link);
            } finally {
                unlockProgrammingTarget();
            }
            S_LOGGER.trace("msm_F50_distributeVehicleKey finished");
        }
        return result;
    }

    /**
     * Variant identification is always requested through this overload.
     */
    @Override
    public Link openECUConnection(final ECUIdentifier pECUIdentifier) {
        return openECUConnection(pECUIdentifier, true);
    }

    @Override
    public Link openECUConnection(final ECUIdentifier pECUIdentifier, final boolean pDoVariantIdentification) {
        return this.mLinkPoolBA.openECUConnection(pECUIdentifier, pDoVariantIdentification);
    }

    Link openMultipleEcuConnection() throws MCDException {
        return this.mLinkPoolBA.openMultipleEcuConnection();
    }

    protected SystemFunctionLink openSystemFunction(final SystemFunction pToOpen) {
        return mLinkPoolBA.openSystemFunction(pToOpen);
    }

    /**
     * Uploads one ID backup into a new file in pTempDir. The file name is base variant, diagnostic
     * offset hex and memory object identifier hex, joined by underscores, with the .idr extension.
     * For example, base variant X, offset 12 and an identifier of value 0x1A give X_12_1a.idr,
     * since Long.toHexString is lower case without leading zeros.
     */
    TAResult performECUIDBackup(final Link pLogicalLink, final IDBackupTA pIDBackupTA, final ECUIdentifier pEcuId, final File pTempDir) {
        S_LOGGER.trace("performECUIDBackup started");
        final byte[] memObjId = pIDBackupTA.getMemoryObjectIdentifier();
        final String memObjIdString = Long.toHexString(DataConversionHelper.byteFieldToLong(memObjId));
        final String filename =
            String.valueOf(pEcuId.getBaseVariant()) + '_' + pEcuId.getDiagAddress().getOffsetAsHex() + '_' + memObjIdString + ".idr";
        S_LOGGER.info("write backup to " + pTempDir.getPath() + '/' + filename);
        FileOutputStream outputStream = null;
        try {
            final File backupFile = new File(pTempDir, filename);
            outputStream = new FileOutputStream(backupFile);
            TAResult success = uploadIDBackup(pLogicalLink, memObjId, outputStream, pEcuId, backupFile.getPath(), pIDBackupTA);
            // On an unsuccessful upload the file is deleted and a runtime exception is thrown,
            // which executeIDBackup turns into REPEAT.
            if (success.getTAReturnCode() != TAReturnCode.SUCCESS) {
                Files.delete(backupFile);
                throw new PSdZRuntimeException(PSdZErrorCodes.UPLOAD_OF_ID_BACKUP_DATA_FAILED, 
                    new ExecutionContext(ContextCategory.VEHICLE, pEcuId));
            }
            // The TA records the absolute path and the file's length as its memory size;
            // performECUIDRestore later reads the file from this path.
            pIDBackupTA.setSavedToFile(backupFile.getAbsolutePath());
            pIDBackupTA.setMemorySize(backupFile.length());
        } catch (IOException e) {
            throw new PSdZRuntimeException(PSdZErrorCodes.IOERROR_IN_ID_BACKUP, 
                new ExecutionContext(ContextCategory.VEHICLE, pEcuId), e);
        } catch (MCDException e) {
            S_LOGGER.trace("MCDException: " + e.toString());
            throw MCDErrorHandling.createPSdZMCDErrorException(e, pEcuId.getDiagAddress().getOffsetAsInt(), pEcuId.getBaseVariant());
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    throw new PSdZRuntimeException(PSdZErrorCodes.IOERROR_IN_ID_BACKUP, 
                        new ExecutionContext(ContextCategory.VEHICLE, pEcuId), e);
                }
            }
        }
        S_LOGGER.trace("performECUIDBackup finished");
        return new TAResult(TAReturnCode.SUCCESS);
    }

    /**
     * Implemented by subclasses. Runtime exceptions thrown here are returned as REPEAT by
     * executeIDBackupLight.
     */
    protected abstract TAResult performECUIDBackupLight(final Link pLink, final IDBackupLightTA pIDBackupLightTA, final ECUIdentifier pEcuIdentifier);

    /**
     * Delete sequence for an ID memory object. It first gets the list entry, from the cache or by
     * request, and then runs a DOWNLOAD_PRE_PROCESSING job when the entry's download
     * pre-processing time is below 65535. Nothing else is sent. Failures throw communication
     * exceptions, which executeIDDelete maps to REPEAT.
     */
    void performECUIDDelete(final Link pLink, final IDDeleteTA pIDDeleteTA, final ECUIdentifier pEcuIdentifier) {
        S_LOGGER.trace("performECUIDDelete started");
        try {
            final byte[] memObjId = pIDDeleteTA.getMemoryObjectIdentifier();
            // Unlike upload and download, any cached entry is used here whatever the TA's earlier
            // state.
            ListEntryResult listEntryResult = this.mIDRListEntryCache.get(pLink.getShortName(), memObjId);
            if (listEntryResult == null) {
                final JobWrapperFactory.JobWrapper jobWrapperRequestListEntryByObjectId =
                    this.mJobWrapperFactory.createJobWrapper(pEcuIdentifier, "REQUEST_LISTENTRY_BY_OBJECT_ID");
                jobWrapperRequestListEntryByObjectId.setOptionalRequestParameter("CONTROL_ID", memObjId);
                TAResult executed = jobWrapperRequestListEntryByObjectId.execute();
                if (executed.getTAReturnCode() != TAReturnCode.SUCCESS) {
                    throw new PSdZCommunicationException(PSdZErrorCodes.ERROR_IN_ROUTINE_CONTROL_REQUEST_LIST_ENTRY, 
                        new ExecutionContext(ContextCategory.VEHICLE, pEcuIdentifier.getDiagAddress().getOffsetAsInt(), pEcuIdentifier.getBaseVariant()));
                }
                listEntryResult = createListEntryResult(jobWrapperRequestListEntryByObjectId);
                this.mIDRListEntryCache.put(pLink.getShortName(), listEntryResult);
            }
            if (listEntryResult.getDownloadPreProcessingTime() < 65535) {
                final JobWrapperFactory.JobWrapper jobWrapperProcessApplicationData =
                    this.mJobWrapperFactory.createJobWrapper(pEcuIdentifier, "PROCESS_APPLICATION_DATA");
                jobWrapperProcessApplicationData.setOptionalRequestParameter("DATA_PROCESSING_TYPE",
                    ApplicationDataProcessingType.DOWNLOAD_PRE_PROCESSING.getName());
                jobWrapperProcessApplicationData.setOptionalRequestParameter("MEMORY_OBJ_IDENTIFIER_AFID", Integer.valueOf(48));
                jobWrapperProcessApplicationData.setOptionalRequestParameter("APPLICATION_SPECIFIC_PARAMETER",
                    listEntryResult.getApplicationSpecificParameter());
                jobWrapperProcessApplicationData.setOptionalRequestParameter("CONTROL_ID", memObjId);
                jobWrapperProcessApplicationData.setOptionalRequestParameter("MAX_EXECUTION_TIME",
                    Integer.valueOf(listEntryResult.getDownloadPreProcessingTime() * 100));
                final TAResult executed = jobWrapperProcessApplicationData.execute();
                if (executed.getTAReturnCode() != TAReturnCode.SUCCESS || isResponseNOK(jobWrapperProcessApplicationData)) {
                    throw new PSdZCommunicationException(
                        PSdZErrorCodes.ERROR_IN_ROUTINE_CONTROL_PROCESSING_APPLICATION_DATA_IDR, 
                        new ExecutionContext(ContextCategory.VEHICLE, pEcuIdentifier.getDiagAddress().getOffsetAsInt(), pEcuIdentifier.getBaseVariant()));
                }
            }
        } catch (MCDException e) {
            throw MCDErrorHandling.createPSdZMCDErrorException(e, pEcuIdentifier.getDiagAddress().getOffsetAsInt(), pEcuIdentifier.getBaseVariant());
        }
        S_LOGGER.trace("performECUIDDelete finished");
    }

    /**
     * Restores an ID backup from the TA's file. A null path gives FAILED. A zero-length file,
     * which includes a file that does not exist because File.length returns 0 for it, gives
     * SUCCESS without any ECU communication. Otherwise the download result decides the outcome.
     */
    TAResult performECUIDRestore(final Link pLogicalLink, final IDRestoreTA pIDRestoreTA, final ECUIdentifier pEcuId,
        final int blockSizeLimitImposedByGateways) throws PSdZRuntimeException {
        S_LOGGER.trace("performECUIDRestore started");
        final String pathOfRestoreTransaction = pIDRestoreTA.getLoadFromFile();
        TAResult success = new TAResult(TAReturnCode.FAILED);
        if (pathOfRestoreTransaction != null) {
            final File backupFile = new File(pathOfRestoreTransaction);
            success = new TAResult(TAReturnCode.SUCCESS);
            if (backupFile.length() > 0L) {
                FileInputStream inputStream = null;
                try {
                    // Opening the stream makes an unreadable file fail as an IOException before
                    // any job runs, while the download job itself receives the file path.
                    inputStream = new FileInputStream(backupFile);
                    success = downloadIDRestore(pLogicalLink, pEcuId, pIDRestoreTA.getMemoryObjectIdentifier(), backupFile.length(),
                        blockSizeLimitImposedByGateways, backupFile.getPath(), pIDRestoreTA);
                    // REPEAT is passed straight back so executeIDRestore records it and the next
                    // attempt can reuse the cached list entry.
                    if (success.getTAReturnCode() == TAReturnCode.REPEAT) {
                        S_LOGGER.trace("performECUIDRestore timeout - repeat TA requested");
                        return success;
                    }
                    // CANCEL becomes a vehicle exception, which executeIDRestore maps back to
                    // CANCEL together with the exception.
                    if (success.getTAReturnCode() == TAReturnCode.CANCEL) {
                        throw new PSdZVehicleException(PSdZErrorCodes.DOWNLOAD_OF_ID_BACKUP_DATA_FAILED, 
                            new ExecutionContext(ContextCategory.VEHICLE, pEcuId));
                    }
                } catch (IOException ioException) {
                    throw new PSdZVehicleException(PSdZErrorCodes.IOERROR_IN_ID_RESTORE, 
                        new ExecutionContext(ContextCategory.VEHICLE, pEcuId), ioException);
                } catch (MCDException mcdException) {
                    throw MCDErrorHandling.createPSdZMCDErrorException(mcdException, pEcuId.getDiagAddress().getOffsetAsInt(), pEcuId.getBaseVariant());
                } finally {
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (IOException e) {
                        throw new PSdZVehicleException(PSdZErrorCodes.IOERROR_IN_ID_RESTORE, 
                            new ExecutionContext(ContextCategory.VEHICLE, pEcuId), e);
                    }
                }
            }
        }
        S_LOGGER.trace("performECUIDRestore finished");
        return success;
    }

    /**
     * Implemented by subclasses. Runtime exceptions thrown here are returned as CANCEL by
     * executeIDRestore.
     */
    protected abstract TAResult performECUIDRestoreLight(final Link pLink, final IDRestoreLightTA pIDRestoreLightTA, final ECUIdentifier pEcuId);

    /**
     * Runs F40 for the given addresses and returns a map from each failing address to its error
     * description. An empty map means no FsCSM reported an error, and a later error for the same
     * address overwrites an earlier one.
     */
    @VisibleForTesting
    Map<DiagAddress, String> performTSLFingerprintExchange(final Collection<DiagAddress> pDiagAddrs) {
        S_LOGGER.info("performTSLFingerprintExchange started");
        final MSMResultF40 resultF40 = getMsmBCI().executeF40CheckFingerprints(S_LOGGER, pDiagAddrs);
        final Map<DiagAddress, String> result = new HashMap<>();
        for (MSMError msmError : resultF40.getFsCSMErrors()) {
            result.put(msmError.getDiagAddress(), msmError.getMSMErrorCode().getDescription());
        }
        S_LOGGER.info("performTSLFingerprintExchange finished");
        return result;
    }

    /**
     * Returns the ECU's application data list entries, from the cache when pUseCachedValues is set
     * and an entry exists. Otherwise it runs REQUEST_LIST_ENTRIES. On every path that reaches the
     * end, the returned list is stored under the link's short name; on error paths an empty list
     * is stored before the exception is thrown.
     */
    @Override
    public List<ListEntryResult> requestApplicationDataList(final ECUIdentifier pEcuId, final boolean pUseCachedValues) {
        S_LOGGER.trace("requestApplicationDataList started");
        Link logicalLink = null;
        List<ListEntryResult> listEntryResults = null;
        try {
            lockProgrammingTarget();
            logicalLink = openECUConnection(pEcuId);
            if (pUseCachedValues) {
                listEntryResults = this.mIDRListEntryCache.get(logicalLink.getShortName());
            }
            if (listEntryResults == null) {
                listEntryResults = new ArrayList<ListEntryResult>();
                final JobWrapperFactory.JobWrapper jobRequestListEntries =
                    this.mJobWrapperFactory.createJobWrapper(pEcuId, "REQUEST_LIST_ENTRIES");
                // Series and I-level are sent only when the connection has them.
                if (getConnection().getBaureihe() != null) {
                    jobRequestListEntries.setOptionalRequestParameter("EBR", getConnection().getBaureihe().toString());
                }
                if (getConnection().getBauIStufe() != null) {
                    jobRequestListEntries.setOptionalRequestParameter("BAUISTUFE", getConnection().getBauIStufe().toString());
                }
                final TAResult executed = jobRequestListEntries.execute();
                // An execution error stores an empty list first. With an error code, the exact
                // default-session message maps to the default-session error and any other code to
                // the extended-session error. Without an error code, processing continues with the
                // status check.
                if (executed.isError()) {
                    this.mIDRListEntryCache.put(logicalLink.getShortName(), new ArrayList<ListEntryResult>());
                    final String errorCode = jobRequestListEntries.<String> getResponseParameter("ERROR_CODE", ParameterConversions.asString());
                    if (errorCode != null && !errorCode.isEmpty()) {
                        if ("DiagnosticSessionControl(default) returned negative response".equals(errorCode)) {
                            throw new PSdZCommunicationException(PSdZErrorCodes.ERROR_WHILE_SWITCHING_TO_DEFAULT_SESSION, 
                                new ExecutionContext(ContextCategory.VEHICLE, pEcuId));
                        }
                        throw new PSdZCommunicationException(PSdZErrorCodes.ERROR_WHILE_SWITCHING_TO_EXTENDED_DIAGNOSTIC_SESSION, 
                            new ExecutionContext(ContextCategory.VEHICLE, pEcuId));
                    }
                }
                final String requestStatus = jobRequestListEntries.<String> getResponseParameter("STATUS_REQUEST_LIST_ENTRY", ParameterConversions.asString());
                // NOK reports the index of the failing entry in the exception.
                if ("NOK".equals(requestStatus)) {
                    final int errorIndex = jobRequestListEntries.<Long> getResponseParameter("INDEX_OF_ENTRY", ParameterConversions.asLong()).intValue();
                    this.mIDRListEntryCache.put(logicalLink.getShortName(), new ArrayList<ListEntryResult>());
                    throw new PSdZCommunicationException(
                        PSdZErrorCodes.ERROR_WHILE_READING_LIST_ENTRY_AT_INDEX__, 
                        new ExecutionContext(ContextCategory.VEHICLE, pEcuId), Integer.valueOf(errorIndex));
                }
                // Only OK parses LIST_ENTRIES, one ListEntryResult per record. Any other status
                // leaves the list empty, and that empty list is cached and returned.
                if ("OK".equals(requestStatus)) {
                    final MCDResponseParameters listEntries = jobRequestListEntries.getResponseParameters().getItemByName("LIST_ENTRIES").getParameters();
                    final long numberListEntries = listEntries.getCount();
                    for (long i = 0L; i < numberListEntries; ++i) {
                        final MCDResponseParameter listEntry = listEntries.getItemByIndex(i);
                        final MCDResponseParameters listEntryParameters = listEntry.getParameters();
                        final ListEntryResult listEntryResult = createListEntryResult(listEntryParameters);
                        listEntryResults.add(listEntryResult);
                    }
                }
            }
            this.mIDRListEntryCache.put(logicalLink.getShortName(), listEntryResults);
        } catch (MCDException e) {
            this.mIDRListEntryCache.put(logicalLink.getShortName(), new ArrayList<>());
            throw MCDErrorHandling.createPSdZMCDErrorException(e, pEcuId.getDiagAddress().getOffsetAsInt(), pEcuId.getBaseVariant());
        } finally {
            try {
                closeECUConnection(logicalLink);
            } finally {
                unlockProgrammingTarget();
            }
            S_LOGGER.trace("requestApplicationDataList finished");
        }
        return listEntryResults;
    }

    /**
     * Opens a link with variant identification and returns the variant name, or null when anything
     * fails. Failures are published as warning events instead of thrown. This overload does not
     * lock the programming target.
     */
    @Override
    public String requestECUVariantName(final ECUIdentifier pECUIdentifier) {
        S_LOGGER.trace("requestECUVariantName started for " + pECUIdentifier);
        String name = null;
        Link logicalLink = null;
        try {
            logicalLink = openECUConnection(pECUIdentifier);
            name = requestECUVariantName(logicalLink, pECUIdentifier, true);
        } catch (Exception e) {
            this.mEventManagerInternal
                .firePSdZEvent(new PSdZWarnEvent(this, e, PSdZEventCodes.REQUEST_ECUVARIANT_NAME_FAILED_WITH_EXCEPTION_FOR, pECUIdentifier));
        } finally {
            closeECUConnection(logicalLink);
            S_LOGGER.trace("requestECUVariantName finished with variant name " + name);
        }
        return name;
    }

    /**
     * The variant name is read from the link's database access key. It is available only when the
     * location type is 258; in every other case pFailOnError decides between throwing and
     * returning null.
     */
    @Override
    public String requestECUVariantName(final Link pLogicalLink, final ECUIdentifier pECUIdentifier, final boolean pFailOnError) {
        try {
            final MCDAccessKey accessKey = pLogicalLink.getMCDLogicalLink().getDbObject().getDbLocation().getAccessKey();
            if (accessKey.getLocationType() == 258) {
                return accessKey.getEcuVariant();
            }
            final PSdZCommunicationException exn = new PSdZCommunicationException(
                PSdZErrorCodes.REQUEST_ECUVARIANT_NAME_FAILED_SINCE_VARIANT_IDENTIFICATION_DID_NOT_WORK_FOR__,
                new ExecutionContext(ContextCategory.VEHICLE, pECUIdentifier), null, pECUIdentifier);
            if (pFailOnError) {
                throw exn;
            }
            // In non-failing mode a warning event is fired before null is returned. The
            // MCDException path below returns null without an event.
            mEventManagerInternal.firePSdZEvent(
                new PSdZWarnEvent(this, exn, PSdZEventCodes.COULD_NOT_EXTRACT_ECU_VARIANT_FOR__, pECUIdentifier));
            return null;
        } catch (MCDException e) {
            if (pFailOnError) {
                throw new PSdZCommunicationException(PSdZErrorCodes.REQUEST_ECUVARIANT_NAME_FAILED_SINCE_VARIANT_IDENTIFICATION_DID_NOT_WORK_FOR__,
                    new ExecutionContext(ContextCategory.VEHICLE, pECUIdentifier), null, pECUIdentifier);
            } else {
                return null;
            }
        }
    }

    /**
     * SwtJobsBCI is looked up on every call with the current session data instead of being held in
     * a field.
     */
    private RequestSWTStatusCTO requestSWTStatusForECUInternal(final ECUIdentifier pECU, final SWTApplicationID pSWID,
        final boolean pPeriodicalCheck, final boolean pFSCGetEnabled) {
        final SwtJobsBCI swtJobsBCI = Registry.getInstance().get(SwtJobsBCI.class, getConnection().getConnectionSessionData());
        final RequestSWTStatusCTO requestSWTStatusCTO = swtJobsBCI.getSWTSatusForECU(pECU, pSWID, pPeriodicalCheck, pFSCGetEnabled);
        return requestSWTStatusCTO;
    }

    /**
     * Reads the SWT status of one ECU under the lock on a freshly opened link. Some failures are
     * turned into result objects with a null SWT ECU instead of exceptions, so callers must check
     * the result status.
     */
    @Override
    public RequestSWTStatusCTO requestSWTStatusForECU(final ECUIdentifier pECU, final SWTApplicationID pSWID, final boolean pPeriodicalCheck,
        final boolean pFSCReadEnabled) {
        S_LOGGER.trace("requestSWTStatusForECU started");
        Link logicalLink = null;
        try {
            lockProgrammingTarget();
            logicalLink = openECUConnection(pECU);
            RequestSWTStatusCTO requestSWTStatusCTO = requestSWTStatusForECUInternal(pECU, pSWID, pPeriodicalCheck, pFSCReadEnabled);
            return requestSWTStatusCTO;
        } catch (PSdZMCDErrorException psdzMcdErrorException) {
            // Only MCD error code 58640 becomes a TIMEOUT result with a warning event; every other
            // MCD error is rethrown.
            if (psdzMcdErrorException.getErrorCode() == 58640) {
                fireEventForErrorDuringSwtStatusRequest(psdzMcdErrorException, pECU);
                return new RequestSWTStatusCTO(RequestSWTStatusResult.TIMEOUT, null);
            }
            throw psdzMcdErrorException;
        } catch (PSdZCommunicationException pce) {
            fireEventForErrorDuringSwtStatusRequest(pce, pECU);
            return new RequestSWTStatusCTO(RequestSWTStatusResult.EXCEPTION, null);
        } finally {
            try {
                closeECUConnection(logicalLink);
            } finally {
                unlockProgrammingTarget();
            }
            S_LOGGER.trace("requestSWTStatusForECU finished");
        }
    }

    private void fireEventForErrorDuringSwtStatusRequest(final Throwable pThrowable, final ECUIdentifier pEcuIdentifier) {
        final PSdZWarnEvent warning = new PSdZWarnEvent(this, pThrowable, PSdZEventCodes.REQUEST_SWTSTATUS_FOR_ECU_FAILED_FOR, pEcuIdentifier);
        mEventManagerInternal.firePSdZEvent(warning);
    }

    /**
     * Clears only the list-entry cache; the recorded backup and restore TA outcomes stay.
     */
    @Override
    public void resetCaches() {
        this.mIDRListEntryCache.clear();
    }

    static void setJobParamEcuIdList(final MCDRequestParameters pRequest, final String pKey, final List<ECUIdentifier> pEcuIdList)
        throws MCDException {
        ParameterUtil.setJobParamEcuIdList(pRequest, pKey, pEcuIdList);
    }

    /**
     * Delegates challenge signing to the security behaviour, identifying the target by its ECU
     * identifier.
     */
    @Override
    public byte[] signChallenge(Link pLogicalLink, ECUIdentifier pECUIdentifier, Seed pSeed, ExtendedAuthValue pExtendedAuthValue,
        int pAuthenticationLevel) {
        return mSecurityBA.signChallenge(pLogicalLink, pECUIdentifier, pSeed, pExtendedAuthValue, pAuthenticationLevel);
    }

    /**
     * Same signing delegation, identifying the target by an SGBMID instead of an ECU identifier.
     */
    @Override
    public byte[] signChallenge(Link pLogicalLink, SGBMID pBLID, Seed pSeed, ExtendedAuthValue pExtendedAuthValue, int pAuthenticationLevel) {
        return mSecurityBA.signChallenge(pLogicalLink, pBLID, pSeed, pExtendedAuthValue, pAuthenticationLevel);
    }

    @Override
    public void unlockProgrammingTarget() {
        this.mConnectionBA.unlockProgrammingTarget();
    }

    /**
     * Reads an ID memory object from the ECU into the file at pFilePath. The steps are: list
     * entry, optional upload pre-processing followed by a fresh list entry, upload when the size
     * is positive, then optional post-processing. Any failing step returns CANCEL, and
     * MCDException propagates.
     */
    private TAResult uploadIDBackup(final Link pLogicalLink, final byte[] pMemObjId, final FileOutputStream pOutputStream,
        final ECUIdentifier pEcuIdentifier, final String pFilePath, final IDBackupTA pIdBackupTa) throws MCDException {
        ListEntryResult listEntryResult = null;
        // As in downloadIDRestore, the cached entry is reused only when this TA's last backup
        // attempt was recorded as REPEAT.
        final TAReturnCode savedlastResult = this.mIdrBackupStates.get(pIdBackupTa);
        if (savedlastResult != null) {
            if (savedlastResult.equals(TAReturnCode.REPEAT)) {
                listEntryResult = this.mIDRListEntryCache.get(pLogicalLink.getShortName(), pMemObjId);
            }
        }
        if (listEntryResult == null) {
            final JobWrapperFactory.JobWrapper jobWrapperRequestListEntryByObjectId =
                this.mJobWrapperFactory.createJobWrapper(pEcuIdentifier, "REQUEST_LISTENTRY_BY_OBJECT_ID");
            jobWrapperRequestListEntryByObjectId.setOptionalRequestParameter("CONTROL_ID", pMemObjId);
            TAResult executed = jobWrapperRequestListEntryByObjectId.execute();
            S_LOGGER.trace("BACKUP:REQUEST_LISTENTRY_BY_OBJECT_ID");
            if (executed.getTAReturnCode() != TAReturnCode.SUCCESS) {
                return new TAResult(TAReturnCode.CANCEL);
            }
            listEntryResult = createListEntryResult(jobWrapperRequestListEntryByObjectId);
            this.mIDRListEntryCache.put(pLogicalLink.getShortName(), listEntryResult);
        }
        if (listEntryResult.getUploadPreProcessingTime() < 65535) {
            S_LOGGER.debug("uploadIDBackup: list entry with UploadPPTime < FFFF found -> trigger uploadpreprocessing");
            final JobWrapperFactory.JobWrapper jobWrapperProcessApplicationData =
                this.mJobWrapperFactory.createJobWrapper(pEcuIdentifier, "PROCESS_APPLICATION_DATA");
            jobWrapperProcessApplicationData.setOptionalRequestParameter("DATA_PROCESSING_TYPE",
                ApplicationDataProcessingType.UPLOAD_PRE_PROCESSING.getName());
            jobWrapperProcessApplicationData.setOptionalRequestParameter("MEMORY_OBJ_IDENTIFIER_AFID", Integer.valueOf(48));
            jobWrapperProcessApplicationData.setOptionalRequestParameter("APPLICATION_SPECIFIC_PARAMETER",
                listEntryResult.getApplicationSpecificParameter());
            jobWrapperProcessApplicationData.setOptionalRequestParameter("CONTROL_ID", pMemObjId);
            jobWrapperProcessApplicationData.setOptionalRequestParameter("MAX_EXECUTION_TIME",
                Integer.valueOf(listEntryResult.getUploadPreProcessingTime() * 100));
            TAResult executed = jobWrapperProcessApplicationData.execute();
            if (executed.getTAReturnCode() != TAReturnCode.SUCCESS || isResponseNOK(jobWrapperProcessApplicationData)) {
                return new TAResult(TAReturnCode.CANCEL);
            }
            // After pre-processing the entry is requested again so the size fields used for the
            // upload come from that fresh response. This fresh entry is not written to the cache.
            S_LOGGER.debug("uploadIDBackup: re-request list entry after uploadpreprocessing");
            final JobWrapperFactory.JobWrapper jobWrapperRequestListEntryByObjectId =
                this.mJobWrapperFactory.createJobWrapper(pEcuIdentifier, "REQUEST_LISTENTRY_BY_OBJECT_ID");
            jobWrapperRequestListEntryByObjectId.setOptionalRequestParameter("CONTROL_ID", pMemObjId);
            executed = jobWrapperRequestListEntryByObjectId.execute();
            if (executed.getTAReturnCode() != TAReturnCode.SUCCESS) {
                return new TAResult(TAReturnCode.CANCEL);
            }
            listEntryResult = createListEntryResult(jobWrapperRequestListEntryByObjectId);
            // A memory size of -1 in the fresh entry cancels the backup.
            if (listEntryResult.getMemorySize() == -1L) {
                return new TAResult(TAReturnCode.CANCEL);
            }
        }
        // A size of 0 skips the upload but still runs post-processing and returns SUCCESS, leaving
        // the backup file empty.
        if (listEntryResult.getMemorySize() > 0L) {
            S_LOGGER.debug("uploadIDBackup: list entry memorysize is >0");
            final JobWrapperFactory.JobWrapper jobWrapperPerformUploadIdr =
                this.mJobWrapperFactory.createJobWrapper(pEcuIdentifier, "PERFORM_UPLOAD_IDR");
            // The memory size length is divided by 8 to give a byte count; for example, 32 becomes
            // 4, so MEMORY_SIZE is sent as a 4-byte field.
            jobWrapperPerformUploadIdr.setRequestParameter("LENGTH_FORMAT_IDENTIFIER", Integer.valueOf(listEntryResult.getMemorySizeLength() / 8));
            jobWrapperPerformUploadIdr.setRequestParameter("CONTROL_ID", pMemObjId);
            jobWrapperPerformUploadIdr.setRequestParameter("MEMORY_SIZE",
                DataConversionHelper.longToByteField(listEntryResult.getMemorySize(), listEntryResult.getMemorySizeLength() / 8));
            jobWrapperPerformUploadIdr.setRequestParameter("FILE_PATH", pFilePath);
            jobWrapperPerformUploadIdr.setRequestParameter("TRANSFER_REQUEST_PARAMETER_RECORD", new byte[0]);
            final TAResult executed = jobWrapperPerformUploadIdr.execute();
            if (executed.getTAReturnCode() != TAReturnCode.SUCCESS) {
                final String error = jobWrapperPerformUploadIdr.getResponseParameter("ERROR_CODE", ParameterConversions.asString());
                if (JobErrorCode.IDR_FILE_ACCESS_FAILED.getDescription().equals(error)) {
                    S_LOGGER.warn(String.valueOf(error) + ": " + pFilePath);
                } else {
                    S_LOGGER.debug("uploadIDBackup: requestUploadIDR returned neg response or error");
                }
                return new TAResult(TAReturnCode.CANCEL);
            }
        }
        // Post-processing uses whichever entry is current, which is the fresh one when
        // pre-processing ran, with the same 65535 limit and ×100 time scaling.
        if (listEntryResult.getUploadPostProcessingTime() < 65535) {
            final JobWrapperFactory.JobWrapper jobWrapperProcessApplicationData =
                this.mJobWrapperFactory.createJobWrapper(pEcuIdentifier, "PROCESS_APPLICATION_DATA");
            jobWrapperProcessApplicationData.setOptionalRequestParameter("DATA_PROCESSING_TYPE",
                ApplicationDataProcessingType.UPLOAD_POST_PROCESSING.getName());
            jobWrapperProcessApplicationData.setOptionalRequestParameter("MEMORY_OBJ_IDENTIFIER_AFID", Integer.valueOf(48));
            jobWrapperProcessApplicationData.setOptionalRequestParameter("APPLICATION_SPECIFIC_PARAMETER",
                listEntryResult.getApplicationSpecificParameter());
            jobWrapperProcessApplicationData.setOptionalRequestParameter("CONTROL_ID", pMemObjId);
            jobWrapperProcessApplicationData.setOptionalRequestParameter("MAX_EXECUTION_TIME",
                Integer.valueOf(listEntryResult.getUploadPostProcessingTime() * 100));
            final TAResult executed = jobWrapperProcessApplicationData.execute();
            if (executed.getTAReturnCode() != TAReturnCode.SUCCESS || isResponseNOK(jobWrapperProcessApplicationData)) {
                return new TAResult(TAReturnCode.CANCEL);
            }
        }
        return new TAResult(TAReturnCode.SUCCESS);
    }

    /**
     * Fetches the tester ID from SadBCI, with SEC_TIMING log lines before and after the call.
     */
    protected byte[] getTesterId() {
        S_LOGGER.log(LogLevel.SEC_TIMING, "getTesterID started");
        byte[] id = getSadBCI().getTesterID();
        S_LOGGER.log(LogLevel.SEC_TIMING, "getTesterID finished");
        return id;
    }

    /**
     * Looked up on each call using the current session data.
     */
    VehicleConfigurationJobsBCI getVehicleConfigurationJobs() {
        return Registry.getInstance().get(VehicleConfigurationJobsBCI.class, getConnection().getConnectionSessionData());
    }

    /**
     * Fills two index-aligned lists with the coding bytes and block addresses of every entry
     * marked for writing. The entry at the NCD's signature address is skipped because the
     * signature is sent separately as SD.
     */
    private static void prepareNcdDataForEcu(final NCD pNCD, final NCDEntry[] pNcdEntries, final List<byte[]> pCodingDataList,
        final List<Integer> pBlockAddressList) {
        for (NCDEntry ncdEntry : pNcdEntries) {
            if (ncdEntry.getWrite() && ncdEntry.getBlockAddress() != pNCD.getSignatureAddress()) {
                pCodingDataList.add(extractCodingDataFromNCDEntry(ncdEntry));
                pBlockAddressList.add(ncdEntry.getBlockAddress());
            }
        }
    }

    /**
     * Runs ECU coding for a CD deploy TA. Runtime failures become CANCEL together with the
     * exception and a warning log line, so this method does not throw them.
     */
    @Override
    public TAResult executeCDDeploy(final CDDeployTA pTA, final Link pLogicalLink, final ECUIdentifier pECUIdentifier) {
        final String baseVariant = pECUIdentifier.getBaseVariant();
        S_LOGGER.debug("executeCDDeploy started for " + baseVariant);
        final SGBMID sweUnit = pTA.getSGBMID();
        TAResult taResult;
        try {
            S_LOGGER.debug("executeCDDeploy: performECUCoding started for " + baseVariant + ", SWE=" + sweUnit.toString());
            taResult = performECUCoding(pLogicalLink, pTA.getNCD(), pECUIdentifier);
            S_LOGGER.debug("executeCDDeploy: performECUCoding finished (result: " + taResult + ") for " + baseVariant + ", SWE=" + sweUnit.toString());
        } catch (PSdZRuntimeException e) {
            final String message =
                "executeCDDeploy for " + baseVariant + " has error in performECUCoding (result: " + TAReturnCode.CANCEL + "): " + e;
            taResult = new TAResult(TAReturnCode.CANCEL, e);
            S_LOGGER.warn(message);
        }
        S_LOGGER.debug("executeCDDeploy finished (result: " + taResult + ") for " + baseVariant);
        return taResult;
    }

    /**
     * Codes the ECU with the NCD's writable entries. It first obtains a signature when the NCD has
     * none and the link is not BN2000, and stores that signature back into the passed NCD. It then
     * fills PERFORM_ECU_CODING with the signature block address, the signature and one NCDENTRIES
     * record per entry, and returns the job result.
     */
    public TAResult performECUCoding(final Link pMCDLogicalLink, final NCD pNCD, final ECUIdentifier pECUIdentifier) {
        S_LOGGER.trace("performECUCoding started with NCD: \n" + pNCD.getAsMotorolaSString());
        final NCDEntry[] ncdEntries = NCDManager.extractNCDEntriesFromNCD(pNCD);
        PsdzNcdSecurityValues ncdSecValues = null;
        if (pNCD.getSignature().length == 0 && !pMCDLogicalLink.isBN2000()) {
            // A signed NCD takes its signature from its own entry at the signature address; an
            // unsigned one is signed from the ECU's bootloader data.
            if (pNCD.isSigned()) {
                ncdSecValues = fetchSignatureDataFromCaf(pNCD, pECUIdentifier);
                pNCD.setSignature(ncdSecValues.getNCDsignature());
            } else {
                ncdSecValues = fetchSignatureDataFromSecLib(pNCD, pECUIdentifier, ncdEntries);
                pNCD.setSignature(ncdSecValues.getNCDsignature());
            }
        }
        final LegacyJobWrapper jobWrapper = new LegacyJobWrapper(getConnection(), pECUIdentifier, 
            PSdZProgrammingStatus.performECUCoding, TACategories.CD_DEPLOY);
        try {
            jobWrapper.prepare(pMCDLogicalLink, "PERFORM_ECU_CODING");
            jobWrapper.setJobRequestParameter("SBA", pNCD.getSignatureAddress());
            jobWrapper.setJobRequestParameter("SD", pNCD.getSignature());
            final List<byte[]> codingDataList = new ArrayList<byte[]>();
            final List<Integer> blockAddressList = new ArrayList<Integer>();
            prepareNcdDataForEcu(pNCD, ncdEntries, codingDataList, blockAddressList);
            final int codingDataListSize = codingDataList.size();
            final MCDRequestParameter ncdEntriesParam = jobWrapper.getRequestParameters().getItemByName("NCDENTRIES");
            // The record count is set before filling, so index i of the parameter list lines up
            // with index i of both prepared lists.
            ncdEntriesParam.addParameters(codingDataListSize);
            final MCDRequestParameters ncdEntryParams = ncdEntriesParam.getParameters();
            for (int i = 0; i < codingDataListSize; ++i) {
                final int blockAddress = blockAddressList.get(i);
                final byte[] codingData = codingDataList.get(i);
                final MCDRequestParameter record = ncdEntryParams.getItemByIndex(i);
                final MCDRequestParameter blockAddressParam = record.getParameters().getItemByName("NCDEBA");
                // Each record carries the block address as Int32 in NCDEBA and the coding bytes in
                // NCDED.
                blockAddressParam.createValue().setInt32(blockAddress);
                final MCDRequestParameter codingDataParam = record.getParameters().getItemByName("NCDED");
                codingDataParam.createValue().setBytefield(codingData);
            }
            jobWrapper.execute();
            return jobWrapper.getJobResult();
        } catch (MCDException e) {
            // MCD failures become a communication exception with the wrapper's context; the
            // wrapper is closed in every case.
            throw PSdZCommunicationExceptionFactory.createPSdZCommunicationException(e, jobWrapper.getContext());
        } finally {
            jobWrapper.close();
            S_LOGGER.trace("performECUCoding finished");
        }
    }

    /**
     * Builds security values holding only the signature taken from the NCD entry at the signature
     * address. A missing entry, a null byte array, or an array equal to new byte[1] throws an
     * argument exception.
     */
    private static PsdzNcdSecurityValues fetchSignatureDataFromCaf(final NCD pNCD, final ECUIdentifier pECUIdentifier) {
        final Map<Integer, NCDEntry> ncdEntryMap = pNCD.getNCD();
        final NCDEntry signatureData = ncdEntryMap.get(pNCD.getSignatureAddress());
        if (signatureData == null || signatureData.getByteArray() == null ||
            Arrays.equals(new byte[1], signatureData.getByteArray())) {
            throw new PSdZArgumentException(PSdZErrorCodes.SIGNATURE_FROM_AU_SSECURITY_IS_NULL, 
                new ExecutionContext(ContextCategory.TAL, pECUIdentifier));
        }
        final PsdzNcdSecurityParams ncdSecParams = new PsdzNcdSecurityParams();
        final PsdzNcdSecurityValues ncdSecValues = new PsdzNcdSecurityValues(ncdSecParams);
        ncdSecValues.setNCDsignature(signatureData.getByteArray());
        return ncdSecValues;
    }

    /**
     * Signs the coding entries using the first PC_BTLD SGBMID from the ECU's current SVK, with the
     * byte order configured for that bootloader.
     */
    private PsdzNcdSecurityValues fetchSignatureDataFromSecLib(final NCD pNCD, final ECUIdentifier pECUIdentifier, final NCDEntry[] pNcdEntries) {
        final StandardSVK svk = getVehicleConfigurationJobs().requestSVKfromECU(pECUIdentifier, SVKVersion.CURRENT);
        final SGBMID bootloaderID = svk.getSGBMIDsByProcessClass(ProcessClass.PC_BTLD).get(0);
        if (bootloaderID == null) {
            throw new PSdZArgumentException(PSdZErrorCodes.NO_BOOTLOADER_FOUND_IN_SVK, 
                new ExecutionContext(ContextCategory.TAL, pECUIdentifier));
        }
        final ConfigurationBCI config = Registry.getInstance().get(ConfigurationBCI.class);
        S_LOGGER.log(LogLevel.SEC_TIMING, "signCodingData started");
        final PsdzNcdSecurityParams ncdSecParams = new PsdzNcdSecurityParams();
        // A TLID of 0 leaves the TLID block address unset; the signature block address is always
        // set.
        if (pNCD.getTlid() != 0) {
            ncdSecParams.setTlidBlockAddr(pNCD.getTlid());
        }
        ncdSecParams.setSignatureBlockAddr(pNCD.getSignatureAddress());
        final PsdzNcdSecurityValues ncdSecValues = getSadBCI().signCodingData(pNcdEntries, ncdSecParams, bootloaderID, config.isLittleEndian(bootloaderID));
        S_LOGGER.log(LogLevel.SEC_TIMING, "signCodingData finished");
        // A returned signature equal to new byte[1] is a state error instead of a usable
        // signature.
        if (Arrays.equals(ncdSecValues.getNCDsignature(), new byte[1])) {
            throw new PSdZStateException(PSdZErrorCodes.SIGNATURE_FROM_AU_SSECURITY_IS_NULL, 
                new ExecutionContext(ContextCategory.TAL, pECUIdentifier));
        }
        return ncdSecValues;
    }

    /**
     * Builds a list entry from a job's response parameters. Times are truncated to int, while the
     * size length and AFID are truncated to byte.
     */
    public static ListEntryResult createListEntryResult(final JobWrapperFactory.JobWrapper pJobWrapper) throws MCDException {
        final ListEntryResult created = new ListEntryResult();
        created.setDownloadPreProcessingTime(
            pJobWrapper.<Long> getResponseParameter("DOWNLOAD_PRE_PROCESSING_TIME", ParameterConversions.asLong()).intValue());
        created.setDownloadPostProcessingTime(
            pJobWrapper.<Long> getResponseParameter("DOWNLOAD_POST_PROCESSING_TIME", ParameterConversions.asLong()).intValue());
        created.setUploadPreProcessingTime(
            pJobWrapper.<Long> getResponseParameter("UPLOAD_PRE_PROCESSING_TIME", ParameterConversions.asLong()).intValue());
        created.setUploadPostProcessingTime(
            pJobWrapper.<Long> getResponseParameter("UPLOAD_POST_PROCESSING_TIME", ParameterConversions.asLong()).intValue());
        created.setMemorySizeLength(pJobWrapper.<Long> getResponseParameter("MEMORY_SIZE_LENGTH", ParameterConversions.asLong()).byteValue());
        created.setAddressFormatIdentifier(
            pJobWrapper.<Long> getResponseParameter("MEMORY_OBJ_IDENTIFIER_AFID", ParameterConversions.asLong()).byteValue());
        created.setMemoryObjectIdentifier(pJobWrapper.getResponseParameter("CONTROL_ID", ParameterConversions.asBytes()));
        created
            .setStatusOfEntry(StatusOfEntry.parse(pJobWrapper.<String> getResponseParameter("STATUS_OF_ENTRY", ParameterConversions.asString())));
        final byte[] memSizeBytes = pJobWrapper.getResponseParameter("MEMORY_SIZE", ParameterConversions.asBytes());
        // A MEMORY_SIZE field longer than 4 bytes is stored as Long.MAX_VALUE, with an error
        // printed to standard error. Shorter fields are converted directly.
        if (memSizeBytes.length > Integer.BYTES) {
            System.err.println("FATAL ERROR: could not assign memory size greater 4 Bytes");
            created.setMemorySize(Long.MAX_VALUE);
        } else {
            created.setMemorySize(ByteUtil.byteFieldToLong(memSizeBytes));
        }
        created.setApplicationSpecificParameter(
            pJobWrapper.getResponseParameter("APPLICATION_SPECIFIC_PARAMETER", ParameterConversions.asBytes()));
        // An application-specific parameter shorter than 4 bytes is replaced entirely, not padded,
        // by four bytes each set to 1. A 2-byte parameter therefore becomes {1,1,1,1}.
        if (created.getApplicationSpecificParameter().length < Integer.BYTES) {
            final byte[] applicationSpecificParameter = new byte[Integer.BYTES];
            applicationSpecificParameter[0] = 1;
            applicationSpecificParameter[1] = 1;
            applicationSpecificParameter[2] = 1;
            applicationSpecificParameter[3] = 1;
            created.setApplicationSpecificParameter(applicationSpecificParameter);
        }
        return created;
    }

    /**
     * Same mapping as the job-wrapper variant, used for one record of LIST_ENTRIES. The Uint32
     * values are cast to int and, for size length and AFID, then to byte.
     */
    public static ListEntryResult createListEntryResult(final MCDResponseParameters pResponseParameters) throws MCDException {
        final ListEntryResult created = new ListEntryResult();
        created.setDownloadPreProcessingTime((int) pResponseParameters.getItemByName("DOWNLOAD_PRE_PROCESSING_TIME").getValue().getUint32());
        created.setDownloadPostProcessingTime((int) pResponseParameters.getItemByName("DOWNLOAD_POST_PROCESSING_TIME").getValue().getUint32());
        created.setUploadPreProcessingTime((int) pResponseParameters.getItemByName("UPLOAD_PRE_PROCESSING_TIME").getValue().getUint32());
        created.setUploadPostProcessingTime((int) pResponseParameters.getItemByName("UPLOAD_POST_PROCESSING_TIME").getValue().getUint32());
        created.setMemorySizeLength((byte) (int) pResponseParameters.getItemByName("MEMORY_SIZE_LENGTH").getValue().getUint32());
        created.setAddressFormatIdentifier((byte) (int) pResponseParameters.getItemByName("MEMORY_OBJ_IDENTIFIER_AFID").getValue().getUint32());
        created.setMemoryObjectIdentifier(pResponseParameters.getItemByName("CONTROL_ID").getValue().getBytefield());
        created.setStatusOfEntry(
            StatusOfEntry.parse(pResponseParameters.getItemByName("STATUS_OF_ENTRY").getValue().getUnicode2string()));
        final byte[] memSizeBytes = pResponseParameters.getItemByName("MEMORY_SIZE").getValue().getBytefield();
        if (memSizeBytes.length > Integer.BYTES) {
            System.err.println("FATAL ERROR: could not assign memory size greater 4 Bytes");
            created.setMemorySize(Long.MAX_VALUE);
        } else {
            created.setMemorySize(ByteUtil.byteFieldToLong(memSizeBytes));
        }
        created.setApplicationSpecificParameter(
            pResponseParameters.getItemByName("APPLICATION_SPECIFIC_PARAMETER").getValue().getBytefield());
        if (created.getApplicationSpecificParameter().length < Integer.BYTES) {
            final byte[] applicationSpecificParameter = new byte[Integer.BYTES];
            applicationSpecificParameter[0] = 1;
            applicationSpecificParameter[1] = 1;
            applicationSpecificParameter[2] = 1;
            applicationSpecificParameter[3] = 1;
            created.setApplicationSpecificParameter(applicationSpecificParameter);
        }
        return created;
    }

    /**
     * Only the exact string NOK counts as a negative response; null or any other value gives
     * false.
     */
    public static boolean isResponseNOK(final JobWrapperFactory.JobWrapper pJobWrapper) {
        return "NOK".equals(pJobWrapper.<String> getResponseParameter("POS_RESP_MESSAGE", ParameterConversions.asString()));
    }

    /**
     * Methods in this class reach the connection only through this getter, so an override replaces
     * the connection they use.
     */
    @VisibleForTesting
    public ConnectionInternal getConnection() {
        return this.mConnectionInternal;
    }
    
    /**
     * Every MSM call in this class goes through this getter and never through the field, so an
     * override takes effect everywhere.
     */
    @VisibleForTesting
    public MsmBCI getMsmBCI() {
        return mMsmBCI;
    }
    
    /**
     * Signing, tester ID and certificate checks all reach SadBCI through this getter.
     */
    @VisibleForTesting
    public SadBCI getSadBCI() {
        return this.mSadBCI;
    }
    
    /**
     * Used by msmStartF310 to read the MSM certificate.
     */
    @VisibleForTesting
    public MsmJobsBCI getMsmJobsBCI() {
        return mMsmJobsBCI;
    }
}
