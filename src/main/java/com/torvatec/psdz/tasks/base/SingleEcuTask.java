/*
 * Runs the transaction line of one ECU. It checks whether any work remains, resolves the topology
 * node and opens a connection, then runs preparation and authentication, the sorted TAs with a
 * bounded repeat loop, and finalization. Finally it propagates the statuses of the TAs and steps
 * to the TAL line. Subclasses supply the concrete steps, the TA list, the sort order and the
 * transaction category, and they can switch on hooks that repeat every TA or re-run preparation
 * and authentication before a repeat. A cancel from another thread sets flags under this object's
 * monitor and is forwarded to the TA step that is running. Every repeat is recorded as a
 * PreviousRun, which later turns a successful line into FINISHED_WITH_WARNINGS.
 */
package com.torvatec.psdz.tasks.base;

import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.StandardSVK;
import com.torvatec.psdz.api.data.dspar.FlashTimingParameters;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.tal.ExecutionStatus;
import com.torvatec.psdz.api.data.tal.Postprocessor;
import com.torvatec.psdz.api.data.tal.Preprocessor;
import com.torvatec.psdz.api.data.tal.PreviousRun;
import com.torvatec.psdz.api.data.tal.SWDeleteTA;
import com.torvatec.psdz.api.data.tal.TA;
import com.torvatec.psdz.api.data.tal.TACategories;
import com.torvatec.psdz.api.data.tal.TACategory;
import com.torvatec.psdz.api.data.tal.TALElement;
import com.torvatec.psdz.api.data.tal.TALLine;
import com.torvatec.psdz.api.data.tal.talstatus.Authentication;
import com.torvatec.psdz.api.data.tal.talstatus.PSdZTALEvent;
import com.torvatec.psdz.api.data.tal.talstatus.PSdZTALThrowable;
import com.torvatec.psdz.api.data.tal.talstatus.Preparation;
import com.torvatec.psdz.api.events.PSdZWarnEvent;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.api.exceptions.context.ContextCategory;
import com.torvatec.psdz.api.exceptions.context.ExecutionContext;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.PSdZMonitorLogger;
import com.torvatec.psdz.common.base.codes.PSdZCode;
import com.torvatec.psdz.common.base.codes.PSdZCodes;
import com.torvatec.psdz.common.base.codes.PSdZCommonCodes;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.base.codes.PSdZEventCodes;
import com.torvatec.psdz.core.common.data.tal.ExecutionStatuses;
import com.torvatec.psdz.core.common.data.tal.TACategoryManager;
import com.torvatec.psdz.core.common.data.tal.TALLines;
import com.torvatec.psdz.topology.bci.TopologyManager;
import com.torvatec.psdz.vehicle.base.topology.Node;
import com.torvatec.psdz.vehicle.connection.authentication.ECUPreparationResultWrapper;
import com.torvatec.psdz.vehicle.connection.authentication.ExtendedAuthValue;
import com.torvatec.psdz.vehicle.connection.authentication.Seed;
import com.torvatec.psdz.vehicle.connection.wrapper.Link;
import com.google.common.annotations.VisibleForTesting;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import org.apache.log4j.Logger;

public abstract class SingleEcuTask extends Task {

	/**
	 * General logger; the monitor logger below is used only to record the diagnostic bus at start.
	 */
	private static final Logger S_LOGGER = LoggerFactory.create();

	private static final Logger S_MONITOR_LOGGER = PSdZMonitorLogger.getLogger();

	protected final TopologyManager mTopology;

	private final TALExecutionParams mParams;

	/**
	 * Stays null until a subclass calls setBLID; signChallenge throws a PSdZStateException while
	 * it is still null.
	 */
	private SGBMID mBLID = null;

	private final TALLine mTALLine;

	private final TaskApi mTaskApi;

	/**
	 * Maps each TA to its execution step, filled by subclasses through addTaExecution; a TA
	 * without an entry gives null from getTAExecutionTaskStep.
	 */
	private final Map<TA, TAExecutionTaskStep> mTAExecutions = new HashMap<>();

	/**
	 * Passed to openECUConnection as its variant identification flag.
	 */
	protected boolean mDoVariantIdentification = true;

	/**
	 * The result execute returns. It starts as FINISHED on each run and is overwritten by a
	 * preparation or authentication failure, a finalization failure, a failing TA, a cancel
	 * (STOPPED) or a caught exception.
	 */
	private TaskResult mResult;

	/**
	 * Opened lazily by openConnection and set back to null by a successful closeConnection;
	 * signChallenge sends through it.
	 */
	protected Link mLink = null;

	private PrepareAndAuthenticateExecutor mPrepareAndAuthenticateExecutor;

	/**
	 * Repeat records of the TA being processed, newest first; they are moved onto the TAL line
	 * when that TA's retry loop ends and then cleared.
	 */
	private final List<PreviousRun> previousRuns;

	protected Node mNode;

	/**
	 * The step that processTAs is running; signalCancel reads it from another thread, so access
	 * goes through the synchronized accessors.
	 */
	private TAExecutionTaskStep mCurrentlyExecutingTATaskStep;

	/**
	 * Upper bound for repeatCounter in processTAs; a TA can run at most this many times plus one.
	 */
	private final int mMaxRepeatTA;

	private final String mECULogString;

	private final DiagAddress mDiagAddress;

	/**
	 * Set together with mIsCancelledByError by signalCancel, so after a cancel exactly one of the
	 * two is true.
	 */
	private boolean mCancelledByUser = false;

	private boolean mIsCancelledByError = false;

