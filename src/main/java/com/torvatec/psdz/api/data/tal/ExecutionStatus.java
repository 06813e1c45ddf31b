/*
 * Enum of TA lifecycle states, each with a display name that toString and getName return and that
 * parse maps back to the constant. FINISHED_STATES groups the states treated as done, and
 * isNotFinished tests membership in it, while the other is... methods each compare against one or
 * two constants.
 */
package com.torvatec.psdz.api.data.tal;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

//@formatter:off
/**
 * The different stages of the execution lifecycle of {@link TA}s.
 * 
 */
//@formatter:on
public enum ExecutionStatus
{
	INACTIVE("Inactive"),
	EXECUTABLE("Executable"),
	RUNNING("Running"),
	NOT_EXECUTABLE("NotExecutable"),
	FINISHED("Finished"),
	FINISHED_WITH_WARNINGS("FinishedWithWarnings"),
	FINISHED_WITH_ERROR("FinishedWithError"),
	ABORTED_BY_ERROR("AbortedByError"),
	ABORTED_BY_USER("AbortedByUser"),
	REPEAT("Repeat"),
	NOT_REQUIRED("notRequired");

	public static final Set<ExecutionStatus> FINISHED_STATES = new HashSet<>();
	static
	{
		// INACTIVE counts as finished here, so isNotFinished is false for it, while RUNNING,
		// REPEAT and the error and abort states all count as not finished.
		FINISHED_STATES.add(INACTIVE);
		FINISHED_STATES.add(FINISHED);
		FINISHED_STATES.add(FINISHED_WITH_WARNINGS);
		FINISHED_STATES.add(NOT_REQUIRED);
		Collections.unmodifiableSet(FINISHED_STATES);
	}

	private final String mName;

	private ExecutionStatus(final String pName)
	{
		this.mName = pName;
	}

	/**
	 * Linear, case-sensitive match on the display name rather than the constant name:
	 * "notRequired" yields NOT_REQUIRED, but "NOT_REQUIRED" or null throws
	 * IllegalArgumentException.
	 */
	public static ExecutionStatus parse(final String pName)
	{
		for (final ExecutionStatus status : values())
		{
			if (status.getName().equals(pName))
			{
				return status;
			}
		}
		throw new IllegalArgumentException(pName + " is not a valid "
				+ ExecutionStatus.class.getSimpleName());
	}

	public boolean isExecutable()
	{
		return (this == EXECUTABLE);
	}

	public boolean isInactive()
	{
		return (this == INACTIVE);
	}

	public boolean isRunning()
	{
		return (this == RUNNING);
	}

	public boolean isFinished()
	{
		return (this == FINISHED);
	}

	public boolean isWarning()
	{
		return (this == FINISHED_WITH_WARNINGS);
	}

	public boolean isRepeat()
	{
		return (this == REPEAT);
	}

	public boolean isFinishedWithError()
	{
		return (this == FINISHED_WITH_ERROR);
	}

	public boolean isAbortedByError()
	{
		return (this == ABORTED_BY_ERROR);
	}

	/**
	 * True only for FINISHED_WITH_ERROR and NOT_EXECUTABLE; ABORTED_BY_ERROR and ABORTED_BY_USER
	 * return false.
	 */
	public boolean isFinishedWithErrorOrNotExec()
	{
		return (this == FINISHED_WITH_ERROR) || (this == NOT_EXECUTABLE);
	}

	public boolean isNotExecutable()
	{
		return (this == NOT_EXECUTABLE);
	}

	public boolean isNotRequired()
	{
		return this == NOT_REQUIRED;
	}

	public boolean isNotFinished()
	{
		return !FINISHED_STATES.contains(this);
	}

	public String getName()
	{
		return this.mName;
	}

	@Override
	public String toString()
	{
		return this.mName;
	}
}
