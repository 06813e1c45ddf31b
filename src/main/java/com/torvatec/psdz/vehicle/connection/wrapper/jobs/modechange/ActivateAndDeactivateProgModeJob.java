/*
 * Switches ECUs into and out of programming mode using the multi-ECU jobs ACTIVATE_PROG_MODE and
 * DEACTIVATE_PROG_MODE. Each job gets a wrapper from the session's factory, sets PORT_MAPPING from
 * the interface configurator, and orders the topology's Ethernet nodes by programming priority:
 * descending to activate, ascending to deactivate. It then narrows the nodes through
 * ModeChangeJobsHelper, fills the request and executes. Activation also fills the Ethernet
 * topology list and, on success, reads the IP config and the activated ECUs into
 * GatewayConfigData. A not-found parameterization error becomes a cancelled result plus a warning
 * event. Other MCD errors mark ECUs in error mode, fire an event, and are rethrown as
 * PSdZMCDErrorException.
 */
package com.torvatec.psdz.vehicle.connection.wrapper.jobs.modechange;

import asam.d.MCDError;
import asam.d.MCDException;
import asam.d.MCDParameterizationException;

import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.events.PSdZWarnEvent;
import com.torvatec.psdz.api.exceptions.PSdZMCDErrorException;
import com.torvatec.psdz.api.impl.api.internal.ConnectionInternal;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.base.codes.PSdZEventCodes;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.core.common.data.ecu.EcuIdentifiers;
import com.torvatec.psdz.event.spec.EventManagerInternal;
import com.torvatec.psdz.vehicle.connection.data.modechange.EthernetNode;
import com.torvatec.psdz.vehicle.connection.data.modechange.EthernetTopology;
import com.torvatec.psdz.vehicle.connection.data.modechange.GatewayConfigData;
import com.torvatec.psdz.vehicle.connection.data.modechange.ModeChangeResultData;
import com.torvatec.psdz.vehicle.connection.data.modechange.ModeData;
import com.torvatec.psdz.vehicle.connection.data.modechange.PrepareModeChangeData;
import com.torvatec.psdz.vehicle.connection.data.testerpresent.TPControl;
import com.torvatec.psdz.vehicle.connection.util.JobVersionHelper;
import com.torvatec.psdz.vehicle.connection.util.MCDErrorHandling;
import com.torvatec.psdz.vehicle.connection.util.ModeChangeJobsHelper;
import com.torvatec.psdz.vehicle.connection.wrapper.JobWrapperFactory;
import com.torvatec.psdz.vehicle.connection.wrapper.JobWrapperFactoryInternalBCI;
import com.torvatec.psdz.vehicle.connection.wrapper.TAResult;
import com.torvatec.psdz.vehicle.connection.wrapper.TAReturnCode;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.annotation.Nonnull;

import org.apache.log4j.Logger;

/**
 * This class contains the logic for activating and deactivating the
 * programming mode.
 *
 * DeactivateProgrammingMode: Similar to the activation, the request params are
 * filled for the nodes of the EthernetTopology that are to be switched.
 */
@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.SESSION, implementor = ActivateAndDeactivateProgModeJob.class)
public class ActivateAndDeactivateProgModeJob {
    /**
     * Passed into the helper methods that fill request parameters, so their log output comes from
     * this logger.
     */
    private static final Logger sLogger = LoggerFactory.create();
    /**
     * Connection the jobs are executed on.
     */
    private final ConnectionInternal mConnectionInternal;
    private final EventManagerInternal mEventManager;

    /**
     * The connection is required; the event manager is looked up once from the global registry.
     */
    ActivateAndDeactivateProgModeJob(@Nonnull ConnectionInternal pConnectionInternal) {
        Precondition.notNull(pConnectionInternal, "pConnectionInternal");
        mConnectionInternal = pConnectionInternal;
        mEventManager = Registry.getInstance().get(EventManagerInternal.class);
    }

