/*
 * Base class for one executable step of a TAL run. execute wraps the subclass's doExecute: it
 * registers a listener that turns WARN and DIAGSERVICE events raised on the calling thread into
 * PSdZTALEvents on the step's TAL element, calls onStart before the work and onFinish after it,
 * and turns any throwable into a TaskResult. onStart resets the element's times, status and error
 * info. onFinish sets its end time, status and failure causes, using TaskResults to map the return
 * code. The TAL element and the TaskApi are set from outside, and the TaskApi supplies the IDs for
 * recorded events and exceptions. Static helpers compare SGBMID collections by membership and
 * process class.
 */
package com.torvatec.psdz.tasks.base;

import com.torvatec.psdz.api.PSdZEventListener;
import com.torvatec.psdz.api.data.ProcessClass;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.tal.ExecutionStatus;
import com.torvatec.psdz.api.data.tal.TALElement;
import com.torvatec.psdz.api.data.tal.TALLine;
import com.torvatec.psdz.api.data.tal.talstatus.PSdZTALEvent;
import com.torvatec.psdz.api.data.tal.talstatus.PSdZTALThrowable;
import com.torvatec.psdz.api.events.PSdZEvent;
import com.torvatec.psdz.api.events.PSdZEventType;
import com.torvatec.psdz.api.events.PSdZMCDDiagServiceEvent;
import com.torvatec.psdz.api.events.PSdZProgrammingStatus;
import com.torvatec.psdz.api.events.PSdZProgressEvent;
import com.torvatec.psdz.api.events.PSdZWarnEvent;
import com.torvatec.psdz.api.events.ProgressInfo;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.api.exceptions.context.ContextCategory;
import com.torvatec.psdz.api.exceptions.context.ExecutionContext;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.codes.PSdZCodes;
import com.torvatec.psdz.common.base.codes.PSdZEventCodes;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.core.common.data.tal.FailureCauses;
import com.torvatec.psdz.event.spec.EventManagerInternal;
import com.torvatec.psdz.tasks.base.bci.TransactionCounterBCI;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nonnull;

import org.apache.log4j.Logger;

public abstract class TaskStep {

    private static final Logger sLogger = LoggerFactory.create();

    /**
     * Stays null when the step is not tied to a TAL element; onStart, onFinish and onEvent then
     * skip all element bookkeeping.
     */
    private TALElement mTALElement;
    private TransactionCounterBCI mTransactionCounterInterface;
    /**
     * Must be set before any event or failure is recorded, because event and exception IDs are
     * taken from it without a null check.
     */
    private TaskApi mTaskApi;
    /**
     * Looked up from the registry once per instance, when the step is constructed.
     */
    private final EventManagerInternal mEventmanagerInternal = Registry.getInstance()
        .get(EventManagerInternal.class);

    /**
     * Returns a step whose doExecute always returns FINISHED; isEmptyTaskStep recognises it.
     */
    public static TaskStep emptyTaskStep() {
        return new EmptyTaskStep();
    }
    
    /**
     * Holds the subclass's actual work. Anything it throws is caught by execute and mapped by
     * onThrowable.
     */
    protected abstract TaskResult doExecute();


    /**
     * This function should not be overwritten, instead {@link TaskStep#doExecute()} should be. Executes the
     * {@link TaskStep#doExecute()} method of the TaskStep.
     */
    public TaskResult execute() {
        sLogger.info("TaskStep " + toString() + " started");
        // The listener records only events fired on the thread that calls execute, so events from
        // steps running on other threads are not attached to this element.
        final TaskStepEventListener myListener = new TaskStepEventListener();
        mEventmanagerInternal.addInternalPSdZEventListener(myListener, null,
            new PSdZEventType[] {PSdZEventType.WARN, PSdZEventType.DIAGSERVICE});
        // This FAILED default reaches the finally block only if onThrowable itself throws. In that
        // case the exception propagates, but there is still a result to log and pass to onFinish.
        TaskResult result = new TaskResult(TaskReturnCode.FAILED);
        try {
            // onStart runs inside the try, so a failure while resetting the element is mapped to a
            // result like any failure in doExecute.
            onStart();
            result = doExecute();
            return result;
        } catch (final Throwable pThrowable) {
            // Because Throwable is caught, Errors are also turned into a FATAL_ERROR result
            // instead of propagating to the caller.
            result = onThrowable(pThrowable);
            return result;
        } finally {
            // The listener is removed on every path before onFinish runs, so events fired while
            // finishing are not recorded and the listener is not left registered.
            mEventmanagerInternal.removeInternalPSdZEventListener(myListener);
            sLogger.info("TaskStep " + toString() + " finished with " + result
                .getTaskReturnCode());
            // onFinish runs after the return value is chosen. If it throws, that exception
            // replaces the returned result.
            onFinish(result);
        }
    }