	/**
	 * Set when processTAs stops because of a cancel. It stops the finally block of execute from
	 * propagating statuses unless the line already holds previous runs.
	 */
	private boolean mWasCancelledWithUnfinishedTransactions;

	protected ECUPreparationResultWrapper mPreparationResultWrapper;

	private StandardSVK mSvkBeforeExecution = null;

	/**
	 * Defaults to true. If a subclass sets it to false, execute returns the preparation and
	 * authentication result right after that step, without checking its code and without
	 * finalization.
	 */
	private boolean mIsReadSvkSuccessfull = true;

	/**
	 * Copies the collaborators and reads the repeat limit from the parameters. It builds the log
	 * string as "ecu:" plus the base variant plus " - da:0x" plus the hex diagnostic address
	 * offset.
	 */
	protected SingleEcuTask(final DiagAddress pEcuAddress, final TALLine pTALLine, final TaskApi pTaskApi,
			final TALExecutionParams pParams, final TopologyManager pTopology) {
		super(pParams.getVin());
		mTopology = pTopology;
		mDiagAddress = pEcuAddress;
		mTALLine = pTALLine;
		mTaskApi = pTaskApi;
		mParams = pParams;
		mMaxRepeatTA = pParams.getTAMaxRepeat();
		final ECUIdentifier ecuId = getTALLine().getECUIdentifier();
		this.previousRuns = new ArrayList<>();
		this.mECULogString = "ecu:" + ecuId.getBaseVariant() + " - da:0x" + ecuId.getDiagAddress().getOffsetAsHex();
	}

	/**
	 * Besides registering with the base task, creates a Preprocessor TAL element with the next
	 * preprocessor ID, binds the extension to it and attaches it to the TAL line, so the extension
	 * shows up in the line's structure.
	 */
	@Override
	public void addPreprocessor(final TaskExtension pPreProcessor) {
		super.addPreprocessor(pPreProcessor);
		final Preprocessor preprocessorTalElement = new Preprocessor(pPreProcessor.toString(),
				mTaskApi.getNextPreprocessorID());
		pPreProcessor.setTaskExtensionTALElement(preprocessorTalElement, mTaskApi);
		mTALLine.addPreprocessor(preprocessorTalElement);
	}

	/**
	 * Mirrors addPreprocessor for postprocessors, using the next postprocessor ID.
	 */
	@Override
	public void addPostProcessor(final TaskExtension pPostProcessor) {
		super.addPostProcessor(pPostProcessor);
		final Postprocessor postprocessorTalElement = new Postprocessor(pPostProcessor.toString(),
				mTaskApi.getNextPostprocessorID());
		pPostProcessor.setTaskExtensionTALElement(postprocessorTalElement, mTaskApi);
		mTALLine.addPostprocessor(postprocessorTalElement);
	}

	private void addToBlackList() {
		addToBlackList(getTALLine());
	}

	/**
	 * Blacklists this line's ECU and records pCause as the element that caused it, together with
	 * the line's ID reference.
	 */
	private void addToBlackList(final TALElement pCause) {
		getTaskApi().addToBlackListAndSetNotExecutable(getTALLine().getECUIdentifier(), pCause,
				getTALLine().getIDReference());
	}

	/**
	 * Called after each accepted repeat has been recorded; the default does nothing.
	 */
	protected void checkRepeatTaSupported() {
		// may be overwritten by sub classes
	}

	/**
	 * Exceptions while closing are only logged, so the finally block of execute cannot replace the
	 * result. If closing throws, mLink keeps its value.
	 */
	protected void closeConnection() {
		try {
			if (mLink != null) {
				getTaskApi().closeECUConnection(mLink);
				mLink = null;
			}
		} catch (final Exception e) {
			S_LOGGER.warn("Exception occured in TALLineTask while closing ECU connection: " + e, e);
		}
	}

	/**
	 * pThrowable may be null, for example when a failed finalization result carries no throwable;
	 * the blacklist entry is still made against pCause.
	 */
	protected void reactToProblemOutsideOfTaExecution(final @Nullable Throwable pThrowable,
			final TALElement pCause) {
		addToBlackList(pCause);
		createEventOnThrowable(pThrowable);
	}

	/**
	 * Handles an inaccessible node. It blacklists the line and fires a warning event with the
	 * node's cause code, the ECU id and ARG_1 (an empty array when ARG_1 is absent). It then
	 * replaces all failures on the line with one state exception. The cause reference points to
	 * the node's task extension element, else to its gateway's, else to the throwable itself,
	 * which is then registered on the line.
	 */
	private TaskResult createEventAndFailedTaskResultCodeOnTopologyProblem() {
		addToBlackList();
		final Node.NodeNotAccessibleCause notAccessibleCause = mNode.getNotAccessibleCause();
		final String additionalParameter = notAccessibleCause.getAdditionalArguments()
				.get(Node.NodeNotAccessibleCause.MessageArguments.ARG_1);
		final PSdZWarnEvent event = new PSdZWarnEvent(this, notAccessibleCause.getPsdzCommonCode(), mNode.getECUId(),
				additionalParameter != null ? additionalParameter : new Object[0]);
		event.setEcuId(mNode.getECUId());
		getTaskApi().firePSdZEvent(event);
		final ExecutionContext context = new ExecutionContext(ContextCategory.TAL, mNode.getECUId());

		final PSdZStateException psdzStateException = new PSdZStateException(notAccessibleCause.getPsdzCommonCode(),
				context,
				new Object[] { mNode.getECUId(),
						notAccessibleCause.getAdditionalArguments().get(
								Node.NodeNotAccessibleCause.MessageArguments.ARG_1) });

		PSdZTALThrowable psdzTALThrowable = new PSdZTALThrowable(psdzStateException, getTALLine(),
				getTaskApi().getNextExceptionID());
		getTALLine().clearFailures();
		getTALLine().addFailureCause(psdzTALThrowable);

		String errorTaskExtensionTalElement = mNode.getTaskExtensionTalElementId();
		if (errorTaskExtensionTalElement == null && mNode.getGateway() != null) {
			errorTaskExtensionTalElement = mNode.getGateway().getTaskExtensionTalElementId();
		}

		if (errorTaskExtensionTalElement != null) {
			getTALLine().addCauseReferenceID(errorTaskExtensionTalElement);
		} else {
			getTALLine().addPSdZTALThrowable(psdzTALThrowable);
			getTALLine().addCauseReferenceID(psdzTALThrowable.getID());
		}

		return new TaskResult(TaskReturnCode.FAILED, psdzStateException);
	}

