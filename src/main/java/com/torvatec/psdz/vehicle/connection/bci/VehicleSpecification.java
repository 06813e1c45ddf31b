/*
 * Answers routing questions about the vehicle network and copies ECU properties into ECU objects.
 * Subclasses supply the raw lookups: diagnostic bus, ECU properties, one-hop gateway candidates,
 * master gateway candidates and channel counts. The base class builds the routing on top of these
 * lookups. getGatewayAtOneHop moves up one level and returns null at an access gateway, and
 * getHopsToMasterGateway and safeGetNodeIdsOnPath repeat that step until null. FilteredView wraps
 * another specification and limits its answers to a chosen set of ECUs, minus base variants
 * deselected by the base-name mapping. findNodeIds and filterAndSortByHopsToMasterGateway build
 * such a view before collecting or ordering path nodes.
 */
package com.torvatec.psdz.vehicle.connection.bci;

import com.torvatec.psdz.api.data.ecu.BusName;
import com.torvatec.psdz.api.data.ecu.ECU;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.ecu.ECUStatusInfo;
import com.torvatec.psdz.api.events.PSdZWarnEvent;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.api.exceptions.context.ContextCategory;
import com.torvatec.psdz.api.exceptions.context.ExecutionContext;
import com.torvatec.psdz.api.impl.api.internal.ConnectionInternal;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.base.codes.PSdZEventCodes;
import com.torvatec.psdz.common.base.data.VehicleCohortData;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.event.spec.EventManagerInternal;
import com.torvatec.psdz.pdx.repository.basenamemapping.BaseNameMapping;
import com.torvatec.psdz.pdx.repository.basenamemapping.BaseNameMappingRepository;
import com.torvatec.psdz.vehicle.base.topology.Bus;
import com.torvatec.psdz.vehicle.base.topology.ECUProperties;
import com.torvatec.psdz.vehicle.base.topology.Node;
import com.torvatec.psdz.vehicle.base.topology.NodeId;
import com.torvatec.psdz.vehicle.connection.odx.VehicleSpecificationCache;
import com.google.common.annotations.VisibleForTesting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

import javax.annotation.Nonnull;

import org.apache.log4j.Logger;

@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.SESSION, implementor = VehicleSpecificationCache.class)
public abstract class VehicleSpecification {

	/**
	 * Delegates to the wrapped specification but rejects lookups for ECUs outside the included
	 * set. Gateway candidate sets are trimmed through onlyIncluded. isAccessGateway and
	 * getNumberOfChannels pass straight through unchecked, so isAccessGateway judges a node by
	 * unfiltered candidates.
	 */
	@VisibleForTesting
	static class FilteredView extends VehicleSpecification {

		private static final Logger S_LOGGER = LoggerFactory.create();
		private final VehicleSpecification mToFilter;
		private final Set<ECUIdentifier> mIncludedEcus;
		/**
		 * Holds concatenated base name plus name extension strings that must never be returned as
		 * gateway candidates. It is empty when the connection has no cohort data.
		 */
		private Set<String> mDeselectedBaseVariantsViaBaseMapping;

		FilteredView(VehicleSpecification pToFilter, Collection<ECUIdentifier> pIncludedEcus,
				VehicleCohortData pVehicleCohortData) {

			// Reuses the wrapped specification's connection, so the registry lookup below and the
			// inherited getConnection see the same connection.
			super(pToFilter.getConnection());

			S_LOGGER.debug("initialized with "
					+ (pVehicleCohortData != null ? pVehicleCohortData.formatForLogging() : "no vehicleCohortData"));
			this.mToFilter = pToFilter;
			// Copying into a HashSet collapses duplicates and keeps later changes to the caller's
			// collection out of the view.
			mIncludedEcus = new HashSet<>(pIncludedEcus);

			if (pVehicleCohortData != null) {
				// Looks up the base-name mapping for this connection's session data. It asks for
				// the variants deselected for the cohort's getBaureihenverbund, getBaureihe and
				// getSerieneinsatzTermin values.
				@SuppressWarnings("deprecation")
				BaseNameMapping baseNameMapping = Registry.getInstance().get(BaseNameMappingRepository.class,
						pToFilter.getConnection().getConnectionSessionData()).getBaseNameMapping();

				mDeselectedBaseVariantsViaBaseMapping = baseNameMapping.getDeselectedBaseVariants(
						pVehicleCohortData.getBaureihenverbund(), pVehicleCohortData.getBaureihe(),
						pVehicleCohortData.getSerieneinsatzTermin());

				S_LOGGER.debug("deselected base variants according to map2basename was evaluated to: '"
						+ mDeselectedBaseVariantsViaBaseMapping + "'");
			} else {
				// With an empty deselection set, onlyIncluded applies the name-extension tie-break
				// instead.
				mDeselectedBaseVariantsViaBaseMapping = new HashSet<>();
			}
		}

