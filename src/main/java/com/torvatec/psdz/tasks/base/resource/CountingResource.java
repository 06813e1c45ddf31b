/*
 * Caps how many tasks may hold this resource at once. isAcquireable compares the acquired count
 * with the capacity, innerAcquire raises the count and release lowers it, and each change is
 * logged to the monitor log with old, new and maximum free capacity. Tasks refused by
 * isAcquireable are remembered, so their later acquisition is logged as happening after a wait.
 */
package com.torvatec.psdz.tasks.base.resource;

import com.torvatec.psdz.common.base.PSdZMonitorLogger;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.tasks.base.Resource;
import com.torvatec.psdz.tasks.base.Task;

import java.util.HashSet;
import java.util.Set;

import javax.annotation.concurrent.NotThreadSafe;

import org.apache.log4j.Logger;

@NotThreadSafe
/**
 * A {@link Resource} that monitors a maximum count of Tasks that can acquire it
 * until no capacity is left.
 *
 */
public class CountingResource extends Resource implements Resource.SimulationProvider {

	private static final Logger MONITOR_LOGGER = PSdZMonitorLogger.getLogger();

	/**
	 * Number of current holders, raised by innerAcquire and lowered by release, which refuses to
	 * go below zero.
	 */
	private int mAcquiredCount = 0;

	private int mCapacity;

	private final Set<Task> mTasksThatHadToWait = new HashSet<Task>();

	public CountingResource(int pCapacity, String pDescription) {
		super(pDescription);
		// Zero is accepted and makes the resource never acquireable, since 0 < 0 is false.
		Precondition.check(pCapacity >= 0, "capacity must be positive");
		mCapacity = pCapacity;
	}

	@Override
	public Resource createSimulation() {
		// The simulation starts with the same capacity but nothing acquired.
		return new CountingResource(this.mCapacity, "simulation of " + this);
	}

	public int getCapacity() {
		return this.mCapacity;
	}

	private int getCurrentCapacity() {
		return this.getCapacity() - this.mAcquiredCount;
	}

	@Override
	protected void innerAcquire(Task pTask) {
		this.mAcquiredCount++;

		String simpleTaskNameForLogging = pTask.getSimpleNameForLogging();

		String logInfo;
		if (this.mTasksThatHadToWait.contains(pTask)) {
			// The count was already raised, so the old free capacity is the current one plus one;
			// e.g. capacity 3 at its second acquisition logs old=2, new=1, max=3.
			logInfo = String.format(simpleTaskNameForLogging
					+ " acquired resource after wait %s, "
					+ "capacity old=%s, new=%s, max=%s", this,
					this.getCurrentCapacity() + 1, this.getCurrentCapacity(),
					this.getCapacity());
		} else {
			logInfo = String.format(simpleTaskNameForLogging
					+ " acquired resource %s, capacity old=%s, new=%s, max=%s",
					this, this.getCurrentCapacity() + 1,
					this.getCurrentCapacity(), this.getCapacity());
		}
		MONITOR_LOGGER.info(logInfo);
	}

	@Override
	public boolean isAcquireable(Task pTask) {
		// With capacity 2 and 2 acquired this is false, and the task is recorded as having waited.
		final boolean aquireable = this.mAcquiredCount < this.mCapacity;

		if (!aquireable) {
			this.mTasksThatHadToWait.add(pTask);
		}
		return aquireable;
	}

	@Override
	public void release() {
		Precondition
				.check(this.mAcquiredCount > 0,
						"Release called, but the aquired count is zero: No one should be holding this resource right now!");

		this.mAcquiredCount--;

		// The count was already lowered, so the old free capacity is the current one minus one.
		MONITOR_LOGGER.info(String.format(
				"released resource %s, capacity old=%s, new=%s, max=%s", this,
				this.getCurrentCapacity() - 1, this.getCurrentCapacity(),
				this.getCapacity()));
	}

	/**
	 * A capacity below the acquired count makes the free capacity negative and blocks acquisition
	 * until enough releases happen.
	 */
	public void setCapacity(int pCapacity) {
		Precondition.check(pCapacity >= 0, "capacity must be positive");
		this.mCapacity = pCapacity;
	}

}
