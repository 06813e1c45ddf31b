/*
 * Serializable holder for four long timestamps, the planned and actual start and end, with plain
 * getters and setters.
 */
package com.torvatec.psdz.api.data.tal;

import java.io.Serializable;

/**
 * Model class that contains the planned and actual start and end Times of an
 * execution.
 */
public class ExecutionTimeType implements Serializable
{
	private static final long serialVersionUID = -2418097493327101972L;
	/**
	 * All four default to 0 until set; no unit is imposed, and nothing checks that a start
	 * precedes its end or that actual times fall within planned ones.
	 */
	private long mPlannedStartTime;
	private long mPlannedEndTime;
	private long mActualStartTime;
	private long mActualEndTime;

	public long getPlannedStartTime()
	{
		return mPlannedStartTime;
	}

	public long getPlannedEndTime()
	{
		return mPlannedEndTime;
	}

	public long getActualStartTime()
	{
		return mActualStartTime;
	}

	public long getActualEndTime()
	{
		return mActualEndTime;
	}

	public void setPlannedStartTime(long pPlannedStartTime)
	{
		this.mPlannedStartTime = pPlannedStartTime;
	}

	public void setPlannedEndTime(long pPlannedEndTime)
	{
		this.mPlannedEndTime = pPlannedEndTime;
	}

	public void setActualStartTime(long pActualStartTime)
	{
		this.mActualStartTime = pActualStartTime;
	}

	public void setActualEndTime(long pActualEndTime)
	{
		this.mActualEndTime = pActualEndTime;
	}
}