    public TALElement getTALElement() {
        return mTALElement;
    }
    
    public boolean isEmptyTaskStep() {
        return this instanceof EmptyTaskStep;
    }

    /**
     * Event listener for collecting {@link PSdZEvent}s of the thread that created it. If a valid {@link TALElement}
     * is set they are collected in {@link PSdZTALEvent}s.
     */
    private class TaskStepEventListener implements PSdZEventListener {

        /**
         * This is the ID of the constructing thread, which is the thread running execute.
         */
        private final long mOwnerThreadId;

        TaskStepEventListener() {
            mOwnerThreadId = Thread.currentThread().getId();
        }

        @Override
        public void eventReceived(final PSdZEvent pEvent) {
            if (mOwnerThreadId == Thread.currentThread().getId()) {
                onEvent(pEvent);
            }
        }
    }

    /**
     * A recorded event also sets the element to FINISHED_WITH_WARNINGS.
     * setStatusAndAddFailureCause keeps that status unless the final result counts as a problem.
     */
    public void onEvent(final PSdZEvent pEvent) {
        if (getTALElement() != null) {
            // failure causes should never contain an event twice
            if (!FailureCauses.containsPSdZEvent(getTALElement().getPSdZTALEvents(), pEvent)) {
                PSdZTALEvent psdzTALEvent = null;

                // Both branches take an ID from the TaskApi and attach the message code and
                // arguments; they differ only in the constructor overload chosen for the event
                // type.
                if (pEvent instanceof PSdZWarnEvent) {
                    psdzTALEvent = new PSdZTALEvent((PSdZWarnEvent) pEvent, getTALElement(),
                        getTaskApiFromTaskStep().getNextEventID(), PSdZCodes.getPSdZCode(
                            pEvent.getMessageId()), pEvent.getArgs());
                    addEventToTalElementAndSetWarningStatus(psdzTALEvent);
                } else if (pEvent instanceof PSdZMCDDiagServiceEvent) {
                    psdzTALEvent = new PSdZTALEvent((PSdZMCDDiagServiceEvent) pEvent,
                        getTALElement(), getTaskApiFromTaskStep().getNextEventID(), PSdZCodes
                            .getPSdZCode(pEvent.getMessageId()), pEvent.getArgs());
                    addEventToTalElementAndSetWarningStatus(psdzTALEvent);
                } else {
                    // execute subscribes only to WARN and DIAGSERVICE, so other types reach this
                    // branch only through direct calls to onEvent; they are logged and dropped.
                    sLogger.error("Cannot handle type of pEvent.");
                }
            }
        }
    }

    /**
     * Records the same event as a failure cause, as a cause reference by its ID, and as a TAL
     * event. Earlier failures are left in place, so several warnings can accumulate.
     */
    private void addEventToTalElementAndSetWarningStatus(final PSdZTALEvent psdzTALEvent) {
        getTALElement().addFailureCause(psdzTALEvent);
        getTALElement().addCauseReferenceID(psdzTALEvent.getID());
        getTALElement().addPSdZTALEvent(psdzTALEvent);
        getTALElement().setStatus(ExecutionStatus.FINISHED_WITH_WARNINGS);
    }

    /**
     * Called after the execution of the step. Pre: {@link #onStart()} has been executed before.
     * 
     */
    public void onFinish(final TaskResult pTaskResult) {
        // Does nothing without a TAL element. The transaction-logger stop hook runs only for
        // TAExecutionTaskStep instances, mirroring onStart.
        if (getTALElement() != null) {
            getTALElement().setEndTime(new Date());
            setStatusAndAddFailureCause(pTaskResult);

            if (this instanceof TAExecutionTaskStep) {
                stopTransactionLogger(pTaskResult.getTaskReturnCode());
            }
        }
    }

    /**
     * Called before the execution of the step.
     */
    public void onStart() {
        if (getTALElement() != null) {
            // start time, status and errorinfos have to be reinitialized
            // since some informations are already set after the evaluation
            // (before the first execution).
            getTALElement().clearAllErrorInfo();
            // The status is first reset to executable and then set to RUNNING for this run.
            getTALElement().setStatusToExecutable();
            getTALElement().setStartTime(new Date());
            getTALElement().setStatus(ExecutionStatus.RUNNING);
            // Starts the logger only for TAExecutionTaskStep instances; onFinish makes the
            // matching stop call.
            if (this instanceof TAExecutionTaskStep) {
                startTransactionLogger();
            }
        }
    }
    
