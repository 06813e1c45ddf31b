/*
 * Base for extensions that return ECUs to application mode. It holds the mode-change service for
 * subclasses, skips repeat runs once a run has completed, and writes an end time and status into
 * the TAL element when a run finishes. execute passes the work to the superclass and records
 * whether it completed. onFinish then writes either the normal status or a forced warning status,
 * depending on what the previous finish left behind.
 */
package com.torvatec.psdz.tasks.extensions.impl;

import com.torvatec.psdz.api.data.tal.ExecutionStatus;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.core.common.data.tal.ExecutionStatuses;
import com.torvatec.psdz.tasks.base.TaskExtension;
import com.torvatec.psdz.tasks.base.TaskResult;
import com.torvatec.psdz.tasks.base.TaskResults;
import com.torvatec.psdz.tasks.base.TaskReturnCode;
import com.torvatec.psdz.tasks.extensions.modechange.bci.ModeChangeInternalBCI;

import java.util.Date;

import javax.annotation.Nonnull;

abstract class ActivateApplicationMode extends TaskExtension {

    protected final ModeChangeInternalBCI mModeChangeInternalBCI;

    /**
     * Set only when the superclass returns a result. Once it is true, every later execute returns
     * FINISHED without calling super.execute, so the mode change runs at most once to completion.
     */
    private boolean alreadyExecutedSuccessfully;

    /**
     * Starts true and is recomputed at the end of each onFinish that has a TAL element.
     */
    private boolean shouldSetStatus = true;

    ActivateApplicationMode(@Nonnull ModeChangeInternalBCI pModeChange) {
        Precondition.notNull(pModeChange, "pModeChange");
        mModeChangeInternalBCI = pModeChange;
    }

    @Override
    public TaskResult execute() {
        if (alreadyExecutedSuccessfully) {
            return new TaskResult(TaskReturnCode.FINISHED);
        }
        TaskResult result = super.execute();
        if (TaskResults.hasResult(result)) {
            TaskReturnCode taskReturnCode = result.getTaskReturnCode();
            alreadyExecutedSuccessfully = taskReturnCode.taskHasCompleted();
        }
        return result;
    }

    /**
     * @see TaskExtension#onFinish(TaskResult)
     */
    @Override
    public void onFinish(TaskResult pTaskResult) {
        com.torvatec.psdz.api.data.tal.TaskExtension mTaskExtensionElement =
                this.getTaskExtensionTALElement();
        // With no TAL element, no time or status is written and shouldSetStatus keeps its value.
        if (mTaskExtensionElement != null) {
            mTaskExtensionElement.setEndTime(new Date());
            if (shouldSetStatus) {
                setExecutionStatus(pTaskResult);
            } else {
                mTaskExtensionElement.setStatus(ExecutionStatus.FINISHED_WITH_WARNINGS);
            }

            // Example: the first onFinish sets FINISHED, so the flag turns false. A second
            // onFinish then writes FINISHED_WITH_WARNINGS, which keeps the flag false.
            shouldSetStatus = !ExecutionStatuses
                    .statusImpliesFinishedOrFinishedWithWarnings(mTaskExtensionElement.getStatus());
        }
    }

}
