/*
 * Runs a single-step technical task that fetches the CAF for one SGBMID through a CafReader. The
 * step keeps either the result or the PSdZRuntimeException thrown while reading it. getCaf hands
 * back that outcome after the task has run.
 */
package com.torvatec.psdz.tasks.coding;

import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.VIN;
import com.torvatec.psdz.api.data.tal.TechnicalTALExecutionAction;
import com.torvatec.psdz.api.events.PSdZEvent;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.tasks.base.TaskApi;
import com.torvatec.psdz.tasks.base.TaskList;
import com.torvatec.psdz.tasks.base.TaskResult;
import com.torvatec.psdz.tasks.base.TaskReturnCode;
import com.torvatec.psdz.tasks.base.TaskStep;
import com.torvatec.psdz.tasks.base.TechnicalTask;
import com.torvatec.psdz.tasks.base.annotations.DecryptCaf;
import com.torvatec.psdz.tasks.coding.ncd.CafReader;
import com.torvatec.psdz.tasks.coding.ncd.data.CafInternal;

import java.util.Arrays;
import java.util.List;

@DecryptCaf
public class DecryptCafTask extends TechnicalTask {

	private class Execution extends TaskStep {

		@Override
		public TaskResult doExecute() {
			try {
				mCaf = mCafReader.getCaf(mSgbmid, null);
			} catch (PSdZRuntimeException pDecryptException) {
				mDecryptException = pDecryptException;
			}
			// The result is FINISHED whether or not reading the CAF failed.
			return new TaskResult(TaskReturnCode.FINISHED);
		}

		@Override
		public void onFinish(TaskResult pTaskResult) {
			setStatusOnExecutionFinished(pTaskResult);
		}

		@Override
		public void onEvent(PSdZEvent pEvent) {
			handleEvent(pEvent);
		}

	}

	/**
	 * A fixed estimate, independent of the SGBMID or CAF size.
	 */
	private static final int AVARAGE_CAF_DECRYPTION_DURATION_MS = 250;

	private final CafReader mCafReader;
	private CafInternal mCaf;

	private final int mExecutionPriority;
	private PSdZRuntimeException mDecryptException;

	private final TaskStep mExecution = new Execution();
	private final SGBMID mSgbmid;

	public DecryptCafTask(TechnicalTALExecutionAction pTechnicalTALExecutionActionTalElement, CafReader pCafReader,
			SGBMID pSgbmid, int pExecutionPriority, VIN pVin, TaskApi pTaskApi) {
		super(pTaskApi, pTechnicalTALExecutionActionTalElement, pVin);
		mCafReader = pCafReader;
		mSgbmid = pSgbmid;
		mExecutionPriority = pExecutionPriority;
	}

	public static String getToStringRepresentation(SGBMID pSgbmId) {
		return "DecryptCaf: " + pSgbmId;
	}

	@Override
	public TaskResult execute() {
		TaskResult taskResult = mExecution.execute();
		return taskResult;
	}

	@Override
	public void extractAndRegisterTasksIDependOn(TaskList pOn) {

	}

	public CafInternal getCaf() {
		// Rethrows the stored read failure; before the step has run, both fields are null and this
		// returns null.
		if (mDecryptException != null) {
			throw mDecryptException;
		}
		return mCaf;
	}
	
	@Override
	public long getEstimatedDuration() {
		return AVARAGE_CAF_DECRYPTION_DURATION_MS;
	}

	@Override
	public long getExecutionPriority() {
		return mExecutionPriority;
	}

	@Override
	public List<TaskStep> getExecutionSteps() {
		// A fixed-size list holding the one execution step.
		return Arrays.asList(mExecution);
	}

	public SGBMID getSgbmid() {
		return mSgbmid;
	}

	@Override
	public String toString() {
		return getToStringRepresentation(mSgbmid);
	}

}