		/**
		 * Throws NoSuchElementException, not IllegalStateException. Callers that catch only
		 * IllegalStateException, such as safeGetNodeIdsOnPath and the sort comparator, therefore
		 * let it through.
		 */
		private void checkIncluded(ECUIdentifier pToBeChecked) {
			if (!mIncludedEcus.contains(pToBeChecked)) {
				throw new NoSuchElementException(pToBeChecked + " is not included in view");
			}
		}

		/**
		 * Removes all variants with node name extensions from the list.
		 */
		private static Set<NodeId> filterNodeIdsWithNodeNameExtensions(Collection<NodeId> pToBeFilter) {
			// Used only as a tie-breaker. Candidates {G, G with an extension} become {G}, and if
			// every candidate has an extension the result is empty.
			Set<NodeId> withoutNodeNameExtensions = new HashSet<>();

			for (NodeId current : pToBeFilter) {
				if (current.hasNodeNameExtension()) {
					S_LOGGER.trace("removed '" + current + "' from list because map2basename does not exist!");
				} else {
					withoutNodeNameExtensions.add(current);
				}
			}

			return withoutNodeNameExtensions;
		}

		@Override
		public Bus getDiagnosticBus(NodeId pFor, NodeId pBusGateway, Node.Mode pModeOfGateway) {
			// Both the node and the gateway it is routed through must lie inside the view.
			checkIncluded(pFor.getECUId());
			checkIncluded(pBusGateway.getECUId());

			return mToFilter.getDiagnosticBus(pFor, pBusGateway, pModeOfGateway);
		}

		@Override
		public ECUProperties getECUProperties(NodeId pNodeId) {
			checkIncluded(pNodeId.getECUId());
			return mToFilter.getECUProperties(pNodeId);
		}

		/**
		 * Same contract as the base version, but the check runs against the filtered candidates.
		 * When none remain, the message also lists the wrapped specification's unfiltered
		 * candidates to show what the view removed.
		 */
		@Override
		public NodeId getGatewayAtOneHop(NodeId pNodeId) {
			if (isAccessGateway(pNodeId)) {
				return null;
			}

			Set<NodeId> possibleGatewaysInTal = getPossibleGatewaysAtOneHop(pNodeId);
			if (possibleGatewaysInTal.isEmpty()) {
				Set<NodeId> possibleGatewaysInOdx = getUnfilteredPossibleGatewaysAtOneHop(pNodeId);
				throw new IllegalStateException(
						"TAL (installedECUList or TALlines) does not contain a gateway for NodeId " + pNodeId
								+ ", possible gateways in ODX project: " + possibleGatewaysInOdx);
			}
			if (possibleGatewaysInTal.size() > 1) {
				throw new IllegalStateException(
						"TAL (installedECUList or TALlines) does contain more than one possible gateway for NodeId "
								+ pNodeId + ", matching gateways in TAL: " + possibleGatewaysInTal);
			}

			return possibleGatewaysInTal.iterator().next();
		}

		private Set<NodeId> getUnfilteredPossibleGatewaysAtOneHop(@Nonnull NodeId id) {
			return mToFilter.getPossibleGatewaysAtOneHop(id);
		}

		@Override
		public Set<NodeId> getPossibleGatewaysAtOneHop(NodeId pNodeId) {
			checkIncluded(pNodeId.getECUId());
			return onlyIncluded(mToFilter.getPossibleGatewaysAtOneHop(pNodeId));
		}

		/**
		 * Unlike the per-node lookups, this has no checkIncluded guard; the candidates are only
		 * trimmed.
		 */
		@Override
		public Set<NodeId> getPossibleMasterGateways() {
			Set<NodeId> possibleGatewaysFromODX = onlyIncluded(mToFilter.getPossibleMasterGateways());
			return possibleGatewaysFromODX;
		}

