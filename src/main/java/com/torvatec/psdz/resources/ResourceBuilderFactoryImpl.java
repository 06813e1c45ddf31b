/*
 * Assembles the composite ResourceBuilder used for task scheduling, registering the TA channel,
 * bus, ECU and CPU builders under their resource categories. The CPU limit comes from the
 * fingerprint parameters, and the TA builder gets the connection and interface channel config
 * passed to the constructor. It also supplies a separate builder whose single capacity-1 resource
 * serializes tasks.
 */
package com.torvatec.psdz.resources;

import com.torvatec.psdz.api.data.InterfaceChannelConfig;
import com.torvatec.psdz.api.data.ecu.BusName;
import com.torvatec.psdz.api.impl.api.internal.ConnectionInternal;
import com.torvatec.psdz.core.common.bci.PSdZFingerprintParametersBCI;
import com.torvatec.psdz.tasks.base.resource.ResourceBuilder;
import com.torvatec.psdz.tasks.base.resource.ResourceBuilderFactory;
import com.torvatec.psdz.tasks.base.resource.ResourcePolicy;
import com.torvatec.psdz.topology.bci.TopologyManager;

public class ResourceBuilderFactoryImpl implements ResourceBuilderFactory {
    /**
     * Property key read for the CPU limit; the default below applies when it is not configured.
     */
    private static String MAX_CPU;
    private static int MAX_CPU_DEFAULT;
    private final PSdZFingerprintParametersBCI mPSdZProperties;
    private final InterfaceChannelConfig mInterfaceChannelConfig;
    private final ConnectionInternal mConnection;
    
    static {
        ResourceBuilderFactoryImpl.MAX_CPU = "MaxCpu";
        ResourceBuilderFactoryImpl.MAX_CPU_DEFAULT = 1;
    }
    
    ResourceBuilderFactoryImpl(final PSdZFingerprintParametersBCI pPSdZProperties, final InterfaceChannelConfig pInterfaceChannelConfig, final ConnectionInternal pConnection) {
        super();
        this.mPSdZProperties = pPSdZProperties;
        this.mInterfaceChannelConfig = pInterfaceChannelConfig;
        this.mConnection = pConnection;
    }
    
    /**
     * Each call creates fresh builders, so ECU and CPU resources are not shared between builders
     * from different calls, and each call registers another topology listener with pFor.
     */
    public ResourceBuilder createResourceBuilder(final TopologyManager pFor) {
        final ResourceBundleBuilder resourceBuilder = new ResourceBundleBuilder();
        
        // Create all ResourceBuilders
        final ResourceBuilder taResourceBuilder = createTaChannelResourceBuilder();
        final ResourceBuilder busResourceBuilder = createBusResourceBuilder(pFor);
        final ResourceBuilder ecuResourceBuilder = createEcuResourceBuilder();
        final ResourceBuilder cpuResourceBuilder = createCpuResourceBuilder();
        
        // Add all ResourceBuilders into the builder
        resourceBuilder.addResourceBuilder(ResourcePolicy.ResourceCategory.TA, taResourceBuilder);
        // PATH_TO_ECU carries two builders, so a policy needing it gets the ECU's bus bundle and
        // then its ECU resource.
        resourceBuilder.addResourceBuilder(ResourcePolicy.ResourceCategory.PATH_TO_ECU, busResourceBuilder);
        resourceBuilder.addResourceBuilder(ResourcePolicy.ResourceCategory.PATH_TO_ECU, ecuResourceBuilder);
        resourceBuilder.addResourceBuilder(ResourcePolicy.ResourceCategory.CPU, cpuResourceBuilder);
        
        return resourceBuilder;
    }
    
    public ResourceBuilder createSerializationResourceBuilder() {
        // A new instance per call, so only policies served by the same returned builder share its
        // one capacity-1 resource.
        return new SerializationResourceBuilder();
    }
    
    private ResourceBuilder createTaChannelResourceBuilder() {
        return new TAChannelResourceBuilder(this.mConnection, this.mInterfaceChannelConfig);
    }
    
    private BusResourceBuilder createBusResourceBuilder(final TopologyManager pFor) {
        final ResourceHolder<BusName> busResourceHolder = new BusResourceHolder();
        final BusResourceBuilder busResourceBuilder = new BusResourceBuilder(pFor, busResourceHolder);
        return busResourceBuilder;
    }
    
    private ResourceBuilder createEcuResourceBuilder() {
        return new EcuResourceBuilder();
    }
    
    private ResourceBuilder createCpuResourceBuilder() {
        // Without a configured value the limit is 1, which caps CPU capacity at 1 whatever the
        // processor count.
        final int maxCpu = this.mPSdZProperties.getAsInt(ResourceBuilderFactoryImpl.MAX_CPU, ResourceBuilderFactoryImpl.MAX_CPU_DEFAULT);
        return new CpuResourceBuilder(maxCpu);
    }
}