    /**
     * Job ACTIVATE_PROG_MODE.
     *
     * @param pProgrammingModeWhiteList
     *            DiagAddress ArrayList, those will be activated
     * @param pEthernetTopology
     *            EthernetTopology instance
     * @param pPrepareChangeModeDaten
     *            PrepareModeChangeDaten
     *
     * @return Prepared ModeChange Data.
     */
    public ModeChangeResultData activateProgMode(List<DiagAddress> pProgrammingModeWhiteList, EthernetTopology pEthernetTopology,
                                                 PrepareModeChangeData pPrepareChangeModeDaten) {
        Precondition.notNull(pProgrammingModeWhiteList, "pProgrammingModeWhiteList");
        Precondition.notNull(pPrepareChangeModeDaten, "pPrepareChangeModeDaten");

        JobWrapperFactoryInternalBCI jobWrapperFactory = Registry.getInstance().get(JobWrapperFactoryInternalBCI.class,
            mConnectionInternal.getConnectionSessionData());
        JobWrapperFactory.JobWrapper jobWrapper = null;
        // Starts empty and is filled only on a successful activation. The same object goes to the
        // error-mode helper after execution and on MCD failure.
        GatewayConfigData afterExecution = new GatewayConfigData();
        TAResult taResult = null;

        try {
            jobWrapper = jobWrapperFactory.createJobWrapperForMultipleEcus("ACTIVATE_PROG_MODE");

            jobWrapper.setRequestParameter("PORT_MAPPING", mConnectionInternal.getInterfaceConfigurator().portMappingAlgorithm());

            // nodes sorted descending according to programming priority
            List<EthernetNode> descendingAccordingProgrammingPriority = pEthernetTopology.sortAndGetEthernetNodes(false);
            // The helper combines the whitelist with the priority-sorted nodes to choose which
            // nodes get request entries.
            List<EthernetNode> nodesToIterate = ModeChangeJobsHelper.calculateNodesToIterate(pProgrammingModeWhiteList, pEthernetTopology, descendingAccordingProgrammingPriority);

            ModeChangeJobsHelper.fillRequestParamsForActivateProgMode(jobWrapper.getRequestParameters(), nodesToIterate, pEthernetTopology, mConnectionInternal.getInterfaceConfigurator(),
                pPrepareChangeModeDaten, sLogger);

            // Chooses the source for ETHERNET_TOPOLOGY_LIST: the IP config list when one is
            // present, otherwise the topology itself. A parameterization failure here is not
            // fatal: a warning naming the parameter fires and the job still executes. Other MCD
            // errors are converted using the wrapper's context.
            try {
                if (pEthernetTopology.getIpConfigList() != null) {
                    pEthernetTopology.convertIpConfigListToEthernetTopologyListRequestParam(jobWrapper.getRequestParameters());
                } else {
                    pEthernetTopology.fillIntoMcdRequest(jobWrapper.getRequestParameters().getItemByName("ETHERNET_TOPOLOGY_LIST"));
                }
            } catch (MCDParameterizationException mcdErrorException) {
                // The event source is JobVersionHelper.class, not this instance.
                mEventManager.firePSdZEvent(new PSdZWarnEvent(JobVersionHelper.class, PSdZEventCodes.JOB_PARAM_NOT_FOUND__MAYBE_THE_TEMPLATE_IS_TOO_OLD,
                    "ETHERNET_TOPOLOGY_LIST"));
            } catch (MCDException e) {
                throw MCDErrorHandling.createPSdZMCDErrorException(e, jobWrapper.getContext());
            }

            taResult = jobWrapper.execute();
            // Only on SUCCESS are response parameters read: first the IP config, then the ECUs now
            // in PROGRAMMING mode. Any other return code is replaced by CANCEL_TAL carrying the
            // original exception, so afterExecution stays empty.
            if (taResult.getTAReturnCode() == TAReturnCode.SUCCESS) {
                ModeChangeJobsHelper.readOutIPConfig(afterExecution, jobWrapper.getResponseParameters());
                ModeChangeJobsHelper.readActivatedECUs(afterExecution, jobWrapper.getResponseParameters(), ModeData.PROGRAMMING);
            } else {
                taResult = new TAResult(TAReturnCode.CANCEL_TAL, taResult.getException());
            }
            // Runs after either outcome. Every ECU of the topology is checked against
            // afterExecution with ModeData.APPLICATION, and all ECUs returned are reported in one
            // warning event.
            Set<ECUIdentifier> inErrorMode = ModeChangeJobsHelper.putInErrorModeECUsThatFailedToChangeMode(afterExecution, new ArrayList<>(pEthernetTopology.getEcuIdentifiers()),
                ModeData.APPLICATION);
            if (!inErrorMode.isEmpty()) {
                firePSdZEvent(inErrorMode);
            }
        } catch (MCDParameterizationException mcdParameterizationException) {
            // A missing job gives a cancelled result instead of an exception. The finally block
            // still closes the wrapper before this value is returned.
            return createModeChangeResultDataWithException(jobWrapper, mcdParameterizationException, "ACTIVATE_PROG_MODE");
        } catch (MCDException mcdException) {
            // The helper ends by throwing, so this branch never reaches the return below.
            putInErrorModeEcusAndThrowPsdzMcdException(new ArrayList<>(pEthernetTopology.getEcuIdentifiers()), jobWrapper, afterExecution, mcdException, ModeData.PROGRAMMING);
        } finally {
            closeJobWrapper(jobWrapper);
        }

        // The link pool and tester-present control are read from the wrapper after it was closed
        // in the finally block.
        return new ModeChangeResultData(taResult, afterExecution, jobWrapper.getLinkPool(), jobWrapper.getTpControl());
    }

