/*
 * Holds one task's timing values: an estimated execution time plus planned and actual start and
 * end times, each a long read and written through plain getters and setters with no checks between
 * them.
 */
package com.torvatec.psdz.tasks.base.scheduler;

class TaskExecutionTimes {

	private long mActualEndTime;

	private long mActualStartTime;

	/**
	 * Starts at -1 to mark that no estimate has been set yet, while the planned and actual times
	 * start at 0.
	 */
	private long mEstimatedExecutionTime = -1;

	private long mPlannedEndTime;

	private long mPlannedStartTime;

	public long getActualEndTime() {
		return mActualEndTime;
	}

	public long getActualStartTime() {
		return mActualStartTime;
	}

	public long getEstimatedExeutionTime() {
		return mEstimatedExecutionTime;
	}

	public long getPlannedEndTime() {
		return mPlannedEndTime;
	}

	public long getPlannedStartTime() {
		return mPlannedStartTime;
	}

	public void setActualEndTime(long pActualEndTime) {
		this.mActualEndTime = pActualEndTime;
	}

	public void setActualStartTime(long pActualStartTime) {
		this.mActualStartTime = pActualStartTime;
	}

	public void setEstimatedExecutionTime(long pEstimatedExeutionTime) {
		this.mEstimatedExecutionTime = pEstimatedExeutionTime;
	}

	public void setPlannedEndTime(long pPlannedEndTime) {
		this.mPlannedEndTime = pPlannedEndTime;
	}

	public void setPlannedStartTime(long pPlannedStartTime) {
		this.mPlannedStartTime = pPlannedStartTime;
	}

	@Override
	public String toString() {
		return "TaskExecutionTimes [mEstimatedExecutionTime=" + mEstimatedExecutionTime + ", mPlannedStartTime="
				+ mPlannedStartTime + ", mPlannedEndTime=" + mPlannedEndTime + ", mActualStartTime=" + mActualStartTime
				+ ", mActualEndTime=" + mActualEndTime + "]";
	}

}
