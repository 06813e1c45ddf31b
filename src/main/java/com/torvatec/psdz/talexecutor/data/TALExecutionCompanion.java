/*
 * Holds the state of one TAL run on a connection and computes its outcome. buildTaskList turns the
 * current TAL into tasks: it builds a topology from the TAL's installed ECUs, registers it for the
 * session, caches flash timing, write speed and coding priority per ECU, and asks the session's
 * task factory for the tasks. During execution, tasks and callers share this object for
 * blacklisting ECUs, recording flashed ECUs, finalizers, cancellation, the hardware-stop flag and
 * ID counters. Afterwards evaluateFinalTALExecutionStatus derives the TAL status from its
 * elements, and setContextInformationForTal attaches a context. setTAL and setTALExecutionParams
 * must be called before buildTaskList, and buildTaskList before getTopology or
 * setContextInformationForTal.
 */
package com.torvatec.psdz.talexecutor.data;

import com.torvatec.psdz.api.data.Baureihenverbund;
import com.torvatec.psdz.api.data.KISVersion;
import com.torvatec.psdz.api.data.KISWBVersion;
import com.torvatec.psdz.api.data.SVT;
import com.torvatec.psdz.api.data.VersionInfo;
import com.torvatec.psdz.api.data.dspar.FlashTimingParameters;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.tal.Context;
import com.torvatec.psdz.api.data.tal.ExecutionStatus;
import com.torvatec.psdz.api.data.tal.ExecutionTimeType;
import com.torvatec.psdz.api.data.tal.TA;
import com.torvatec.psdz.api.data.tal.TACategory;
import com.torvatec.psdz.api.data.tal.TAL;
import com.torvatec.psdz.api.data.tal.TALElement;
import com.torvatec.psdz.api.data.tal.TALExecutionConfig;
import com.torvatec.psdz.api.data.tal.TALExecutionStatus;
import com.torvatec.psdz.api.data.tal.TALLine;
import com.torvatec.psdz.api.data.tal.TalGenerationReport;
import com.torvatec.psdz.api.data.tal.talstatus.FailureCause;
import com.torvatec.psdz.api.data.tal.talstatus.PSdZTALEvent;
import com.torvatec.psdz.api.events.PSdZWarnEvent;
import com.torvatec.psdz.api.exceptions.PSdZTalGenerationException;
import com.torvatec.psdz.api.impl.api.internal.ConfigurationBCI;
import com.torvatec.psdz.api.impl.api.internal.ConnectionInternal;
import com.torvatec.psdz.api.internal.FingerprintHelper;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.Version;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.base.codes.PSdZEventCodes;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.core.common.data.BaureihenverbundManager;
import com.torvatec.psdz.core.common.data.tal.ExecutionStatuses;
import com.torvatec.psdz.core.common.data.tal.TALLines;
import com.torvatec.psdz.core.common.data.tal.TALs;
import com.torvatec.psdz.core.common.data.tal.TAs;
import com.torvatec.psdz.event.spec.EventManagerInternal;
import com.torvatec.psdz.talexecutor.factory.spec.AllTaskFactoryBCI;
import com.torvatec.psdz.tasks.base.Finalizer;
import com.torvatec.psdz.tasks.base.FlashSpeedAndTimingParameters;
import com.torvatec.psdz.tasks.base.TALExecutionParams;
import com.torvatec.psdz.tasks.base.TaskApi;
import com.torvatec.psdz.tasks.base.TaskList;
import com.torvatec.psdz.topology.bci.Topology;
import com.torvatec.psdz.topology.bci.TopologyFactoryBCI;
import com.torvatec.psdz.topology.bci.TopologyManager;
import com.torvatec.psdz.vehicle.base.topology.Node;
import com.torvatec.psdz.vehicle.base.topology.Routing;
import com.torvatec.psdz.vehicle.connection.bci.FlashJobsBCI;
import com.torvatec.psdz.vehicle.connection.bci.OdxAccessBCI;
import com.torvatec.psdz.vehicle.connection.data.FeTraFlaECU;
import com.torvatec.psdz.vehicle.connection.data.JobVersion;
import com.google.common.annotations.VisibleForTesting;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nonnull;

import org.apache.log4j.Logger;

/**
 * One instance is bound to one connection; the per-TAL fields are overwritten by the setters and
 * by buildTaskList, while the ID counters and the flash parameter cache keep growing for the life
 * of the instance.
 */
public class TALExecutionCompanion implements TALExecutionCompanionBCI {