    /**
     * Job DEACTIVATE_PROG_MODE.
     *
     * @param pProgrammingModeWhiteList
     *            List with DiagAddress
     * @param pEthernetTopology
     *            EthernetTopology
     * @param pPrepareChangeModeDaten
     *            PrepareModeChangeData
     * @param pEcusToBeSwitched
     *            Set of ECUIdentifier that shall the mode be changed.
     * @return The filled data.
     * @throws PSdZMCDErrorException
     *             if the MCD job fails
     */
    public ModeChangeResultData deactivateProgMode(List<DiagAddress> pProgrammingModeWhiteList, @Nonnull EthernetTopology pEthernetTopology,
                                                   @Nonnull PrepareModeChangeData pPrepareChangeModeDaten,
                                                   @Nonnull Set<ECUIdentifier> pEcusToBeSwitched) throws PSdZMCDErrorException {
        // The whitelist is not checked here; it goes unchanged to calculateNodesToIterate.
        Precondition.notNull(pEthernetTopology, "pEthernetTopology");
        Precondition.notNull(pPrepareChangeModeDaten, "pPrepareChangeModeDaten");
        Precondition.notNull(pEcusToBeSwitched, "pEcusToBeSwitched");

        JobWrapperFactoryInternalBCI jobWrapperFactory = Registry.getInstance().get(JobWrapperFactoryInternalBCI.class,
            mConnectionInternal.getConnectionSessionData());
        JobWrapperFactory.JobWrapper jobWrapper = null;
        GatewayConfigData afterExecution = new GatewayConfigData();
        TAResult taResult = null;
        try {
            jobWrapper = jobWrapperFactory.createJobWrapperForMultipleEcus("DEACTIVATE_PROG_MODE");

            jobWrapper.setRequestParameter("PORT_MAPPING", mConnectionInternal.getInterfaceConfigurator().portMappingAlgorithm());

            // nodes sorted ascending according to programming priority, the
            // reverse of the activation
            List<EthernetNode> ascendingAccordingProgrammingPriority = pEthernetTopology.sortAndGetEthernetNodes(true);
            // The nodes are first narrowed to the ECUs the caller asks to switch, keeping the
            // ascending priority order, and only then filtered by the whitelist.
            List<EthernetNode> ethernetNodesToBeSwitched = createWithEcusThatMustBeSwitched(ascendingAccordingProgrammingPriority, pEcusToBeSwitched);
            List<EthernetNode> nodesToIterate = ModeChangeJobsHelper.calculateNodesToIterate(pProgrammingModeWhiteList, pEthernetTopology, ethernetNodesToBeSwitched);
            ModeChangeJobsHelper.fillRequestParamsForDeactivateProgMode(jobWrapper.getRequestParameters(), nodesToIterate, pEthernetTopology, mConnectionInternal.getInterfaceConfigurator(),
                pPrepareChangeModeDaten, sLogger);

            // Unlike activation, the return code is not inspected and no response parameters are
            // read. On a normal return, afterExecution stays empty.
            taResult = jobWrapper.execute();
        } catch (MCDParameterizationException mcdParameterizationException) {
            return createModeChangeResultDataWithException(jobWrapper, mcdParameterizationException, "DEACTIVATE_PROG_MODE");
        } catch (MCDException mcdException) {
            putInErrorModeEcusAndThrowPsdzMcdException(new ArrayList<>(pEthernetTopology.getEcuIdentifiers()), jobWrapper, afterExecution, mcdException, ModeData.PROGRAMMING);
        } finally {
            closeJobWrapper(jobWrapper);
        }

        // Deactivation returns no link pool, and tester-present control is marked not available.
        return new ModeChangeResultData(taResult, afterExecution, null, TPControl.TPCONTROL_NOT_AVAILABLE);
    }

