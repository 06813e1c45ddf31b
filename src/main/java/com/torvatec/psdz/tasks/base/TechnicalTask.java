/*
 * Ties a task to its technical TAL execution action and keeps that element in step with the task's
 * lifecycle. Pre- and postprocessor registrations are mirrored as TAL elements, each numbered by
 * TaskApi. onStart sets the start time and RUNNING. handleEvent can then mark the action
 * FINISHED_WITH_WARNINGS. setStatusOnExecutionFinished maps the TaskResult onto the status and
 * failure causes. onFinish stamps the end time and promotes a still-RUNNING status to FINISHED.
 */
package com.torvatec.psdz.tasks.base;

import com.torvatec.psdz.api.data.VIN;
import com.torvatec.psdz.api.data.tal.ExecutionStatus;
import com.torvatec.psdz.api.data.tal.Postprocessor;
import com.torvatec.psdz.api.data.tal.Preprocessor;
import com.torvatec.psdz.api.data.tal.TALElement;
import com.torvatec.psdz.api.data.tal.TechnicalTALExecutionAction;
import com.torvatec.psdz.api.data.tal.talstatus.PSdZTALEvent;
import com.torvatec.psdz.api.data.tal.talstatus.PSdZTALThrowable;
import com.torvatec.psdz.api.events.PSdZEvent;
import com.torvatec.psdz.api.events.PSdZMCDDiagServiceEvent;
import com.torvatec.psdz.api.events.PSdZWarnEvent;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.codes.PSdZCodes;

import java.util.Date;

import org.apache.log4j.Logger;

public abstract class TechnicalTask extends Task {

    /**
     * Target of every status, time, event and failure-cause write made by this task; also returned
     * as the task's TAL element.
     */
    private final TechnicalTALExecutionAction mTechnicalTALExecutionActionTalElement;
    /**
     * Source of the running IDs for preprocessors, postprocessors, events and exceptions, so each
     * created TAL element gets the next number.
     */
    private final TaskApi mTaskApi;
    /**
     * Used only to report event types that cannot be turned into TAL events.
     */
    private final Logger sLogger = LoggerFactory.create();

    public TechnicalTask(TaskApi pTaskApi,
        TechnicalTALExecutionAction pTechnicalTALExecutionActionTalElement, VIN pVin) {
        super(pVin);
        mTechnicalTALExecutionActionTalElement = pTechnicalTALExecutionActionTalElement;
        mTaskApi = pTaskApi;
    }

    @Override
    public void addCause(Throwable pCause) {
        super.addCause(pCause);
    }

    /**
     * Registers the extension with the base task first, then builds a Postprocessor named by the
     * extension's toString with a fresh ID. The extension receives that element and the TaskApi
     * before the element is attached to the action.
     */
    @Override
    public void addPostProcessor(TaskExtension pPostProcessor) {
        super.addPostProcessor(pPostProcessor);
        Postprocessor postprocessorTalElement = new Postprocessor(pPostProcessor.toString(),
            mTaskApi.getNextPostprocessorID());
        pPostProcessor.setTaskExtensionTALElement(postprocessorTalElement, mTaskApi);
        mTechnicalTALExecutionActionTalElement.addPostprocessor(postprocessorTalElement);
    }

    /**
     * Mirrors addPostProcessor for preprocessors: base registration, then a new Preprocessor
     * element with the next preprocessor ID, linked to the extension and added to the action.
     */
    @Override
    public void addPreprocessor(TaskExtension pPreProcessor) {
        super.addPreprocessor(pPreProcessor);
        Preprocessor preprocessorTalElement = new Preprocessor(pPreProcessor.toString(),
            mTaskApi.getNextPreprocessorID());
        pPreProcessor.setTaskExtensionTALElement(preprocessorTalElement, mTaskApi);
        mTechnicalTALExecutionActionTalElement.addPreprocessor(preprocessorTalElement);
    }

    public TechnicalTALExecutionAction getTechnicalTALExecutionAction() {
        return mTechnicalTALExecutionActionTalElement;
    }

    /**
     * Turns warn and MCD diag service events into TAL events carrying the next event ID, the code
     * looked up from the message ID, and the event arguments. Each is recorded as a warning. Any
     * other event type is only logged. When the action is null, nothing happens and no ID is
     * consumed.
     */
    public void handleEvent(PSdZEvent pEvent) {
        if (mTechnicalTALExecutionActionTalElement != null) {
            PSdZTALEvent psdzTALEvent = null;
            if (pEvent instanceof PSdZWarnEvent) {
                psdzTALEvent = new PSdZTALEvent((PSdZWarnEvent) pEvent,
                    mTechnicalTALExecutionActionTalElement, mTaskApi.getNextEventID(),
                    PSdZCodes.getPSdZCode(pEvent.getMessageId()), pEvent.getArgs());
                addTalEventAndSetStatusWarning(psdzTALEvent);
            } else if (pEvent instanceof PSdZMCDDiagServiceEvent) {
                psdzTALEvent = new PSdZTALEvent((PSdZMCDDiagServiceEvent) pEvent,
                    mTechnicalTALExecutionActionTalElement, mTaskApi.getNextEventID(),
                    PSdZCodes.getPSdZCode(pEvent.getMessageId()), pEvent.getArgs());
                addTalEventAndSetStatusWarning(psdzTALEvent);
            } else {
                sLogger.error("Cannot handle type of pEvent.");
            }
        }
    }