		@Override
		public boolean isAccessGateway(NodeId pNodeId) {
			return mToFilter.isAccessGateway(pNodeId);
		}

		/**
		 * Keeps a candidate only if its ECU is in the view and its base name plus extension is not
		 * deselected.
		 */
		private Set<NodeId> onlyIncluded(Iterable<NodeId> pToFilter) {
			Set<NodeId> filteredGateways = new HashSet<>();

			for (NodeId candidate : pToFilter) {

				if (mIncludedEcus.contains(candidate.getECUId())) {

					if (mDeselectedBaseVariantsViaBaseMapping
							.contains(candidate.getConcatenatedBaseNameAndNameExtension())) {
						S_LOGGER.trace(
								"removed '" + candidate + "' from list because it is in the map2basename black list.");
					} else {
						filteredGateways.add(candidate);
					}
				} else {
					S_LOGGER.trace("removed '" + candidate + "' from list because it is not in the " + "mIncludedEcus list.");
				}
			}

			// The extension tie-break runs only without a deselection list and with two or more
			// survivors. For example, with no cohort data and survivors {G, G with an extension},
			// {G} is returned. With a deselection list, several survivors stay, and
			// getGatewayAtOneHop then reports more than one gateway.
			return mDeselectedBaseVariantsViaBaseMapping.isEmpty() && filteredGateways.size() >= 2
					? filterNodeIdsWithNodeNameExtensions(filteredGateways)
					: filteredGateways;
		}

		@Override
		public int getNumberOfChannels(BusName pBusName, NodeId pGateway, Node.Mode pGatewayMode) {
			return mToFilter.getNumberOfChannels(pBusName, pGateway, pGatewayMode);
		}

	}

	/**
	 * Consulted by isAccessGateway for the direct-connection case and by createFilteredView for
	 * cohort data.
	 */
	private final ConnectionInternal mConnection;

	public VehicleSpecification(ConnectionInternal pConnection) {
		mConnection = pConnection;
	}

	@VisibleForTesting
	public VehicleSpecification createFilteredView(Collection<ECUIdentifier> pIncludeInView) {
		// Cohort data is read from the connection on each call, so every view re-evaluates the
		// deselection list.
		return new FilteredView(this, pIncludeInView, mConnection.getVehicleCohortData());
	}

	/**
	 * Builds the identifier from the primary diagnostic address and base variant, then sets detail
	 * info, status info and bus connections in that order. A PSdZRuntimeException thrown in the
	 * block becomes a warning event instead of propagating. Anything set before the failure stays
	 * on the ECU.
	 */
	public void fillECU(ECU pECU) {
		EventManagerInternal mEventManager = Registry.getInstance()
				.get(EventManagerInternal.class);

		ECUIdentifier ecuId = new ECUIdentifier(pECU.getPrimaryDiagAddress(), pECU.getBaseVariant());
		try {
			final ECUProperties properties;
			try {
				properties = getNodeProperties(ecuId);
			} catch (IllegalStateException e) {
				throw new PSdZStateException(PSdZErrorCodes.PROPERTIES_FOR_ECU__NOT_FOUND, e,
						new Object[] { pECU.getPrimaryKey() });
			}

			pECU.setDetailInfo(properties.getECUDetailInfo());

			ECUStatusInfo statusInfo;
			statusInfo = pECU.getStatusInfo();
			if (statusInfo == null) {
				// Without a prior status, three flags start true and the FlexRay flag comes from
				// the properties. With a prior status, every flag is kept except the
				// individual-data flag, which is refreshed from the properties.
				statusInfo = new ECUStatusInfo(true, true, true, false, false, properties.isFlexrayISOTP(), false,
						properties.isHasIndividualData());
			} else {
				statusInfo = new ECUStatusInfo(statusInfo.isInSVTSoll(), statusInfo.isSVKReadAnswered(),
						statusInfo.isIdentityResponseValid(), statusInfo.isECUChanged(),
						statusInfo.isUnsupportedSVKVersion(), statusInfo.isFlexrayISOTP(), statusInfo.isBit6(),
						properties.isHasIndividualData());
			}
			pECU.setStatusInfo(statusInfo);

			List<BusName> busNames = properties.getConnectedBuses();
			if (busNames == null) {
				throw new PSdZRuntimeException(PSdZErrorCodes.INTERNAL_ERROR_BUS_CONNECTIONS_UNKNOWN,
						new ExecutionContext(ContextCategory.SETUP, pECU.getPrimaryKey()));
			}

			// A null or BUSNAME_UNKNOWN entry aborts the loop, and buses added before it remain on
			// the ECU.
			for (BusName busName : busNames) {
				if (busName != null && busName != BusName.BUSNAME_UNKNOWN) {
					pECU.addBusConnection(busName);
				} else {
					throw new PSdZRuntimeException(PSdZErrorCodes.INTERNAL_ERROR_BUS_NAME_UNKNOWN,
							new ExecutionContext(ContextCategory.SETUP, pECU.getPrimaryKey()));
				}
			}
		} catch (PSdZRuntimeException e) {
			String offset = pECU.getPrimaryDiagAddress().getOffsetAsHex();
			String exnMessage = e.getMessage();

			PSdZWarnEvent warning = new PSdZWarnEvent(this, e,
					PSdZEventCodes.FILL_ECU_FAILED_FOR_DIAG_ADDRESS_0X__WITH_EXCEPTION__,
					new Object[] { offset, exnMessage });

			warning.setEcuId(pECU.getPrimaryKey());

			mEventManager.firePSdZEvent(warning);
		}
	}