    /**
     * @param pAscendingAccordingProgrammingPriority
     *            EthernetTopology as List
     * @param pEcusToBeSwitched
     *            This ECUs must be switched
     * @return those ECUs from pAscendingAccordingProgrammingPriority that are
     *         in pEcusToBeSwitched
     */
    private static List<EthernetNode> createWithEcusThatMustBeSwitched(@Nonnull List<EthernetNode> pAscendingAccordingProgrammingPriority,
                                                                       @Nonnull Set<ECUIdentifier> pEcusToBeSwitched) {

        // The order comes from the list, not the set. Example: nodes [N1(X), N2(Y), N3(Z)] with
        // the set {Z, X} give [N1, N3].
        List<EthernetNode> result = new ArrayList<>();
        for (EthernetNode current : pAscendingAccordingProgrammingPriority) {
            ECUIdentifier currentEcuId = current.getNodeId().getECUId();
            // Matching depends on ECUIdentifier equality; nodes whose ECU is not in the set are
            // dropped.
            if (pEcusToBeSwitched.contains(currentEcuId)) {
                result.add(current);
            }
        }
        return result;
    }

    /**
     * Marks the failed ECUs, fires one event if any were marked, and then always throws the
     * converted exception with the wrapper's context, so it never returns normally.
     */
    private void putInErrorModeEcusAndThrowPsdzMcdException(List<ECUIdentifier> pToChangeModeOf, JobWrapperFactory.JobWrapper jobWrapper, GatewayConfigData afterExecution,
                                                            MCDException mcdException, ModeData pModeToChangeTo) {
        Set<ECUIdentifier> inErrorMode = ModeChangeJobsHelper.putInErrorModeECUsThatFailedToChangeMode(afterExecution, pToChangeModeOf, pModeToChangeTo);
        if (!inErrorMode.isEmpty()) {
            firePSdZEvent(inErrorMode);
        }

        throw MCDErrorHandling.createPSdZMCDErrorException(mcdException, jobWrapper.getContext());

    }

    private static void closeJobWrapper(JobWrapperFactory.JobWrapper jobWrapper) {
        // The wrapper is null when creation failed before assignment; in that case nothing is
        // closed.
        if (jobWrapper != null) {
            jobWrapper.close();
        }
    }

    /**
     * If the job was not found, an event is fired and a cancelled result is
     * returned; any other parameterization error is thrown.
     */
    private ModeChangeResultData createModeChangeResultDataWithException(JobWrapperFactory.JobWrapper pJobWrapper, MCDParameterizationException pMcdParameterizationException, String pJob)
        throws PSdZMCDErrorException {
        MCDError error = pMcdParameterizationException.getError();

        // 49184: MCD error code for an item (job) that cannot be found
        if (error.getCode() == 49184) {
            mEventManager.firePSdZEvent(new PSdZWarnEvent(this, pMcdParameterizationException,
                PSdZEventCodes.CANNOT_EXECUTE_JOB__CHECK_IF_AN_OLD_JOB_LIBRARY_IS_USED, pJob));
            // The cancelled result uses TAReturnCode.CANCEL with empty gateway data, no link pool
            // and no tester-present control.
            return new ModeChangeResultData(new TAResult(TAReturnCode.CANCEL), new GatewayConfigData(), null, TPControl.TPCONTROL_NOT_AVAILABLE);
        }

        // Any other parameterization error code is converted with the wrapper's context and thrown
        // to the caller.
        throw MCDErrorHandling.createPSdZMCDErrorException(pMcdParameterizationException, pJobWrapper.getContext());
    }

    private void firePSdZEvent(Set<ECUIdentifier> inErrorMode) {
        // All ECUs in error mode are joined into one display string, so each call fires exactly
        // one event, whichever job path called it.
        String ids = EcuIdentifiers.formatForDisplay(inErrorMode);
        mEventManager.firePSdZEvent(new PSdZWarnEvent(this, PSdZErrorCodes.ACTIVATE_PROGRAMMING_MODE_FAILED__, ids));
    }
}
