package com.torvatec.psdz.tasks.base.scheduler;

import com.torvatec.psdz.api.impl.connection.ConnectionSessionData;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.core.common.systemlogger.SystemInfoLogger;
import com.torvatec.psdz.tasks.base.Finalizer;
import com.torvatec.psdz.tasks.base.SkippableFinalizeTask;
import com.torvatec.psdz.tasks.base.SkippablePrepareTask;
import com.torvatec.psdz.tasks.base.TimeEstimateListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.log4j.Logger;

/**
 * Scheduling loop: moves free tasks to a sorted waiting list, starts those that acquire their
 * resources, and finalizes one finished task per round until nothing is waiting or running, then
 * runs the finalizers.
 */
public class TaskExecution implements Runnable {
	private static final int MAX_TIME_ESTIMATE_DEVIATION = 3 * 60 * 1000; // 3 minutes
	private static final int MAX_DEVIATION_IN_PERCENT = 50;

	private static final Logger sLogger = LoggerFactory.create();

	private final ExecutorService executor;
	/**
	 * Kept in a TreeSet, so finalizers run in their natural order and ones comparing equal are
	 * kept only once.
	 */
	private final SortedSet<Finalizer> finalizers = new TreeSet<Finalizer>();
	private volatile AtomicBoolean isStopRequestedByUser = new AtomicBoolean(false); // stop requested by the user
	private volatile AtomicBoolean isStopRequestedByError = new AtomicBoolean(false); // stop requested due to an error
	private Future<?> lastEstimation;
	private final List<RunnableTask> runningTasks = Collections.synchronizedList(new ArrayList<RunnableTask>());
	private final TaskDependencyMap taskDependencyMap;

	private final BlockingQueue<RunnableTask> taskFinishQueue;

	private final TimeEstimateListener timeListener;
	private final List<RunnableTask> waitingTasks = new ArrayList<RunnableTask>();
	private final ConnectionSessionData mConnectionSessionData;

	/**
	 * controlling of free tasks provided by {@linkplain TaskDependencyMap#popFreeTasks()}, starting of the tasks
	 * themselves and generating of an execution order via {@link #startNewEstimation()}.
	 * 
	 * @param pConnectionSessionData
	 * @param todo
	 * @param finalizers
	 * @param taskFinishQueue
	 * @param timeListener
	 * @param executor
	 */
	TaskExecution(ConnectionSessionData pConnectionSessionData, TaskDependencyMap todo,
			Collection<Finalizer> finalizers, BlockingQueue<RunnableTask> taskFinishQueue,
			TimeEstimateListener timeListener, ExecutorService executor) {

		mConnectionSessionData = pConnectionSessionData;

		this.taskDependencyMap = todo;
		this.finalizers.addAll(finalizers);
		this.taskFinishQueue = taskFinishQueue;
		this.executor = executor;
		this.timeListener = timeListener;
	}

	private static boolean isDeviationTooHigh(RunnableTask finished) {
		long plannedExecTime = finished.getPlannedEndTime() - finished.getPlannedStartTime();
		long actualExecTime = finished.getActualEndTime() - finished.getActualStartTime();
		long deviation = Math.abs(plannedExecTime - actualExecTime);
		if (deviation > MAX_TIME_ESTIMATE_DEVIATION) {
			return true;
		} else {
			// Relative check with the divisor clamped to at least 1 to avoid division by zero.
			// Example: planned 60000 ms, actual 100000 ms gives 40000 ms, about 66 percent, which
			// is above 50.
			long deviationInPercent = (deviation * 100) / Math.max(plannedExecTime, 1);
			if (deviationInPercent > MAX_DEVIATION_IN_PERCENT) {
				return true;
			}
		}
		return false;
	}

	private boolean allTasksStarted() {
		return taskDependencyMap.isEmpty() && waitingTasks.isEmpty();
	}