	private void createEventOnThrowable(final Throwable pThrowable) {
		final PSdZWarnEvent event = new PSdZWarnEvent(this, pThrowable, getCodeOnTAException());
		event.setEcuId(getNode().getECUId());
		getTaskApi().firePSdZEvent(event);
	}

	/**
	 * False when the line is inactive or already in a terminal status. Otherwise true as soon as
	 * one TA is neither inactive, not executable nor terminal; an empty TA list gives false.
	 */
	public boolean doesSomething() {
		ExecutionStatus status = getTALLine().getStatus();
		if (status == ExecutionStatus.INACTIVE || status == ExecutionStatus.FINISHED
				|| status == ExecutionStatus.FINISHED_WITH_WARNINGS || status == ExecutionStatus.ABORTED_BY_ERROR
				|| status == ExecutionStatus.ABORTED_BY_USER ||
				status == ExecutionStatus.FINISHED_WITH_ERROR) {
			return false;
		}

		for (TA ta : getTAs()) {
			status = ta.getStatus();
			if ((status != ExecutionStatus.INACTIVE) &&
					!status.isNotExecutable()
					&& status != ExecutionStatus.FINISHED && status != ExecutionStatus.FINISHED_WITH_WARNINGS &&
					status != ExecutionStatus.ABORTED_BY_ERROR &&
					status != ExecutionStatus.ABORTED_BY_USER && status != ExecutionStatus.FINISHED_WITH_ERROR) {
				return true;
			}
		}

		return false;
	}

	private boolean shouldRun() {
		return !ExecutionStatuses.statusImpliesFinished(getTALLine().getStatus()) && doesSomething();
	}

	/**
	 * Runs the whole line. Early exits return FINISHED without touching the line status, while the
	 * try block always ends in the finally block that propagates statuses and closes the
	 * connection.
	 */
	@Override
	public TaskResult execute() {
		if (!shouldRun()) {
			S_LOGGER.info("skip TALLine execution for ECU " + this.getTALLine().getECUIdentifier()
					+ ", because status says that we should not execute a single transaction.");
			return new TaskResult(TaskReturnCode.FINISHED);
		}

		// Cached because later helpers such as fireEventForErrorInSWDelete read mNode rather than
		// looking it up again.
		mNode = getNode();
		if (!mNode.isAccessible()) {
			return createEventAndFailedTaskResultCodeOnTopologyProblem();
		} else if ((mNode.getDiagnosticBus() != null) && (mNode.getDiagnosticBus().getName() != null)) {
			mTALLine.setDiagBus(mNode.getDiagnosticBus().getName().toString());
		}

		// An ECU that another task already blacklisted is skipped and reported as FINISHED.
		boolean isOnBlackList = this.getTaskApi().isOnBlackList(getTALLine().getECUIdentifier());
		if (isOnBlackList) {
			S_LOGGER.info("skip TALLine execution for ECU " + this.getTALLine().getECUIdentifier()
					+ ", because it is on the black list.");
			return new TaskResult(TaskReturnCode.FINISHED);
		}

		try
		{
			getTALLine().setStatus(ExecutionStatus.RUNNING);
			mResult = new TaskResult(TaskReturnCode.FINISHED);

			S_LOGGER.trace("ecu information: " + getTaskApi().getFlashParameters(getTALLine().getECUIdentifier()));
			S_LOGGER.trace("TALLineTask.execute: try to open ECU connection");
			// A cancel may arrive while the connection is being opened, so both flags are checked
			// before any preparation. User cancel wins only when the error flag is clear, and the
			// reverse.
			openConnection();
			if (isCancelledByUser() && !isCancelledByError()) {
				getTALLine().setStatus(ExecutionStatus.ABORTED_BY_USER);
				executeFinalization();
			} else if (!isCancelledByUser() && isCancelledByError()) {
				getTALLine().setStatus(ExecutionStatus.ABORTED_BY_ERROR);
				executeFinalization();
			} else {
				PrepareAndAuthenticateExecutionResult prepareAndAuthenticateExecutionResult = getPrepareAndAuthenticateExecutor()
						.executePrepareAndAuthenticateEcu(getPreviousRuns());
				TaskResult taskResult = prepareAndAuthenticateExecutionResult.getTaskResult();
				// The finally block still runs on this early return, so statuses are propagated
				// and the connection is closed.
				if (!mIsReadSvkSuccessfull) {
					return taskResult;
				}

				// When preparation or authentication does not finish, the executor decides whether
				// the ECU is blacklisted, and finalization is skipped.
				if (taskResult.getTaskReturnCode() != TaskReturnCode.FINISHED) {
					if (prepareAndAuthenticateExecutionResult.isPutOnBlacklist()) {
						addToBlackList(prepareAndAuthenticateExecutionResult.getCauseForBlacklist());
					}
					mResult = taskResult;
				} else {
					if (isCancelledByUser() || isCancelledByError()) {
						if (isCancelledByUser()) {
							getTALLine().setStatus(ExecutionStatus.ABORTED_BY_USER);
						} else {
							getTALLine().setStatus(ExecutionStatus.ABORTED_BY_ERROR);
						}
					} else {
						// The transaction is marked RUNNING before the TAs and set to FINISHED
						// afterwards only if processTAs left it RUNNING, so an abort status set
						// during processing survives.
						this.getTransaction().setStatus(ExecutionStatus.RUNNING);
						processTAs(getTALLine().getECUIdentifier());
						if (this.getTransaction().getStatus() == ExecutionStatus.RUNNING) {
							this.getTransaction().setStatus(ExecutionStatus.FINISHED);
						}
					}
					executeFinalization();
				}
			}
		} catch (final PSdZRuntimeException psdzRuntimeException) {
			reactToProblemOutsideOfTaExecution(psdzRuntimeException, getTALLine());
			mResult = new TaskResult(TaskReturnCode.FAILED, psdzRuntimeException);
			// If exception from flashing task just set exception inside TALLine
			setStatusAndFailureCauseForTALline(mResult);
		} catch (final Throwable pThrowable) {
			reactToProblemOutsideOfTaExecution(pThrowable, getTALLine());
			mResult = new TaskResult(TaskReturnCode.FATAL_ERROR, pThrowable);
			// If exception from flashing task just set exception inside TALLine
			setStatusAndFailureCauseForTALline(mResult);
		} finally {
			// Status propagation is skipped for a blacklisted ECU or a cancel with unfinished TAs,
			// but it still happens whenever the line holds previous runs, so repeat history is
			// reflected.
			boolean triggeredBlacklist = getTaskApi().isOnBlackList(getTALLine().getECUIdentifier());
			boolean propagateStatus = !triggeredBlacklist && !mWasCancelledWithUnfinishedTransactions;
			if (propagateStatus || !getTALLine().getPreviousRuns().isEmpty()) {
				updateTACategoryAndTAs();
				updateTALLineStatus();
			}
			closeConnection();
		}
		return mResult;
	}

