/*
 * Runs the software-activation diagnostic jobs (certificates, FSC codes, software IDs, key factor,
 * status, VIN) against ECUs and turns their responses into SWTDiagServiceResult objects. Each
 * public operation locks the programming target, may open a logical link and authenticate the ECU,
 * fills and executes a job wrapper, then records whether the ECU answered. It throws on an error
 * or negative response before reading named result parameters. Cleanup runs in nested finally
 * blocks in a fixed order: close the job, finalize the ECU if a link was opened, close the link,
 * and unlock the programming target last.
 */
package com.torvatec.psdz.programmer.facade;

import asam.d.MCDException;
import asam.d.MCDResponse;
import asam.d.MCDResponseParameter;
import asam.d.MCDResponseParameters;
import asam.d.MCDValue;

import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.ecu.ECUStatistics;
import com.torvatec.psdz.api.data.swt.FSCSCertStatus;
import com.torvatec.psdz.api.data.swt.FSCSStatus;
import com.torvatec.psdz.api.data.swt.RootCertStatus;
import com.torvatec.psdz.api.data.swt.SWIDStatus;
import com.torvatec.psdz.api.data.swt.SWSigStatus;
import com.torvatec.psdz.api.data.swt.SWTApplicationID;
import com.torvatec.psdz.api.data.swt.SWTDiagServiceResult;
import com.torvatec.psdz.api.data.swt.SWTType;
import com.torvatec.psdz.api.data.swt.StatusLesenResult;
import com.torvatec.psdz.api.exceptions.PSdZCommunicationException;
import com.torvatec.psdz.api.exceptions.PSdZResourceException;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.api.exceptions.context.ContextCategory;
import com.torvatec.psdz.api.exceptions.context.ExecutionContext;
import com.torvatec.psdz.api.impl.api.internal.ConnectionInternal;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.jobs.api.JobErrorCode;
import com.torvatec.psdz.jobs.api.VendorCode;
import com.torvatec.psdz.programmer.helper.PSdZCommunicationExceptionFactory;
import com.torvatec.psdz.programmer.spec.Programmer;
import com.torvatec.psdz.programmer.spec.SwtDiagServicesBCI;
import com.torvatec.psdz.sad.bci.SadBCI;
import com.torvatec.psdz.vehicle.connection.authentication.Seed;
import com.torvatec.psdz.vehicle.connection.bci.LinkPoolInternalBCI;
import com.torvatec.psdz.vehicle.connection.bci.OdxAccessBCI;
import com.torvatec.psdz.vehicle.connection.data.JobVersion;
import com.torvatec.psdz.vehicle.connection.util.ResultUtil;
import com.torvatec.psdz.vehicle.connection.wrapper.JobWrapperFactory;
import com.torvatec.psdz.vehicle.connection.wrapper.JobWrapperFactoryInternalBCI;
import com.torvatec.psdz.vehicle.connection.wrapper.Link;
import com.torvatec.psdz.vehicle.connection.wrapper.LinkName;
import com.torvatec.psdz.vehicle.connection.wrapper.TAResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Holds five collaborators and no other instance state. All fields are final and set only in the
 * constructor, so the same link provider, programmer and job factory serve every call.
 */
public class SwtDiagServices implements SwtDiagServicesBCI {

    /**
     * Logger
    */
    private static final Logger S_LOGGER = LoggerFactory.create();
    
    /**
     * Value of ROUTINE_STATUS that counts as success. It is also the starting value of the
     * combined status in the functional software-ID evaluation.
     */
    private static final String STATUS_OK = "OK"; //$NON-NLS-1$
    
    /**
     * Supplies the session data for the registry lookup, the master gateway bus name, and the
     * per-ECU communication statistics updated in analyseResult.
     */
    private final ConnectionInternal mConnection;
    private final LinkPoolInternalBCI mLogialLinkProvider;
    /**
     * Provides the programming-target lock and the FSC deploy steps: prepare, sign, authenticate
     * and finalize.
     */
    private final Programmer mProgrammer;
    private final JobWrapperFactoryInternalBCI mJobWrapperFactory;
    /**
     * Only used to get the safety authentication level passed to signChallenge.
     */
    private final SadBCI mSadBci;

    public SwtDiagServices(ConnectionInternal pConnection, LinkPoolInternalBCI pLogialLinkProvider,
            Programmer pProgrammer,
            JobWrapperFactoryInternalBCI pJobWrapperFactory, SadBCI pSadBci) {
        this.mConnection = pConnection;
        this.mLogialLinkProvider = pLogialLinkProvider;
        this.mProgrammer = pProgrammer;
        this.mJobWrapperFactory = pJobWrapperFactory;
        this.mSadBci = pSadBci;
    }

    // access methods ------------------------------------------------------------------------------------------------

    private static byte[] getDataRecordFromResult(MCDResponse pResponse, String pDataRecordShortName) throws MCDException {
        // Stays empty when the response is null or has no parameters, so callers get a zero-length
        // array rather than null in that case.
        byte[] dataRecord = new byte[0];
        MCDResponseParameters responseParameters = extractResponseParameters(pResponse);
        if (responseParameters != null) {
            MCDResponseParameter param = responseParameters.getItemByName(pDataRecordShortName);
            MCDValue paramdataRecord = param.getValue();
            dataRecord = paramdataRecord.getBytefield();
        }
        return dataRecord; 
    }
    
