/*
 * Announces the start and end of a TA's execution as transaction events, each carrying the ECU, TA
 * categories, SGBMID and three shared counters. startTransactionLogger increments the processing
 * count. stopTransactionLogger decrements it and adds to either the processed or the with-error
 * count. The calls must come in pairs so processing goes back to its earlier value.
 * toTransactionInfo turns the step's return code into the status reported in the finish event.
 */
package com.torvatec.psdz.tasks.base;

import com.torvatec.psdz.api.data.tal.TA;
import com.torvatec.psdz.api.data.tal.TALLine;
import com.torvatec.psdz.api.events.PSdZTransactionEvent;
import com.torvatec.psdz.api.events.TransactionInfo;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.api.exceptions.context.ContextCategory;
import com.torvatec.psdz.api.exceptions.context.ExecutionContext;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.base.codes.PSdZEventCodes;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.event.spec.EventManagerInternal;
import com.google.common.annotations.VisibleForTesting;

/**
 * An execution step of a TA task.
 *
 *
 */
public abstract class TAExecutionTaskStep extends TaskStep {

	private EventManagerInternal mEventManagerInternal;

	/**
	 * Constructor of a TaExecutionTaskStep.
	 */
	public TAExecutionTaskStep() {
		// The event manager is looked up once, when the step is created.
		mEventManagerInternal = Registry.getInstance().get(EventManagerInternal.class);
	}

	/**
	 * Get the {@link TA}.
	 *
	 * @return the {@link TA} of the TaExecutionTaskStep
	 */
	public abstract TA getTA();

	/**
	 * Get the {@link TALLine}.
	 *
	 * @return the {@link TALLine} of the TaExecutionTaskStep
	 */
	public abstract TALLine getTALine();

	@Override
	public void startTransactionLogger() {
		// Only processing is incremented here, so the event's processing count includes this step
		// while the other two counts are unchanged.
		int processed = getTransactinoCounterInterface().getProcessed();
		int processedWithError = getTransactinoCounterInterface().getProcessedWithError();
		int processing = getTransactinoCounterInterface().incrementAndGetProcessing();

		mEventManagerInternal
				.firePSdZEvent(new PSdZTransactionEvent(this, PSdZEventCodes.TA_STARTED,
						getTALine().getECUIdentifier(), getTALine().getTACategories(),
						TransactionInfo.ACTION_STARTED, getTA().getSGBMID(), processed,
						processedWithError, processing));
	}

	@Override
	public void stopTransactionLogger(TaskReturnCode pTaskReturnCode) {
		int processed;
		int processedWithError;

		// Only an exact FINISHED counts as processed. FINISHED_WITH_WARNINGS, for example,
		// increments processedWithError, yet toTransactionInfo still reports it as
		// ACTION_FINISHED.
		if (pTaskReturnCode == TaskReturnCode.FINISHED) {
			processed = getTransactinoCounterInterface().incrementAndGetProcessed();
			processedWithError = getTransactinoCounterInterface().getProcessedWithError();
		} else {
			processed = getTransactinoCounterInterface().getProcessed();
			processedWithError = getTransactinoCounterInterface()
					.incrementAndGetProcessedWithError();
		}
		// Decrementing after either branch keeps processing balanced with the increment in
		// startTransactionLogger.
		int processing = getTransactinoCounterInterface().decrementAndGetProcessing();

		mEventManagerInternal.firePSdZEvent(new PSdZTransactionEvent(this, PSdZEventCodes.TA_FINISHED,
				getTALine().getECUIdentifier(), getTALine().getTACategories(),
				toTransactionInfo(pTaskReturnCode), getTA().getSGBMID(), processed,
				processedWithError, processing));
	}

	@VisibleForTesting
	protected static TransactionInfo toTransactionInfo(TaskReturnCode pTaskReturnCode) {
		// Any code not listed, such as NOT_REQUIRED, reaches the default branch and throws a
		// PSdZStateException naming that code.
		switch (pTaskReturnCode) {
		case FINISHED:
		case FINISHED_WITH_WARNINGS:
		case STOP_EXEC:
			return TransactionInfo.ACTION_FINISHED;
		// REPEAT is reported as repeating, but stopTransactionLogger still counts it as an error
		// because it is not FINISHED.
		case REPEAT:
			return TransactionInfo.ACTION_REPEATING;
		case FAILED:
		case FATAL_ERROR:
		case FAILED_REQUIRES_FINALIZATION:
		case STOPPED:
			return TransactionInfo.ACTION_FINISHED_WITH_ERROR;
		default:
			throw new PSdZStateException(PSdZErrorCodes.UNEXPECTED_TASK_RETURN_CODE__,
					new ExecutionContext(ContextCategory.TAL), pTaskReturnCode.toString());
		}
	}
}