	/**
	 * Folds the preparation, authentication and finalization element statuses into the line
	 * status, in that order.
	 */
	private void updateTALLineStatus() {
		TALLines.propagateStatusToTALLine(getTALLine(), getTALLine().getPreparation());
		TALLines.propagateStatusToTALLine(getTALLine(), getTALLine().getAuthentication());
		TALLines.propagateStatusToTALLine(getTALLine(), getTALLine().getFinalization());
	}

	@SuppressWarnings("boxing")
	private void fireEventForErrorInSWDelete(TA pTA) {

		final PSdZWarnEvent event = new PSdZWarnEvent(this, PSdZCommonCodes.SWE_COULD_NOT_BE_DELETED);
		event.setEcuId(mNode.getECUId());

		final PSdZTALEvent psdzTALEvent = new PSdZTALEvent(event, pTA,
				getTaskApi().getNextEventID(), PSdZCodes.getPSdZCode(event.getMessageId()),
				event.getArgs());
		pTA.addFailureCause(psdzTALEvent);
		pTA.addCauseReferenceID(psdzTALEvent.getID());
		pTA.addPSdZTALEvent(psdzTALEvent);

		getTaskApi().firePSdZEvent(event);
	}

	protected void fireWarningEvent(PSdZCode pCode) {
		final PSdZWarnEvent warning = new PSdZWarnEvent(this, pCode);
		warning.setEcuId(mTALLine.getECUIdentifier());
		getTaskApi().firePSdZEvent(warning);
	}

	public SGBMID getBLID() {
		return mBLID;
	}

	/**
	 * Subclasses can override the error code used for warning events built from throwables.
	 */
	protected PSdZCode getCodeOnTAException() {
		return PSdZErrorCodes.ERROR_DURING_TAL_EXECUTION;
	}

	protected abstract TaskStep getEcuAuthentication();

	protected abstract TaskStep getEcuFinalization();

	protected abstract TaskStep getEcuPreparation();

	public ECUIdentifier getEcuIdentifier() {
		return getTALLine().getECUIdentifier();
	}

	/**
	 * Order is preparation, authentication, one step per TA in getTAs order (not the sorted
	 * order), then finalization.
	 */
	@Override
	public List<TaskStep> getExecutionSteps() {
		final List<TaskStep> taskSteps = new ArrayList<>();
		taskSteps.add(getEcuPreparation());
		taskSteps.add(getEcuAuthentication());

		for (final TA ta : getTAs()) {
			taskSteps.add(getTAExecutionTaskStep(ta));
		}

		taskSteps.add(getEcuFinalization());

		return taskSteps;
	}

	protected FlashTimingParameters getFlashTimingParameters() {
		return getTaskApi().getFlashParameters(getTALLine().getECUIdentifier()).getTimingParameters();
	}

	@Override
	public String getNDCInformation() {
		return super.getNDCInformation() + " - " + mECULogString;
	}

	/**
	 * Looks the node up in the topology on every call, so the result reflects the current topology
	 * state.
	 */
	protected Node getNode() {
		final Node currentNode = mTopology.getNode(mDiagAddress);
		return currentNode;
	}

	@VisibleForTesting
	public TAExecutionTaskStep getTAExecutionTaskStep(final TA pTA) {
		return mTAExecutions.get(pTA);
	}

