/*
 * Distributes a TSL through the MSM F310 jobs, after first checking the ODX job version reported
 * by OdxAccessBCI. If that version is not the PSdZ48 job version, both entry points throw a
 * PSdZRuntimeException tagged with the TSL context. Otherwise updateTsl stores the TSL with the
 * same up-to-three re-authentication loop used by the other MSM classes, and finishF310 runs the
 * check job once with no retry. Nothing in the class makes a caller call updateTsl before
 * finishF310.
 */
package com.torvatec.psdz.msm.ba;

import com.torvatec.psdz.api.data.MSMResult;
import com.torvatec.psdz.api.data.msm.MSMVersion;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.api.exceptions.context.ContextCategory;
import com.torvatec.psdz.api.exceptions.context.ExecutionContext;
import com.torvatec.psdz.api.impl.connection.ConnectionSessionData;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.codes.PSdZCommonCodes;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.vehicle.connection.bci.MsmJobsBCI;
import com.torvatec.psdz.vehicle.connection.bci.OdxAccessBCI;
import com.torvatec.psdz.vehicle.connection.data.JobVersion;
import com.torvatec.psdz.vehicle.connection.data.MsmResultF310;

import javax.annotation.concurrent.Immutable;

import org.apache.log4j.Logger;

@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.SESSION, implementor = MsmUpdateTslBA.class)
@Immutable
public class MsmUpdateTslBA {

	private static final Logger sLogger = LoggerFactory.create();

	private final MsmJobsBCI mVehicleConnectionBCI;

	private final MsmAuthenticationBA mAuthenticationBA;
	
	private final OdxAccessBCI mOdxAccessBCI;

	/**
	 * The session data is not kept as a field; it is used only to obtain the jobs and ODX
	 * collaborators and to build the authentication helper.
	 */
	public MsmUpdateTslBA(ConnectionSessionData pConnectionSessionData) {
		mVehicleConnectionBCI = Registry.getInstance().get(MsmJobsBCI.class, pConnectionSessionData);
		mAuthenticationBA = new MsmAuthenticationBA(pConnectionSessionData);
		mOdxAccessBCI = Registry.getInstance().get(OdxAccessBCI.class, pConnectionSessionData);
	}

	public void updateTsl(byte[] pTSL, MSMVersion pMSMVersion) {
		/*
		 * get version to check if old Job or new Job should be executed.
		 */
		JobVersion currentJobVersion = mOdxAccessBCI.getJobVersion();

		// The version is fetched anew on each call, so a change in the reported job version
		// affects the next call.
		if (!currentJobVersion.isPSdZ48JobVersion()) {
			// old job is not supported any longer
			ExecutionContext context = new ExecutionContext(ContextCategory.TSL);
			// The exception carries the current version text and the method name, so the message
			// shows which entry point rejected which version.
			throw new PSdZRuntimeException(PSdZCommonCodes.MSM_TEMPLATE_DOES_NOT_SUPPORT_FUNCTION,
							context, currentJobVersion.toString(), "updateTsl");
		}

		sLogger.debug("executing new job for tsl distribution due to current job version: " + currentJobVersion.toString());
		updateTslWithReauthentication(pTSL, pMSMVersion);
	}

	private void updateTslWithReauthentication(byte[] pTSL, MSMVersion pMSMVersion) {
		MsmResultF310 result = mVehicleConnectionBCI.executeF310StoreTSL(pTSL, pMSMVersion);
		boolean needsReauthentication = result.needsReauthentication();
		int retries = 0;
		// Three re-authentications at most, so executeF310StoreTSL runs up to four times; the
		// authenticate() result is discarded.
		while (needsReauthentication && retries < 3) {
			retries++;

			mAuthenticationBA.authenticate();

			result = mVehicleConnectionBCI.executeF310StoreTSL(pTSL, pMSMVersion);
			needsReauthentication = result.needsReauthentication();
		}
		// The final result is not returned, so apart from this exception path the caller of
		// updateTsl gets no feedback from the store job.
		if (result.needsReauthentication()) {
			result.createExceptionOnJobResult();
		}
	}

	/**
	 * Repeats the version gate of updateTsl with its own method name in the exception.
	 */
	public MSMResult finishF310(MSMVersion pMSMVersion) {
		/*
		 * get version to check if old Job or new Job should be executed.
		 */
		JobVersion currentJobVersion = mOdxAccessBCI.getJobVersion();
		if (!currentJobVersion.isPSdZ48JobVersion()) {
			// old job is not supported any longer
			ExecutionContext context = new ExecutionContext(ContextCategory.TSL);
			throw new PSdZRuntimeException(PSdZCommonCodes.MSM_TEMPLATE_DOES_NOT_SUPPORT_FUNCTION,
							context, currentJobVersion.toString(), "finishF310");
		}

		sLogger.debug("new template, calling new job, version is: " + currentJobVersion.toString());
		// Unlike the store step, the check job is called once, without the re-authentication loop,
		// and its result is passed straight back.
		return mVehicleConnectionBCI.executeF310CheckTSL(pMSMVersion);
	}
}