	/**
	 * called when a task finished, releases owned resources, checks if rescheduling is necessary and removes it from
	 * the todos.
	 */
	private void finalizeTask(RunnableTask toFinish) {
		// Removed from the running list before releasing, so a failure below still leaves it out
		// of the running count.
		runningTasks.remove(toFinish);

		try {
			toFinish.releaseResources();
			// Resources are released before dependents are freed so those dependents can acquire
			// them in the next round.
			taskDependencyMap.removeDependencies(toFinish);

			if (isNewEstimationNecessary(toFinish)) {
				startNewEstimation();
			}
		} catch (Exception ignored) {
			sLogger.warn(
					"Ignoring exception during finalizeTask, maybe we can complete the TAL execution nevertheless.",
					ignored);
		}

		// filter SkippablePrepareTask and SkippableFinalizeTask to make dev console less spammy
		if (!(toFinish.getTask() instanceof SkippablePrepareTask)
				&& !(toFinish.getTask() instanceof SkippableFinalizeTask)) {
			sLogger.debug("finalized task: " + toFinish);
		}
	}

	/**
	 * Polls all tasks summarized as WaitingTasks in this object and determines whether a task can acquire the resources
	 * necessary. Those which can are returned.
	 */
	private List<RunnableTask> getWaitingTasksWhichAquireResources() {
		List<RunnableTask> runnables = new ArrayList<RunnableTask>();
		for (RunnableTask waiting : waitingTasks) {
			if (waiting.tryAcquireResources()) {
				runnables.add(waiting);
			}
		}
		return runnables;
	}

	private boolean isNewEstimationNecessary(RunnableTask finished) {
		if (timeListener == null) {
			return false;
		}
		// No re-estimate once everything has started or a stop is pending.
		if (allTasksStarted() || isStopRequestedByUser.get() || isStopRequestedByError.get()) {
			return false;
		}
		// At most one estimation runs at a time.
		if (lastEstimation != null && !lastEstimation.isDone()) {
			sLogger.debug("estimation already running");
			return false;
		}
		if (isDeviationTooHigh(finished)) {
			return true;
		}
		return false;
	}

	int numberOfRunningTasks() {
		return runningTasks.size();
	}

	@Override
	public void run() {

		sLogger.debug("starting task execution with taskmap: " + taskDependencyMap);
		SystemInfoLogger.log();

		try {
			mainLoop: while (true) {
				if (isStopRequestedByUser.get() || isStopRequestedByError.get()) {
					sLogger.info("got cancel request, will stop starting new tasks and run finalizers.");
					break mainLoop;
				}
				boolean thereAreWaitingTasks = transferFreeTasksToWaitingList();
				if (thereAreWaitingTasks || !runningTasks.isEmpty()) {
					// if any of the waiting tasks can be started, then start them now
					boolean startedOneTask = startWaitingTasksWhichAquireResources();
					// then wait for one task to finish and finalize it.
					boolean finalizedOneTask = waitForOneRunningTaskAndFinalizeIt();

					// Neither starting nor finishing anything means waiting tasks can never get
					// their resources, so the loop gives up rather than spin.
					if (startedOneTask == false && finalizedOneTask == false) {
						sLogger.error(
								"Could not finish task execution due to error, please file a bug report, current state: "
										+ this.toString());
						break mainLoop;
					}

				} else {
					break mainLoop;
				}
			}
		} catch (RejectedExecutionException rejectedExecutionException) {
			// After a user cancel the executor may reject new work; that is expected and not
			// logged as an error.
			if (!isStopRequestedByUser.get()) {
				sLogger.error("error while executing tal", rejectedExecutionException);
			}
		} catch (Throwable throwable) {
			sLogger.error("error while executing tal", throwable);
		}
		try {
			shutdownAndRunFinalizers();
			sLogger.debug("task execution finished");
		} catch (Exception exception) {
			sLogger.error("error while executing tal", exception);
		}

		SystemInfoLogger.log();
	}