	protected void addTaExecution(final TA pTA, final TAExecutionTaskStep taTaskStep) {
		mTAExecutions.put(pTA, taTaskStep);
	}

	protected TALExecutionParams getTALExecutionParams() {
		return mParams;
	}

	public TALLine getTALLine() {
		return mTALLine;
	}

	public List<PreviousRun> getPreviousRuns() {
		return previousRuns;
	}

	protected abstract List<TA> getTAs();

	protected TaskApi getTaskApi() {
		return mTaskApi;
	}

	protected abstract TACategory getTransaction();

	protected abstract TACategories getTransactionsCategory();

	/**
	 * A result with a throwable is recorded as a cause and reported as an event; a non-OK code
	 * without one goes to the overridable hook, which by default only logs.
	 */
	private void handleExceptionOrNokReturnCodeInTaExecution(final TA pTa, final TaskResult pTaExecutionResult) {
		final Throwable throwable = pTaExecutionResult.getThrowable();
		if (throwable != null) {
			this.addCause(throwable);
			this.createEventOnThrowable(throwable);
		} else {
			reactToNokReturnCodeInTaExecution(pTa, pTaExecutionResult);
		}
	}

	/**
	 * Synchronized so that reads see flags written by signalCancel on another thread.
	 */
	@VisibleForTesting
	synchronized boolean isCancelledByUser() {
		return mCancelledByUser;
	}

	@VisibleForTesting
	synchronized boolean isCancelledByError() {
		return mIsCancelledByError;
	}

	@Override
	protected boolean isPostProcessingExecutable() {
		return ExecutionStatuses.canPostprocessorsRun(getTALLine().getStatus());
	}

	/**
	 * Pre-processing runs only if some TA still has work and the ECU is not blacklisted.
	 */
	@Override
	protected boolean isPreProcessingExecutable() {
		final boolean taskDoesSomething = ExecutionStatuses.doesSomething(getTALLine(), getTAs());
		final boolean taskIsNotOnBlacklist = !getTaskApi().isOnBlackList(getTALLine().getECUIdentifier());

		return taskDoesSomething && taskIsNotOnBlacklist;
	}

	/**
	 * Any exception while reading the node's bus name, including a missing bus, is logged and
	 * ignored so that starting is never blocked by logging.
	 */
	@Override
	protected void logStart() {
		// log the diagnostic bus of our node
		try {
			Node ourNode = getNode();
			String ourBus = ourNode.getDiagnosticBus().getName().toString();
			S_MONITOR_LOGGER.info("starting execution with diagnostic bus: [" + ourBus + "]");
		} catch (final Exception ignored) {
			S_LOGGER.warn("exception while we tried to log our diagnostic bus for our start of execution", ignored);
		}
	}

	/**
	 * Idempotent: a second call returns the existing link without opening another.
	 */
	protected Link openConnection() {
		if (mLink == null) {
			mLink = getTaskApi().openECUConnection(getTALLine().getECUIdentifier(), mDoVariantIdentification);
		}

		return mLink;
	}

	/**
	 * A result other than FINISHED blacklists against the finalization element and overwrites
	 * mResult; the result is returned either way.
	 */
	@VisibleForTesting
	TaskResult executeFinalization() throws PSdZStateException {
		final TaskStep finalizationTaskStep = getEcuFinalization();
		final TaskResult finalizeResult = finalizationTaskStep.execute();
		S_LOGGER.trace("TALLineTask.finalizeECU finished with " + finalizeResult);

		if (finalizeResult.getTaskReturnCode() != TaskReturnCode.FINISHED) {
			this.reactToProblemOutsideOfTaExecution(finalizeResult.getThrowable(), getEcuFinalization().getTALElement());
			S_LOGGER.trace("error in finalization", finalizeResult.getThrowable());
			mResult = finalizeResult;
		}

		return finalizeResult;
	}

	/**
	 * Fires a REPEAT_WARNING event with the result's throwable and error description, tagged with
	 * this line's ECU.
	 */
	private void createEventOnAuthenticationRepeat(final TaskResult authResult) {
		String errorDescription = authResult.getErrorDescription();
		@SuppressWarnings("boxing")
		final PSdZWarnEvent warning = new PSdZWarnEvent(this, authResult.getThrowable(), PSdZEventCodes.REPEAT_WARNING,
				errorDescription);
		warning.setEcuId(getTALLine().getECUIdentifier());
		getTaskApi().firePSdZEvent(warning);
	}