    /**
     * A PSdZRuntimeException gives FAILED with the throwable attached. Any other RuntimeException,
     * and any Error, gives FATAL_ERROR. A checked exception gives FAILED with no throwable
     * attached, so no throwable failure cause is recorded for it later. For example, an
     * IllegalArgumentException gives FATAL_ERROR and makes shouldCancelExecution true.
     */
    public TaskResult onThrowable(final Throwable pThrowable) {
        sLogger.error("problem while executing tal", pThrowable);
        TaskResult taskResult = new TaskResult(TaskReturnCode.FAILED);
        if (pThrowable instanceof RuntimeException) {
            if (pThrowable instanceof PSdZRuntimeException) {
                taskResult = new TaskResult(TaskReturnCode.FAILED, pThrowable);
            } else {
                taskResult = new TaskResult(TaskReturnCode.FATAL_ERROR, pThrowable);
            }

        } else if (pThrowable instanceof Error) {
            taskResult = new TaskResult(TaskReturnCode.FATAL_ERROR, pThrowable);
        }
        return taskResult;
    }

    /**
     * Sets the return status of the TAL element.
     * 
     * @param pTaskResult
     *            the task execution result
     */
    private void setStatusAndAddFailureCause(final TaskResult pTaskResult) {
        // A warning status set by onEvent survives a non-problem result. For example, a FINISHED
        // result after a warning event leaves the element at FINISHED_WITH_WARNINGS.
        if (getTALElement().getStatus() != ExecutionStatus.FINISHED_WITH_WARNINGS) {
            getTALElement().setStatus(TaskResults.convertTaskResultToExecutionStatus(pTaskResult));
        }
        // For problem results the status is overwritten unconditionally, replacing any warning
        // status set during the run.
        if (TaskResults.hasProblemInProcessing(pTaskResult)) {
            getTALElement().setStatus(TaskResults.convertTaskResultToExecutionStatus(pTaskResult));
            final Throwable throwable = pTaskResult.getThrowable();
            final PSdZEvent statusCausingEvent = pTaskResult.getStatusCausingEvent();
            // A throwable takes precedence over a status-causing event. The event is used only
            // when the result carries no throwable.
            if (throwable != null) {
                PSdZTALThrowable.setThrowableAsFailureCause(throwable, getTALElement(),
                    getTaskApiFromTaskStep().getNextExceptionID());
            } else if (statusCausingEvent != null) {
                PSdZTALEvent talEvent = null;
                if (statusCausingEvent instanceof PSdZWarnEvent) {
                    talEvent = new PSdZTALEvent((PSdZWarnEvent) statusCausingEvent, getTALElement(),
                        getTaskApiFromTaskStep().getNextEventID());
                    clearFailuresAndAddTalEvent(talEvent);
                } else if (statusCausingEvent instanceof PSdZMCDDiagServiceEvent) {
                    talEvent = new PSdZTALEvent((PSdZMCDDiagServiceEvent) statusCausingEvent,
                        getTALElement(), getTaskApiFromTaskStep().getNextEventID());
                    clearFailuresAndAddTalEvent(talEvent);
                } else {
                    sLogger.error("Cannot handle type of event.");
                }
            }
        }
        // A TALLine that has earlier runs and now ends FINISHED is downgraded to
        // FINISHED_WITH_WARNINGS, so success after earlier runs stays visible.
        if (getTALElement() instanceof TALLine) {
            final TALLine t = (TALLine) getTALElement();
            if (((t.getPreviousRuns().isEmpty() == false)
                && t.getStatus() == ExecutionStatus.FINISHED)) {
                getTALElement().setStatus(ExecutionStatus.FINISHED_WITH_WARNINGS);
            }
        }
    }

    /**
     * Clears earlier failures first, so the status-causing event becomes the only failure cause.
     * Unlike the warning path, it leaves the status unchanged.
     */
    private void clearFailuresAndAddTalEvent(final PSdZTALEvent talEvent) {
        getTALElement().clearFailures();
        getTALElement().addPSdZTALEvent(talEvent);
        getTALElement().addFailureCause(talEvent);
        getTALElement().addCauseReferenceID(talEvent.getID());
    }