	/**
	 * loop for all finalizers to call {@link Finalizer#execute()}.
	 */
	private void runFinalizers() {
		sLogger.debug("running finalizers");
		for (Finalizer finalizer : finalizers) {
			finalizer.execute();
		}
	}

	/**
	 * try to finish all running tasks and stop the {@link TaskExecution}
	 */
	private void shutdownAndRunFinalizers() {
		// Running tasks are told whether the cancel came from the user or from an error.
		for (RunnableTask task : runningTasks) {
			if (isStopRequestedByUser.get()) {
				task.signalCancel(true);
			} else {
				task.signalCancel(false);
			}
		}
		executor.shutdown();
		boolean isTerminated = executor.isTerminated();
		// Waits without a limit and swallows interrupts, so the finalizers only run after every
		// submitted task has ended.
		while (!isTerminated) {
			try {
				isTerminated = executor.awaitTermination(5, TimeUnit.SECONDS);
			} catch (InterruptedException ignored) {
			}
		}
		runFinalizers();
	}

	private void startNewEstimation() {
		ExecutionTimeEstimation estimation = new ExecutionTimeEstimation(taskDependencyMap, this.runningTasks,
				this.waitingTasks, timeListener);
		// Runs on the same executor as the tasks, so it is also rejected after shutdown.
		lastEstimation = executor.submit(estimation);
	}

	private void startTask(RunnableTask toStart) {
		// Added to the running list before submission so a quick finish still finds it there when
		// finalized.
		runningTasks.add(toStart);
		waitingTasks.remove(toStart);
		executor.execute(toStart);
	}

	private boolean startWaitingTasksWhichAquireResources() {
		Collection<RunnableTask> haveResources = getWaitingTasksWhichAquireResources();
		sLogger.trace("starting " + haveResources.size() + " tasks: " + haveResources);
		boolean result = false;
		for (RunnableTask toStart : haveResources) {
			startTask(toStart);
			result = true;
		}
		return result;
	}

	/**
	 * requests the execution to stop, either by the user or because of an error, and wakes up the loop waiting for
	 * finished tasks.
	 * 
	 * @param pAbortedByUser
	 */
	void stop(boolean pAbortedByUser) {
		if (pAbortedByUser) {
			isStopRequestedByUser.set(true);
		} else {
			isStopRequestedByError.set(true);
		}
		try {
			// The empty marker wakes the blocking take in the main loop so the stop is noticed
			// without waiting for a real task.
			taskFinishQueue.put(RunnableTask.EMPTY_TASK);
		} catch (InterruptedException ignored) {
			sLogger.warn("error on cancel tal", ignored);
		}
	}

	/**
	 * drain all free {@link RunnableTask} of the {@link TaskDependencyMap} into the scheduling list of waiting tasks.
	 */
	private boolean transferFreeTasksToWaitingList() {
		Set<RunnableTask> free = taskDependencyMap.popFreeTasks();
		waitingTasks.addAll(free);
		// Keeps waiting tasks in their natural order, which decides who tries to acquire resources
		// first.
		Collections.sort(waitingTasks);
		return !waitingTasks.isEmpty();
	}

	/**
	 * wait for the next {@link RunnableTask} from the queue of finished tasks and finalize them.
	 * 
	 * @return true after one was finished, false if no task was finalized.
	 */
	private boolean waitForOneRunningTaskAndFinalizeIt() {
		// Never blocks when nothing runs, since take would then wait forever.
		if (runningTasks.isEmpty() || isStopRequestedByUser.get() || isStopRequestedByError.get()) {
			return false;
		}
		try {
			RunnableTask task = taskFinishQueue.take();
			if (task == RunnableTask.EMPTY_TASK) {
				return false;
			}
			finalizeTask(task);
		} catch (InterruptedException e) {
			sLogger.debug("interrupted while waiting for finished task", e);
			return false;
		}
		return true;
	}
}