	/**
	 * Runs the TAs in subclass sort order. Each TA has an inner retry loop that checks for cancel,
	 * runs the step and handles REPEAT results until the TA finishes, fails or runs out of
	 * repeats. A failing TA other than a software delete ends processing.
	 */
	@VisibleForTesting
	void processTAs(final ECUIdentifier pECUIdentifier) throws PSdZStateException {
		// Shared across TAs. By default it is reset after each TA that is processed, so each TA
		// gets its own repeat budget.
		int repeatCounter = 0;
		TA[] sortedTAs = sortTAs(pECUIdentifier);
		taLoop: for (int i = 0; i < sortedTAs.length; ++i) {
			S_LOGGER.trace("trying to execute TA " + i);
			TA ta = sortedTAs[i];
			if (ExecutionStatuses.statusImpliesFinished(ta.getStatus())) {
				continue;
			}
			ta.setStatus(ExecutionStatus.RUNNING);
			TaskResult taExecutionResult;

			try {
				// execute Task
				while (true) {
					final TAExecutionTaskStep currentlyExecutingTaskStep = getTAExecutionTaskStep(ta);
					// Checking the cancel flags and publishing the current step under the same
					// monitor as signalCancel means a cancel is either seen here or forwarded to
					// the step just set.
					synchronized (this) {
						if (isCancelledByUser() && !isCancelledByError()) {
							taExecutionResult = setStatusForUnfinishedTransactions(ta, ExecutionStatus.ABORTED_BY_USER);
							break;
						} else if (!isCancelledByUser() && isCancelledByError()) {
							taExecutionResult = setStatusForUnfinishedTransactions(ta,
									ExecutionStatus.ABORTED_BY_ERROR);
							break;
						}
						setCurrentlyExecutingTATaskStep(currentlyExecutingTaskStep);
					}
					// Runs outside the lock so that signalCancel can take the monitor and
					// interrupt the step.
					taExecutionResult = currentlyExecutingTaskStep.execute();

					// check result
					S_LOGGER.trace("TALLineTask.executeTA finished with " + taExecutionResult.getTaskReturnCode());
					if (taExecutionResult.getTaskReturnCode() == TaskReturnCode.REPEAT) {
						// With a maximum of 2: the first REPEAT raises the counter from 0 to 1 and
						// the second from 1 to 2. A third REPEAT fails the check 2 < 2 and becomes
						// FAILED.
						if (repeatCounter < getMaxRepeatTA()) {
							PreviousRun prev = new PreviousRun();
							prev.setId(getTaskApi().getNextPreviousRunID());
							prev.setStatus(ExecutionStatus.REPEAT);
							// The repeat record holds a copy of the TA marked REPEAT, so the live
							// TA can be reset and reused.
							TA taprev = ta.getCopyTA();
							taprev.setStatus(ExecutionStatus.REPEAT);
							prev.setmTa(taprev);
							prev.addFailureCause(taprev.getIDReference());
							if (requiresPrepareAndAuthenticateBeforeTaRepeat()) {
								// Save and reset existing Auth and Prep elements
								if (getEcuAuthentication() != null && getEcuAuthentication().getTALElement() != null) {
									// The old authentication element is copied into the record
									// under the old ID, while the live element is reset and gets a
									// fresh ID, so both appear in the output.
									Authentication prevAuth = new Authentication(
											getEcuAuthentication().getTALElement());
									getEcuAuthentication().getTALElement().resetTalElement();
									prevAuth.setIDReference(
											getEcuAuthentication().getTALElement().getIDReference());
									getEcuAuthentication().getTALElement()
											.setIDReference(getTaskApi().getNextAuthenticationID());
									prev.setAuthentication(prevAuth);
								}
								if (getEcuPreparation() != null && getEcuPreparation().getTALElement() != null) {
									Preparation prevPrep = new Preparation(getEcuPreparation().getTALElement());
									getEcuPreparation().getTALElement().resetTalElement();
									prevPrep.setIDReference(getEcuPreparation().getTALElement().getIDReference());
									getEcuPreparation().getTALElement()
											.setIDReference(getTaskApi().getNextPreparationID());
									prev.setPreparation(prevPrep);
								}
							}
							++repeatCounter;

							ta.resetTalElement();
							S_LOGGER.trace("repeat TA " + ta + " REPEAT COUNTER: " + repeatCounter);
							prev.setmNo(repeatCounter);
							// Inserted at the front so the newest repeat comes first; setmNo
							// numbers the repeats from 1.
							getPreviousRuns().add(0, prev);
							fireWarningEventInCaseOfTaRepetition(taExecutionResult);
							checkRepeatTaSupported();

							if (requiresPrepareAndAuthenticateBeforeTaRepeat()) {
								PrepareAndAuthenticateExecutionResult prepareAndAuthenticateExecutionResult = getPrepareAndAuthenticateExecutor()
										.executePrepareAndAuthenticateEcu(previousRuns);
								taExecutionResult = prepareAndAuthenticateExecutionResult.getTaskResult();

								if (taExecutionResult.getTaskReturnCode() != TaskReturnCode.FINISHED) {
									if (prepareAndAuthenticateExecutionResult.isPutOnBlacklist()) {
										addToBlackList(
												prepareAndAuthenticateExecutionResult.getCauseForBlacklist());
									}
									break;
								}
							}
							if (repeatAllTasOnTaRepeat()) {
								S_LOGGER.trace("will repeat whole ta group");
								resetAllTAs();
								// Setting i to -1 restarts the outer loop at index 0 after its
								// increment. The records collected so far stay in previousRuns
								// until a later inner loop ends normally.
								i = -1;
								// restart with the first TA
								continue taLoop;
							}

							// Otherwise the same TA is retried in the next pass of the inner loop.
							ta.setStatus(ExecutionStatus.EXECUTABLE);
							ta.clearAllErrorInfo();
						} else {
							taExecutionResult = new TaskResult(TaskReturnCode.FAILED,
									taExecutionResult.getThrowable());
							break;
						}
					} else {
						break;
					}
				}
				// Copies this TA's repeat records onto the line before clearing the working list.
				this.getTALLine().getPreviousRuns().addAll(getPreviousRuns());
				clearPreviousRuns();
			} catch (Throwable throwable) {
				// Checked throwables are wrapped in a RuntimeException so the result always
				// carries a runtime exception, and the running step is told it finished.
				taExecutionResult = catchThrowableInTaExecution(throwable);
				this.getCurrentlyExecutingTATaskStep().onFinish(taExecutionResult);
			}
			// STOPPED comes only from a cancel; the TA was already reset and the line status set.
			if (taExecutionResult.getTaskReturnCode() == TaskReturnCode.STOPPED) {
				return;
			} else if (taExecutionResult.getTaskReturnCode() != TaskReturnCode.FINISHED) {
				handleExceptionOrNokReturnCodeInTaExecution(ta, taExecutionResult);

				// A failed software delete is marked FINISHED_WITH_ERROR and processing goes on
				// with the next TA.
				if (ta.getClass() == SWDeleteTA.class) {
					ta.setStatus(ExecutionStatus.FINISHED_WITH_ERROR);
					fireEventForErrorInSWDelete(ta);

					if (resetTaRepeatCounterAfterSuccessfulProcessedTa()) {
						repeatCounter = 0;
					}

				} else {
					this.addToBlackList(ta);

					mResult = taExecutionResult;

					// A warning result after repeats keeps the repeat history as cause references;
					// any other failure removes references to previous runs from the line.
					if (taExecutionResult.getTaskReturnCode() == TaskReturnCode.FINISHED_WITH_WARNINGS
							&& !getTALLine().getPreviousRuns().isEmpty()) {
						getTALLine().setStatus(ExecutionStatus.FINISHED_WITH_WARNINGS);
						for (PreviousRun previousRun : getTALLine().getPreviousRuns()) {
							getTALLine().addCauseReferenceID(previousRun.getId());
						}
					} else {
						// we received full exception => remove all
						// PreviousRuns resulting from REPEAT (if any)
						getTALLine().removePreviousRunReferenceIDs(getTALLine().getPreviousRuns());
					}
					return;
				}
			} else {
				if (taExecutionResult.getTaskReturnCode() == TaskReturnCode.FINISHED) {
					// A clean result after repeats still downgrades the line to
					// FINISHED_WITH_WARNINGS and references every previous run on the line.
					if (!getTALLine().getPreviousRuns().isEmpty()) {
						getTALLine().setStatus(ExecutionStatus.FINISHED_WITH_WARNINGS);
						for (PreviousRun p : getTALLine().getPreviousRuns()) {
							getTALLine().addCauseReferenceID(p.getId());
						}
					}
				}
				// Only a TA still running is marked FINISHED, so a status the step set itself is
				// kept.
				if (ta.getStatus().isRunning()) {
					ta.setStatus(ExecutionStatus.FINISHED);
				}

				if (resetTaRepeatCounterAfterSuccessfulProcessedTa()) {
					repeatCounter = 0;
				}
			}
		}
	}

