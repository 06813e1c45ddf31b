/*
 * Wraps a scheduled Task so it can run on a pool thread and report back to its Scheduler. The
 * caller must win tryAcquireResources before run, and call releaseResources afterwards to allow a
 * new acquisition. run copies the logging context, executes preprocessors, the task and
 * postprocessors, records actual times and turns the return code into Scheduler signals. Whatever
 * happens, it finally queues itself through signalFinalTermination. Planned start and end times
 * are set only from outside, by the time estimation.
 */
package com.torvatec.psdz.tasks.base.scheduler;

import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.PSdZMonitorLogger;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.file.Files;
import com.torvatec.psdz.core.common.systemlogger.SystemInfoLogger;
import com.torvatec.psdz.tasks.base.Resource;
import com.torvatec.psdz.tasks.base.SkippableFinalizeTask;
import com.torvatec.psdz.tasks.base.SkippablePrepareTask;
import com.torvatec.psdz.tasks.base.Task;
import com.torvatec.psdz.tasks.base.TaskResult;
import com.torvatec.psdz.tasks.base.TaskReturnCode;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.log4j.Logger;
import org.apache.log4j.MDC;
import org.apache.log4j.NDC;

public class RunnableTask implements Runnable, Comparable<RunnableTask> {

    /**
     * Holds neither a task nor a scheduler, so only methods that touch neither field, such as
     * toString, work on it.
     */
    static final RunnableTask EMPTY_TASK = new RunnableTask(null, null);

    private static final Logger S_LOGGER = LoggerFactory.create();
    private static final Logger S_MONITOR_LOGGER = PSdZMonitorLogger.getLogger();
    private static final String TASK_NAME_PREFIX = "ParallelTask-";

    /**
     * Shared by all instances and atomic, so concurrent runs each get a distinct thread name,
     * starting with ParallelTask-1.
     */
    private static final AtomicLong THREAD_NUMBER = new AtomicLong(1);

    private final TaskExecutionTimes mExecutionTimes;

    private final Scheduler mScheduler;

    private final Task mTask;
    /**
     * Backs the acquire-once and acquire-before-run preconditions; volatile so a write from one
     * thread is seen by a thread that reads it later.
     */
    private volatile boolean resourcesAcquired = false;

    public RunnableTask(Task pTask, Scheduler pScheduler) {
        mExecutionTimes = new TaskExecutionTimes();
        mTask = pTask;
        mScheduler = pScheduler;
    }

    private static String createNextUniqueName() {
        return TASK_NAME_PREFIX + THREAD_NUMBER.getAndIncrement();
    }

    /** acquire the resources, all must be acquire able */
    private void acquire(Iterable<Resource> resources) {
        // Called only after canAcquire succeeded, so a refused acquisition means the state changed
        // in between; resources taken earlier in the loop stay held when it throws.
        for (Resource resource : resources) {
            if (resource.acquire(getTask())) {
                continue;
            }
            throw new IllegalStateException("expected all resource to be acquireable: " + resource);
        }
    }

