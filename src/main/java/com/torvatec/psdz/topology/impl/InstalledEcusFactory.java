/*
 * Creates the InstalledECUs object that holds a connection's ECU nodes. The class is registered as
 * a singleton in the registry, and TopologyImpl looks it up there in its constructor and calls
 * createInstalledECUs once per instance.
 */
package com.torvatec.psdz.topology.impl;

import com.torvatec.psdz.api.impl.api.internal.ConnectionInternal;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.vehicle.base.topology.NodeFactory;
import com.torvatec.psdz.vehicle.connection.bci.VehicleSpecification;
import com.google.common.annotations.VisibleForTesting;

@RegistryTypeInternal(implementor = InstalledEcusFactory.class, scope = ServiceConfiguration.ServiceScope.SINGLETON)
public class InstalledEcusFactory
{
	/**
	 * Passes its three arguments straight to the InstalledECUs constructor and keeps no state, so
	 * each call yields a new, independent instance.
	 */
	@VisibleForTesting
	@SuppressWarnings("static-method")
	InstalledECUs createInstalledECUs(ConnectionInternal pConnection, VehicleSpecification pVehicleSpecification,
			NodeFactory pNodeFactory)
	{
		return new InstalledECUs(pConnection, pVehicleSpecification, pNodeFactory);
	}
}