    /**
     * Builds the status read result from two top-level strings and one SWIDStatus per element of
     * FSCS_FIELD. Each element contributes three parsed status strings and an application ID.
     */
    private static StatusLesenResult getStatusLesenResult(MCDResponse pResponse) throws MCDException {

    	StatusLesenResult res = new StatusLesenResult();
    	
    	res.setRootCertStatus(RootCertStatus.parse(extractResponseParameters(pResponse).getItemByName("ROOT_CERT_STATUS").getValue().getUnicode2string())); //$NON-NLS-1$
    	res.setSWSigStatus(SWSigStatus.parse(extractResponseParameters(pResponse).getItemByName("SW_SIG_STATUS").getValue().getUnicode2string())); //$NON-NLS-1$
    	
    	// The bound is the child count of FSCS_FIELD. With zero children the result keeps its
    	// status fields but adds no SWIDStatus entries.
    	for (
    			long 
    			i=0, max = extractResponseParameters(pResponse).getItemByName("FSCS_FIELD").getParameters().getCount();
    			i<max;
    			i++
    		) {
    		final SWIDStatus st = new SWIDStatus();
    		st.setFSCSCertStatus(FSCSCertStatus.parse(extractStringOfFscsFieldFor("FSCS_CERT_STATUS", i, extractResponseParameters(pResponse)))); //$NON-NLS-1$
    		st.setFSCStatus(FSCSStatus.parse(extractStringOfFscsFieldFor("FSC_STATUS", i, extractResponseParameters(pResponse)))); //$NON-NLS-1$
    		st.setSWTType(SWTType.parse(extractStringOfFscsFieldFor("FSC_TYP", i, extractResponseParameters(pResponse)))); //$NON-NLS-1$
    		
    		final SWTApplicationID id = new SWTApplicationID();
    		// The uint32 value arrives as a long and is narrowed to int by keeping its low 32
    		// bits. For example, 4294967295 becomes -1.
    		id.setApplicationNumber((int)extractLongOfFscsFieldFor("SWID_APPLICATION_NUMBER", i, extractResponseParameters(pResponse))); //$NON-NLS-1$
    		id.setUpgradeIndex((int)extractLongOfFscsFieldFor("SWID_UPGRADE_INDEX", i, extractResponseParameters(pResponse))); //$NON-NLS-1$
    		st.setSWID(id);
    		
    		res.getSWIDStatusses().add(st);
    	}
    	
    	return res;
    }
    
    /**
     * Walks FSCS_FIELD to its child at pIndex, then to that child's parameter named pKey, and
     * returns it as a Unicode string.
     */
    private static String extractStringOfFscsFieldFor(final String pKey, final long pIndex, MCDResponseParameters pResponseParameters) throws MCDException {
    	return pResponseParameters
    		   .getItemByName("FSCS_FIELD").getParameters() //$NON-NLS-1$
    		   .getItemByIndex(pIndex).getParameters().getItemByName(pKey).getValue().getUnicode2string();
    }
    
    /**
     * Same path as the string variant, but reads the value as an unsigned 32-bit number held in a
     * long.
     */
    private static long extractLongOfFscsFieldFor(final String pKey, final long pIndex, MCDResponseParameters pResponseParameters) throws MCDException {
    	return pResponseParameters
		   .getItemByName("FSCS_FIELD").getParameters() //$NON-NLS-1$
		   .getItemByIndex(pIndex).getParameters().getItemByName(pKey).getValue().getUint32();
    }
    
	/**
	 * Chooses the exception type from the job version registered for this connection's session. A
	 * job version that fails the version check gives a resource exception carrying the current and
	 * minimum versions. Otherwise the result is a communication exception with the EXCEPTION code.
	 * The MCD exception is kept as the cause in both cases.
	 */
	private PSdZRuntimeException createResourceOrCommunicationException(MCDException pMcdException) {
        OdxAccessBCI mOdxAccessBCI = Registry.getInstance().get(OdxAccessBCI.class, mConnection.getConnectionSessionData());
        
        JobVersion currentJobVersion = mOdxAccessBCI.getJobVersion();
        
        if (!currentJobVersion.isPSdZ505JobVersion()) {
            return new PSdZResourceException(PSdZErrorCodes.FOUND_OLD_PSDZ_JOB_VERSION__MINIMUM_REQUIRED_VERSION_IS__,
                    new Object[] { currentJobVersion.getVersion().parametersAsThreeDecimalDigits(), JobVersion.getPSdZ501MinimumJobVersion().parametersAsThreeDecimalDigits() },
            pMcdException);
        } else {
            return createPSdZCommunicationException(JobErrorCode.EXCEPTION, pMcdException);
        }
    }
	
	/**
	 * Returns "" rather than null when the response carries no parameters. Callers that compare
	 * against STATUS_OK therefore see a mismatch, not a NullPointerException.
	 */
	private static String getStringByShortName(MCDResponse pResponse, String pShortName) throws MCDException {
	    String out = ""; //$NON-NLS-1$
        MCDResponseParameters responseParameters = extractResponseParameters(pResponse);
        if (responseParameters != null) {
            MCDResponseParameter param = responseParameters.getItemByName(pShortName);
            MCDValue paramValue = param.getValue();
            out = paramValue.getUnicode2string();
        }
        return out;
	}        
    