    /** @return whether a resource would be acquireable */
    private boolean canAcquire(Iterable<Resource> resources) {
        // Stops at the first refused resource; an empty collection yields true, so a task without
        // resources can always start.
        for (Resource res : resources) {
            if (!res.isAcquireable(getTask())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int compareTo(RunnableTask pOther) {
        // Ordering follows the wrapped tasks, which is how waiting lists are sorted in the time
        // estimation.
        return mTask.compareTo(pOther.mTask);
    }

    public long getActualEndTime() {
        return mExecutionTimes.getActualEndTime();
    }

    public long getActualStartTime() {
        return mExecutionTimes.getActualStartTime();
    }

    public long getEstimatedDuration() {
        return mTask.getEstimatedDuration();
    }

    public long getPlannedEndTime() {
        return mExecutionTimes.getPlannedEndTime();
    }

    public long getPlannedStartTime() {
        return mExecutionTimes.getPlannedStartTime();
    }

    public Task getTask() {
        return this.mTask;
    }

    public void releaseResources() {
        Precondition.check(resourcesAcquired, "task must have resources acquired to release them");
        for (Resource resource : mTask.getResources()) {
            resource.release();
        }
        // Cleared so tryAcquireResources may be called again for this task.
        resourcesAcquired = false;
    }

    @SuppressWarnings("PMD")
    @Override
    public void run() {
        try {
            // Checked inside the outer try, so even a failed precondition reaches the finally
            // block that queues this task as finished.
            Precondition.check(resourcesAcquired, "acquire resources before run!");
            // NDC informations created in the main thread
            NDC.clear();
            NDC.push(mTask.getNDCInformation());

            setMDCFromParentThread();

            // Renamed on every run because a reused thread would otherwise keep the previous
            // task's name.
            Thread.currentThread().setName(createNextUniqueName());
            mTask.setStarted();
            TaskResult result = null;

            final String taskName = mTask.getClass().getSimpleName();
            if (!(mTask instanceof SkippableFinalizeTask) && !(mTask instanceof SkippablePrepareTask)) {
                S_MONITOR_LOGGER.info("Task " + taskName + " started");
                SystemInfoLogger.log();
            }
            try {
                mExecutionTimes.setActualStartTime(System.currentTimeMillis());
                // The task body runs only when preprocessors return FINISHED; otherwise the
                // preprocessor result is the one reported.
                result = mTask.executePreprocessors();
                if (result.getTaskReturnCode() == TaskReturnCode.FINISHED) {
                    result = mTask.executeTask();

                    // On completion the postprocessor result replaces the task result; on
                    // FAILED_REQUIRES_FINALIZATION postprocessors still run but the failure code
                    // is kept.
                    if (result.getTaskReturnCode().taskHasCompleted()) {
                        result = mTask.executePostprocessors();
                    } else if (result.getTaskReturnCode() == TaskReturnCode.FAILED_REQUIRES_FINALIZATION) {
                        mTask.executePostprocessors();
                    }
                }
  
            } catch(Throwable e) {
                S_LOGGER.error("problem on executing a task", e);
                mTask.addCause(e);
  
                result = new TaskResult(TaskReturnCode.FATAL_ERROR);
            } finally {
                // Nested so a failure while marking the end cannot replace the result or skip the
                // signalling below.
                try {
                    mTask.setFinished(true);
                    mExecutionTimes.setActualEndTime(System.currentTimeMillis());
                } catch(Throwable t) {
                    S_LOGGER.error("problem on executing a task", t);
                }
            }

            String extendedTaskName = taskName + Files.SEPARATOR_CHAR
                + (this + "").substring((this + "").lastIndexOf(".") + 1);

            final String resultMsg =
                "Task " + extendedTaskName + " finished with TaskReturnCode \"" + result.getTaskReturnCode() + '"';

            // NOT_REQUIRED is not logged at all; every code besides FINISHED and NOT_REQUIRED is
            // logged as a warning.
            if (result.getTaskReturnCode() == TaskReturnCode.FINISHED) {
                S_MONITOR_LOGGER.info(resultMsg);
            } else if (result.getTaskReturnCode() != TaskReturnCode.NOT_REQUIRED) {
                S_MONITOR_LOGGER.warn(resultMsg);
            }

            signalEndOfTaskExecution(result);

        } finally {
            // Runs even when run throws, so the Scheduler's finish queue always receives this
            // task.
            mScheduler.signalFinalTermination(this);
            NDC.pop();
            NDC.remove();

            if (!(mTask instanceof SkippableFinalizeTask) && !(mTask instanceof SkippablePrepareTask)) {
                SystemInfoLogger.log();
            }

        }
    }

    /**
     * Replaces this thread's MDC with the snapshot the Scheduler took from its starting thread in
     * startASync.
     */
    private void setMDCFromParentThread() {
        MDC.clear();

        Map<String, Object> mdcFromParentThread = mScheduler.getMdc();

        Iterator it = mdcFromParentThread.entrySet().iterator();
        while (it.hasNext()) {
            @SuppressWarnings("unchecked")
            Map.Entry<String, Object> pairs = (Map.Entry<String, Object>) it.next();
            MDC.put(pairs.getKey(), pairs.getValue());
        }
    }

    public void setPlannedStartTime(long pPlannedStartTime) {
        mExecutionTimes.setPlannedStartTime(pPlannedStartTime);
        // The end is derived from the start, e.g. start 1000 and estimate 250 give end 1250; the
        // estimation sorts running tasks by this value.
        mExecutionTimes.setPlannedEndTime(mExecutionTimes.getPlannedStartTime() + mTask.getEstimatedDuration());
    }

    public void signalCancel(boolean pAbortedByUser) {
        mTask.signalCancel(pAbortedByUser);
    }

    private void signalEndOfTaskExecution(TaskResult pResult) {

        // Success codes need nothing; STOPPED and STOP_EXEC stop the execution as user-aborted;
        // REPEAT and the FAILED codes only handle the causes; FATAL_ERROR handles them and stops
        // as not user-aborted. Causes are cleared after handling so they are not reported twice.
        switch (pResult.getTaskReturnCode()) {
            case NOT_REQUIRED:
            case FINISHED:
            case FINISHED_WITH_WARNINGS:
                break;
            case STOPPED:
            case STOP_EXEC:
                mScheduler.signalTaskStopExec();
                break;
            case REPEAT:
            case FAILED:
            case FAILED_REQUIRES_FINALIZATION:
                Scheduler.signalTaskFailed(this, mTask.getRegisteredThrowables());
                mTask.clearCauses();
                break;
            case FATAL_ERROR:
                mScheduler.signalTaskFatalError(this, mTask.getRegisteredThrowables());
                mTask.clearCauses();
                break;
            default:
                throw new IllegalStateException("enum not handled in switch: " + pResult.getTaskReturnCode());
        }

    }

    @Override
    public String toString() {
        return "RunnableTask [mTask=" + mTask + ", mExecutionTimes=" + mExecutionTimes + ", resourcesAcquired="
            + resourcesAcquired + "]";
    }

    public boolean tryAcquireResources() {
        // All or nothing: false leaves no resource held, and a second call before releaseResources
        // fails the precondition.
        Precondition.check(!resourcesAcquired, "acquire resources only once");
        final Collection<Resource> resources = mTask.getResources();
        if (canAcquire(resources)) {
            acquire(resources);
            resourcesAcquired = true;
        }
        return resourcesAcquired;
    }

}