	/**
	 * True for an empty list, since no element fails the check.
	 */
	private boolean containsOnlyElementsWithExecutableStatus(List<TA> sortedTAs) {
		for (TA ta : sortedTAs) {
			if (ExecutionStatus.EXECUTABLE != ta.getStatus()) {
				return false;
			}
		}
		return true;
	}

	@VisibleForTesting
	public void clearPreviousRuns() {
		this.previousRuns.clear();
	}

	/**
	 * Keeps runtime exceptions as they are and wraps any other throwable, so the FAILED result
	 * always holds a RuntimeException.
	 */
	private static TaskResult catchThrowableInTaExecution(Throwable pThrowable) {
		RuntimeException exception;
		if (pThrowable instanceof RuntimeException) {
			exception = (RuntimeException) pThrowable;
		} else {
			exception = new RuntimeException(pThrowable);
		}
		S_LOGGER.trace("error in ta execution", pThrowable);
		return new TaskResult(TaskReturnCode.FAILED, exception);
	}

	private void fireWarningEventInCaseOfTaRepetition(TaskResult pTaExecutionResult) {
		String errorDescription = pTaExecutionResult.getErrorDescription();
		final PSdZWarnEvent warning = new PSdZWarnEvent(this, pTaExecutionResult.getThrowable(),
				PSdZEventCodes.REPEAT_WARNING,
				errorDescription);
		warning.setEcuId(getTALLine().getECUIdentifier());
		getTaskApi().firePSdZEvent(warning);
	}

	/**
	 * Puts the TA back to EXECUTABLE so it counts as unfinished, sets the abort status on the line
	 * and category, and marks the cancel so execute skips status propagation.
	 */
	private TaskResult setStatusForUnfinishedTransactions(TA ta, ExecutionStatus pExecutionStatus) {
		TaskResult taExecutionResult;
		taExecutionResult = new TaskResult(TaskReturnCode.STOPPED);
		mResult = new TaskResult(TaskReturnCode.STOPPED);
		ta.setStatus(ExecutionStatus.EXECUTABLE);
		TALLines.setStatusOfTALLineAndCategory(getTALLine(), pExecutionStatus);
		mWasCancelledWithUnfinishedTransactions = true;
		return taExecutionResult;
	}

	protected void reactToNokReturnCodeInTaExecution(TA pTa, TaskResult pTaExecutionResult) {
		S_LOGGER.warn("Got nok result with missing exception, TaskReturnCode=" + pTaExecutionResult.getTaskReturnCode()
				+ ", ErrorDescription=" + pTaExecutionResult.getErrorDescription());
	}

	/**
	 * Hook: true makes a REPEAT restart processing from the first sorted TA after resetting every
	 * TA.
	 */
	@SuppressWarnings("static-method")
	protected boolean repeatAllTasOnTaRepeat() {
		return false;
	}

	/**
	 * Hook: true saves and resets the preparation and authentication elements and runs both again
	 * before a repeated TA.
	 */
	@SuppressWarnings("static-method")
	protected boolean requiresPrepareAndAuthenticateBeforeTaRepeat() {
		return false;
	}

	/**
	 * Hook: false lets repeats accumulate across TAs against one shared limit.
	 */
	@SuppressWarnings("static-method")
	protected boolean resetTaRepeatCounterAfterSuccessfulProcessedTa() {
		return true;
	}