    /**
     * Treats a null response and a response with zero parameters the same. Both give null, which
     * the byte and string readers map to their empty defaults.
     */
    private static MCDResponseParameters extractResponseParameters(MCDResponse pResponse) throws MCDException {
        if (pResponse == null || pResponse.getResponseParameters().getCount() <= 0) {
            return null;
        }
        return pResponse.getResponseParameters();
    }

    private static PSdZCommunicationException createPSdZCommunicationException(JobErrorCode pJobErrorCode, Throwable pThrowable) {
        return PSdZCommunicationExceptionFactory.createPSdZCommunicationException(pJobErrorCode, pThrowable);
    }
    
    /**
     * Tolerates a null wrapper so that finally blocks can call it unconditionally.
     */
    private static void closeJob(final JobWrapperFactory.JobWrapper pJob) {
        if (pJob != null) {
            pJob.close();
        }
    }
    
    /**
     * Handles transport-level failure reported by TAResult, which becomes RESULT_HAS_ERROR with no
     * cause. Errors carried inside the MCD response are checked separately, after this, by
     * terminateOnErrorOrNegativeResponse.
     */
    private static void executeJob(final JobWrapperFactory.JobWrapper pJob) {
        TAResult taResult = pJob.execute();
        if (taResult.isError()) {
            throw createPSdZCommunicationException(JobErrorCode.RESULT_HAS_ERROR, null);
        }
    }
   
    /**
     * Creates, executes and closes a job with no request parameters. The response is fetched
     * before the finally block closes the job, and callers read its parameters after that close.
     * MCD failures go through the job-version check.
     */
    private MCDResponse executeNoArgumentAsamJob(ECUIdentifier pECUIdentifier, String pJobName) {
        JobWrapperFactory.JobWrapper job = mJobWrapperFactory.createJobWrapper(pECUIdentifier, pJobName);
        try {
            executeJob(job);
            return job.getResponse();
        } catch (MCDException mcdException) {
            throw createResourceOrCommunicationException(mcdException);
        } finally {
            closeJob(job);
        }
    }
    
    /**
     * Same lifecycle as the no-argument variant, but first sets APPLICATION_NUMBER and
     * UPGRADE_INDEX from the two int arguments.
     */
    private MCDResponse executeSwidAnSwidUiAsamJob(ECUIdentifier pECUIdentifier, String pJobName, int pAppNo, int pUpgrIdx) {
        JobWrapperFactory.JobWrapper job = mJobWrapperFactory.createJobWrapper(pECUIdentifier, pJobName);
        try {
            job.setRequestParameter("APPLICATION_NUMBER", Integer.valueOf(pAppNo));
            job.setRequestParameter("UPGRADE_INDEX", Integer.valueOf(pUpgrIdx));
            executeJob(job);
            return job.getResponse();
        } catch (MCDException mcdException) {
            throw createResourceOrCommunicationException(mcdException);
        } finally {
            closeJob(job);
        }
    }
    
    /**
     * Overload for callers holding an open link. The statistic is keyed by that link's diagnostic
     * address.
     */
    private void analyseResult(MCDResponse pResponse, Link pLogicalLink) {
        int da = pLogicalLink.getDiagnosticAddress();
        analyseResult(pResponse, da);
    }
    
    /**
     * Records NEVER_ANSWERED when the response reports an error, a timeout or an interface error,
     * and ALWAYS_ANSWERED otherwise. An MCDException raised while inspecting the response is only
     * traced, so updating the statistic never aborts the operation that called it.
     */
    private void analyseResult(MCDResponse pResponse, int pDiagnosticAddress) {
        try {
            if (pResponse.hasError() || hasTimeout(pResponse) || isInterfaceError(pResponse)) {
                mConnection.updateEcuComStatus(pDiagnosticAddress, ECUStatistics.ECU_NEVER_ANSWERED);
            } else {
                mConnection.updateEcuComStatus(pDiagnosticAddress, ECUStatistics.ECU_ALWAYS_ANSWERED);
            }
        } catch (MCDException e) {
            S_LOGGER.trace(e);
        }
    }
    
