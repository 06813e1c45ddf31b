package com.torvatec.psdz.tasks.base.scheduler;

import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.tasks.base.Resource;
import com.torvatec.psdz.tasks.base.TimeEstimateListener;
import com.google.common.annotations.VisibleForTesting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Simulates a run of the task graph to predict total duration: running tasks are assumed to finish
 * in planned end time order, freed and waiting tasks start as soon as their simulated resources
 * allow, and the result is the last simulated end minus the start.
 */
public class ExecutionTimeEstimation implements Runnable {

    @VisibleForTesting
    static final Comparator<RunnableTask> PLANNED_END_TIME_COMPARATOR = new Comparator<RunnableTask>() {

        @Override
        public int compare(RunnableTask o1, RunnableTask o2) {
            // The long difference is cast to int, so end times more than about 24.8 days apart
            // (beyond Integer range) wrap and can flip the sign of the comparison.
            return (int) (o1.getPlannedEndTime() - o2.getPlannedEndTime());
        }
    };

    private static final Logger sLogger = LoggerFactory.create();

    /**
     * Initial resource mapping needed to get only the real resources out of the complete task list
     * 
     */
    private final Map<Resource, Resource> mResourceOriginalToSimulation;

    // list will be sorted after earliest end time of running tasks
    private final List<RunnableTask> mRunningTasks;

    // todo list containing all unscheduled tasks including already scheduled dependencies
    private final TaskDependencyMap mTaskDependencyMap;
    private final TimeEstimateListener mTimeListener;
    private final List<RunnableTask> mWaitingTasks;
    private long plannedEndTimeOfLastFinishedSimulatedTask;
    private long startTime;

    /**
     * initializes the time estimation.
     * 
     * Copies the given data structures.
     * 
     * @param pRunningTasks
     *            the tasks that are already running
     * @param pWaitingTasks
     *            the tasks that are not yet scheduled
     * @param pTimeListener
     *            the listener that is used to notify the caller about the new execution time estimation.
     */
    public ExecutionTimeEstimation(TaskDependencyMap pTaskDependencyMap, Collection<RunnableTask> pRunningTasks,
        Collection<RunnableTask> pWaitingTasks, TimeEstimateListener pTimeListener) {
        // Works on a copy so that popping and removing dependencies here leaves the caller's map
        // untouched.
        mTaskDependencyMap = new TaskDependencyMap(pTaskDependencyMap);
        mRunningTasks = new ArrayList<>();
        mRunningTasks.addAll(pRunningTasks);
        // Index 0 must hold the earliest planned end; finishShortestRunning relies on this order.
        Collections.sort(mRunningTasks, PLANNED_END_TIME_COMPARATOR);
        mWaitingTasks = new ArrayList<>(pWaitingTasks);
        Collections.sort(mWaitingTasks);
        mTimeListener = pTimeListener;
        // Must run after the three collections are filled, since it collects resources from all of
        // them.
        mResourceOriginalToSimulation = initializeResourceMap();
    }

    /**
     * Find the {@link RunnableTask}s that do not have any dependencies no more.
     * 
     */
    private boolean findFreeTasks() {
        // May return null, which is handled as "nothing changed".
        Set<RunnableTask> newRunnables = mTaskDependencyMap.popFreeTasks();

        if (newRunnables != null) {
            boolean result = mWaitingTasks.addAll(newRunnables);
            Collections.sort(mWaitingTasks);
            return result;
        } else {
            return false;
        }
    }

    /**
     * Assume that the shortest task will finish next. Finish this task, setting the new planned end time and let all
     * waiting tasks that need the resources the shortest task wants to free to run.
     * 
     */
    private boolean finishShortestRunning() {
        if (mRunningTasks.isEmpty()) {
            return false;
        }
        // The list is kept sorted by planned end time, so index 0 is the task expected to end
        // first.
        RunnableTask shortest = mRunningTasks.get(0);
        mRunningTasks.remove(shortest);
        releaseSimulatedResources(shortest);
        mTaskDependencyMap.removeDependencies(shortest);
        // Advancing the simulated clock to this end time is what later started tasks use as their
        // planned start.
        this.plannedEndTimeOfLastFinishedSimulatedTask = shortest.getPlannedEndTime();
        return true;
    }

    private Set<Resource> getSimulatedResources(Collection<Resource> pResources) {
        Set<Resource> result = new HashSet<>(pResources.size());
        for (Resource original : pResources) {
            // Every original resource must have been mapped in initializeResourceMap; an unmapped
            // one yields a null entry here.
            result.add(mResourceOriginalToSimulation.get(original));
        }
        return result;
    }

