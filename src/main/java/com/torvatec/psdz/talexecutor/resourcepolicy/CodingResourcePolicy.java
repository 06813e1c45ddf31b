package com.torvatec.psdz.talexecutor.resourcepolicy;

import com.torvatec.psdz.api.data.InterfaceChannelConfig;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.tasks.base.resource.SingleEcuTaskResourcePolicy;

/**
 * <p>
 * The resource policy that is used to define the resources required
 * by tasks performing coding.
 * </p>
 *
 */
public class CodingResourcePolicy extends SingleEcuTaskResourcePolicy {

    /**
     * @param pEcuIdentifier The {@link ECUIdentifier} of the connected ECU
     */
    public CodingResourcePolicy(ECUIdentifier pEcuIdentifier) {
        super(pEcuIdentifier);
    }

    /**
     * Coding tasks are assigned the coding TA channel category, so they are scheduled on the
     * channels configured for coding.
     */
    @Override
    public InterfaceChannelConfig.TAChannelCategory getTAChannelCategory() {
        return InterfaceChannelConfig.TAChannelCategory.CODING_TA;
    }

}