    /**
     * The {@link TALElement} holds information about which TAL elements this task is involved in.
     * 
     * @param pTALElement
     *            would be a valid TAL element
     */
    public void setTALElement(final TALElement pTALElement) {
        mTALElement = pTALElement;
    }

    /**
     * Empty and synchronized; subclasses may override it to react to a cancel request.
     */
    public synchronized void signalCancel() {

    }

    /**
     * The {@link TaskApi} provides the information needed to execute the TAL elements.
     * 
     * @param pTaskApi
     *            the task api
     */
    public void setTaskApi(final TaskApi pTaskApi) {
        mTaskApi = pTaskApi;
    }

    public TaskApi getTaskApiFromTaskStep() {
        return mTaskApi;
    }

    /**
     * Hook for setting up transaction logging; does nothing by default.
     */
    public void startTransactionLogger() {

    }

    /**
     * Empty counterpart of startTransactionLogger. onFinish calls it with the final return code.
     */
    public void stopTransactionLogger(final TaskReturnCode pTaskReturnCode) {

    }

    /**
     * Create a TaskResult when the seed is empty or not available. This is a general exit case.
     */
    protected TaskResult createWhenSeedIsNullOrEmpty(@Nonnull final PSdZProgrammingStatus pStatus,
        @Nonnull final ECUIdentifier pEcuIdentifier) {

        // Both arguments are checked for null before any event is fired.
        Precondition.notNull(pStatus, "pStatus");
        Precondition.notNull(pEcuIdentifier, "pEcuIdentifier");

        // A progress event reporting an error is fired first, using the current event ID of the
        // event manager.
        mEventmanagerInternal
            .firePSdZEvent(new PSdZProgressEvent(this, PSdZEventCodes.AUTHENTICATE_ECUFOR_FLASH_ERROR_SEED_EMPTY_OR_NOT_AVAILABLE, ProgressInfo.ACTION_FINISHED_WITH_ERROR,
                pStatus, pEcuIdentifier, mEventmanagerInternal.getCurrentEventID()));

        sLogger.warn("seed empty or not available");

        // The exception carries a TAL-category context for the ECU. Because the result is FAILED
        // with a throwable, onFinish records that exception as the element's failure cause.
        final ExecutionContext context = new ExecutionContext(pEcuIdentifier);
        context.setContextCategory(ContextCategory.TAL);
        PSdZRuntimeException exception = new PSdZRuntimeException(PSdZEventCodes.AUTHENTICATE_ECUFOR_FLASH_ERROR_SEED_EMPTY_OR_NOT_AVAILABLE, context,
            pEcuIdentifier);
        return new TaskResult(TaskReturnCode.FAILED, exception);
    }

    /**
     * Sets the transaction counter interface used by this step.
     * 
     * @param pTransactionCounterInterface
     *            the interface
     */
    public void setTransactinoCounterInterface(final TransactionCounterBCI pTransactionCounterInterface) {
        mTransactionCounterInterface = pTransactionCounterInterface;
    }

    public TransactionCounterBCI getTransactinoCounterInterface() {
        return mTransactionCounterInterface;

    }

    @Override
    public String toString() {
        // This simple class name is what appears in the started and finished log lines of execute.
        return getClass().getSimpleName();
    }
    
    /**
     * Returns expected minus actual, keeping the order and duplicates of the expected collection.
     * For example, expected {A, B} and actual {B, C} give [A].
     */
    protected static List<SGBMID> getMissingSgbmids(@Nonnull final Collection<SGBMID> actualSgbmids,
        @Nonnull final Collection<SGBMID> expectedsgbmids) {
        Precondition.notNull(actualSgbmids, "actualSgbmids");
        Precondition.notNull(expectedsgbmids, "expectedsgbmids");
        return filterSgbmIds(expectedsgbmids, actualSgbmids);
    }

    /**
     * Returns actual minus expected. With the same example, expected {A, B} and actual {B, C} give
     * [C].
     */
    protected static List<SGBMID> getSurplusSgbmids(@Nonnull final Collection<SGBMID> actualSgbmids,
        @Nonnull final Collection<SGBMID> expectedsgbmids) {
        Precondition.notNull(actualSgbmids, "actualSgbmids");
        Precondition.notNull(expectedsgbmids, "expectedsgbmids");
        return filterSgbmIds(actualSgbmids, expectedsgbmids);
    }

