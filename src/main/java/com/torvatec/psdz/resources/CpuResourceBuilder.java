/*
 * Returns one CountingResource for every policy, so all tasks asking for CPU draw from a single
 * shared capacity.
 */
package com.torvatec.psdz.resources;

import com.torvatec.psdz.tasks.base.Resource;
import com.torvatec.psdz.tasks.base.resource.CountingResource;
import com.torvatec.psdz.tasks.base.resource.ResourceBuilder;
import com.torvatec.psdz.tasks.base.resource.ResourcePolicy;

public class CpuResourceBuilder implements ResourceBuilder {
    private final Resource mCpuResource;
    
    public CpuResourceBuilder(final int pMaxCpu) {
        super();
        final int availableProcessors = Runtime.getRuntime().availableProcessors();
        // Capacity is the smaller of the configured maximum and the processor count: a maximum of
        // 1 on 8 processors gives 1, and 16 on 4 gives 4.
        final int capacity = Math.min(pMaxCpu, availableProcessors);
        this.mCpuResource = new CountingResource(capacity, "CpuResource");
    }
    
    public Resource createResource(final ResourcePolicy pResourcePolicy) {
        return this.mCpuResource;
    }
}