	/**
	 * Fallback returned by readFlashTimingParameters when estimation is switched off or when the
	 * flash job lookup for an ECU throws.
	 */
	private static final FlashTimingParameters DEFAULT_TIMING_PARAMS;
	private static final Logger                S_LOGGER              = LoggerFactory.create();
	/**
	 * Static, so setEstimateEnabled switches the timing lookup for every companion at once; while
	 * false, no flash job is queried and every ECU gets DEFAULT_TIMING_PARAMS.
	 */
	private static volatile AtomicBoolean      sEstimateEnabled      = new AtomicBoolean(true); 
	static {
		
		DEFAULT_TIMING_PARAMS = new FlashTimingParameters(1000, 20000, 1000, 1000, 10000);
	}
	private final EventManagerInternal            mEventManager         = Registry.getInstance().get(EventManagerInternal.class);
	/**
	 * Filled once per ECU by obtainFlashTimingCodingPreProcessingFor and never cleared, so an
	 * ECU's values are read only on the first build that contains it;
	 * getFlashSpeedAndTimingParameters returns null for an ECU that no built TAL contained.
	 */
	private final Map<ECUIdentifier, FlashSpeedAndTimingParameters> mECUIdToFlashParams   = new HashMap<ECUIdentifier, FlashSpeedAndTimingParameters>();
	/**
	 * A single instance is cleared and refilled on each build, so every caller of buildTaskList
	 * holds a reference to the same list object.
	 */
	private final TaskList                        mTaskList             = new TaskList();
	private TAL                                   mCurrentTAL;
	/**
	 * Only membership is stored; the status changes that blacklisting causes are made directly on
	 * the TAL lines in addToBlackList.
	 */
	private final Set<ECUIdentifier>              mBlackList            = new HashSet<ECUIdentifier>();
	private TALExecutionParams                    mTALExecutionParams;
	private final ConnectionInternal              mConnection;
	private File                                  mBackupdataDir;
	private final List<ECUIdentifier>             mFlashedECUList       = new ArrayList<ECUIdentifier>();
	private SVT                                   mSVTSoll;
	private boolean                               mCurrentTALIsCancelled;
	/**
	 * Set by markHWTransactionStop; it makes final status evaluation take the hardware-transaction
	 * path and skips the heuristic consistency check.
	 */
	private boolean                               mStoppedForHWTransactions;
	/**
	 * Coding priority per ECU, taken from the topology node together with the flash parameters and
	 * cached on the same once-per-ECU rule.
	 */
	private final Map<ECUIdentifier, Long>        mCodingPriorities     = new HashMap<ECUIdentifier, Long>();
	private List<FeTraFlaECU>                     mFeTraFlaECUs         = new ArrayList<FeTraFlaECU>();
	private final Collection<Finalizer>           mFinalizers           = new ArrayList<Finalizer>();
	private AllTaskFactoryBCI                     mTaskFactory;
	private final TopologyFactoryBCI              mTopologyProvider;
	/**
	 * Each counter starts at 1 and uses getAndIncrement, so the first call returns 1 (or, for the
	 * string IDs, a prefix plus 1, e.g. "excep_1") and concurrent callers never receive the same
	 * value.
	 */
	private final AtomicInteger                   mNextPreprocessorID   = new AtomicInteger(1);
	private final AtomicInteger                   mNextExceptionID      = new AtomicInteger(1);
	private final AtomicInteger                   mNextEventID          = new AtomicInteger(1);
	private final AtomicInteger                   mNextPreviousRunID    = new AtomicInteger(1);
	private final AtomicInteger                   mNextAuthenticationID = new AtomicInteger(1);
	private final AtomicInteger                   mNextPreparationID    = new AtomicInteger(1);
	private final AtomicInteger                   mNextPostprocessorID  = new AtomicInteger(1);
	private final FlashJobsBCI                    mFlashJobsBCI;
	/**
	 * Only stores the collaborators; the event manager is already taken from the global registry
	 * during field initialisation.
	 */
	public TALExecutionCompanion(ConnectionInternal pConnection, TopologyFactoryBCI pTopologyProvider, FlashJobsBCI pFlashJobsBCI) {
		super();
		this.mConnection = pConnection;
		this.mTopologyProvider = pTopologyProvider;
		this.mFlashJobsBCI = pFlashJobsBCI;
	}
	@Override
	public void setTAL(TAL pTAL) {
		this.mCurrentTAL = pTAL;
	}
	@Override
	public void setSVTSoll(SVT pSVTSoll) {
		this.mSVTSoll = pSVTSoll;
	}
	@Override
	public void setTALExecutionParams(TALExecutionParams pTALExecutionParams) {
		this.mTALExecutionParams = pTALExecutionParams;
	}
	@Override
	public TaskList buildTaskList(TaskApi pTaskApi) {
		this.mFinalizers.clear();
		this.mTaskList.clear();
		// The parallel flag of the execution parameters decides whether topology nodes may be
		// accessed concurrently or one at a time.
		final Node.AccessPolicy nodeAccessPolicy = (this.mTALExecutionParams.isParallel() ? Node.AccessPolicy.PARALLEL : Node.AccessPolicy.SERIAL);
		S_LOGGER.trace("building topology");
		// The topology covers the ECUs that TALs derives from the TAL lines together with the
		// TAL's installed ECU list.
		final TopologyManager topology = this.mTopologyProvider.newInstance(nodeAccessPolicy, TALs.getInstalledEcusFrom(this.mCurrentTAL.getTALLines(), this.mCurrentTAL.getInstalledECUList_ist()));
		// Both keys are registered under this connection's session data, so session-scoped lookups
		// of Routing and of TopologyManager return the same topology object.
		Registry.getInstance().put(Routing.class, topology, this.mConnection.getConnectionSessionData());
		Registry.getInstance().put(TopologyManager.class, topology, this.mConnection.getConnectionSessionData());
		// The factory is stored in a field because getTopology reads the topology back from it;
		// until this line runs, getTopology would dereference null.
		this.mTaskFactory = Registry.getInstance().get(AllTaskFactoryBCI.class, this.mConnection.getConnectionSessionData());
		this.mTaskFactory.setTopology(topology);
		S_LOGGER.trace("obtaining flash timing parameters");
		// Several TAL lines may name the same ECU; the cache check inside
		// obtainFlashTimingCodingPreProcessingFor makes the second and later ones no-ops.
		for (final TALLine talline : this.mCurrentTAL.getTALLines()) {
			obtainFlashTimingCodingPreProcessingFor(talline.getECUIdentifier(), topology);
		}
		this.mTaskList.addAll(this.mTaskFactory.createTasks(this.mCurrentTAL, pTaskApi, this.mTALExecutionParams, this.mSVTSoll));
		// IDs and initial statuses are assigned to the TAL elements only after the tasks exist, so
		// these values are in place by the time the returned list is handed back.
		TALs.initIdAndStatusForTALElements(this.mCurrentTAL);
		return this.mTaskList;
	}
	private void obtainFlashTimingCodingPreProcessingFor(ECUIdentifier pEcuId, TopologyManager pTopology) {
		// Early return keeps the first cached values; a later build therefore never re-reads
		// timing for an ECU already seen by this instance.
		if (this.mECUIdToFlashParams.containsKey(pEcuId)) {
			return;
		}
		final FlashTimingParameters timingParams = readFlashTimingParameters(pEcuId);
		// The node is found by diagnostic address alone, and both the write speed and the coding
		// priority come from that node.
		final Node node = pTopology.getNode(pEcuId.getDiagAddress());
		FlashSpeedAndTimingParameters flashParamsSpeedAndTimingParameters = new FlashSpeedAndTimingParameters(timingParams, node.getFlashWriteSpeed());
		this.mECUIdToFlashParams.put(pEcuId, flashParamsSpeedAndTimingParameters);
		this.mCodingPriorities.put(pEcuId, node.getCodingPriority());
	}
	private FlashTimingParameters readFlashTimingParameters(ECUIdentifier pEcuId) {
		// Starts from the defaults so that a disabled estimate or a failing lookup both fall
		// through to the same return.
		FlashTimingParameters timingParams = DEFAULT_TIMING_PARAMS;
		if (sEstimateEnabled.get()) {
			try {
				timingParams = this.mFlashJobsBCI.getECUFlashTiming(pEcuId);
			} catch (Exception ignored) {
				// The exception is not rethrown; it is wrapped in a warning event and the defaults
				// remain the result, so one ECU's timing failure does not stop the task list from
				// being built.
				this.mEventManager.firePSdZEvent(new PSdZWarnEvent(this, ignored, PSdZEventCodes.USE_DEFAULT_TIMING_PARAMETERS_AS_AN_EXCEPTION_OCCURED));
			}
		}
		return timingParams;
	}
	@Override
	public File getBackupdataDir() {
		return this.mBackupdataDir;
	}
	@Override
	public void setBackupdataDir(File pBackupdataDir) {
		this.mBackupdataDir = pBackupdataDir;
	}
	@Override
	public TAL getTAL() {
		return this.mCurrentTAL;
	}
	@Override
	public boolean mustCheckProgrammingCounter() {
		Map<Object, Object> codProp = Registry.getInstance().get(ConfigurationBCI.class).getPSdZProperties();
		Object tekProp = codProp.get("Testereinsatzkennung");
		if (tekProp == null) {
			TALExecutionCompanion.S_LOGGER.warn("mustCheckProgrammingCounter: \"Testereinsatzkennung\" not found in coding properties; "
					+ "use 'true' as default value");
			return true; // true = will perform the programming counter check
		}
		String tekPropString = ((String) tekProp);
		// Exact, case-sensitive comparison: "ff" is not treated as "FF" and falls through to true.
		if ("FF".equals(tekPropString) || "F8".equals(tekPropString)) {
			return this.mTALExecutionParams.isProgrammingCounterChecked();
		}
		return true;
	}
	@Override
	public void addToFlashedECUList(ECUIdentifier pEcuId) {
		this.mFlashedECUList.add(pEcuId);
	}
	@Override
	public void evaluateFinalTALExecutionStatus() {
		synchronized (this.mCurrentTAL) {
			try {
				// Checked first: it decides only when no element is still in an unfinished or
				// error state, and then sets FINISHED or FINISHED_WITH_WARNINGS.
				if (propagateForWarningAtMaximum()) {
					return;
				}
				// Runs second, so a hardware-exchange stop overrides the abort, cancel and error
				// checks that follow.
				if (determineStatusOfTalWithHWTransactionAndPowerSupply()) {
					return;
				}
				if (propagateAbortedByError()) {
					return;
				}
				// Because this follows propagateAbortedByError, an element aborted by error wins
				// over a user cancellation, while cancellation wins over plain
				// finished-with-error.
				if (isCancelled()) {
					this.mCurrentTAL.setExecutionStatus(TALExecutionStatus.ABORTED_BY_USER);
					return;
				}
				if (propagateFinishedWithError()) {
					return;
				}
				// Reached only when no check set a final status; the finally block then corrects
				// the status.
				S_LOGGER.warn(
						"Detected problem with the evaluation of the final tal status. This indicates an internal problem with the PSdZ error handling.");
			} finally {
				// Even an OK, warning or running outcome is cross-checked against the lines,
				// because a line left half-processed would otherwise be reported as a success.
				if (!this.mStoppedForHWTransactions && this.mCurrentTAL.getExecutionStatus().isOkOrWarningOrRunning()) {
					// heuristic double check of the tal execution status before returning
					this.S_LOGGER.warn("Will try to correct the tal status heuristically.");
					final List<TALLine> talLineList = this.mCurrentTAL.getTALLines();
					for (TALLine talLine : talLineList) {
						final ExecutionStatus talLineStatus = talLine.getStatus(); 
						// Inactive lines were never meant to run and cannot be inconsistent.
						if (talLineStatus.isInactive()) {
							
							continue;
						}
						final List<TA> transactions = TALLines.getAllTransactions(talLine);
						// Any transaction not in INACTIVE, FINISHED or FINISHED_WITH_WARNINGS
						// counts as unfinished, e.g. one still EXECUTABLE or RUNNING.
						final List<TA> unfinishedTransactions = TAs.extractTAsWithDifferentExecutionState(transactions, ExecutionStatus.INACTIVE, ExecutionStatus.FINISHED,
								ExecutionStatus.FINISHED_WITH_WARNINGS);
						if (!unfinishedTransactions.isEmpty()) {
							// inconsistency found!!
							createEventForTA(unfinishedTransactions, talLine);
							// Only the first inconsistent line is reported; one such line is
							// enough to turn the TAL status to FINISHED_WITH_ERROR.
							break;
						} else if (!(talLineStatus.isFinished() || talLineStatus.isWarning())) {
							// for tal lines without unfinished transactions
							final boolean talLineStatusIndicatesInactive = talLineStatus.isExecutable() || talLineStatus.isInactive();
							// A line that is executable or inactive and whose transactions are all
							// INACTIVE was simply never started and is accepted; any other
							// unfinished line status is flagged.
							final boolean talLineIsInactive = TALLines.allTransactionsInStatus(talLine, ExecutionStatus.INACTIVE) && talLineStatusIndicatesInactive;
							if (!talLineIsInactive) {
								createWarnEventForTALLine(talLine);
								break;
							}
						}
					}
				}
				// Last resort so the TAL never leaves this method in a non-final status: RUNNING
				// without isWaitingForRaiting becomes FINISHED_WITH_ERROR, and every other
				// non-final status becomes FINISHED.
				if (!ExecutionStatuses.talStatusImpliesFinished(this.mCurrentTAL.getExecutionStatus())) {
					// last resort to ensure a finished tal status
					if (this.mCurrentTAL.getExecutionStatus() == TALExecutionStatus.RUNNING && !this.mCurrentTAL.isWaitingForRaiting()) {
						this.mCurrentTAL.setExecutionStatus(TALExecutionStatus.FINISHED_WITH_ERROR);
					} else {
						this.mCurrentTAL.setExecutionStatus(TALExecutionStatus.FINISHED);
					}
				}
			}
		}
		S_LOGGER.trace("Evaluated final tal status, tal now is: " + mCurrentTAL);
	}
	private boolean determineStatusOfTalWithHWTransactionAndPowerSupply() {
		// Returns true whenever the hardware stop flag is set, so no later check in the evaluation
		// runs; false otherwise, with nothing changed.
		if (this.mStoppedForHWTransactions) {
			this.mCurrentTAL.setExecutionStatus(TALExecutionStatus.FINISHED_FOR_HW_TRANSACTIONS);
			final List<TALLine> talLines = this.mCurrentTAL.getTALLines();
			TALLine firstWarningLine = null;
			boolean errorLineFound = false;
			// The scan stops at the first line with an error status; warnings are only remembered
			// up to the first one. For lines [warning, error], the error line becomes the cause
			// and the warning line is not referenced.
			for (TALLine talLine : talLines) {
				if (!ExecutionStatuses.statusImpliesWithoutError(talLine.getStatus())) {
					this.mCurrentTAL.setExecutionStatus(TALExecutionStatus.FINISHED_FOR_HW_TRANSACTIONS_WITH_ERROR);
					this.mCurrentTAL.addCauseReferenceID(talLine.getIDReference());
					errorLineFound = true;
					break;
				} else if (firstWarningLine == null && talLine.getStatus().isWarning()) {
					firstWarningLine = talLine;
				}
			}
			if (!errorLineFound && firstWarningLine != null) {
				this.mCurrentTAL.setExecutionStatus(TALExecutionStatus.FINISHED_FOR_HW_TRANSACTIONS_WITH_WARNINGS);
				this.mCurrentTAL.addCauseReferenceID(firstWarningLine.getIDReference());
			}
			// Technical actions are checked after the lines; an error there returns before any
			// warning handling.
			if (setHWTransactionRelevantTechnicalActionFinishedWithError()) {
				return true;
			}
			setHWTransactionRelevantTechnicalActionFinishedWithWarning();
			return true;
		}
		return false;
	}
	private boolean setHWTransactionRelevantTechnicalActionFinishedWithError() {
		// Prepare and finalize are both checked, without short-circuiting, so both are referenced
		// when both failed; their task extensions are then checked as well.
		boolean isFinishedWithError = false;
		if (!ExecutionStatuses.statusImpliesWithoutError(this.mCurrentTAL.getTechnicalAction("PrepareTALExecution").getStatus())) {
			this.mCurrentTAL.setExecutionStatus(TALExecutionStatus.FINISHED_FOR_HW_TRANSACTIONS_WITH_ERROR);
			this.mCurrentTAL.addCauseReferenceID(this.mCurrentTAL.getTechnicalAction("PrepareTALExecution").getIDReference());
			isFinishedWithError = true;
		}
		if (!ExecutionStatuses.statusImpliesWithoutError(this.mCurrentTAL.getTechnicalAction("FinalizeTALExecution").getStatus())) {
			this.mCurrentTAL.setExecutionStatus(TALExecutionStatus.FINISHED_FOR_HW_TRANSACTIONS_WITH_ERROR);
			this.mCurrentTAL.addCauseReferenceID(this.mCurrentTAL.getTechnicalAction("FinalizeTALExecution").getIDReference());
			isFinishedWithError = true;
		}
		if (setHWTransactionRelevantPrePostProcessorFinishedWithError()) {
			isFinishedWithError = true;
		}
		return isFinishedWithError;
	}
	private void setHWTransactionRelevantTechnicalActionFinishedWithWarning() {
		if (this.mCurrentTAL.getTechnicalAction("PrepareTALExecution").getStatus().isWarning()) {
			this.mCurrentTAL.setExecutionStatus(TALExecutionStatus.FINISHED_FOR_HW_TRANSACTIONS_WITH_WARNINGS);
			this.mCurrentTAL.addCauseReferenceID(this.mCurrentTAL.getTechnicalAction("PrepareTALExecution").getIDReference());
		}
		setHWTransactionRelevantPrePostProcessorFinishedWithWarning("PrepareTALExecution");
		if (this.mCurrentTAL.getTechnicalAction("FinalizeTALExecution").getStatus().isWarning()) {
			this.mCurrentTAL.setExecutionStatus(TALExecutionStatus.FINISHED_FOR_HW_TRANSACTIONS_WITH_WARNINGS);
			this.mCurrentTAL.addCauseReferenceID(this.mCurrentTAL.getTechnicalAction("FinalizeTALExecution").getIDReference());
		}
		setHWTransactionRelevantPrePostProcessorFinishedWithWarning("FinalizeTALExecution");
	}
	private void setHWTransactionRelevantPrePostProcessorFinishedWithWarning(String pTechnicalActinoName) {
		// The status is raised to warnings only if some warning element contributed a failure
		// cause; warning elements without causes add nothing.
		final Set<FailureCause> warningCauses = Collections.synchronizedSet(new HashSet<FailureCause>());
		final Set<String> warningTALElementRefIDs = Collections.synchronizedSet(new HashSet<String>());
		for (TALElement talElement : TALs.getTechnicalActionTaskExtensions(this.mCurrentTAL, pTechnicalActinoName)) {
			final ExecutionStatus status = talElement.getStatus();
			if (status.isWarning()) {
				warningCauses.addAll(talElement.getFailureCauses());
				warningTALElementRefIDs.add(talElement.getIDReference());
				continue;
			}
		}
		if (!warningCauses.isEmpty()) {
			this.mCurrentTAL.addCauseReferenceIDs(warningTALElementRefIDs);
			this.mCurrentTAL.addFailureCauses(warningCauses);
			this.mCurrentTAL.setExecutionStatus(TALExecutionStatus.FINISHED_FOR_HW_TRANSACTIONS_WITH_WARNINGS);
		}
	}
	private boolean setHWTransactionRelevantPrePostProcessorFinishedWithError() {
		final Set<FailureCause> errorCauses = Collections.synchronizedSet(new HashSet<FailureCause>());
		final Set<String> errorTALElementRefIDs = Collections.synchronizedSet(new HashSet<String>());
		// Extensions of both the prepare and the finalize action are collected into one list and
		// scanned together.
		List<TALElement> taskExtensionsToCheck = TALs.getTechnicalActionTaskExtensions(this.mCurrentTAL, "PrepareTALExecution");
		taskExtensionsToCheck.addAll(TALs.getTechnicalActionTaskExtensions(this.mCurrentTAL, "FinalizeTALExecution"));
		for (TALElement talElement : taskExtensionsToCheck) {
			final ExecutionStatus status = talElement.getStatus();
			// Only FINISHED_WITH_ERROR elements count here; other failure statuses of the
			// extensions are not considered.
			if (status.isFinishedWithError()) {
				errorCauses.addAll(talElement.getFailureCauses());
				errorTALElementRefIDs.add(talElement.getIDReference());
				continue;
			}
		}
		if (!errorCauses.isEmpty()) {
			this.mCurrentTAL.addCauseReferenceIDs(errorTALElementRefIDs);
			this.mCurrentTAL.addFailureCauses(errorCauses);
			this.mCurrentTAL.setExecutionStatus(TALExecutionStatus.FINISHED_FOR_HW_TRANSACTIONS_WITH_ERROR);
			return true;
		}
		return false;
	}
	private boolean propagateForWarningAtMaximum() {
		// Decides the outcome when nothing is worse than a warning. It returns false at the first
		// element in a non-final state, e.g. RUNNING, aborted or finished with error, so the later
		// checks can handle it.
		boolean atLeastOneRepeat = false;
		final Set<FailureCause> warningCauses = Collections.synchronizedSet(new HashSet<FailureCause>());
		final Set<String> warningTALElementRefIDs = Collections.synchronizedSet(new HashSet<String>());
		final List<TALElement> talElementsToCheck = TALs.getTechnicalActionsTalLinesAndTheirTaskExtensions(this.mCurrentTAL);
		for (TALElement talElement : talElementsToCheck) {
			final ExecutionStatus status = talElement.getStatus();
			if (status.isWarning()) {
				warningCauses.addAll(talElement.getFailureCauses());
				warningTALElementRefIDs.add(talElement.getIDReference());
				// A TAL line with previous runs was repeated; even if it finished cleanly, this
				// alone later forces FINISHED_WITH_WARNINGS.
				if (talElement instanceof TALLine && !((TALLine) talElement).getPreviousRuns().isEmpty()) {
					atLeastOneRepeat = true;
				}
				continue;
			}
			// An executable TAL line whose transactions are all INACTIVE is treated like an
			// inactive line rather than as unfinished.
			if (status != ExecutionStatus.INACTIVE && !status.isFinished() && status != ExecutionStatus.NOT_REQUIRED) {
				if (status.isExecutable() && talElement instanceof TALLine) {
					final TALLine talLine = (TALLine) talElement;
					if (TALLines.allTransactionsInStatus(talLine, ExecutionStatus.INACTIVE)) {
						continue;
					}
				}
				return false;
			}
		}
		List<TALElement> taskExtensionsToCheck = TALs.getTechnicalActionsTaskExtensions(this.mCurrentTAL);
		for (TALElement talElement : taskExtensionsToCheck) {
			final ExecutionStatus status = talElement.getStatus();
			if (status.isWarning()) {
				warningCauses.addAll(talElement.getFailureCauses());
				warningTALElementRefIDs.add(talElement.getIDReference());
				continue;
			}
			// Task extensions may be executable, inactive, finished or not required; any other
			// status, such as running, leaves the decision to the later checks.
			if (!(status.isExecutable() || status.isInactive() || status.isFinished() || status.isNotRequired())) {
				return false;
			}
		}
		TalGenerationReport talGenReport = this.mCurrentTAL.getTalGenerationReport();
		// A TAL without a generation report is handled like one with an empty report.
		if (talGenReport == null) {
			talGenReport = new TalGenerationReport();
		}
		Set<PSdZTalGenerationException> talGenExceptions = talGenReport.getThrowables();
		// Each TAL generation exception is referenced by its ID and counts as a warning. E.g. all
		// elements FINISHED and one generation exception gives FINISHED_WITH_WARNINGS with no
		// failure causes added.
		for (PSdZTalGenerationException exception : talGenExceptions) {
			warningTALElementRefIDs.add(exception.getId());
		}
		if (warningCauses.isEmpty() && !atLeastOneRepeat && talGenExceptions.isEmpty()) {
			this.mCurrentTAL.setExecutionStatus(TALExecutionStatus.FINISHED);
		} else {
			this.mCurrentTAL.addCauseReferenceIDs(warningTALElementRefIDs);
			this.mCurrentTAL.setExecutionStatus(TALExecutionStatus.FINISHED_WITH_WARNINGS);
			if (!warningCauses.isEmpty()) {
				this.mCurrentTAL.addFailureCauses(warningCauses);
			}
		}
		return true;
	}
	private boolean propagateAbortedByError() {
		// The loop does not stop at the first match, so every aborted element adds its causes and
		// reference to the TAL.
		boolean result = false;
		final List<TALElement> talElementsToCheck = TALs.getTechnicalActionsTalLinesAndTheirTaskExtensions(this.mCurrentTAL);
		// Task extensions of technical actions are appended to the same list, so they are checked
		// alongside the lines.
		talElementsToCheck.addAll(TALs.getTechnicalActionsTaskExtensions(this.mCurrentTAL));
		for (TALElement talElement : talElementsToCheck) {
			final ExecutionStatus status = talElement.getStatus();
			if (status.isAbortedByError()) {
				result = true;
				this.mCurrentTAL.setExecutionStatus(TALExecutionStatus.ABORTED_BY_ERROR);
				this.mCurrentTAL.addFailureCauses(talElement.getFailureCauses());
				this.mCurrentTAL.addCauseReferenceID(talElement.getIDReference());
			}
		}
		return result;
	}
	private boolean propagateFinishedWithError() {
		boolean result = false;
		final List<TALElement> talElementsToCheck = TALs.getTechnicalActionsTalLinesAndTheirTaskExtensions(this.mCurrentTAL);
		talElementsToCheck.addAll(TALs.getTechnicalActionsTaskExtensions(this.mCurrentTAL));
		final List<TALLine> blacklisted = new ArrayList<>();
		for (TALElement talElement : talElementsToCheck) {
			final ExecutionStatus status = talElement.getStatus();
			// Covers both finished-with-error and not-executable elements.
			if (status.isFinishedWithErrorOrNotExec()) {
				if (talElement instanceof TALLine) {
					final TALLine talLine = (TALLine) talElement;
					// Blacklisted lines are held back rather than referenced here, because they
					// usually failed as a consequence of another element.
					if(talLine.isBlacklisted()) {
						blacklisted.add(talLine);
						continue;
					}
				}
				result = true;
				this.mCurrentTAL.setExecutionStatus(TALExecutionStatus.FINISHED_WITH_ERROR);
				this.mCurrentTAL.addCauseReferenceID(talElement.getIDReference());
				this.mCurrentTAL.addFailureCauses(talElement.getFailureCauses());
			}
		}
		if(!blacklisted.isEmpty()) {
			// The TAL counts as failed if either a direct error element or a blacklisted line not
			// covered by an existing cause was found.
			boolean resultOfHandlingTalLines = updateTalInCaseBlacklistetTalLinesNotEmpty(blacklisted);
			result = result || resultOfHandlingTalLines;
		}
		return result;
	}
	@VisibleForTesting
	protected boolean updateTalInCaseBlacklistetTalLinesNotEmpty(@Nonnull List<TALLine> blacklisted) {
		Precondition.notNull(blacklisted, "blacklisted TALLines");
		boolean result = false;
		for (TALLine talLine : blacklisted) {
			Set<String> talLineFailureCauseElements = talLine.getFailureCauseTalElements();
			// Captured before this iteration adds the line's causes, so the coverage test below
			// compares against the TAL's state from before this line. E.g. TAL elements {A} and
			// line elements {A, B} mean the line is referenced; for line elements {A} it is not.
			Set<String> talFailureCauseElements = getTAL().getFailureCauseTalElements();
			final String blacklistCauseTalLine = talLine.getBlacklistCauseTalLineID();
			// skip tal lines whose blacklisting tal line is already referenced as failure cause of the tal
			if(blacklistCauseTalLine != null && mCurrentTAL.hasFailureCauseReference(blacklistCauseTalLine) ) {
				continue;
			} else {
				result = true;
				mCurrentTAL.setExecutionStatus(TALExecutionStatus.FINISHED_WITH_ERROR);
				mCurrentTAL.addFailureCauses(talLine.getFailureCauses());
				// reference the tal line if the tal does not yet know all of its failure cause elements
				if(! talFailureCauseElements.containsAll(talLineFailureCauseElements)) {
					mCurrentTAL.addCauseReferenceID(talLine.getIDReference());
				}
			}
		}
		return result;
	}
	@Override
	public void setEndTimeInTal() {
		// One timestamp feeds actual end, planned end and end date, so all three agree exactly.
		final long endTime = System.currentTimeMillis();
		final ExecutionTimeType execTime = this.mCurrentTAL.getExecutionTime();
		execTime.setActualEndTime(endTime);
		execTime.setPlannedEndTime(endTime);
		this.mCurrentTAL.setEndTime(new Date(endTime));
		S_LOGGER.info("wrote end time to TAL: " + new Date(endTime));
	}
	@Override
	public void clearBlackList() {
		this.mBlackList.clear();
	}
	@Override
	public void addToBlackList(ECUIdentifier pEcuId, TALElement causeTalElement, String pTalLineID) {
		final List<TALLine> tallines = this.mCurrentTAL.getTALLines();
		final String causeTalElementID = causeTalElement.getIDReference();
		for (TALLine talline : tallines) {
			final boolean diagAddressMatch = talline.getECUIdentifier().getDiagAddress().equals(pEcuId.getDiagAddress());
			if (diagAddressMatch) {
				if (talline.getStatus().isExecutable() || talline.getStatus().isRunning()) {
					final boolean talLineIsRunning = talline.getStatus().isRunning();
					if (talLineIsRunning) {
						talline.setStatus(ExecutionStatus.FINISHED_WITH_ERROR);
					} else {
						talline.setStatus(ExecutionStatus.NOT_EXECUTABLE);
					}
					// its the tal line which causes the situation, so don't mark the tal line as blacklisted 
					boolean isBlacklistCauseTalLine = pTalLineID != null && talline.getIDReference().equals(pTalLineID);
					if(! isBlacklistCauseTalLine) {
						talline.setBlacklisted(pTalLineID);
					}
					boolean isCauseTalElement = talline.getIDReference().equals(causeTalElementID);
					// the cause tal element does not reference itself
					if (!isCauseTalElement) {
						talline.addFailureCauses(causeTalElement.getFailureCauses());
						talline.addCauseReferenceID(causeTalElementID);
					}
					TALLines.setStatusToNotExecutable(talline, causeTalElement);
					final List<TACategory> actions = talline.getTALActions();
					for (TACategory taCategory : actions) {
						final ExecutionStatus categoryStatus = taCategory.getStatus();
						// Categories follow the same rule as lines: running becomes
						// FINISHED_WITH_ERROR and executable becomes NOT_EXECUTABLE.
						final boolean propagateStatus = categoryStatus.isExecutable() || categoryStatus.isRunning();
						if (propagateStatus) {
							if (categoryStatus.isRunning()) {
								taCategory.setStatus(ExecutionStatus.FINISHED_WITH_ERROR);
							} else {
								taCategory.setStatus(ExecutionStatus.NOT_EXECUTABLE);
							}
							taCategory.addFailureCause(causeTalElementID);
							// also set the executable transactions to not executable
							final List<TA> tas = taCategory.getTAs();
							for (TA ta : tas) {
								// Only EXECUTABLE transactions are changed; a transaction already
								// running keeps its status here.
								if (ta.getStatus() == ExecutionStatus.EXECUTABLE) {
									ta.setStatus(ExecutionStatus.NOT_EXECUTABLE);
									ta.addCauseReferenceID(causeTalElementID);
									ta.addFailureCauses(causeTalElement.getFailureCauses());
								}
							}
						}
					}
				}
			}
		}
		// The ECU is recorded even when no line matched its address or all matching lines were
		// already final.
		this.mBlackList.add(pEcuId);
	}
	@Override
	public boolean isOnBlackList(ECUIdentifier pEcuId) {
		return this.mBlackList.contains(pEcuId);
	}
	@Override
	public void markHWTransactionStop() {
		this.mStoppedForHWTransactions = true;
	}
	@Override
	public List<ECUIdentifier> getFlashedECUList() {
		return this.mFlashedECUList;
	}
	@Override
	public FlashSpeedAndTimingParameters getFlashSpeedAndTimingParameters(ECUIdentifier pFor) {
		return this.mECUIdToFlashParams.get(pFor);
	}
	@Override
	public Map<ECUIdentifier, Long> getCodingPriorities() {
		return this.mCodingPriorities;
	}
	/**
	 * Static setter: the change applies to later buildTaskList calls of every companion.
	 */
	public static void setEstimateEnabled(boolean pEnabled) {
		sEstimateEnabled.set(pEnabled);
	}
	public static boolean isEstimateEnabled() {
		return sEstimateEnabled.get();
	}
	@Override
	public List<FeTraFlaECU> getFeTraFlaECUs() {
		return this.mFeTraFlaECUs;
	}
	@Override
	public void setFeTraFlaECUs(List<FeTraFlaECU> pFeTraFlaECUs) {
		this.mFeTraFlaECUs = pFeTraFlaECUs;
	}
	@Override
	public Collection<Finalizer> getFinalizers() {
		return this.mFinalizers;
	}
	@Override
	public void addFinalizer(Finalizer pFinalizer) {
		this.mFinalizers.add(pFinalizer);
	}
	@Override
	public ConnectionInternal getConnection() {
		return this.mConnection;
	}
	@Override
	public EventManagerInternal getEventManager() {
		return mEventManager;
	}
	@Override
	public boolean isCancelled() {
		return this.mCurrentTALIsCancelled;
	}
	@Override
	public void setCancelled(boolean pCancelled) {
		this.mCurrentTALIsCancelled = pCancelled;
	}
	@Override
	public String getNextExceptionID() {
		return "excep_" + this.mNextExceptionID.getAndIncrement();
	}
	@Override
	public String getNextEventID() {
		return "warn_" + this.mNextEventID.getAndIncrement();
	}
	@Override
	public String getNextPreviousRunID() {
		return "prun_" + this.mNextPreviousRunID.getAndIncrement();
	}
	@Override
	public String getNextAuthenticationID() {
		return "auth_" + this.mNextAuthenticationID.getAndIncrement();
	}
	@Override
	public String getNextPreparationID() {
		return "prep_" + this.mNextPreparationID.getAndIncrement();
	}
	@Override
	public int getNextPreprocessorID() {
		return this.mNextPreprocessorID.getAndIncrement();
	}
	@Override
	public int getNextPostprocessorID() {
		return this.mNextPostprocessorID.getAndIncrement();
	}
	@Override
	public Topology getTopology() {
		// Requires buildTaskList to have run, since mTaskFactory is only assigned there.
		return this.mTaskFactory.getTopology();
	}
	private void createWarnEventForTALLine(TALLine pTalLine) {
		// The TAL is set to FINISHED_WITH_ERROR before the event is built; the event is attached
		// to the line as failure cause and event, and the line becomes a TAL cause reference.
		this.mCurrentTAL.setExecutionStatus(TALExecutionStatus.FINISHED_WITH_ERROR);
		S_LOGGER.warn("status of " + pTalLine + " is wrong, probably due to an error during processing, setting tal status to "
				+ TALExecutionStatus.FINISHED_WITH_ERROR);
		final PSdZWarnEvent warnEvent = new PSdZWarnEvent(this, PSdZErrorCodes.ERROR_DURING_TAL_EXECUTION);
		this.mEventManager.firePSdZEvent(warnEvent);
		final PSdZTALEvent talEvent = new PSdZTALEvent(warnEvent, pTalLine, getNextEventID());
		pTalLine.addFailureCause(talEvent);
		pTalLine.addPSdZTALEvent(talEvent);
		pTalLine.addCauseReferenceID(talEvent.getID());
		this.mCurrentTAL.addCauseReferenceID(pTalLine.getIDReference());
	}
	private void createEventForTA(List<TA> unfinishedTransactions, TALLine pTalLine) {
		// Only the first unfinished transaction gets the event; the line is forced to
		// FINISHED_WITH_ERROR and referenced by the TAL, so the chain runs TAL, line, transaction,
		// event.
		final TA firstProblematicTA = unfinishedTransactions.get(0);
		S_LOGGER.warn("at least one transaction, " + "the transaction with SGBMID '" + firstProblematicTA.getSGBMID() + "', " + "of " + pTalLine
				+ " was not completely processed, probably due to an error during processing, setting tal status from " + getTAL().getExecutionStatus() + " to "
				+ TALExecutionStatus.FINISHED_WITH_ERROR);
		final PSdZWarnEvent warnEvent = new PSdZWarnEvent(this, PSdZErrorCodes.ERROR_DURING_TAL_EXECUTION);
		this.mEventManager.firePSdZEvent(warnEvent);
		final PSdZTALEvent talEvent = new PSdZTALEvent(warnEvent, pTalLine, getNextEventID());
		firstProblematicTA.addFailureCause(talEvent);
		firstProblematicTA.addCauseReferenceID(talEvent.getID());
		pTalLine.addCauseReferenceID(firstProblematicTA.getIDReference());
		pTalLine.addPSdZTALEvent(talEvent);
		pTalLine.setStatus(ExecutionStatus.FINISHED_WITH_ERROR);
		this.mCurrentTAL.addCauseReferenceID(pTalLine.getIDReference());
		this.mCurrentTAL.setExecutionStatus(TALExecutionStatus.FINISHED_WITH_ERROR);
	}
	@Override
	public boolean hasExecutableCodingTransactions() {
		// These four predicates delegate to TALs with the current TAL, so they need setTAL to have
		// been called.
		return TALs.hasExecutableCodingTransactions(getTAL());
	}
	@Override
	public boolean executePrepareVehicleCodingTask() {
		return TALs.executePrepareVehicleCodingTask(getTAL());
	}
	@Override
	public boolean executePrepareVehicleFlashTask() {
		return TALs.executePrepareVehicleFlashTask(getTAL());
	}
	@Override
	public boolean executePrepareVehicleFscDeployTask() {
		return TALs.executePrepareVehicleFscDeployTask(getTAL());
	}
	@Override
	public boolean isTalStopForHWExchange() {
		return this.mStoppedForHWTransactions;
	}
	@Override
	public void setContextInformationForTal() {
		final Context context = new Context();
		if (this.mTALExecutionParams.getVin() != null) {
			context.setVin(this.mTALExecutionParams.getVin().toString());
		}
		if (mConnection.getTargetSelector() != null) {
			context.setMcdProjectName(mConnection.getTargetSelector().getProject());
			context.setVehicleInfo(mConnection.getTargetSelector().getVehicleInfo());
		}
		if (this.mConnection.getBaureihe() != null) {
			context.setBaureihe(this.mConnection.getBaureihe().toString());
		}
		if (this.mConnection.getBauIStufe() != null) {
			context.setBauIStufe(this.mConnection.getBauIStufe().toString());
		}
		if (this.mConnection.getAccessLinkToMasterGateway() != null) {
			context.setAccessLink(this.mConnection.getAccessLinkToMasterGateway().toString());
		}
		if (this.mConnection.getInterfaceConfigurator() != null) {
			context.setInterface(this.mConnection.getInterfaceConfigurator().getResourceName());
		}
		final ConfigurationBCI configuration = Registry.getInstance().get(ConfigurationBCI.class);
		if (configuration != null) {
			final VersionInfo psdzVersion = configuration.getVersion();
			if (psdzVersion != null) {
				if (psdzVersion.requestPSdZApiVersion() != null) {
					context.setApi(psdzVersion.requestPSdZApiVersion());
				}
				if (psdzVersion.requestPSdZVersion() != null) {
					context.setCore(psdzVersion.requestPSdZVersion());
				}
				// Unlike API and core versions, the MCD and CodeSysLib versions are set without a
				// null check.
				context.setMcd(psdzVersion.requestMCDVersion());
				context.setCodeSysLib(psdzVersion.requestCodeSysLibVersion());
				final KISVersion kisVersion = psdzVersion.requestKISVersion();
				if (kisVersion != null) {
					// The KIS version's three parts are combined into a Version and formatted by
					// parametersAsThreeDecimalDigits.
					final Version kisAlVersion = new Version(kisVersion.getALHauptversion(), kisVersion.getALUnterversion(), kisVersion.getALPatchversion());
					context.setKisAL(kisAlVersion.parametersAsThreeDecimalDigits());
					// Only the first WB version whose Baureihenverbund string is valid and equals
					// the session's Baureihenverbund is used; invalid strings are skipped.
					for (KISWBVersion kisWbVersion : kisVersion.getWBVersions()) {
						String baureihenverbundString = kisWbVersion.getBaureihenverbund();
						if (Baureihenverbund.isValid(baureihenverbundString)) {
							final Baureihenverbund baureihenverbund = Baureihenverbund.valueOf(baureihenverbundString);
							if (baureihenverbund.equals(BaureihenverbundManager.determineBaureihenverbund(this.mConnection.getConnectionSessionData()))) {
								final Version versionkisWb = new Version(kisWbVersion.getHauptversion(), kisWbVersion.getUnterversion(), kisWbVersion.getPatchversion());
								context.setKisWB(versionkisWb.parametersAsThreeDecimalDigits());
								break;
							}
						}
					}
				}
			}
		}
		String javaRte = System.getProperty("java.version");
		String os = System.getProperty("os.name");
		String osVersion = System.getProperty("os.version");
		String osArch = System.getProperty("os.arch");
		String bitInfo = System.getProperty("sun.arch.data.model");
		String hostname = null;
		try {
			// A failure to resolve the local host name is logged and leaves the host name unset
			// instead of aborting context creation.
			hostname = InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			S_LOGGER.warn("Error while reading local host name of the system.", e);
		}
		if (javaRte != null) {
			if (bitInfo != null) {
				// The data model value is appended with "Bit", e.g. a model of "64" adds " 64Bit"
				// after the Java version.
				context.setJavaRTE(javaRte + " " + bitInfo + "Bit");
			} else {
				context.setJavaRTE(javaRte);
			}
		}
		if (os != null) {
			// Gives "name: version" when both are present, otherwise just the OS name.
			String osNameAndVersion = (osVersion == null) ? os : (os + ": " + osVersion);
			context.setOs(osNameAndVersion);
		}
		if (osArch != null) {
			context.setOsArch(osArch);
		}
		if (hostname != null) {
			context.setHostname(hostname);
		}
		OdxAccessBCI odxAccessBCI = Registry.getInstance().get(OdxAccessBCI.class, this.mConnection.getConnectionSessionData());
		if (odxAccessBCI != null) {
			JobVersion jobVersion = odxAccessBCI.getJobVersion();
			if (jobVersion != null && jobVersion.getVersion() != null) {
				if (jobVersion.getVersion().parametersAsThreeDecimalDigits() != null) {
					context.setJobLib(jobVersion.getVersion().parametersAsThreeDecimalDigits());
				}
			}
		}
		if (configuration != null) {
			context.setTemplateGlobal(configuration.getTemplateGlobalVersion());
			if (this.mConnection.getTargetSelector() != null) {
				context.setTemplateProject(configuration.getTemplateLocalVersion(mConnection.getTargetSelector().getBaureihenverbund()));
			}
		}
		// Unlike the earlier fields, the execution config is read without a null check, so
		// mTALExecutionParams must hold one.
		TALExecutionConfig talExecutionConfig = this.mTALExecutionParams.getTALExecutionConfig();
		context.setParallel(talExecutionConfig.isParallel());
		context.setTaMaxRepeat(talExecutionConfig.getTAMaxRepeat());
		context.setUseFlaMode(talExecutionConfig.isUseFlaMode());
		context.setUseProgCounter(talExecutionConfig.isUseProgrammingCounter());
		context.setUseAEP(talExecutionConfig.isUseAEP());
		context.setCodingType(talExecutionConfig.getCodingType());
		context.setMileage(talExecutionConfig.getMileage());
		if (talExecutionConfig.getHddUpdateURL() != null) {
			context.setHddUpdateUrl(talExecutionConfig.getHddUpdateURL());
		}
		final boolean progModeSwitch = talExecutionConfig.getProgrammingModeSwitch();
		context.setProgModeSwitchActive(progModeSwitch);
		// getTopology runs even when no gateway list is needed, so this method also requires
		// buildTaskList to have run first.
		final Topology topology = getTopology();
		if (progModeSwitch) {
			final List<ECUIdentifier> ecuList = new ArrayList<>();
			// Each configured gateway address is resolved through the topology to the ECU
			// identifier of its node.
			for (final DiagAddress diagAddress : talExecutionConfig.getGWsToSwitchToProgrammingMode()) {
				final Node node = topology.getNode(diagAddress);
				ecuList.add(node.getECUId());
			}
			context.setGwToSwitchToProgMode(ecuList);
		}
		context.setManageRoe(talExecutionConfig.isManageRoe());
		String testerServiceID = FingerprintHelper.getTesterServiceID();
		if(testerServiceID != null) {
			context.setTesterServiceID(testerServiceID);
		}
		String organizationID = FingerprintHelper.getOrganizationID();
		if(organizationID != null) {
			context.setOrganizationID(organizationID);
		}
		String progDevSerial = FingerprintHelper.getProgDevSerial();
		if(progDevSerial != null) {
			context.setProgDevSerial(progDevSerial);
		}
		String progDevType = FingerprintHelper.getProgDevType();
		if(progDevType != null) {
			context.setProgDevType(progDevType);
		}
		// The context is added to the TAL; a second call adds a second context.
		this.mCurrentTAL.addContext(context);
	}
}