    /**
     * From a {@link Collection} of {@link SGBMID}, return those that are not contained in sgbmIdsNotAllowed.
     * 
     * @param sgbmIds
     *            The {@link Collection} of sgbmids that should be filtered
     * @param sgbmIdsNotAllowed
     *            A {@link Collection} of sgbmids that should be filtered from the {@link Collection} of sgbmIds.
     * @return The filtered {@link Collection} of sgbmids
     */
    private static List<SGBMID> filterSgbmIds(@Nonnull final Collection<SGBMID> sgbmIds,
        @Nonnull final Collection<SGBMID> sgbmIdsNotAllowed) {
        // Each element is checked with contains on the second collection, so equality follows
        // SGBMID.equals. An empty first collection gives an empty list.
        final List<SGBMID> retValue = new ArrayList<SGBMID>();
        for (final SGBMID sgbmId : sgbmIds) {
            if (!sgbmIdsNotAllowed.contains(sgbmId)) {
                retValue.add(sgbmId);
            }
        }
        return retValue;
    }

    /**
     * With pMustBeContained true, keeps SGBMIDs whose process class is in pProcessClasses; with
     * false, keeps those whose class is not. An empty class collection short-circuits: true gives
     * an empty list, false gives a copy of every input SGBMID.
     */
    protected static List<SGBMID> filterSgbmidsByProcessClass(
        @Nonnull final Collection<SGBMID> pSgbmidsToBeFiltered,
        @Nonnull final Collection<ProcessClass> pProcessClasses, final boolean pMustBeContained) {
        Precondition.notNull(pSgbmidsToBeFiltered, "pSgbmidsToBeFiltered");
        Precondition.notNull(pProcessClasses, "pProcessClasses");

        if (pMustBeContained && pProcessClasses.isEmpty()) {
            return new ArrayList<SGBMID>();
        }

        if (!pMustBeContained && pProcessClasses.isEmpty()) {
            return new ArrayList<SGBMID>(pSgbmidsToBeFiltered);
        }

        final List<SGBMID> relevantSgbmids = new ArrayList<SGBMID>();

        for (final SGBMID sgbmid : pSgbmidsToBeFiltered) {
            if ((pMustBeContained && pProcessClasses.contains(sgbmid.getProcessClass()))
                || (!pMustBeContained && !pProcessClasses.contains(sgbmid.getProcessClass()))) {
                relevantSgbmids.add(sgbmid);
            }
        }

        return relevantSgbmids;
    }

    /**
     * Duplicate process classes collapse in the set; the order of the input list is not kept.
     */
    protected static Set<ProcessClass> getProcessClassesForSgbmids(final List<SGBMID> pSgbmids) {
        final Set<ProcessClass> processClasses = new HashSet<ProcessClass>();
        for (final SGBMID sgbmid : pSgbmids) {
            processClasses.add(sgbmid.getProcessClass());
        }
        return processClasses;
    }

    /**
     * SGBMIDs whose process class is in pUnrelevantProcessClasses are dropped from both lists. The
     * result is true when every remaining expected SGBMID appears among the remaining actual ones;
     * surplus actual SGBMIDs do not matter. For example, expected [A(x), B(y)] and actual [A(x)]
     * with y ignored gives true.
     */
    protected static boolean expectedSgbmIdsPresentInActual(final List<SGBMID> pExpectedSgbmIds,
        final List<SGBMID> pActualSgbmIds, final List<ProcessClass> pUnrelevantProcessClasses) {
        final Collection<SGBMID> filteredExpected = findSgbmIdsWithRelevantProcessClasses(
            pExpectedSgbmIds, pUnrelevantProcessClasses);
        final Collection<SGBMID> filteredActual = findSgbmIdsWithRelevantProcessClasses(
            pActualSgbmIds, pUnrelevantProcessClasses);
        return filteredActual.containsAll(filteredExpected);
    }

    private static Collection<SGBMID> findSgbmIdsWithRelevantProcessClasses(
        final List<SGBMID> pSgbmIds, final List<ProcessClass> pProcessClassesToIgnore) {
        final Collection<SGBMID> relevantSGBMIDs = new ArrayList<SGBMID>();
        for (final SGBMID actual : pSgbmIds) {
            if (!pProcessClassesToIgnore.contains(actual.getProcessClass())) {
                relevantSGBMIDs.add(actual);
            }
        }
        return relevantSGBMIDs;
    }

    /**
     * It sets no TAL element itself, so unless one is set from outside, executing it touches no
     * element state.
     */
    private static class EmptyTaskStep extends TaskStep {

        @Override
        public TaskResult doExecute() {
           return new TaskResult(TaskReturnCode.FINISHED);
        }
    }
}
