/*
 * Runs an ECU's preparation step and then its authentication step, repeating both while
 * authentication returns REPEAT and the retry budget allows. On each pass a fresh preparation
 * result wrapper is created and handed to the single-ECU task. A failure outside the TA execution
 * sets a blacklist flag, records the TAL element that caused it and fires a warning event. The
 * flag, the cause and the wrapper are instance state copied into the returned result. cancel() may
 * come from another thread and is checked at the start of each pass.
 */
package com.torvatec.psdz.tasks.base;

import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.tal.ExecutionStatus;
import com.torvatec.psdz.api.data.tal.PreviousRun;
import com.torvatec.psdz.api.data.tal.TALElement;
import com.torvatec.psdz.api.data.tal.talstatus.Authentication;
import com.torvatec.psdz.api.data.tal.talstatus.Preparation;
import com.torvatec.psdz.api.events.PSdZWarnEvent;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.base.codes.PSdZEventCodes;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.event.spec.EventManagerInternal;
import com.torvatec.psdz.vehicle.connection.authentication.ECUPreparationResultWrapper;
import com.google.common.annotations.VisibleForTesting;

import java.util.List;

import javax.annotation.Nullable;

import org.apache.log4j.Logger;

public class PrepareAndAuthenticateExecutor {

	private static final Logger S_LOGGER = LoggerFactory.create();

	/**
	 * Looked up from the registry when the executor is constructed.
	 */
	private EventManagerInternal mEventManager =
			Registry.getInstance().get(EventManagerInternal.class);

	/**
	 * Maximum number of authentication repeats; with 0, the first REPEAT result ends the loop.
	 */
	private final int mMaxRepeatTries;

	/**
	 * Read and written only in synchronized methods, so a cancel from another thread becomes
	 * visible to the loop.
	 */
	private boolean mIsCancelled;

	private final TaskStep mPrepareTaskStep;

	private final TaskStep mAuthenticateTaskStep;

	private final ECUIdentifier mMyEcu;

	/**
	 * Set only by reactToProblemOutsideOfTaExecution and never cleared, so a later call on the
	 * same executor still reports an earlier blacklisting.
	 */
	private TALElement mCauseOfBlacklist;

	private boolean mPutOnBlacklist;

	private final SingleEcuTask mSingleEcuTask;

	private ECUPreparationResultWrapper mPreparationResultWrapper;

	public PrepareAndAuthenticateExecutor(ECUIdentifier pMyEcu, int pMaxRepeatTries, TaskStep pPrepareTaskStep,
			TaskStep pAuthenticateTaskStep, SingleEcuTask pSingleEcuTask) {
		this.mMaxRepeatTries = pMaxRepeatTries;
		this.mPrepareTaskStep = pPrepareTaskStep;
		this.mAuthenticateTaskStep = pAuthenticateTaskStep;
		this.mMyEcu = pMyEcu;
		this.mSingleEcuTask = pSingleEcuTask;
	}

	/**
	 * Signal cancel request.
	 */
	public synchronized void cancel() {
		this.mIsCancelled = true;
	}

	/**
	 * Check for cancel request.
	 * 
	 * @return cancel request
	 */
	@VisibleForTesting
	synchronized boolean isCancelled() {
		return this.mIsCancelled;
	}

