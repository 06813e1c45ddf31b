/*
 * Extension that puts a list of ECUs into programming mode through the mode-change service. It
 * passes along the TAL and this extension's ID reference. Two gates are checked before any vehicle
 * call: a switch that can be turned off through the setter, and Ethernet availability given at
 * construction. Each gate gives NOT_REQUIRED with a cause text. The service's return code is then
 * mapped to SUCCESS, NOT_REQUIRED or CANCEL_TAL, and any throwable is turned into a FATAL_ERROR
 * task result.
 */
package com.torvatec.psdz.tasks.extensions.impl;

import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.tal.TAL;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.tasks.base.TaskResult;
import com.torvatec.psdz.tasks.base.TaskReturnCode;
import com.torvatec.psdz.tasks.extensions.modechange.bci.ModeChangeInternalBCI;
import com.torvatec.psdz.vehicle.connection.wrapper.TAResult;
import com.torvatec.psdz.vehicle.connection.wrapper.TAReturnCode;

import java.util.List;

import javax.annotation.Nonnull;

import org.apache.log4j.Logger;

class ActivateProgrammingMode extends MultipleECUTaskExtension {

    private static final Logger sLogger = LoggerFactory.create();

    private final ModeChangeInternalBCI mModeChangeInternalBCI;

    private final TAL mTAL;

    /**
     * Defaults to true. When false, executeMultipleEcuExtension reports NOT_REQUIRED with cause
     * "deactivated_by_user".
     */
    private boolean mIsActivateProgModeEnabled = true;
    private final boolean mIsEthernetAvailable;

    public ActivateProgrammingMode(ModeChangeInternalBCI pModeChange,
            List<DiagAddress> pProgrammingModeWhiteList, @Nonnull TAL pTAL,
            boolean pIsEthernetAvailable) {
        super(pProgrammingModeWhiteList);
        mModeChangeInternalBCI = pModeChange;
        mTAL = pTAL;
        mIsEthernetAvailable = pIsEthernetAvailable;
    }


    @Override
    protected TAResult executeMultipleEcuExtension(List<DiagAddress> pProgrammingModeWhiteList) {

        // The user switch is checked before Ethernet, so if both fail the recorded cause is
        // "deactivated_by_user".
        if (!mIsActivateProgModeEnabled) {
            getTALElement().setCauseDescr("deactivated_by_user");
            return new TAResult(TAReturnCode.NOT_REQUIRED);
        }


        if (!mIsEthernetAvailable) {
            getTALElement().setCauseDescr("ethernet_not_available");
            return new TAResult(TAReturnCode.NOT_REQUIRED);
        }

        // The list is the copy made by the base class, so the service cannot change the stored
        // whitelist.
        TAResult result = mModeChangeInternalBCI.activateProgrammingMode(pProgrammingModeWhiteList,
                mTAL, getTaskExtensionTALElement().getIDReference());

        if (result.getTAReturnCode() == TAReturnCode.SUCCESS) {
            return result;
        }
        // NOT_REQUIRED from the service is passed through unchanged, with a cause text added to
        // the TAL element.
        if (result.getTAReturnCode() == TAReturnCode.NOT_REQUIRED) {
            getTALElement().setCauseDescr("no_executable_programming_actions");
            return result;
        }
        // Any other code, for example a failure, becomes CANCEL_TAL and keeps the exception from
        // the service result.
        return new TAResult(TAReturnCode.CANCEL_TAL, result.getException());
    }

    /**
     * @see TaskExtension#onThrowable(Throwable)
     */
    @Override
    public TaskResult onThrowable(Throwable pThrowable) {
        // The throwable is logged and attached to the FATAL_ERROR result, so it reaches the caller
        // as well.
        sLogger.error("problem while executing tal", pThrowable);

        TaskResult taskResult = new TaskResult(TaskReturnCode.FATAL_ERROR, pThrowable);
        return taskResult;
    }

    public void setIsActivateProgModeEnabled(boolean pIsActivateProgModeEnabled) {
        mIsActivateProgModeEnabled = pIsActivateProgModeEnabled;
    }

    @Override
    public String getName() {
        return getClass().getSimpleName();
    }

}
