/*
 * Builds, for each ECU, a ResourceBundle with one CountingResource per bus on that ECU's access
 * path, each capacity set to the bus's channel count. Bus resources come from a shared holder
 * keyed by bus name, so ECUs reached over the same bus share one counter. Bundles are cached per
 * ECU in a second holder. The constructor registers with the topology manager, and each topology
 * change rebuilds every cached bundle from the current topology.
 */
package com.torvatec.psdz.resources;

import com.torvatec.psdz.api.data.ecu.BusName;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.tasks.base.Resource;
import com.torvatec.psdz.tasks.base.resource.CountingResource;
import com.torvatec.psdz.tasks.base.resource.ResourceBuilder;
import com.torvatec.psdz.tasks.base.resource.ResourcePolicy;
import com.torvatec.psdz.topology.bci.TopologyListener;
import com.torvatec.psdz.topology.bci.TopologyManager;
import com.torvatec.psdz.vehicle.base.topology.Bus;
import com.torvatec.psdz.vehicle.base.topology.Node;

import java.util.List;

import org.apache.log4j.Logger;

public class BusResourceBuilder implements ResourceBuilder, TopologyListener {
    private final TopologyManager mTopology;
    private final ResourceHolder<BusName> mBusResourceHolder;

    private class BusResourceBundleHolder extends ResourceHolder<ECUIdentifier> {
        /**
         * Populates the bundle through update before returning it, so the first getResource
         * already yields the bus list.
         */
        protected Resource createResource(final ECUIdentifier pEcuIdentifier) {
            final Resource rBundle = new ResourceBundle("BussesToEcu(" + pEcuIdentifier + ")");
            this.update(pEcuIdentifier, rBundle);
            return rBundle;
        }
        
        /**
         * Clears and rebuilds the bundle on each call, which lets topologyChanged drop buses no
         * longer on the path. The topology is expected to hold a node for the ECU's diag address.
         */
        protected void update(final ECUIdentifier pEcuId, final Resource pResource) {
            final ResourceBundle pResourceBundle = (ResourceBundle) pResource;
            pResourceBundle.clear();
            final Node relevantNode = BusResourceBuilder.this.mTopology.getNode(pEcuId.getDiagAddress());
            final List<Bus> busses = relevantNode.getBussesOnAccessPath();
            for (final Bus bus : busses) {
                final CountingResource busResource = (CountingResource) BusResourceBuilder.this.mBusResourceHolder.getResource(bus.getName());
                // Capacity is only set when the bus reports channels and has not yet been added
                // for this ECU. A bus with 4 channels gets capacity 4, while one reporting 0 keeps
                // its current capacity (1 when fresh from BusResourceHolder). Since the bus
                // resource is shared, the new capacity applies to every ECU using it.
                if (bus.getNumberOfChannels() > 0 && !pResourceBundle.contains(busResource)) {
                    busResource.setCapacity(bus.getNumberOfChannels());
                } else if (pResourceBundle.contains(busResource)) {
                    BusResourceBuilder.sLogger.warn(busResource + " found more than once for ECU: " + pEcuId + ". " + busResource + " with capacity " + busResource.getCapacity() + " will not be overwritten with capacity " + bus.getNumberOfChannels());
                }
                // Adding a bus already present is a no-op because the bundle's members form a set.
                pResourceBundle.add(busResource);
            }
        }
    }
    
    private final ResourceHolder<ECUIdentifier> mResourceBundleHolder;
    private static final Logger sLogger = LoggerFactory.create();
    
    public BusResourceBuilder(final TopologyManager pTopology, final ResourceHolder<BusName> pBusResourceHolder) {
        super();
        this.mResourceBundleHolder = new BusResourceBundleHolder();
        this.mTopology = pTopology;
        this.mBusResourceHolder = pBusResourceHolder;
        this.mTopology.addListener(this);
    }
    
    /**
     * The same cached bundle instance is returned for every policy naming the same ECU.
     */
    public ResourceBundle createResource(final ResourcePolicy pResourcePolicy) {
        final ECUIdentifier ecuIdentifier = pResourcePolicy.getEcuIdentifier();
        return (ResourceBundle) this.mResourceBundleHolder.getResource(ecuIdentifier);
    }
    
    /**
     * With BusResourceHolder, whose per-entry update is the base no-op, the first call changes
     * nothing; capacities are refreshed while the bundles are rebuilt.
     */
    public void topologyChanged() {
        this.mBusResourceHolder.update();
        this.mResourceBundleHolder.update();
    }
}