	/**
	 * Executes preparation and authentication of a given ECU step by step.
	 * 
	 * @param pPreviousRuns list
	 *
	 * @return overall preparation and authentication result.
	 */
	public PrepareAndAuthenticateExecutionResult executePrepareAndAuthenticateEcu(List<PreviousRun> pPreviousRuns) {

		// Counts repeats, not passes. With mMaxRepeatTries 2 and an authentication that always
		// returns REPEAT, pass 1 repeats (counter 1) and pass 2 repeats (counter 2). Pass 3 finds
		// 2 < 2 false and leaves the loop with the REPEAT result, so authentication runs three
		// times.
		int authRepetitions = 0;
		TaskResult prepResult;
		TaskResult authResult;
		while (true) {
			// Cancellation is checked only before a pass; a running step is not interrupted. The
			// preparation element is marked aborted by the user and STOPPED is returned.
			if (isCancelled()) {
				this.mPrepareTaskStep.getTALElement().setStatus(ExecutionStatus.ABORTED_BY_USER);
				TaskResult taskResult = new TaskResult(TaskReturnCode.STOPPED);
				return new PrepareAndAuthenticateExecutionResult(taskResult, this.mPreparationResultWrapper,
						this.mPutOnBlacklist,
						this.mCauseOfBlacklist);
			}
			// Replaces the previous pass's wrapper in both this executor and the single-ECU task,
			// so a repeated attempt starts with empty preparation results.
			this.mPreparationResultWrapper = new ECUPreparationResultWrapper();
			this.mSingleEcuTask.setPreparationResultWrapper(this.mPreparationResultWrapper);

			S_LOGGER.trace("TALLineTask.execute: try to prepare ECU");
			prepResult = this.mPrepareTaskStep.execute();
			S_LOGGER.trace("TALLineTask.prepareECU finished with " + prepResult);

			TaskReturnCode prepReturnCode = prepResult.getTaskReturnCode();
			// A preparation that did not finish ends the run without authenticating. Blacklisting
			// happens here only when the SVK read succeeded, because a failed SVK read has already
			// reported its problem to the single-ECU task.
			if (!prepReturnCode.isFinished()) {
				if (this.mSingleEcuTask.isReadSvkSuccessfull()) {
					// Svk pre execution was OK, someone threw a throwable, which should force
					// blacklisting.
					reactToProblemOutsideOfTaExecution(prepResult.getThrowable(),
							this.mPrepareTaskStep.getTALElement());
				}
				return new PrepareAndAuthenticateExecutionResult(prepResult, this.mPreparationResultWrapper,
						this.mPutOnBlacklist,
						this.mCauseOfBlacklist);
			}

			S_LOGGER.trace("TALLineTask.execute: try to authenticate ECU");
			authResult = this.mAuthenticateTaskStep.execute();
			S_LOGGER.trace("TALLineTask.authenticateECU finished with " + authResult);

			// Only REPEAT within the budget loops; any other return code, finished or not, ends
			// the loop.
			final boolean repeatAuthentication =
					authResult.getTaskReturnCode() == TaskReturnCode.REPEAT && authRepetitions < this.mMaxRepeatTries;
			if (!repeatAuthentication) {
				break;
			}
			authRepetitions++;
			S_LOGGER.trace("repeat authentication; REPEAT COUNTER: " + authRepetitions);
			createEventOnAuthenticationRepeat(authResult);
			// For an authentication step that is not empty, the attempt just made is archived as a
			// PreviousRun. Snapshots of both TAL elements keep their old ID references, while the
			// live elements are reset and given fresh IDs for the next attempt.
			if (!this.mAuthenticateTaskStep.isEmptyTaskStep()) {
				PreviousRun pRev = new PreviousRun();
				pRev.setmNo(authRepetitions);
				pRev.setId(this.mAuthenticateTaskStep.getTaskApiFromTaskStep().getNextPreviousRunID());
				Preparation pPrevPrep = new Preparation(this.mPrepareTaskStep.getTALElement());
				pPrevPrep.setIDReference(this.mPrepareTaskStep.getTALElement().getIDReference());
				this.mPrepareTaskStep.getTALElement().resetTalElement();
				this.mPrepareTaskStep.getTALElement()
						.setIDReference(this.mPrepareTaskStep.getTaskApiFromTaskStep().getNextPreparationID());
				Authentication pRevAuth = new Authentication(this.mAuthenticateTaskStep.getTALElement());
				pRevAuth.setIDReference(this.mAuthenticateTaskStep.getTALElement().getIDReference());
				this.mAuthenticateTaskStep.getTALElement().resetTalElement();
				this.mAuthenticateTaskStep.getTALElement()
						.setIDReference(this.mAuthenticateTaskStep.getTaskApiFromTaskStep().getNextAuthenticationID());
				pRev.setAuthentication(pRevAuth);
				pRev.setPreparation(pPrevPrep);
				// The authentication snapshot's ID is recorded as the failure cause of this run.
				pRev.addFailureCause(pRevAuth.getIDReference());
				// Inserted at index 0, so the newest previous run comes first in the list.
				pPreviousRuns.add(0, pRev);
			}
		}

		TaskReturnCode authReturnCode = authResult.getTaskReturnCode();
		// An authentication result that is not finished blacklists the line, with the
		// authentication element as the cause.
		if (!authReturnCode.isFinished()) {
			reactToProblemOutsideOfTaExecution(authResult.getThrowable(), this.mAuthenticateTaskStep.getTALElement());
		}
		return new PrepareAndAuthenticateExecutionResult(authResult, this.mPreparationResultWrapper, this.mPutOnBlacklist,
				this.mCauseOfBlacklist);
	}

	/**
	 * The throwable may be null when a step reports failure without one; the warning event is
	 * still fired.
	 */
	private void reactToProblemOutsideOfTaExecution(@Nullable Throwable pThrowable, TALElement pCause) {
		this.mPutOnBlacklist = true;
		this.mCauseOfBlacklist = pCause;
		createEventOnThrowable(pThrowable);
	}

	private void createEventOnThrowable(Throwable pThrowable) {
		PSdZWarnEvent event = new PSdZWarnEvent(this, pThrowable, PSdZErrorCodes.ERROR_DURING_TAL_EXECUTION);
		event.setEcuId(this.mMyEcu);
		this.mEventManager.firePSdZEvent(event);
	}

	/**
	 * Fired once per repeat, carrying the step's throwable and error description.
	 */
	private void createEventOnAuthenticationRepeat(TaskResult pAuthResult) {
		String errorDescription = pAuthResult.getErrorDescription();
		PSdZWarnEvent warning =
				new PSdZWarnEvent(this, pAuthResult.getThrowable(), PSdZEventCodes.__, errorDescription);
		warning.setEcuId(this.mMyEcu);
		this.mEventManager.firePSdZEvent(warning);
	}

}
