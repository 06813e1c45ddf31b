/*
 * Hands out one CountingResource per bus name with starting capacity 1; BusResourceBuilder raises
 * it to the bus channel count.
 */
package com.torvatec.psdz.resources;

import com.torvatec.psdz.api.data.ecu.BusName;
import com.torvatec.psdz.tasks.base.Resource;
import com.torvatec.psdz.tasks.base.resource.CountingResource;

public class BusResourceHolder extends ResourceHolder<BusName> {
    protected Resource createResource(final BusName pBusName) {
        final String description = "BusResource(" + pBusName + ")";
        final CountingResource resource = new CountingResource(1, description);
        return resource;
    }
}
