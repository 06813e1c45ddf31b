/*
 * Takes ECUs out of programming mode by running the deactivate job on all ECUs through the
 * mode-change service. It inherits the run-once and finish-status handling from
 * ActivateApplicationMode. The same user switch and Ethernet gates as the activation extension
 * come first and return NOT_REQUIRED with a cause text. Otherwise the service result is returned
 * as is.
 */
package com.torvatec.psdz.tasks.extensions.impl;

import com.torvatec.psdz.api.data.tal.TAL;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.tasks.extensions.modechange.bci.DeactivateProgModeJobName;
import com.torvatec.psdz.tasks.extensions.modechange.bci.ModeChangeInternalBCI;
import com.torvatec.psdz.tasks.extensions.modechange.bci.ModeChangeResult;
import com.torvatec.psdz.vehicle.connection.wrapper.TAResult;
import com.torvatec.psdz.vehicle.connection.wrapper.TAReturnCode;

import javax.annotation.Nonnull;

class DeactivateProgrammingMode extends ActivateApplicationMode {

    private final TAL mTal;

    /**
     * Defaults to true and is changed only through setIsActivateProgModeEnabled.
     */
    private boolean mIsActivateProgModeEnabled = true;
    private final boolean mIsEthernetAvailable;

    DeactivateProgrammingMode(@Nonnull ModeChangeInternalBCI pModeChange, @Nonnull TAL pTAL,
        boolean pIsEthernetAvailable) {
        super(pModeChange);
        Precondition.notNull(pTAL, "pTAL");
        mTal = pTAL;
        mIsEthernetAvailable = pIsEthernetAvailable;
    }

    @Override
    protected TAResult executeExtension() {

        // Both gates return before the service is called, so no job runs on the vehicle when
        // either is false.
        if (!mIsActivateProgModeEnabled) {
            getTALElement().setCauseDescr("deactivated_by_user");
            return new TAResult(TAReturnCode.NOT_REQUIRED);
        }

        if (!mIsEthernetAvailable) {
            getTALElement().setCauseDescr("ethernet_not_available");
            return new TAResult(TAReturnCode.NOT_REQUIRED);
        }

        // The call targets all ECUs with the DEACTIVATE_PROG_MODE job name rather than a
        // whitelist; the TAL element's ID reference is passed along.
        ModeChangeResult result = mModeChangeInternalBCI.activateApplicationModeOnAll(
            DeactivateProgModeJobName.DEACTIVATE_PROG_MODE, mTal,
            getTaskExtensionTALElement().getIDReference());
        // Both branches return the same result. The NOT_REQUIRED branch differs only in recording
        // "no_executable_programming_actions" as the cause.
        if (result.getTAReturnCode() == TAReturnCode.NOT_REQUIRED) {
            getTALElement().setCauseDescr("no_executable_programming_actions");
            return result;
        }
        return result;
    }

    public void setIsActivateProgModeEnabled(boolean pIsActivateProgModeEnabled) {
        mIsActivateProgModeEnabled = pIsActivateProgModeEnabled;
    }

    @Override
    public String getName() {
        return getClass().getSimpleName();
    }

}
