/*
 * Supplies counting resources that cap how many TA channels of one category may be in use, each
 * cap read from the channel config for the connection's master-gateway access bus and interface
 * resource name. createResource takes the category from the policy and hands it to a holder whose
 * factory method builds a CountingResource with that cap and a readable label.
 */
package com.torvatec.psdz.resources;

import com.torvatec.psdz.api.data.InterfaceChannelConfig;
import com.torvatec.psdz.api.data.InterfaceChannelConfig.TAChannelCategory;
import com.torvatec.psdz.api.data.ecu.BusName;
import com.torvatec.psdz.api.impl.api.internal.ConnectionInternal;
import com.torvatec.psdz.tasks.base.Resource;
import com.torvatec.psdz.tasks.base.resource.CountingResource;
import com.torvatec.psdz.tasks.base.resource.ResourceBuilder;
import com.torvatec.psdz.tasks.base.resource.ResourcePolicy;

public class TAChannelResourceBuilder implements ResourceBuilder {
    private final ConnectionInternal mConnection;
    private final InterfaceChannelConfig mChannelConfig;

    /**
     * Holder subclass whose factory reads the outer connection and config only when a resource is
     * built, not when the holder is constructed.
     */
    private class TAChannelResourceHolder extends ResourceHolder<TAChannelCategory> {
        @Override
        protected Resource createResource(TAChannelCategory category) {
            int maxChannels = getMaxChannels(category);
            String description = describeResource(category);
            return new CountingResource(maxChannels, description);
        }

        /**
         * Produces a label such as TaChannelResource(interface = I, bus = B, TACategory = C),
         * using the same bus and interface values that size the cap.
         */
        private String describeResource(TAChannelCategory category) {
            StringBuilder sb = new StringBuilder("TaChannelResource(");
            sb.append("interface = ").append(getInterfaceName());
            sb.append(", bus = ").append(getBusName());
            sb.append(", TACategory = ").append(category).append(')');
            return sb.toString();
        }

        private BusName getBusName() {
            return TAChannelResourceBuilder.this.mConnection.getMasterGatewayAccessBus();
        }

        private String getInterfaceName() {
            return TAChannelResourceBuilder.this.mConnection.getInterfaceConfigurator().getResourceName();
        }

        private int getMaxChannels(TAChannelCategory category) {
            return TAChannelResourceBuilder.this.mChannelConfig.getMaxChannels(getBusName(), getInterfaceName(), category);
        }
    }

    /**
     * Initialised before the constructor body assigns mConnection and mChannelConfig, which works
     * because the holder touches those fields only inside its methods, after construction.
     */
    private final ResourceHolder<TAChannelCategory> mResourceHolder = new TAChannelResourceHolder();

    public TAChannelResourceBuilder(ConnectionInternal connection, InterfaceChannelConfig channelConfig) {
        this.mConnection = connection;
        this.mChannelConfig = channelConfig;
    }

    @Override
    public Resource createResource(ResourcePolicy resourcePolicy) {
        return this.mResourceHolder.getResource(resourcePolicy.getTAChannelCategory());
    }
}
