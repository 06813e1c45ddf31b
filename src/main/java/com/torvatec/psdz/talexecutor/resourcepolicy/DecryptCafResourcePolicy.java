package com.torvatec.psdz.talexecutor.resourcepolicy;

import com.torvatec.psdz.api.data.InterfaceChannelConfig;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.tasks.base.resource.ResourcePolicy;

/**
 * <p>
 * The {@link ResourcePolicy} that is used to define the resources required
 * by tasks performing decryption of CAF.
 * </p>
 *
 */
public class DecryptCafResourcePolicy implements ResourcePolicy {

    /**
     * Only CPU is requested. Decrypting CAF needs no ECU connection or channel, so other tasks can
     * run alongside it on the vehicle side.
     */
    @Override
    public boolean requiresResource(ResourceCategory pResourceCategory) {
        if (pResourceCategory == ResourceCategory.CPU) {
            return true;
        }
        return false;
    }

    /**
     * Returns null because this policy is not bound to any single ECU.
     */
    @Override
    public ECUIdentifier getEcuIdentifier() {
        return null;
    }

    /**
     * Returns null because this policy reserves no TA channel.
     */
    @Override
    public InterfaceChannelConfig.TAChannelCategory getTAChannelCategory() {
        return null;
    }

}
