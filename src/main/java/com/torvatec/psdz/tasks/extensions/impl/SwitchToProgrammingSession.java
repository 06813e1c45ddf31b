/*
 * Single-ECU extension that switches one ECU into a programming session through its job service.
 * It looks up the current topology for the connection session, takes the ECU's communication
 * parameters from its access link, and chooses a bus the same way Reset does. It then passes the
 * ECU, its gateway, the bus and the parameters to the job.
 */
package com.torvatec.psdz.tasks.extensions.impl;

import com.torvatec.psdz.api.data.ecu.BusName;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.impl.api.internal.ConnectionInternal;
import com.torvatec.psdz.api.impl.topology.AccessLink;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.core.common.data.ecu.BusNames;
import com.torvatec.psdz.tasks.extensions.jobs.SwitchToProgrammingSessionJobBCI;
import com.torvatec.psdz.topology.bci.Topology;
import com.torvatec.psdz.vehicle.base.topology.Node;
import com.torvatec.psdz.vehicle.connection.wrapper.TAResult;

import java.util.Map;

import javax.annotation.Nonnull;

class SwitchToProgrammingSession extends SingleECUTaskExtension {

    private final SwitchToProgrammingSessionJobBCI mJob;

    private final ConnectionInternal mConnectionInternal;

    SwitchToProgrammingSession(@Nonnull DiagAddress pEcuAddress,
            @Nonnull SwitchToProgrammingSessionJobBCI pJob,
            @Nonnull Topology pTopology,
            @Nonnull ConnectionInternal pConnectionInternal) {
        super(pEcuAddress, pTopology);
        mJob = pJob;
        mConnectionInternal = pConnectionInternal;
    }

    @Override
    protected TAResult executeSingleEcuExtension() {
        // The topology comes from the registry for the current connection session, so it reflects
        // the live connection instead of the one handed to the constructor.
        Topology actualTopology = Registry.getInstance()
                .get(Topology.class, mConnectionInternal.getConnectionSessionData());
        Node nodeForEcuToBeReset = actualTopology.getNode(mEcuId);

        String busName = "";


        // mEcuId is non-null here because the base class resolves it before calling this method.
        AccessLink accessLinkForEcuToBeReset = actualTopology.getAccessLink(mEcuId.getDiagAddress());
        Map<String, String> communicationParameters = accessLinkForEcuToBeReset.getComParams();


        // An ECU already in programming mode that is not the master gateway is addressed on a bus
        // string built from its own diagnostic bus and address.
        if (nodeForEcuToBeReset.isInProgrammingMode()
                && !actualTopology.getMasterGateway().equals(mEcuId)) {
            busName = BusNames.createBusAsStringWith(nodeForEcuToBeReset.getDiagnosticBus().getName(), mEcuId.getDiagAddress());
        } else {
            // Otherwise the master gateway's access bus is preferred, and the node's diagnostic
            // bus name is used when that access bus is null.
            BusName ofTheMasterGateway = mConnectionInternal.getMasterGatewayAccessBus();
            busName = ofTheMasterGateway != null ? ofTheMasterGateway.toString() : nodeForEcuToBeReset.getDiagnosticBus().getName().toString();
        }

        // The gateway identifier equals mEcuId when the node had no gateway in the base-class
        // topology.
        return mJob.switchEcuToProgrammingSession(mEcuId, mGatewayEcuOfEcuId, busName, communicationParameters);
    }


    @Override
    public String getName() {
        return getClass().getSimpleName();
    }


}
