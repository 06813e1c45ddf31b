/*
 * Carries the outcome of a task or step: a return code plus an optional throwable, one
 * status-causing event, or a list of diagnostic-service events. The public constructors set at
 * most one of the throwable and the event. Only the package-private constructor attaches the event
 * list, which TaskExtension.setExecutionStatus reads.
 */
package com.torvatec.psdz.tasks.base;

import com.torvatec.psdz.api.events.PSdZEvent;
import com.torvatec.psdz.api.events.PSdZMCDDiagServiceEvent;

import java.util.List;

public class TaskResult {

	private final Throwable mThrowable;

	private final PSdZEvent mEvent;

	private final TaskReturnCode mTaskReturnCode;

	/**
	 * Not final. It is set only by the package-private constructor and is null otherwise.
	 */
	private List<PSdZMCDDiagServiceEvent> mEvents;

	public TaskResult(final TaskReturnCode pTaskReturnCode) {
		this.mTaskReturnCode = pTaskReturnCode;
		this.mThrowable = null;
		mEvent = null;
	}

	public TaskResult(final TaskReturnCode pTaskReturnCode, final Throwable pThrowable) {
		this.mTaskReturnCode = pTaskReturnCode;
		this.mThrowable = pThrowable;
		mEvent = null;
	}

	public TaskResult(final TaskReturnCode pTaskReturnCode, final PSdZEvent pEvent) {
		this.mTaskReturnCode = pTaskReturnCode;
		this.mThrowable = null;
		mEvent = pEvent;
	}

	TaskResult(final TaskReturnCode pTaskReturnCode, final Throwable pThrowable,
			final List<PSdZMCDDiagServiceEvent> pEvents) {
		this(pTaskReturnCode, pThrowable);
		mEvents = pEvents;
	}

	public String getErrorDescription() {
		if (mThrowable != null) {
			// Returns the throwable's message, which may itself be null. Without a throwable, the
			// result is an empty string.
			return mThrowable.getMessage();
		} else {
			return "";
		}
	}

	public Throwable getThrowable() {
		return mThrowable;
	}

	public TaskReturnCode getTaskReturnCode() {
		return mTaskReturnCode;
	}

	public List<PSdZMCDDiagServiceEvent> getEvents() {
		return mEvents;
	}

	public PSdZEvent getStatusCausingEvent() {
		return mEvent;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		// Shows the return code, followed by the throwable's message if there is one. The events
		// are not included.
		sb.append("TaskResult: ").append(mTaskReturnCode);
		if (mThrowable != null) {
			sb.append(" Throwable: ").append(mThrowable.getMessage());
		}
		return sb.toString();
	}

}
