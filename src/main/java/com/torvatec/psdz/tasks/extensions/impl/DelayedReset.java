/*
 * Multi-ECU extension that triggers a delayed reset through the reset job service. An MCD error
 * from that service becomes a cancel result, with the exception attached, that asks for ECU
 * finalization.
 */
package com.torvatec.psdz.tasks.extensions.impl;

import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.exceptions.PSdZMCDErrorException;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.tasks.extensions.spec.ResetJobBCI;
import com.torvatec.psdz.vehicle.connection.wrapper.TAResult;
import com.torvatec.psdz.vehicle.connection.wrapper.TAReturnCode;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

import org.apache.log4j.Logger;

final class DelayedReset extends MultipleECUTaskExtension {
    private static final Logger sLogger = LoggerFactory.create();
    private final ResetJobBCI mResetJobBCI;

    DelayedReset(@Nonnull ResetJobBCI pResetJobBCI) {
        // The ECU list is empty, so executeMultipleEcuExtension always receives an empty copy and
        // ignores it.
        super(new ArrayList<>());
        mResetJobBCI = pResetJobBCI;
    }

    @Override
    protected TAResult executeMultipleEcuExtension(@Nonnull List<DiagAddress> pIgnoreListCauseIsEmpty) {
        TAResult result;
        try {
            result = mResetJobBCI.performDelayedReset();
        } catch (PSdZMCDErrorException psdzMCDErrorException) {
            sLogger.warn("Delayed reset could not be executed! Something went wrong: " + psdzMCDErrorException.getMessage());
            result = new TAResult(TAReturnCode.CANCEL_ECU_REQUIRES_FINALIZE, psdzMCDErrorException);
        }
        return result;
    }

    @Override
    public String getName() {
        return this.getClass().getSimpleName();
    }
}
