package com.torvatec.psdz.tasks.base;

import com.torvatec.psdz.api.data.tal.TALElement;
import com.torvatec.psdz.vehicle.connection.authentication.ECUPreparationResultWrapper;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Holds the overall prepare/authenticate result plus whether the TAL line is to be blacklisted and
 * which element caused it.
 */
public class PrepareAndAuthenticateExecutionResult {

	private final boolean mPutOnBlacklist;
	private final TALElement mCauseForBlacklist;
	private final TaskResult mTaskResult;

	/**
	 * The preparation result wrapper is accepted but not stored in this object.
	 */
	public PrepareAndAuthenticateExecutionResult(@Nonnull TaskResult pTaskResult,
			@Nullable ECUPreparationResultWrapper pECUPreparationResultWrapper, boolean pPutOnBlacklist,
			@Nullable TALElement pCauseForBlacklist) {
		this.mTaskResult = pTaskResult;
		this.mPutOnBlacklist = pPutOnBlacklist;
		this.mCauseForBlacklist = pCauseForBlacklist;
	}

	/**
	 * Whether the tal line should be put on the blacklist or not.
	 * 
	 * @return put
	 */
	public boolean isPutOnBlacklist() {
		return this.mPutOnBlacklist;
	}

	/**
	 * In case {@link #isPutOnBlacklist()} returns true, the element that is regarded as the reason why the blacklist
	 * entry is done.
	 * 
	 * @return reason for blacklisting line
	 */
	public TALElement getCauseForBlacklist() {
		return this.mCauseForBlacklist;
	}

	/**
	 * Shows the overall result when preparing and authenticating the ECU.
	 * 
	 * @return overall result of operations done.
	 */
	public TaskResult getTaskResult() {
		return this.mTaskResult;
	}
}