	/**
	 * Unlike fillECU, this keys on the ECU's primary key and skips ECUs without one. It silently
	 * skips ECUs whose property lookup throws IllegalStateException, and copying is left to
	 * ECUProperties.copyInto with the functional flag.
	 */
	public void fillECUs(List<ECU> pECUList, boolean pIsFunctional) {
		if ((pECUList == null) || pECUList.isEmpty()) {
			return;
		}

		for (ECU ecu : pECUList) {
			ECUIdentifier ecuId = ecu.getPrimaryKey();

			if (ecuId == null) {
				continue;
			}

			try {
				ECUProperties properties = getNodeProperties(ecuId);

				properties.copyInto(ecu, pIsFunctional);
			} catch (IllegalStateException illegalState) {
			}
		}
	}

	public abstract Bus getDiagnosticBus(NodeId pFor, NodeId pRouteTo, Node.Mode pForRouteTo);

	@VisibleForTesting
	public List<NodeId> filterAndSortByHopsToMasterGateway(Collection<ECUIdentifier> pIDs) {
		// The view limits both path discovery and hop counting to the given ECUs. Nodes whose
		// route cannot be resolved sort last.
		VehicleSpecification filtered = createFilteredView(pIDs);
		return filtered.sortedByHopsToMasterGateway(filtered.findNodeIds(pIDs));
	}

	@VisibleForTesting
	public Set<NodeId> findNodeIds(Collection<ECUIdentifier> pFor) {
		// Returns the union of each ECU's path up to its access gateway, intermediate gateways
		// included. A path that breaks contributes only the nodes found before the break.
		VehicleSpecification filtered = createFilteredView(pFor);
		Set<NodeId> result = new HashSet<>();
		for (ECUIdentifier each : pFor) {
			result.addAll(filtered.safeGetNodeIdsOnPath(new NodeId(each)));
		}
		return result;
	}

	/**
	 * Returns the number of channels of a gateway.
	 */
	public abstract int getNumberOfChannels(BusName pBusName, NodeId pGateway, Node.Mode pGatewayMode);

	public ECUProperties getECUProperties(ECUIdentifier pEcuId) {
		return getECUProperties(new NodeId(pEcuId));
	}

	public abstract ECUProperties getECUProperties(NodeId pNodeId);

	/**
	 * Null marks the end of a chain at an access gateway. Otherwise exactly one candidate is
	 * required, and zero or several throw IllegalStateException.
	 */
	public NodeId getGatewayAtOneHop(NodeId pNodeId) {
		if (isAccessGateway(pNodeId)) {
			return null;
		}

		Set<NodeId> possibleGateways = getPossibleGatewaysAtOneHop(pNodeId);
		if (possibleGateways.isEmpty()) {
			throw new IllegalStateException("project does not contain a gateway for NodeId " + pNodeId);
		}
		if (possibleGateways.size() > 1) {
			throw new IllegalStateException("project does contain more than one possible gateway for NodeId " + pNodeId
					+ ", candidates: " + possibleGateways);
		}

		return possibleGateways.iterator().next();
	}

