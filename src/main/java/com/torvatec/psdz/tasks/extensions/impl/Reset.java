/*
 * Single-ECU extension that resets one ECU through the reset job service. On each run it looks up
 * the current topology for the connection session, takes the ECU's communication parameters from
 * its access link, and picks the bus to send on. The ECU's MMC status then decides the call. An
 * MMC ECU is reset without the after-bootloader flag when allowed, and otherwise reported as
 * SUCCESS without a reset. Any other ECU is reset with the configured flag.
 */
package com.torvatec.psdz.tasks.extensions.impl;

import com.torvatec.psdz.api.data.ecu.BusName;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.impl.api.internal.ConnectionInternal;
import com.torvatec.psdz.api.impl.topology.AccessLink;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.core.common.data.ecu.BusNames;
import com.torvatec.psdz.tasks.extensions.spec.ResetJobBCI;
import com.torvatec.psdz.topology.bci.Topology;
import com.torvatec.psdz.vehicle.base.topology.Node;
import com.torvatec.psdz.vehicle.connection.wrapper.TAResult;
import com.torvatec.psdz.vehicle.connection.wrapper.TAReturnCode;

import java.util.Map;

class Reset extends SingleECUTaskExtension {

    private final ResetJobBCI mJob;

    private final DiagAddress mDiagAddressToBeReset;

    /**
     * Passed to the reset job for non-MMC ECUs only; MMC resets always pass false.
     */
    private final boolean mAfterBootloaderFlash;

    private final ResetMMCCondition mMmcCondition;

    private final ConnectionInternal mConnectionInternal;

    public Reset(DiagAddress pDiagAddressToBeReset, Topology pTopology, ResetJobBCI pJob,
            ResetMMCCondition pCondition, boolean pAfterBootloaderFlash,
            ConnectionInternal pConnectionInternal) {
        super(pDiagAddressToBeReset, pTopology);
        mDiagAddressToBeReset = pDiagAddressToBeReset;
        mJob = pJob;
        mAfterBootloaderFlash = pAfterBootloaderFlash;
        mMmcCondition = pCondition;
        mConnectionInternal = pConnectionInternal;
    }

    /**
     * Label that toString uses in place of the class name when the ECU is an MMC address.
     */
    private static final String RESET_MMC = "ResetMMC";

    @Override
    protected TAResult executeSingleEcuExtension() {
        // Resolved from the registry for the current connection session, separate from the
        // topology the base class used to find the node.
        Topology actualTopology = Registry.getInstance()
                .get(Topology.class, mConnectionInternal.getConnectionSessionData());
        Node nodeForEcuToBeReset = actualTopology.getNode(mEcuId);

        String busName = "";

        AccessLink accessLinkForEcuToBeReset = actualTopology.getAccessLink(mEcuId.getDiagAddress());
        Map<String, String> communicationParameters = accessLinkForEcuToBeReset.getComParams();

        // Example: a non-master ECU in programming mode gets a bus string built from its
        // diagnostic bus and its address. Otherwise the master gateway's access bus is used, or
        // the node's diagnostic bus name when that access bus is null.
        if (nodeForEcuToBeReset.isInProgrammingMode()
                && !actualTopology.getMasterGateway().equals(mEcuId)) {
            busName = BusNames.createBusAsStringWith(nodeForEcuToBeReset.getDiagnosticBus().getName(),
                    mEcuId.getDiagAddress());
        } else {
            BusName ofTheMasterGateway = mConnectionInternal.getMasterGatewayAccessBus();
            busName = ofTheMasterGateway != null ? ofTheMasterGateway.toString() : nodeForEcuToBeReset.getDiagnosticBus().getName().toString();
        }

        // An MMC address with reset not allowed counts as SUCCESS, so the extension does not fail.
        if (mMmcCondition.isMMCAddress(mEcuId)) {
            if (mMmcCondition.isResetAllowedForMMCAddress(mEcuId)) {
                return mJob.performECUReset(mEcuId, false, mGatewayEcuOfEcuId, busName, communicationParameters);
            } else {
                return new TAResult(TAReturnCode.SUCCESS);
            }
        } else {
            return mJob.performECUReset(mEcuId, mAfterBootloaderFlash, mGatewayEcuOfEcuId,
                busName, communicationParameters);
        }

    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();

        // mEcuId is null until executeExtension resolves it, so earlier calls fall back to the raw
        // diagnostic address.
        if (mEcuId == null) {
            stringBuilder.append(getClass().getSimpleName() + ": " + mDiagAddressToBeReset);
        } else {
            if (mMmcCondition.isMMCAddress(mEcuId)) {
                stringBuilder.append(RESET_MMC);
            } else {
                stringBuilder.append(this.getClass().getSimpleName());
            }
            stringBuilder.append(": " + mEcuId);
        }

        return stringBuilder.toString();
    }

    @Override
    public String getName() {
        return getClass().getSimpleName();
    }
}
