/*
 * Creates a fresh TopologyImpl for the session from the vehicle specification and connection
 * passed to its package-private constructor. Each newInstance call builds a new NodeFactory with
 * the requested access policy, so the nodes of that topology are created under that policy. It
 * then loads the installed ECUs into the topology before returning it, so callers receive a
 * topology that is already built.
 */
package com.torvatec.psdz.topology.bf;

import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.impl.api.internal.ConnectionInternal;
import com.torvatec.psdz.topology.bci.TopologyFactoryBCI;
import com.torvatec.psdz.topology.bci.TopologyManager;
import com.torvatec.psdz.topology.impl.TopologyImpl;
import com.torvatec.psdz.vehicle.base.topology.Node;
import com.torvatec.psdz.vehicle.base.topology.NodeFactory;
import com.torvatec.psdz.vehicle.connection.bci.VehicleSpecification;

import java.util.Collection;

import javax.annotation.Nonnull;

public class TopologyFactory implements TopologyFactoryBCI {

	private final VehicleSpecification mVehicleSpecification;
	private final ConnectionInternal mConnection;

	TopologyFactory(@Nonnull VehicleSpecification pVehicleSpecification, @Nonnull ConnectionInternal pConnection) {
		mVehicleSpecification = pVehicleSpecification;
		mConnection = pConnection;
	}

	@Override
	public TopologyManager newInstance(Node.AccessPolicy accessPolicy,
			@Nonnull Collection<ECUIdentifier> pInstalledEcus) {
		// A new NodeFactory per call keeps topologies created with different access policies from
		// sharing one factory.
		TopologyImpl topology = new TopologyImpl(mConnection, mVehicleSpecification,
				new NodeFactory(accessPolicy));
		topology.setEcus(pInstalledEcus);
		return topology;
	}

}