    /**
     * Initializes a map
     * 
     */
    private Map<Resource, Resource> initializeResourceMap() {
        // Resources come from pending, waiting and running tasks together, so every resource any
        // task can touch gets a simulation counterpart.
        List<RunnableTask> allTasks = new ArrayList<>();
        allTasks.addAll(mTaskDependencyMap.remaining());
        allTasks.addAll(mWaitingTasks);
        allTasks.addAll(mRunningTasks);

        final Set<Resource> allResources = RunnableTaskUtil.getResources(allTasks);

        // Simulation copies let the estimate acquire and release resources without touching the
        // real ones.
        return Resource.mapResourcesToSimulations(allResources);
    }

    /** @return whether no task is left to schedule, wait or run in the simulation */
    private boolean isFinished() {
        return this.mTaskDependencyMap.isEmpty() && this.mWaitingTasks.isEmpty() && this.mRunningTasks.isEmpty();
    }

    private void letAllRunningTasksAquireTheirSimulatedResourcesAndSetPlannedStart() {
        for (RunnableTask task : mRunningTasks) {
            tryAcquireSimulatedResources(task);
            // A running task is never planned to start before the estimate itself; e.g. actual
            // start 1000 and startTime 1500 give a planned start of 1500.
            long plannedStart = Math.max(startTime, task.getActualStartTime());
            task.setPlannedStartTime(plannedStart);
        }
    }

    private void releaseSimulatedResources(RunnableTask task) {
        final Set<Resource> simulations = getSimulatedResources(task.getTask().getResources());
        for (Resource simulation : simulations) {
            simulation.release();
        }
    }

    @Override
    public void run() {
        // Both clocks start at now, so an empty simulation reports a duration of 0.
        this.startTime = System.currentTimeMillis();
        this.plannedEndTimeOfLastFinishedSimulatedTask = startTime;

        // let all running tasks aquire their resources in the simulation
        letAllRunningTasksAquireTheirSimulatedResourcesAndSetPlannedStart();

        boolean atLeastOneTaskChangedExecutionState = true;

        // Stops when everything is done or when a full pass changes nothing, which is the deadlock
        // case.
        while (!isFinished() && atLeastOneTaskChangedExecutionState) {
            // Plain assignment resets the flag each pass; the two calls below are then OR-ed in.
            atLeastOneTaskChangedExecutionState = findFreeTasks();
            atLeastOneTaskChangedExecutionState |= startWaiting();
            atLeastOneTaskChangedExecutionState |= finishShortestRunning();
            // if nothing changed any longer break the loop
            // if something changed repeat the process until all tasks are finished or a deadlock occurs
        }

        if (!isFinished()) {
            sLogger.warn("could not finish all tasks in estimation");
        }

        // Tasks left unfinished after a deadlock do not count toward this value, so the estimate
        // can be too low.
        long result = this.plannedEndTimeOfLastFinishedSimulatedTask - this.startTime;

        sLogger.debug("calculated new execution time " + result + "ms in "
            + (System.currentTimeMillis() - startTime) + "ms");

        mTimeListener.onUpdate(this.plannedEndTimeOfLastFinishedSimulatedTask - this.startTime);

    }

    /**
     * Find waiting tasks for which the resources are available. Let them aquire the resources and put them to the
     * running list.
     * 
     * @return if anything changed
     */
    private boolean startWaiting() {
        List<RunnableTask> tasksThatHaveResources = new LinkedList<>();

        for (RunnableTask waitingTask : mWaitingTasks) {

            if (tryAcquireSimulatedResources(waitingTask)) {
                // Waiting tasks start at the current simulated clock, which is the end of the last
                // finished task.
                waitingTask.setPlannedStartTime(this.plannedEndTimeOfLastFinishedSimulatedTask);

                tasksThatHaveResources.add(waitingTask);
            }
        }

        mWaitingTasks.removeAll(tasksThatHaveResources);
        Collections.sort(mWaitingTasks);
        boolean result = mRunningTasks.addAll(tasksThatHaveResources);
        // Resort because newly started tasks may end before tasks already running.
        Collections.sort(mRunningTasks, PLANNED_END_TIME_COMPARATOR);
        return result;
    }

    /**
     * If all resources can be aquired let them aquire them
     * 
     * @return if anything changed, that is if all resources could be aquired
     */
    private boolean tryAcquireSimulatedResources(RunnableTask task) {
        Set<Resource> simulations = getSimulatedResources(task.getTask().getResources());
        // check if canAquire of all taskResources
        for (Resource simulation : simulations) {
            // All resources are checked before any is acquired, so a failing task holds nothing.
            if (!simulation.isAcquireable(task.getTask())) {
                return false;
            }
        }

        for (Resource simulation : simulations) {
            // mark the resources as acquired by the given process in the simulation
            simulation.acquire(task.getTask());
        }
        return true;
    }

}
