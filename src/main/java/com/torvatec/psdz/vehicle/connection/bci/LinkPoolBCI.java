/*
 * Declares the session-scoped pool of Links. Links are opened per ECU, per SystemFunction, or for
 * several ECUs at once, and closed one at a time or all together. Name, ECU and BN2000 lookups and
 * tester-present control sit beside these.
 */
package com.torvatec.psdz.vehicle.connection.bci;

import asam.d.MCDException;

import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.exceptions.PSdZCommunicationException;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.vehicle.base.topology.SystemFunction;
import com.torvatec.psdz.vehicle.connection.data.testerpresent.TPControl;
import com.torvatec.psdz.vehicle.connection.wrapper.Link;
import com.torvatec.psdz.vehicle.connection.wrapper.LinkName;
import com.torvatec.psdz.vehicle.connection.wrapper.LinkPool;
import com.torvatec.psdz.vehicle.connection.wrapper.NodeLinkName;
import com.torvatec.psdz.vehicle.connection.wrapper.SystemFunctionLink;

@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.SESSION, implementor = LinkPool.class)
public interface LinkPoolBCI {
   /**
    * The boolean chooses whether tester present is requested on the opened link.
    */
   Link openLink(ECUIdentifier ecuId, boolean withTesterPresent);

   /**
    * Reports failure as PSdZCommunicationException, while closeSilently declares no checked
    * exception.
    */
   void close(Link link) throws PSdZCommunicationException;

   void closeSilently(Link link);

   /**
    * Both multi-ECU openers throw the asam.d MCDException, unlike the single-ECU openLink.
    */
   Link openMultipleEcuLink() throws MCDException;

   Link openMultipleEcuLinkByName(LinkName linkName) throws MCDException;

   /**
    * Returns a NodeLinkName; the BusName overload in LinkPoolInternalBCI returns the wider
    * LinkName.
    */
   NodeLinkName lookupLinkName(ECUIdentifier ecuId);

   /**
    * Returns a SystemFunctionLink instead of a plain Link.
    */
   SystemFunctionLink openLink(SystemFunction systemFunction);

   /**
    * Compare getSystemFunctionHostECUId in LinkPoolInternalBCI, which returns the host ECU id
    * instead.
    */
   ECUIdentifier getSystemFunctionECUId(SystemFunction systemFunction);

   boolean isBN2000(ECUIdentifier ecuId);

   void closeAllLinks();

   /**
    * Takes a TPControl and a flag, and leaves its evaluation to the implementor.
    */
   void setAndEvaluateTPControl(TPControl tpControl, boolean enabled);

   boolean doesSystemFunctionExist(SystemFunction systemFunction);
}