	/**
	 * Resets every TA from getTAs, including ones that already finished, and clears their error
	 * info.
	 */
	private void resetAllTAs() {
		for (TA ta : getTAs()) {
			ta.setStatus(ExecutionStatus.EXECUTABLE);
			ta.clearAllErrorInfo();
		}
	}

	protected void setBLID(final SGBMID pBLID) {
		mBLID = pBLID;
	}

	/**
	 * True marks a user cancel and false an error cancel; the flags are replaced, not merged. The
	 * signal is also forwarded to a running TA step so it can stop.
	 */
	@Override
	public synchronized void signalCancel(boolean pAbortedByUser) {
		mCancelledByUser = pAbortedByUser;
		mIsCancelledByError = !pAbortedByUser;
		if (getCurrentlyExecutingTATaskStep() != null) {
			getCurrentlyExecutingTATaskStep().signalCancel();
		}
	}

	/**
	 * Needs the BLID set and an open link; the task API signs the ECU's seed for the given
	 * authentication level.
	 */
	protected byte[] signChallenge(final Seed pSeed, final ExtendedAuthValue pExtendedAuthValue,
			final int pAuthenticationLevel) {
		if (getBLID() == null) {
			throw new PSdZStateException(
					PSdZErrorCodes.INTERNAL_PROGRAMMING_ERROR_TRIED_TO_ACCESS_BLID_WITHOUT_INITIALIZING_IT,
					new ExecutionContext(ContextCategory.TAL, getTALLine().getECUIdentifier()));
		}
		return getTaskApi().signChallenge(mLink, getBLID(), pSeed, pExtendedAuthValue, pAuthenticationLevel);
	}

	protected abstract TA[] sortTAs(ECUIdentifier ecuIdentifier);

	@Override
	public String toString() {
		return this.getClass().getName() + ": " + mECULogString;
	}

	/**
	 * A transaction still RUNNING is closed as FINISHED first, then each TA's status is folded
	 * into the category and into the line.
	 */
	private void updateTACategoryAndTAs() {
		if (getTransaction().getStatus() == ExecutionStatus.RUNNING) {
			getTransaction().setStatus(ExecutionStatus.FINISHED);
		}
		// update TACategory and TALLine with new status
		for (TA ta : getTAs()) {
			TACategoryManager.propagateToTACategoryStatus(getTransaction(), ta);
			TALLines.propagateStatusToTALLine(getTALLine(), ta);
		}
	}

	@Override
	public void onStart() {
		getTALLine().setStartTime(new Date());
	}

	/**
	 * Records the end time and closes a line still marked RUNNING, so abort or failure statuses
	 * set earlier are kept.
	 */
	@Override
	public void onFinish() {
		getTALLine().setEndTime(new Date());
		// check if TALLine not already canceled
		if (getTALLine().getStatus() == ExecutionStatus.RUNNING) {
			getTALLine().setStatus(ExecutionStatus.FINISHED);
		}
	}

	/**
	 * Attaches the result's throwable to the line under a fresh exception ID.
	 */
	private void setStatusAndFailureCauseForTALline(TaskResult pTaskResult) {
		Throwable throwable = pTaskResult.getThrowable();
		PSdZTALThrowable.setThrowableAsFailureCause(throwable, getTALLine(),
				getTaskApi().getNextExceptionID());
	}

	@VisibleForTesting
	int getMaxRepeatTA() {
		return mMaxRepeatTA;
	}

	/**
	 * These accessors share the monitor used by signalCancel and by the cancel check in
	 * processTAs.
	 */
	protected synchronized boolean isCurrentlyExecutingTATaskStepSet() {
		return mCurrentlyExecutingTATaskStep != null;
	}

	protected synchronized TAExecutionTaskStep getCurrentlyExecutingTATaskStep() {
		return mCurrentlyExecutingTATaskStep;
	}

	protected synchronized void setCurrentlyExecutingTATaskStep(
			TAExecutionTaskStep mCurrentlyExecutingTATaskStep) {
		this.mCurrentlyExecutingTATaskStep = mCurrentlyExecutingTATaskStep;
	}

	public void setPreparationResultWrapper(ECUPreparationResultWrapper pPreparationResultWrapper) {
		mPreparationResultWrapper = pPreparationResultWrapper;
	}

	/**
	 * Created on first use and kept. It captures the preparation and authentication steps and the
	 * repeat limit as they are at that moment, and it is shared by execute and by the repeat path.
	 */
	@VisibleForTesting
	PrepareAndAuthenticateExecutor getPrepareAndAuthenticateExecutor() {
		if (mPrepareAndAuthenticateExecutor == null) {
			mPrepareAndAuthenticateExecutor = new PrepareAndAuthenticateExecutor(getTALLine().getECUIdentifier(),
					getMaxRepeatTA(), getEcuPreparation(), getEcuAuthentication(), this);
		}
		return mPrepareAndAuthenticateExecutor;
	}

	@VisibleForTesting
	public void setSvkBeforeExecution(StandardSVK pStandardSvk) {
		mSvkBeforeExecution = pStandardSvk;
	}

	public StandardSVK getSvkBeforeExecution() {
		return mSvkBeforeExecution;
	}

	/**
	 * Called by subclasses; false makes execute return right after preparation and authentication.
	 */
	protected void setReadSvkSuccessfull(boolean pIsReadSvkSuccessfull) {
		mIsReadSvkSuccessfull = pIsReadSvkSuccessfull;
	}

	boolean isReadSvkSuccessfull() {
		return mIsReadSvkSuccessfull;
	}

	@Override
	public TALElement getAccordingTalElement() {
		return getTALLine();
	}
}
