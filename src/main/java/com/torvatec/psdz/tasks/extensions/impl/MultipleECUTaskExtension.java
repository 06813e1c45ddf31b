package com.torvatec.psdz.tasks.extensions.impl;

import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.tasks.base.TaskExtension;
import com.torvatec.psdz.vehicle.connection.wrapper.TAResult;

import java.util.ArrayList;
import java.util.List;

/**
 * This extension can be used in case when multiple ECUs need to be modified for success.
 *
 */
abstract class MultipleECUTaskExtension extends TaskExtension {

    /**
     * Kept as given; every execution hands a fresh copy to the subclass.
     */
    private final List<DiagAddress> mProgrammingModeWhiteList;

    MultipleECUTaskExtension(List<DiagAddress> pEcus) {
        mProgrammingModeWhiteList = pEcus;
    }


    @Override
    protected TAResult executeExtension() {
        // The copy lets implementations change the list freely without altering the stored list
        // for later runs.
        return executeMultipleEcuExtension(new ArrayList<>(mProgrammingModeWhiteList));
    }

    /**
     * Execute extension for multiple ECUs.
     *
     * @return The result.
     */
    protected abstract TAResult executeMultipleEcuExtension(List<DiagAddress> pEcus);
}
