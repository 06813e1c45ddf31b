/*
 * Registry contract for link-name lookups, implemented by LinkNameLookup with one instance per
 * session, so each lookup reads that session's connection data.
 */
package com.torvatec.psdz.vehicle.connection.wrapper;

import com.torvatec.psdz.api.data.ecu.BusName;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.vehicle.base.topology.NodeId;
import com.torvatec.psdz.vehicle.base.topology.SystemFunction;

/**
 * Interface to query the LinkNameLookup
 * 
 */
@RegistryTypeInternal(implementor = LinkNameLookup.class, scope = ServiceConfiguration.ServiceScope.SESSION)
interface LinkNameLookupInternalBCI {

    public LinkName lookupLinkName(BusName pFor);

    /**
     * ECU identifiers are treated as nodes without a name extension.
     */
    public NodeLinkName lookupLinkName(ECUIdentifier pFor, BusName accessBus);

    /**
     * The access bus is stored in the returned name rather than used to build it; the caller
     * resolves it from the routing.
     */
    public NodeLinkName lookupLinkName(NodeId pFor, BusName accessBus);

    public SystemFunctionLinkName lookupLinkName(SystemFunction pFor, BusName accessBus);

}
