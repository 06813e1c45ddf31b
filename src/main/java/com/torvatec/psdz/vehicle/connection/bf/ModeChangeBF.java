/*
 * Forwards programming-mode switching and Ethernet topology creation to two job objects given at
 * construction, adding no logic of its own. Activation and deactivation both go to the same
 * ActivateAndDeactivateProgModeJob, topology creation goes to GenerateEthernetTopologyJob, and any
 * PSdZMCDErrorException they throw reaches the caller unchanged.
 */
package com.torvatec.psdz.vehicle.connection.bf;

import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.exceptions.PSdZMCDErrorException;
import com.torvatec.psdz.vehicle.connection.bci.ModeChangeBCI;
import com.torvatec.psdz.vehicle.connection.data.modechange.EthernetTopology;
import com.torvatec.psdz.vehicle.connection.data.modechange.ModeChangeResultData;
import com.torvatec.psdz.vehicle.connection.data.modechange.PrepareModeChangeData;
import com.torvatec.psdz.vehicle.connection.wrapper.jobs.modechange.ActivateAndDeactivateProgModeJob;
import com.torvatec.psdz.vehicle.connection.wrapper.jobs.modechange.GenerateEthernetTopologyJob;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implementation of Service BCI
 */
public class ModeChangeBF implements ModeChangeBCI {

    /**
     * Handles both activation and deactivation, so the two operations share this one job object.
     */
    private final ActivateAndDeactivateProgModeJob mProgrammingJob;
    private final GenerateEthernetTopologyJob mGenerateEthernetTopologyJob;

    /**
     * Create object implementing the interface {@link ModeChangeBCI}
     * 
     * @param pProgrammingJob             (new)
     *                                    {@link ActivateAndDeactivateProgModeJob}
     * @param pGenerateEthernetTopologyJob new
     *                                    {@link GenerateEthernetTopologyJob}
     */
    public ModeChangeBF( ActivateAndDeactivateProgModeJob pProgrammingJob,
            GenerateEthernetTopologyJob pGenerateEthernetTopologyJob ) {
        // Both jobs are stored as given, with no null check; a null job only fails when the
        // matching method is called.
        mProgrammingJob = pProgrammingJob;
        mGenerateEthernetTopologyJob = pGenerateEthernetTopologyJob;
    }

    @Override
    public ModeChangeResultData activateProgrammingMode( List<DiagAddress> pProgrammingModeWhiteList,
                                                         EthernetTopology pEthernetTopology,
                                                         PrepareModeChangeData pPrepareChangeModeDaten ) throws PSdZMCDErrorException {
        // Arguments are passed through in the same order, and the result object is returned
        // without change.
        return mProgrammingJob.activateProgMode( pProgrammingModeWhiteList,
                pEthernetTopology, pPrepareChangeModeDaten );
    }

    /**
     * Same as activation, plus pEcusToBeSwitched, which only deactivation accepts.
     */
    @Override
    public ModeChangeResultData deactivateProgrammingMode( List<DiagAddress> pProgrammingModeWhiteList,
                                                           EthernetTopology pEthernetTopology,
                                                           PrepareModeChangeData pPrepareChangeModeDaten,
                                                           Set<ECUIdentifier> pEcusToBeSwitched ) throws PSdZMCDErrorException {
        return mProgrammingJob.deactivateProgMode( pProgrammingModeWhiteList,
                pEthernetTopology, pPrepareChangeModeDaten, pEcusToBeSwitched );
    }

    @Override
    public EthernetTopology generateEthernetTopology( List<ECUIdentifier> pEthernetEcus,
                                                      Map<ECUIdentifier, Integer> pProgrammingModePriorityFromOdx ) throws PSdZMCDErrorException {
        // The ECU list and the per-ECU priority map are forwarded as they are. This class never
        // reads the topology it returns, though a caller can pass it to the two mode-change
        // methods.
        return mGenerateEthernetTopologyJob.createEthernetTopology( pEthernetEcus, pProgrammingModePriorityFromOdx );
    }
}