	/**
	 * Starting at -1 keeps the node itself out of the count. An access gateway gets null at once
	 * and yields 0, and a node behind one access gateway yields 1. Exceptions from
	 * getGatewayAtOneHop propagate.
	 */
	public int getHopsToMasterGateway(NodeId pFrom) {
		int hops = -1;

		NodeId current = pFrom;
		while (current != null) {
			current = getGatewayAtOneHop(current);
			hops++;
		}
		return hops;
	}

	/**
	 * Attention: may throw exceptions!
	 */
	public NodeId getMasterGateway() {
		// Exactly one candidate must exist; zero or several throw IllegalStateException.
		Set<NodeId> possibleMasterGateways = getPossibleMasterGateways();
		if (possibleMasterGateways.isEmpty()) {
			throw new IllegalStateException("no master gateway contained in project");
		}
		if (possibleMasterGateways.size() > 1) {
			throw new IllegalStateException("more than one possible mastergateway: " + possibleMasterGateways);
		}

		return possibleMasterGateways.iterator().next();
	}

	/**
	 * Same result as getECUProperties; fillECU and fillECUs go through this method.
	 */
	public ECUProperties getNodeProperties(ECUIdentifier pEcuId) {
		return getECUProperties(pEcuId);
	}

	public abstract Set<NodeId> getPossibleGatewaysAtOneHop(NodeId pNodeId);

	public abstract Set<NodeId> getPossibleMasterGateways();

	/**
	 * Notes: - the master gateway is also an access gateway - on a direct
	 * connection, every node is an access gateway (including the master gateway)
	 */
	public boolean isAccessGateway(NodeId pNodeId) throws IllegalStateException {
		if (getConnection().isDirect()) {
			return true;
		}

		// A node with any one-hop gateway candidate, even an ambiguous set, is not an access
		// gateway.
		boolean hasGateway = !getPossibleGatewaysAtOneHop(pNodeId).isEmpty();
		if (hasGateway) {
			return false;
		}

		boolean isAccessGateway = getPossibleMasterGateways().contains(pNodeId);

		// Without an upstream gateway, a node counts as an access gateway if it is a master
		// gateway candidate or is IP-capable. The returned expression then reduces to
		// isAccessGateway, because hasGateway is false here.
		isAccessGateway = isAccessGateway || isIpCapable(getECUProperties(pNodeId.getECUId()));
		return (!hasGateway & isAccessGateway);
	}

	@VisibleForTesting
	public static boolean isIpCapable(ECUProperties pECUProperties) {
		// A mode-change programming priority above 1 counts as IP-capable, so priority 2 gives
		// true while 1 or 0 gives false.
		int levelOfMasterGateway = 1;
		if (pECUProperties.getModeChangeProgrammingPriority() > levelOfMasterGateway) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Collects the target and each gateway above it. If a step throws IllegalStateException, the
	 * nodes gathered so far are returned. For example, with target T below gateway G and an
	 * ambiguous hop above G, the result is {T, G}.
	 */
	public Set<NodeId> safeGetNodeIdsOnPath(NodeId pTarget) {
		Set<NodeId> result = new HashSet<>();

		NodeId current = pTarget;

		try {
			while (current != null) {
				result.add(current);
				current = getGatewayAtOneHop(current);
			}
			return result;
		} catch (IllegalStateException oopsTALInconsistent) {
		}
		return result;
	}

	/**
	 * Hop counts are recomputed on every comparison, and nodes whose route fails sort last with
	 * Integer.MAX_VALUE. Collections.sort is stable, so equal counts keep the collection's
	 * iteration order.
	 */
	public List<NodeId> sortedByHopsToMasterGateway(Collection<NodeId> pNodes) {
		List<NodeId> sorted = new ArrayList<>(pNodes);
		Collections.sort(sorted, new Comparator<NodeId>() {

			@Override
			public int compare(NodeId pEcu1, NodeId pEcu2) {
				int hops1 = getHopsToMasterGatewayOrInfinity(pEcu1);
				int hops2 = getHopsToMasterGatewayOrInfinity(pEcu2);

				return Integer.valueOf(hops1).compareTo(Integer.valueOf(hops2));
			}

			private int getHopsToMasterGatewayOrInfinity(NodeId pEcu1) {
				try {
					return getHopsToMasterGateway(pEcu1);
				} catch (IllegalStateException totalMess) {
					return Integer.MAX_VALUE;
				}
			}
		});

		return sorted;
	}

	@VisibleForTesting
	public ConnectionInternal getConnection() {
		return mConnection;
	}
}
