package com.torvatec.psdz.tasks.base.scheduler;

import com.torvatec.psdz.api.exceptions.PSdZSystemException;
import com.torvatec.psdz.api.impl.connection.ConnectionSessionData;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.core.common.exceptions.BasicExceptionHandler;
import com.torvatec.psdz.tasks.base.Finalizer;
import com.torvatec.psdz.tasks.base.SingleEcuTask;
import com.torvatec.psdz.tasks.base.Task;
import com.torvatec.psdz.tasks.base.TimeEstimateListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.log4j.Logger;
import org.apache.log4j.MDC;

/**
 * The Scheduler provides the functionality to execute a set of tasks in the correct order respecting their
 * dependencies by the time of its creation.
 * 
 */
public class Scheduler {

    private static final Logger S_LOGGER = LoggerFactory.create();

    /** handles all exception that occur during task execution */
    private static void handleExceptions(Task pTask, List<Throwable> pCauses) {
        // -1 marks a task with no TAL line, i.e. one that is not a SingleEcuTask.
        int talLineId = -1;
        if (pTask instanceof SingleEcuTask) {
            talLineId = ((SingleEcuTask)pTask).getTALLine().getID();
        }

        BasicExceptionHandler.handleTaskExceptions(talLineId, pCauses);
    }

    /** handle exceptions and register them in the workflow information */
    static void signalTaskFailed(RunnableTask pRunnableTask, List<Throwable> pCauses) {
        handleExceptions(pRunnableTask.getTask(), pCauses);
    }

    private TaskExecution mExecution;

    /** finalizers that should be called on the ends of this taskList and on its dependencies' ends */
    private final Collection<Finalizer> finalizers = new ArrayList<>();
    private Thread executionThread;
    private volatile boolean isStopRequested = false;

    /**
     * Stores the logging context of the Thread from which the Scheduler was started. This way, all logs produced by
     * {@link RunnableTask}s will be logged correctly.
     */
    private Map<String, Object> mMdc = new HashMap<>();
    private TimeEstimateListener mTimeEstimateListener = null;

    private final BlockingQueue<RunnableTask> mTaskFinishQueue = new LinkedBlockingQueue<RunnableTask>();

    /** contains the session data of the basic connection */
    private final ConnectionSessionData mConnectionSessionData;

    /** creates a new scheduler with given basic connection session data. */
    public Scheduler(final ConnectionSessionData pConnectionSessionData) {
        mConnectionSessionData = pConnectionSessionData;
    }

    /**
     * Runs a dry topological pass on a copy; anything left over is part of a cycle or depends on
     * one.
     */
    private static void checkCycles(TaskDependencyMap todo) {
        final TaskDependencyMap checker = new TaskDependencyMap(todo);
        Set<RunnableTask> freeTasks = checker.popFreeTasks();
        // Expects popFreeTasks to return a non-empty set or an empty one, never null, here.
        while (!freeTasks.isEmpty()) {
            for (RunnableTask ran : freeTasks) {
                checker.removeDependencies(ran);
            }
            freeTasks = checker.popFreeTasks();
        }
        if (!checker.isEmpty()) {
            throw new PSdZSystemException(PSdZErrorCodes.CYCLIC_DEPENDENCY_BETWEEN_TASKS_DETECTED_CYCLIC_PATH__,
                new Object[] {checker.remaining()});
        }
    }

    public void add(Finalizer pFinalizer) {
        finalizers.add(pFinalizer);
    }

    public void addAll(Collection<Finalizer> pFinalizers) {
        finalizers.addAll(pFinalizers);
    }

    private void copyMDC() {
        // Only String keys are copied, because RunnableTask puts the entries back into MDC on its
        // pool threads.
        Hashtable<?, ?> mappedDiagnosticContext = MDC.getContext();
        if (mappedDiagnosticContext != null) {
            Enumeration<?> enumKey = mappedDiagnosticContext.keys();
            while (enumKey.hasMoreElements()) {
                Object key = enumKey.nextElement();
                Object value = mappedDiagnosticContext.get(key);

                if (key instanceof String) {
                    mMdc.put((String)key, value);
                }
            }
        }
    }

    /**
     * synchronously executes a simulation and returns the result through the {@link TimeEstimateListener}
     * 
     * This may only be done when there are no asynchronous executions based on this scheduler
     * 
     * @param tasks
     *            the list of tasks to simulate
     */
    public void executeSimulation(List<? extends Task> tasks) {
        // Only sets up the execution; the estimate is reported to the listener, and nothing is run
        // unless a listener is registered.
        initialize(tasks);
    }

    /**
     * Checks whether the execution was stopped.
     * 
     * @see Scheduler#stopAsync()
     */
    public boolean executionStopped() {
        return isStopRequested;
    }

    public Map<String, Object> getMdc() {
        return mMdc;
    }

    public int getNumberOfRunningTasks() {
        // Fails if neither start nor simulation has been called yet.
        return mExecution.numberOfRunningTasks();
    }

