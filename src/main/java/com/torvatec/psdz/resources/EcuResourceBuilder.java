/*
 * Gives each ECU, keyed by its diag address alone, a CountingResource of capacity 1, so only one
 * task at a time holds a given ECU. Resources are created lazily and cached in a ResourceHolder,
 * so every policy for the same address gets the same instance.
 */
package com.torvatec.psdz.resources;

import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.tasks.base.Resource;
import com.torvatec.psdz.tasks.base.resource.CountingResource;
import com.torvatec.psdz.tasks.base.resource.ResourceBuilder;
import com.torvatec.psdz.tasks.base.resource.ResourcePolicy;

public class EcuResourceBuilder implements ResourceBuilder {
    private class EcuResourceHolder extends ResourceHolder<DiagAddress> {
        protected Resource createResource(final DiagAddress pDiagAddress) {
            final StringBuilder descr = new StringBuilder();
            // The description shows the address offset as an integer.
            descr.append("EcuResource(").append("diagAddress = ").append(pDiagAddress.getOffsetAsInt()).append(')');
            return new CountingResource(1, descr.toString());
        }
    }
    
    private final ResourceHolder<DiagAddress> mResourceHolder;
    
    public EcuResourceBuilder() {
        super();
        this.mResourceHolder = new EcuResourceHolder();
    }
    
    public Resource createResource(final ResourcePolicy pResourcePolicy) {
        final ECUIdentifier ecuIdentifier = pResourcePolicy.getEcuIdentifier();
        // Keyed by the diag address rather than the whole identifier, so identifiers sharing an
        // address share one resource.
        return this.mResourceHolder.getResource(ecuIdentifier.getDiagAddress());
    }
}
