/*
 * Extends LinkPoolBCI with internal openers and lookups keyed by BusName or NodeId, a host-ECU
 * lookup for a SystemFunction, and a prefix test on link names.
 */
package com.torvatec.psdz.vehicle.connection.bci;

import com.torvatec.psdz.api.data.ecu.BusName;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.vehicle.base.topology.NodeId;
import com.torvatec.psdz.vehicle.base.topology.SystemFunction;
import com.torvatec.psdz.vehicle.connection.wrapper.Link;
import com.torvatec.psdz.vehicle.connection.wrapper.LinkName;
import com.torvatec.psdz.vehicle.connection.wrapper.LinkPool;
import com.torvatec.psdz.vehicle.connection.wrapper.NodeLinkName;

@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.SESSION, implementor = LinkPool.class)
public interface LinkPoolInternalBCI extends LinkPoolBCI {
   /**
    * Unlike the ECU and NodeId forms, this opener has no tester-present flag.
    */
   Link openLink(BusName busName);

   LinkName lookupLinkName(BusName busName);

   /**
    * Takes the same tester-present flag as openLink(ECUIdentifier, boolean).
    */
   Link openLink(NodeId nodeId, boolean withTesterPresent);

   NodeLinkName lookupLinkName(NodeId nodeId);

   ECUIdentifier getSystemFunctionHostECUId(SystemFunction systemFunction);

   /**
    * Answers only whether a link name starting with the given prefix exists.
    */
   boolean doesLinkWithPrefixExist(String prefix);
}