    private void initialize(List<? extends Task> tasks) {

        if (mTimeEstimateListener != null) {
            // The listener is told about the start before the busy check, so a rejected call still
            // signals onStart.
            mTimeEstimateListener.onStart();
        }
        if (executionThread != null && executionThread.isAlive()) {
        	throw new PSdZSystemException(PSdZErrorCodes.PREVIOUS_EXECUTION_IS_NOT_YET_FINISHED);
        }

        isStopRequested = false;

        final List<RunnableTask> asRunnables = makeRunnable(tasks);

        final TaskDependencyMap todo = new TaskDependencyMap(asRunnables);

        // Cycles are rejected before anything is estimated or executed.
        checkCycles(todo);

        if (mTimeEstimateListener != null) {
            final Collection<RunnableTask> empty = Collections.emptyList();

            ExecutionTimeEstimation estimation =
                new ExecutionTimeEstimation(todo, empty, empty, mTimeEstimateListener);

            estimation.run();
        }
        
        // A new pool is made per call and handed to the execution.
        ExecutorService executorService = Executors.newCachedThreadPool();
        this.mExecution =
            new TaskExecution(mConnectionSessionData, todo, finalizers, mTaskFinishQueue, mTimeEstimateListener,
                executorService);

    }

    /** join this scheduler to the calling thread --> blocks until finished */
    @SuppressWarnings("PMD")
    public boolean join() {
        return join(0);
    }

    /** join this scheduler to the calling thread with a timeout of pMillis milliseconds */
    public boolean join(long pMillis) {
        if (executionThread != null && executionThread.isAlive()) {
            try {
                executionThread.join(pMillis);
            } catch(InterruptedException e) {
                // nothing to do -> just tells us that we were interrupted while waiting

                S_LOGGER.debug("interrupted while waiting to join");
            }
            // A timeout or interruption returns false while the thread is still alive.
            return !executionThread.isAlive();
        }
        // already died before the join was called

        return true;
    }

    private List<RunnableTask> makeRunnable(Collection<? extends Task> tasks) {
        List<RunnableTask> runnables = new ArrayList<>(tasks.size());
        for (Task task : tasks) {
            runnables.add(new RunnableTask(task, this));
        }
        return runnables;
    }

    /**
     * Registers the given {@link TimeEstimateListener} in order to be notified about updates of the estimated time of
     * completion.
     * 
     * @param pListener
     *            the listener to be notified regarding updated time estimations.
     * 
     * @see TimeEstimateListener
     */
    public void registerTimeEstimateListener(TimeEstimateListener pListener) {
        mTimeEstimateListener = pListener;
    }

    void signalFinalTermination(RunnableTask pTask) {
        mTaskFinishQueue.add(pTask);
    }

    /** inform the execution that a fatal error occurred during execution */
    void signalTaskFatalError(RunnableTask pTask, List<Throwable> pCauses) {
        handleExceptions(pTask.getTask(), pCauses);

        // false marks the stop as not aborted by the user.
        stopTaskExecution(false);
    }

    /** tell the execution to terminate all open tasks and stop immediately */
    void signalTaskStopExec() {
        stopTaskExecution(true);
    }

    /**
     * Starts the scheduling of the given tasks immediately, returning from this call before all tasks have finished.
     * 
     * The time estimation can be accessed through the registered {@link TimeEstimateListener}.
     * 
     * @param tasks
     *            the list of tasks to be run
     */
    public synchronized void startASync(List<? extends Task> tasks) {
        copyMDC();
        initialize(tasks);

        // mExecution is replaced by initialize on each start, which is rejected while a previous
        // thread is still alive.
        executionThread = new Thread(mExecution, "TaskExecution");

        executionThread.start();

    }

    /**
     * Starts the scheduling of the given tasks and blocks until all tasks have been finished.
     * 
     * The time estimation can be accessed through the registered {@link TimeEstimateListener}.
     * 
     * @param tasks
     *            the list of tasks to be run
     */
    public void startSync(List<? extends Task> tasks) {
        startASync(tasks);
        join();
    }

    /**
     * tell the execution to terminate all open tasks and stop immediately
     * 
     * @see #stopAsync()
     */
    public void stop() {
        stopTaskExecution(true);
        join();
    }

    /**
     * Requests the currently running task execution to stop.
     * 
     * It is possible to wait for the completion of this request via the {@link Scheduler#join()} method.
     * 
     * @see Scheduler#join()
     * @see Scheduler#executionStopped()
     */
    public void stopAsync() {
        stopTaskExecution(true);
    }

    /** stop the execution */
    private void stopTaskExecution(boolean pAbortedByUser) {
        // Stopping before any start does nothing.
        if (mExecution == null) {
            return;
        }
        S_LOGGER.debug("stopping task execution");

        isStopRequested = true;
        mExecution.stop(pAbortedByUser);
    }

}