    /**
     * Only reads the error code and vendor code when the response reports an error. A response
     * without an error is never a timeout.
     */
    private static boolean hasTimeout(MCDResponse pResponse) throws MCDException {
        if (pResponse.hasError()) {
            long errorCode = pResponse.getError().getCode();
            int vendorCode = pResponse.getError().getVendorCode();
            if (isTimeoutOrOverload(errorCode, vendorCode)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Both conditions must hold: the error code is one of the two listed values, and the vendor
     * code is one of the four timeout vendor codes. For example, code 0xE510 with P2_TIMEOUT gives
     * true, while 0xE510 with INTERFACE_ERROR gives false.
     */
    private static boolean isTimeoutOrOverload(long pErrorCode, int pVendorCode) {
        if ((pErrorCode == 0xE514 || pErrorCode == 0xE510) && 
                (pVendorCode == VendorCode.T2_TIMEOUT.getId() || pVendorCode == VendorCode.P2_TIMEOUT.getId() || 
                        pVendorCode == VendorCode.P2STAR_TIMEOUT.getId() || pVendorCode == VendorCode.INTERNAL_TIMEOUT.getId())) {
            return true;
        }
        return false;
    }

    /**
     * False unless the response has an error whose vendor code equals INTERFACE_ERROR.
     */
    private static boolean isInterfaceError(MCDResponse pResponse) throws MCDException {
        boolean error = false;
        if (pResponse.hasError()) { 
            int vendorCode = pResponse.getError().getVendorCode();
            error = (vendorCode == VendorCode.INTERFACE_ERROR.getId());
        }
        return error;
    }

    // public methods ------------------------------------------------------------------------------------------------

   @Override
    public SWTDiagServiceResult checkCertificate(ECUIdentifier pECUIdentifier, SWTApplicationID pApplicationId,
            String pCertificateType) {
       // The job wrapper is created before the lock is taken, so it exists when the finally block
       // closes it. Unlike checkFsc, a ROUTINE_STATUS other than OK is turned into a
       // RESULT_HAS_ERROR exception instead of being returned.
       JobWrapperFactory.JobWrapper job = mJobWrapperFactory.createJobWrapper(pECUIdentifier, "VERIFY_CERTIFICATE");
       
       Link logicalLink = null;
       try {
           mProgrammer.lockProgrammingTarget();
           logicalLink = mLogialLinkProvider.openLink(pECUIdentifier, true);
           // Authentication runs on the freshly opened link before any request parameter is set or
           // the job executes.
           prepareAndAuthenticateEcu(pECUIdentifier, logicalLink);
           job.setRequestParameter("CERTIFICATE_TYPE", pCertificateType);
           job.setRequestParameter("APPLICATION_NUMBER", Integer.valueOf(pApplicationId.getApplicationNumber()));
           job.setRequestParameter("UPGRADE_INDEX", Integer.valueOf(pApplicationId.getUpgradeIndex()));
           executeJob(job);
            MCDResponse result = job.getResponse();
           analyseResult(result, logicalLink);
           // Error and negative responses are rejected before ROUTINE_STATUS is read, so the
           // status string comes only from a positive response.
           terminateOnErrorOrNegativeResponse(result, JobErrorCode.ROUTINE_CONTROL_NEGRESP);
           String routineStatus = getStringByShortName(result, "ROUTINE_STATUS");
           if (!STATUS_OK.equals(routineStatus)) {
               throw createPSdZCommunicationException(JobErrorCode.RESULT_HAS_ERROR, null);
           }
           return new SWTDiagServiceResult(routineStatus, null);
        } catch (MCDException e) {
            throw createResourceOrCommunicationException(e);
        } finally {
            // Each cleanup step sits in its own finally, so a failure in finalizing or closing the
            // link still lets the programming target be unlocked. Finalization is skipped when
            // openLink never returned a link.
            closeJob(job);
            try {
                if (logicalLink != null) {
                    finalizeEcuAfterFscDeploy(pECUIdentifier, logicalLink);
                }
            } finally {
                try {
                    mLogialLinkProvider.close(logicalLink);
                } finally {
                    mProgrammer.unlockProgrammingTarget();
                }
            }
        }
    }

    /**
     * Uses the same lock, link and authenticate sequence as checkCertificate, but returns
     * ROUTINE_STATUS whatever its value. An MCDException caught here, from reading the status,
     * becomes a plain EXCEPTION communication exception without the job-version check.
     */
    @Override
    public SWTDiagServiceResult checkFsc(ECUIdentifier pECUIdentifier, SWTApplicationID pApplicationId) {
        Link logicalLink = null;
        try {
            mProgrammer.lockProgrammingTarget();
            logicalLink = mLogialLinkProvider.openLink(pECUIdentifier, true);
            prepareAndAuthenticateEcu(pECUIdentifier, logicalLink);
            
            final MCDResponse result = executeSwidAnSwidUiAsamJob(pECUIdentifier, "VERIFY_FSC", pApplicationId.getApplicationNumber(), pApplicationId.getUpgradeIndex());
            analyseResult(result, logicalLink);
            terminateOnErrorOrNegativeResponse(result, JobErrorCode.ROUTINE_CONTROL_NEGRESP);
            
            return new SWTDiagServiceResult(getStringByShortName(result, "ROUTINE_STATUS"), null); //$NON-NLS-1$
        }
        catch (MCDException e) {
            throw createPSdZCommunicationException(JobErrorCode.EXCEPTION, e);
        }
        finally {
            try {
                if (logicalLink != null) {
                    finalizeEcuAfterFscDeploy(pECUIdentifier, logicalLink);
                }
            } finally {
                try {
                    mLogialLinkProvider.close(logicalLink);
                } finally {
                    mProgrammer.unlockProgrammingTarget();
                }
            }
        }
    }
    
	/**
	 * Same flow as checkFsc with the CONTROL_CANCEL_FSC job: authenticated, finalized in cleanup,
	 * and the routine status is returned unchecked.
	 */
	@Override
	public SWTDiagServiceResult disableFsc(ECUIdentifier pECUIdentifier, SWTApplicationID pApplicationID) {
		Link logicalLink = null;
        try {
            mProgrammer.lockProgrammingTarget();
            logicalLink = mLogialLinkProvider.openLink(pECUIdentifier, true);
            prepareAndAuthenticateEcu(pECUIdentifier, logicalLink);
            
            final MCDResponse result = executeSwidAnSwidUiAsamJob(pECUIdentifier, "CONTROL_CANCEL_FSC", pApplicationID.getApplicationNumber(), pApplicationID.getUpgradeIndex());
            analyseResult(result, logicalLink);
            terminateOnErrorOrNegativeResponse(result, JobErrorCode.ROUTINE_CONTROL_NEGRESP);
            
            return new SWTDiagServiceResult(getStringByShortName(result, "ROUTINE_STATUS"), null); //$NON-NLS-1$
        }
        catch (MCDException e) {
            throw createPSdZCommunicationException(JobErrorCode.EXCEPTION, e);
        }
        finally {
            try {
                if (logicalLink != null) {
                    finalizeEcuAfterFscDeploy(pECUIdentifier, logicalLink);
                }
            } finally {
                try {
                    mLogialLinkProvider.close(logicalLink);
                } finally {
                    mProgrammer.unlockProgrammingTarget();
                }
            }
        }
	}
    
    /**
     * Opens no link and performs no authentication. The communication statistic is keyed by the
     * offset of the ECU's own diagnostic address instead of a link's address.
     */
    @Override
    public SWTDiagServiceResult periodicalCheck(ECUIdentifier pECUIdentifier, SWTApplicationID pApplicationId) {
        try {
            mProgrammer.lockProgrammingTarget();
            final MCDResponse result = executeSwidAnSwidUiAsamJob(pECUIdentifier, "PERIODICAL_CHECK", pApplicationId.getApplicationNumber(), pApplicationId.getUpgradeIndex());
            analyseResult(result, pECUIdentifier.getDiagAddress().getOffsetAsInt());
            terminateOnErrorOrNegativeResponse(result, JobErrorCode.ROUTINE_CONTROL_NEGRESP);
            return new SWTDiagServiceResult(getStringByShortName(result, "ROUTINE_STATUS"), null); //$NON-NLS-1$
        } catch (MCDException e) {
            throw createPSdZCommunicationException(JobErrorCode.EXCEPTION, e);
        } finally {
            mProgrammer.unlockProgrammingTarget();
        }
    }
    
    /**
     * Performs a three-step exchange whose order matters: prepare the ECU, sign the challenge at
     * the safety authentication level, then send the resulting key back. The same Seed instance is
     * passed to the prepare and sign calls, so the signature is computed over what the prepare
     * step handled.
     */
    private void prepareAndAuthenticateEcu(ECUIdentifier pECUIdentifier, Link pLogicalLink) {
        Precondition.notNull(pECUIdentifier, "pECUIdentifier");
        Precondition.notNull(pLogicalLink, "pLogicalLink");

        Seed seed = new Seed();
        mProgrammer.prepareECUforFSCDeploy(pLogicalLink, pECUIdentifier, seed);

        byte[] key = mProgrammer.signChallenge(pLogicalLink, pECUIdentifier, seed, null,
                mSadBci.getAuthenticationLevelSafety().getIntValue());
                
        mProgrammer.authenticateECUforFSCDeploy(pLogicalLink, pECUIdentifier, key);
    }

    /**
     * Counterpart of prepareAndAuthenticateEcu. Callers invoke it only from cleanup, and only when
     * a link was opened.
     */
    private void finalizeEcuAfterFscDeploy(ECUIdentifier pECUIdentifier, Link pLogicalLink) {
        Precondition.notNull(pECUIdentifier, "pECUIdentifier");
        Precondition.notNull(pLogicalLink, "pLogicalLink");
        
        mProgrammer.finalizeECUFSCDeploy(pLogicalLink, pECUIdentifier);
    }

    /**
     * Opens a link but performs no authentication, and therefore calls no finalization in cleanup.
     * Returns the routine status together with the CERTIFICATE_DATA bytes, which are empty if the
     * response has no parameters.
     */
    @Override
    public SWTDiagServiceResult requestCertificate(ECUIdentifier pECUIdentifier, SWTApplicationID pApplicationId, String pCertificateType) {
        Link logicalLink = null;
        JobWrapperFactory.JobWrapper job = mJobWrapperFactory.createJobWrapper(pECUIdentifier, "READ_CERTIFICATE");
        try {
            mProgrammer.lockProgrammingTarget();
            logicalLink = mLogialLinkProvider.openLink(pECUIdentifier, true);
            job.setRequestParameter("CERTIFICATE_TYPE", pCertificateType);
            job.setRequestParameter("APPLICATION_NUMBER", Integer.valueOf(pApplicationId.getApplicationNumber()));
            job.setRequestParameter("UPGRADE_INDEX", Integer.valueOf(pApplicationId.getUpgradeIndex()));
            executeJob(job);
            MCDResponse result = job.getResponse();
            analyseResult(result, logicalLink);
            terminateOnErrorOrNegativeResponse(result, JobErrorCode.ROUTINE_CONTROL_NEGRESP);
            return new SWTDiagServiceResult(getStringByShortName(result, "ROUTINE_STATUS"), getDataRecordFromResult(result, "CERTIFICATE_DATA"));
        } catch (MCDException e) {
            throw createResourceOrCommunicationException(e);
        } finally {
            // Closes the link even when it is still null after an early failure. Unlocking follows
            // in an inner finally.
            closeJob(job);
            try {
                mLogialLinkProvider.close(logicalLink);
            } finally {
                mProgrammer.unlockProgrammingTarget();
            }
        }
    }

    /**
     * Linkless and unauthenticated, like periodicalCheck. The data part of the result is the
     * FSC_DATA byte field.
     */
    @Override
    public SWTDiagServiceResult requestFsc(ECUIdentifier pECUIdentifier, SWTApplicationID pApplicationId) {
        try {
            mProgrammer.lockProgrammingTarget();
            final MCDResponse result = executeSwidAnSwidUiAsamJob(pECUIdentifier, "CONTROL_READ_FSC", pApplicationId.getApplicationNumber(), pApplicationId.getUpgradeIndex());
            analyseResult(result, pECUIdentifier.getDiagAddress().getOffsetAsInt());
            terminateOnErrorOrNegativeResponse(result, JobErrorCode.ROUTINE_CONTROL_NEGRESP);
            return new SWTDiagServiceResult(getStringByShortName(result, "ROUTINE_STATUS"), getDataRecordFromResult(result, "FSC_DATA"));
        } catch (MCDException e) {
            throw createPSdZCommunicationException(JobErrorCode.EXCEPTION, e);
        } finally {
            mProgrammer.unlockProgrammingTarget();
        }
    }

    /**
     * Runs the parameterless key-factor job. It returns the routine status and the ECU_DATA bytes.
     */
    @Override
    public SWTDiagServiceResult requestKeyFactor(ECUIdentifier pECUIdentifier) {
        try {
            mProgrammer.lockProgrammingTarget();
            MCDResponse result = executeNoArgumentAsamJob(pECUIdentifier, "READ_KEY_FACTOR");
            analyseResult(result, pECUIdentifier.getDiagAddress().getOffsetAsInt());
            terminateOnErrorOrNegativeResponse(result, JobErrorCode.ROUTINE_CONTROL_NEGRESP);
            return new SWTDiagServiceResult(getStringByShortName(result, "ROUTINE_STATUS"), getDataRecordFromResult(result, "ECU_DATA"));
        } catch (MCDException e) {
            throw createPSdZCommunicationException(JobErrorCode.EXCEPTION, e);
        } finally {
            mProgrammer.unlockProgrammingTarget();
        }
    }

    /**
     * Returns the bytes of SIGNING_CERTIFICATE_ID for the given application ID alongside the
     * routine status.
     */
    @Override
    public SWTDiagServiceResult requestSID(ECUIdentifier pECUIdentifier, SWTApplicationID pApplicationId) {
        try {
            mProgrammer.lockProgrammingTarget();
            final MCDResponse result = executeSwidAnSwidUiAsamJob(pECUIdentifier, "READ_SOFTWARE_SIGNATURE", pApplicationId.getApplicationNumber(), pApplicationId.getUpgradeIndex());
            analyseResult(result, pECUIdentifier.getDiagAddress().getOffsetAsInt());
            terminateOnErrorOrNegativeResponse(result, JobErrorCode.ROUTINE_CONTROL_NEGRESP);
            return new SWTDiagServiceResult(getStringByShortName(result, "ROUTINE_STATUS"), getDataRecordFromResult(result, "SIGNING_CERTIFICATE_ID"));
        } catch (MCDException e) {
            throw createPSdZCommunicationException(JobErrorCode.EXCEPTION, e);
        } finally {
            mProgrammer.unlockProgrammingTarget();
        }
    }

    /**
     * Queries all SWT ECUs at once over a functional link named for the master gateway bus. The
     * bus name is also passed as BUSNAME. Per-ECU results go into returnMap, and the overall
     * status comes from the evaluation helper. No error or negative-response check is applied
     * before that evaluation.
     */
    @Override
    public SWTDiagServiceResult requestSoftwareId() {
        Link logicalLink = null;
        JobWrapperFactory.JobWrapper job = mJobWrapperFactory.createJobWrapperForMultipleEcus("GET_SWID_FUNCTIONAL");
        try {
            mProgrammer.lockProgrammingTarget();
            S_LOGGER.trace("open logicalLink.getMCDLogicalLink() for functional addressing of SWT ECUs");
            logicalLink = mLogialLinkProvider.openMultipleEcuLinkByName(LinkName.forSWTFunctionalAddressing(mConnection.getMasterGatewayAccessBus()));
            job.setRequestParameter("BUSNAME", mConnection.getMasterGatewayAccessBus());
            executeJob(job);
            MCDResponse response = job.getResponse();
            analyseResult(response, logicalLink);
            // Filled in place by the evaluation helper. Keys are ECU diagnostic addresses, and
            // values are a pair of the ECU's status string and its list of SWTApplicationID.
            Map<DiagAddress, Object[]> returnMap = new HashMap<DiagAddress, Object[]>();
            String routineResult = evaluateRoutineControlGetSWIDFunctionalResult(response, returnMap);
            return new SWTDiagServiceResult(routineResult, returnMap);
        } catch (MCDException e) {
            throw createResourceOrCommunicationException(e);
        } finally {
            closeJob(job);
            try {
                mLogialLinkProvider.close(logicalLink);
            } finally {
                mProgrammer.unlockProgrammingTarget();
            }
        }
    }

    /**
     * The data part of the result is a StatusLesenResult parsed from ROOT_CERT_STATUS,
     * SW_SIG_STATUS and the FSCS_FIELD list.
     */
    @Override
    public SWTDiagServiceResult requestStatus(ECUIdentifier pECUIdentifier) {
        try {
            mProgrammer.lockProgrammingTarget();
            MCDResponse result = executeNoArgumentAsamJob(pECUIdentifier, "READ_STATUS");
            analyseResult(result, pECUIdentifier.getDiagAddress().getOffsetAsInt());
            terminateOnErrorOrNegativeResponse(result, JobErrorCode.ROUTINE_CONTROL_NEGRESP);
            return new SWTDiagServiceResult(getStringByShortName(result, "ROUTINE_STATUS"), getStatusLesenResult(result));
        } catch (MCDException e) {
            throw createPSdZCommunicationException(JobErrorCode.EXCEPTION, e);
        } finally {
            mProgrammer.unlockProgrammingTarget();
        }
    }

    /**
     * A negative response is reported with the VIN-specific read code instead of the
     * routine-control code. The returned status is null because this job has no routine status.
     */
    @Override
    public SWTDiagServiceResult requestVin(ECUIdentifier pECUIdentifier) {
        try {
            mProgrammer.lockProgrammingTarget();
            MCDResponse result = executeNoArgumentAsamJob(pECUIdentifier, "READ_VIN_FROM_ECU");
            analyseResult(result, pECUIdentifier.getDiagAddress().getOffsetAsInt());
            terminateOnErrorOrNegativeResponse(result, JobErrorCode.READ_DATA_BY_ID_VIN_NEGRESP);
            return new SWTDiagServiceResult(null, getDataRecordFromResult(result, "VIN"));
        } catch (MCDException e) {
            throw createPSdZCommunicationException(JobErrorCode.EXCEPTION, e);
        } finally {
            mProgrammer.unlockProgrammingTarget();
        }
    }

    /**
     * Sends the certificate bytes together with type and application ID on an authenticated link.
     * Any ROUTINE_STATUS other than OK becomes a RESULT_HAS_ERROR exception.
     */
    @Override
    public SWTDiagServiceResult storeCertificate(ECUIdentifier pECUIdentifier, SWTApplicationID pApplicationId, byte[] pCertificate,  String pCertificateType) {
        Link logicalLink = null;
        JobWrapperFactory.JobWrapper job = mJobWrapperFactory.createJobWrapper(pECUIdentifier, "STORE_CERTIFICATE");
        try {
            mProgrammer.lockProgrammingTarget();
            logicalLink = mLogialLinkProvider.openLink(pECUIdentifier, true);
            prepareAndAuthenticateEcu(pECUIdentifier, logicalLink);
            job.setRequestParameter("CERTIFICATE_TYPE", pCertificateType);
            job.setRequestParameter("CERTIFICATE_DATA", pCertificate);
            job.setRequestParameter("APPLICATION_NUMBER", Integer.valueOf(pApplicationId.getApplicationNumber()));
            job.setRequestParameter("UPGRADE_INDEX", Integer.valueOf(pApplicationId.getUpgradeIndex()));
            executeJob(job);
            MCDResponse result = job.getResponse();
            
            analyseResult(result, logicalLink);
            terminateOnErrorOrNegativeResponse(result, JobErrorCode.ROUTINE_CONTROL_NEGRESP);
            String status = getStringByShortName(result, "ROUTINE_STATUS");
            if (!STATUS_OK.equals(status)) {
                JobErrorCode errorCode = JobErrorCode.RESULT_HAS_ERROR;
                throw createPSdZCommunicationException(errorCode, null);
            }
            return new SWTDiagServiceResult(status, null);
        } catch (MCDException e) {
            throw createResourceOrCommunicationException(e);
        } finally {
            closeJob(job);
            try {
                if (logicalLink != null) {
                    finalizeEcuAfterFscDeploy(pECUIdentifier, logicalLink);
                }
            } finally {
                try {
                    mLogialLinkProvider.close(logicalLink);
                } finally {
                    mProgrammer.unlockProgrammingTarget();
                }
            } 
        }
    }

    /**
     * Authenticated write of FSC bytes. When the status is not OK, it throws FSC_NOT_OK__ with a
     * vehicle context for this ECU and the received status text, instead of the generic
     * RESULT_HAS_ERROR used by storeCertificate.
     */
    @Override
    public SWTDiagServiceResult storeFsc(ECUIdentifier pECUIdentifier, SWTApplicationID pApplicationId, byte[] pFsc) {
        Link logicalLink = null;
        JobWrapperFactory.JobWrapper job = mJobWrapperFactory.createJobWrapper(pECUIdentifier, "WRITE_FSC");
        try {
            mProgrammer.lockProgrammingTarget();
            logicalLink = mLogialLinkProvider.openLink(pECUIdentifier, true);
            prepareAndAuthenticateEcu(pECUIdentifier, logicalLink);
            job.setRequestParameter("FSC_DATA", pFsc);
            job.setRequestParameter("APPLICATION_NUMBER", Integer.valueOf(pApplicationId.getApplicationNumber()));
            job.setRequestParameter("UPGRADE_INDEX", Integer.valueOf(pApplicationId.getUpgradeIndex()));
            executeJob(job);
            MCDResponse result = job.getResponse();
            analyseResult(result, logicalLink);
            terminateOnErrorOrNegativeResponse(result, JobErrorCode.ROUTINE_CONTROL_NEGRESP);
            String status = getStringByShortName(result, "ROUTINE_STATUS");
            if (!STATUS_OK.equals(status)) {
                throw new PSdZCommunicationException(PSdZErrorCodes.FSC_NOT_OK__, new ExecutionContext(ContextCategory.VEHICLE, pECUIdentifier), new Object[] { status });
            }
            return new SWTDiagServiceResult(status, null);
        } catch (MCDException mcdException) {
            throw createResourceOrCommunicationException(mcdException);
        } finally {
            closeJob(job);
            try {
                if (logicalLink != null) {
                    finalizeEcuAfterFscDeploy(pECUIdentifier, logicalLink);
                }
            } finally {
                try {
                    this.mLogialLinkProvider.close(logicalLink);
                } finally {
                    mProgrammer.unlockProgrammingTarget();
                }
            }
        }
    }

    /**
     * A response error takes precedence over a negative response and always maps to
     * RESULT_HAS_ERROR. Only the negative-response code is chosen by the caller, for example
     * WRITE_DATA_BY_ID_NEGRESP for writeVin.
     */
    private static void terminateOnErrorOrNegativeResponse(MCDResponse pResponse, JobErrorCode pNegativeResponseErrorCode) throws MCDException {
        if (ResultUtil.responseHasError(pResponse)) {
            throw createPSdZCommunicationException(JobErrorCode.RESULT_HAS_ERROR, null);
        } else if (ResultUtil.isNegativeResponse(pResponse)) {
            throw createPSdZCommunicationException(pNegativeResponseErrorCode, null);
        }
    }
    
    /**
     * A null VIN is rejected before the job is created or the target is locked. An empty array is
     * accepted, but then DATA_RECORD is left unset and only the identifier is sent.
     */
    @Override
    public SWTDiagServiceResult writeVin(ECUIdentifier pECUIdentifier, byte[] pVin) {
        Precondition.notNull(pVin, "pVin");
        Link logicalLink = null;
        JobWrapperFactory.JobWrapper job = mJobWrapperFactory.createJobWrapper(pECUIdentifier, "WRITE_DATA_BY_IDENTIFIER");
        try {
            mProgrammer.lockProgrammingTarget();
            logicalLink = mLogialLinkProvider.openLink(pECUIdentifier, true);
            prepareAndAuthenticateEcu(pECUIdentifier, logicalLink);
            job.setRequestParameter("DATA_IDENTIFIER", "VIN"); //$NON-NLS-1$
            if (pVin.length > 0) {
                job.setRequestParameter("DATA_RECORD", pVin); //$NON-NLS-1$
            }
            executeJob(job);
            MCDResponse result = job.getResponse();
            analyseResult(result, logicalLink);
            terminateOnErrorOrNegativeResponse(result, JobErrorCode.WRITE_DATA_BY_ID_NEGRESP);
            // Success is signalled only by returning without an exception. Both status and data
            // are null.
            return new SWTDiagServiceResult(null, null);
        } catch (MCDException e) {
            throw createResourceOrCommunicationException(e);
        } finally {
            closeJob(job);
            try {
                if (logicalLink != null) {
                    finalizeEcuAfterFscDeploy(pECUIdentifier, logicalLink);
                }
            } finally {
                try {
                    mLogialLinkProvider.close(logicalLink);
                } finally {
                    mProgrammer.unlockProgrammingTarget();
                }
            }
        }
    }
    
    /**
     * Adds one map entry per SGID_LIST element, keyed by the SGID narrowed to a byte, so 0x1A2
     * becomes address byte 0xA2. The software-ID list is read only for elements whose status is
     * OK; other entries keep an empty list. The returned status is OK unless some element was not
     * OK, in which case it is the last such status. For example, statuses OK, A, OK, B give B.
     */
    private static String evaluateRoutineControlGetSWIDFunctionalResult(MCDResponse pResponse, Map<DiagAddress, Object[]> pResultMap) throws MCDException {
        String routineStatus = STATUS_OK;
        MCDResponseParameters respParams = pResponse.getResponseParameters();
        MCDResponseParameters sgIdListParams = respParams.getItemByName("SGID_LIST").getParameters();
        long n = sgIdListParams.getCount();
        for (long i = 0; i < n; i++) {
            MCDResponseParameters sgIdListItem = sgIdListParams.getItemByIndex(i).getParameters();
            DiagAddress da = new DiagAddress((byte) sgIdListItem.getItemByName("SGID").getValue().getUint32());
            String status = sgIdListItem.getItemByName("SGID_ROUTINE_STATUS").getValue().getUnicode2string();
            List<SWTApplicationID> listOfSwidsForItem = new ArrayList<SWTApplicationID>();
            Object[] item = new Object[] { status, listOfSwidsForItem };
            // The list stored in the value array is the same list filled below, so SWIDs added
            // afterwards appear in the map entry.
            pResultMap.put(da, item);
            if (STATUS_OK.equals(status)) {
                MCDResponseParameters listOfSwidParams = sgIdListItem.getItemByName("LIST_OF_SWIDS").getParameters();
                long m = listOfSwidParams.getCount();
                for (long j = 0; j < m; j++) {
                    MCDResponseParameters swidItem = listOfSwidParams.getItemByIndex(j).getParameters();
                    int appNo = swidItem.getItemByName("APPLICATION_NUMBER").getValue().getInt32();
                    int upgrIdx = swidItem.getItemByName("UPGRADE_INDEX").getValue().getInt32();
                    listOfSwidsForItem.add(new SWTApplicationID(appNo, upgrIdx));
                }
            } else {
                routineStatus = status;
            }                
        } 
        return routineStatus;
    }

}