    /**
     * One event is written four ways: the status becomes FINISHED_WITH_WARNINGS, and the event is
     * added as failure cause, cause reference ID and TAL event. setStatusOnExecutionFinished later
     * keeps this warning status when the result maps to a finished state.
     */
    private void addTalEventAndSetStatusWarning(PSdZTALEvent psdzTALEvent) {
        mTechnicalTALExecutionActionTalElement.setStatus(ExecutionStatus.FINISHED_WITH_WARNINGS);
        mTechnicalTALExecutionActionTalElement.addFailureCause(psdzTALEvent);
        mTechnicalTALExecutionActionTalElement.addCauseReferenceID(psdzTALEvent.getID());
        mTechnicalTALExecutionActionTalElement.addPSdZTALEvent(psdzTALEvent);
    }

    /**
     * The end time is stamped on every call. The status only moves to FINISHED if it is still
     * RUNNING, so a warning or other status set earlier survives.
     */
    @Override
    public void onFinish() {
        mTechnicalTALExecutionActionTalElement.setEndTime(new Date());
        if (mTechnicalTALExecutionActionTalElement.getStatus() == ExecutionStatus.RUNNING) {
            mTechnicalTALExecutionActionTalElement.setStatus(ExecutionStatus.FINISHED);
        }
    }

    /**
     * Overwrites any earlier status with RUNNING; this is the value onFinish tests.
     */
    @Override
    public void onStart() {
        mTechnicalTALExecutionActionTalElement.setStartTime(new Date());
        mTechnicalTALExecutionActionTalElement.setStatus(ExecutionStatus.RUNNING);
    }

    /**
     * If the current status reports isWarning and the mapped result status reports isFinished, the
     * method returns early and keeps the recorded warnings. Otherwise the mapped status replaces
     * the current one, and a failure cause is taken from the result.
     */
    protected void setStatusOnExecutionFinished(TaskResult pTaskResult) {
        if (mTechnicalTALExecutionActionTalElement.getStatus().isWarning()
            && TaskResults.convertTaskResultToExecutionStatus(pTaskResult).isFinished()) {
            return;
        }
        mTechnicalTALExecutionActionTalElement
            .setStatus(TaskResults.convertTaskResultToExecutionStatus(pTaskResult));

        Throwable throwable = pTaskResult.getThrowable();
        PSdZEvent statusCausingEvent = pTaskResult.getStatusCausingEvent();
        PSdZTALEvent talEvent = null;

        // A throwable takes precedence: when present, any status-causing event is ignored. Unlike
        // handleEvent, the event branches build TAL events without a code or arguments.
        if (throwable != null) {
            PSdZTALThrowable.setThrowableAsFailureCause(throwable,
                mTechnicalTALExecutionActionTalElement, mTaskApi.getNextExceptionID());
        } else if (statusCausingEvent != null) {
            if (statusCausingEvent instanceof PSdZWarnEvent) {
                talEvent = new PSdZTALEvent((PSdZWarnEvent) statusCausingEvent,
                    mTechnicalTALExecutionActionTalElement, mTaskApi.getNextEventID());
                clearFailuresAndAddTalEvent(talEvent);
            } else if (statusCausingEvent instanceof PSdZMCDDiagServiceEvent) {
                talEvent = new PSdZTALEvent((PSdZMCDDiagServiceEvent) statusCausingEvent,
                    mTechnicalTALExecutionActionTalElement, mTaskApi.getNextEventID());
                clearFailuresAndAddTalEvent(talEvent);
            } else {
                sLogger.error("Cannot handle type of event.");
            }
        }
    }

    /**
     * Clears the recorded failures before adding the event, so that earlier failure causes are not
     * kept alongside this one.
     */
    private void clearFailuresAndAddTalEvent(PSdZTALEvent talEvent) {
        mTechnicalTALExecutionActionTalElement.clearFailures();
        mTechnicalTALExecutionActionTalElement.addPSdZTALEvent(talEvent);
        mTechnicalTALExecutionActionTalElement.addFailureCause(talEvent);
    }

    /**
     * Returns the same object as getTechnicalTALExecutionAction, typed as the general TAL element.
     */
    @Override
    public TALElement getAccordingTalElement() {
        return mTechnicalTALExecutionActionTalElement;
    }

}
