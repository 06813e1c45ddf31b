/*
 * Switches a target ECU into its programming session by running the multi-ECU job
 * "SWITCH_IPECU_TO_PS" through a job wrapper. The bus name is set first, then the TCP/IP
 * communication parameters if both are present. Next the GW_ECU and SWITCH_ECU parameter groups
 * are filled with the diag address and base variant of the gateway and of the target, and the job
 * is executed. An MCDException becomes a FAILED result, and the wrapper is closed on every path.
 */
package com.torvatec.psdz.tasks.extensions.jobs;

import asam.d.MCDException;
import asam.d.MCDRequestParameters;

import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.common.base.PSdZMonitorLogger;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.vehicle.connection.util.ParameterUtil;
import com.torvatec.psdz.vehicle.connection.wrapper.JobWrapperFactory;
import com.torvatec.psdz.vehicle.connection.wrapper.JobWrapperFactoryInternalBCI;
import com.torvatec.psdz.vehicle.connection.wrapper.TAResult;
import com.torvatec.psdz.vehicle.connection.wrapper.TAReturnCode;

import java.util.Map;

import javax.annotation.Nonnull;

import org.apache.log4j.Logger;

/**
 * {@link SwitchToProgrammingSessionJob} represents the implementation of the switch to programming session job
 */
public class SwitchToProgrammingSessionJob implements SwitchToProgrammingSessionJobBCI {

    private static final Logger sMonitorLogger = PSdZMonitorLogger.getLogger();

    private final JobWrapperFactoryInternalBCI mJobWrapperFactory;

    /**
     * Instantiates a new {@link SwitchToProgrammingSessionJob}
     *
     * @param pJobWrapperFactory
     * the job wrapper factory
     */
    public SwitchToProgrammingSessionJob(@Nonnull JobWrapperFactoryInternalBCI pJobWrapperFactory) {
        this.mJobWrapperFactory = pJobWrapperFactory;
    }

    @Override
    public TAResult switchEcuToProgrammingSession(@Nonnull ECUIdentifier pEcuToBeSwitched,
            @Nonnull ECUIdentifier pGatewayEcuOfEcuToSwitch, @Nonnull String pBusname,
            @Nonnull Map<String, String> pCommunicationParameters) {

        // Only the parameter map is checked at run time; the other arguments rely on their
        // @Nonnull annotations.
        Precondition.notNull(pCommunicationParameters, "pCommunicationParameters");
        sMonitorLogger.trace("switchEcuToProgrammingSession started");
        // The wrapper is created outside the try so that finally can close it; an exception while
        // creating it propagates without any cleanup.
        JobWrapperFactory.JobWrapper jobWrapper =
            this.mJobWrapperFactory.createJobWrapperForMultipleEcus("SWITCH_IPECU_TO_PS");
        try {
            jobWrapper.setRequestParameter("BUSNAME", pBusname);

            String ipAddress = pCommunicationParameters.get("TCPIP_Address");
            String ipPort = pCommunicationParameters.get("TCPIP_Port");

            // This one parameter tree receives the communication parameters and both ECU groups.
            MCDRequestParameters resetMulti = jobWrapper.getRequestParameters();

            // communication parameters are only applied when both address and port are given
            if (null != ipAddress && null != ipPort) {
                // For example, a map with TCPIP_Address but no TCPIP_Port skips this step
                // entirely, leaving these parameters as the wrapper created them.
                ParameterUtil.setCommunicationParamaters(resetMulti, pCommunicationParameters, false);
            }

            // The gateway group is filled first, then the group for the ECU to be switched.
            MCDRequestParameters gwECU = resetMulti.getItemByName("GW_ECU").getParameters();
            ParameterUtil.fillDiagAddressAndBaseVariant(gwECU, pGatewayEcuOfEcuToSwitch);

            MCDRequestParameters resetECU = resetMulti.getItemByName("SWITCH_ECU").getParameters();

            ParameterUtil.fillDiagAddressAndBaseVariant(resetECU, pEcuToBeSwitched);
            return jobWrapper.execute();
        } catch (@SuppressWarnings("unused") MCDException ignored) {
            // The MCDException is neither logged nor rethrown; other exceptions propagate after
            // the finally block.
            return new TAResult(TAReturnCode.FAILED);
        } finally {
            sMonitorLogger.trace("switchEcuToProgrammingSession finished");
            // Closing happens after the trace line on success, failure and exception alike.
            jobWrapper.close();
        }
    }
}
