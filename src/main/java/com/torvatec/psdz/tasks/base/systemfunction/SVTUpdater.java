/*
 * Fills in missing topology data for the ECUs of a StandardSVT. applyTopologyInformationToSvt
 * builds one TopologyManager with PARALLEL access over the identifiers of all the SVT's ECUs. It
 * then visits each ECU that lacks complete topology information and looks up its node by
 * diagnostic address. The diagnostic bus and gateway address are copied from that node only when
 * it is accessible and only where the ECU has no value yet.
 */
package com.torvatec.psdz.tasks.base.systemfunction;

import com.torvatec.psdz.api.data.StandardSVT;
import com.torvatec.psdz.api.data.ecu.ECU;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.topology.bci.TopologyFactoryBCI;
import com.torvatec.psdz.topology.bci.TopologyManager;
import com.torvatec.psdz.vehicle.base.topology.Node;
import com.google.common.base.Function;
import com.google.common.collect.Collections2;

import java.util.Collection;

import org.apache.log4j.Logger;

@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.DEFAULT, implementor = SVTUpdater.class)
public class SVTUpdater {

	private static final Logger sLogger = LoggerFactory.create();

	private final TopologyFactoryBCI mTopologyProvider;

	SVTUpdater(TopologyFactoryBCI pTopologyProvider) {
		mTopologyProvider = pTopologyProvider;
	}

	private static void completeTopologyInformation(final ECU pFor, StandardSVT pFilterAgainst,
			TopologyManager pTopology) {

		// The node is keyed by the ECU's diagnostic address, so an inaccessible node leaves the
		// ECU untouched.
		Node node = pTopology.getNode(pFor.getPrimaryKey().getDiagAddress());
		if (node.isAccessible()) {
			fillDiagnosticBusFromODX(pFor, node);
			fillGatewayDiagnosticAddressFromODX(pFor, node);
		}
	}

	private static Function<ECU, ECUIdentifier> ecuToEcuId() {
		return new Function<ECU, ECUIdentifier>() {
			@Override
			public ECUIdentifier apply(ECU input) {
				return input.getPrimaryKey();
			}
		};
	}

	private static void fillDiagnosticBusFromODX(final ECU pFor, Node pFrom) {
		// An existing bus name is kept; only a null bus is replaced by the node's bus name.
		if (pFor.getDiagnosticBus() == null) {
			pFor.setDiagnosticBus(pFrom.getDiagnosticBus().getName());
		}
	}

	private static void fillGatewayDiagnosticAddressFromODX(final ECU pToBeFilled, Node pFrom) {
		if (gatewayDiagAddressIsNotSet(pToBeFilled)) {
			final Node gateway = pFrom.getGateway();
			// A node without a gateway leaves the gateway address as it was, possibly still null
			// or 0xFF.
			if (gateway != null) {
				pToBeFilled.setGatewayDA(gateway.getECUId().getDiagAddress());
			}

		}

	}

	private static boolean gatewayDiagAddressIsNotSet(ECU pEcu) {
		// Both a null address and an offset of 0xFF count as unset, so an ECU holding offset 0xFF
		// gets the gateway's address.
		return pEcu.getGatewayDA() == null || pEcu.getGatewayDA().getOffsetAsInt() == 0xFF;
	}

	private static Collection<ECUIdentifier> getEcuIds(StandardSVT pStandardSVT) {
		// Guava's transform returns a lazy view, so the mapping to primary keys runs whenever the
		// collection is read.
		return Collections2.transform(pStandardSVT.getECUs(), ecuToEcuId());
	}

	public void applyTopologyInformationToSvt(StandardSVT pToBeFilled) {

		final TopologyManager topology = mTopologyProvider.newInstance(Node.AccessPolicy.PARALLEL,
				getEcuIds(pToBeFilled));

		for (ECU currECUinSVT : pToBeFilled.getECUs()) {
			if (currECUinSVT.containsCompleteTopologyInformation() == false) {

				completeTopologyInformation(currECUinSVT, pToBeFilled, topology);
			} else {
				sLogger.debug("the ecu already contains complete topology data, don't override it: " + currECUinSVT);
			}
		}
		// The version is raised to 6 only if some topology data is present after filling;
		// otherwise the SVT version stays as it was.
		if (pToBeFilled.containsAnyTopologyInformation() == true) {
			pToBeFilled.setVersion(6);
		}
	}

}
