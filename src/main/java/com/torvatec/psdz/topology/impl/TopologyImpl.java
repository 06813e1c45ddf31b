/*
 * Implements the topology manager for one vehicle connection. Node, mode, gateway, routing and
 * access-link queries are handed to an InstalledECUs instance built in the constructor, while
 * maximum block sizes are computed here from ODX bus values, node values and fallback constants.
 * The changing calls notify every registered listener after the change: setEcus,
 * updateTopologyAfterModeChange, addEcuForDelayedReset, and updateBaseVariant when a change took
 * place. The first two also log the whole topology as XML. The constructor resolves its
 * collaborators from the Registry, so the registry must be set up before a TopologyImpl is
 * created.
 */
package com.torvatec.psdz.topology.impl;

import com.torvatec.psdz.api.data.ecu.BusName;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.api.impl.api.internal.ConnectionInternal;
import com.torvatec.psdz.api.impl.connection.AccessLinkFactory;
import com.torvatec.psdz.api.impl.topology.AccessLink;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.topology.bci.TopologyListener;
import com.torvatec.psdz.topology.bci.TopologyManager;
import com.torvatec.psdz.vehicle.base.topology.Bus;
import com.torvatec.psdz.vehicle.base.topology.GatewayConfig;
import com.torvatec.psdz.vehicle.base.topology.Node;
import com.torvatec.psdz.vehicle.base.topology.NodeFactory;
import com.torvatec.psdz.vehicle.base.topology.NodeId;
import com.torvatec.psdz.vehicle.base.topology.access.EthernetAccessLink;
import com.torvatec.psdz.vehicle.connection.bci.OdxAccessBCI;
import com.torvatec.psdz.vehicle.connection.bci.VehicleSpecification;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.Nonnull;

import org.apache.log4j.Logger;

public class TopologyImpl implements TopologyManager
{
	/**
	 * Both arguments must be non-null, which the preconditions check before the concurrent map
	 * would reject them. The result is true when the ECU was not queued yet and false when an
	 * existing value was replaced. Listeners are notified in both cases.
	 */
	@Override
	public boolean addEcuForDelayedReset(@Nonnull ECUIdentifier pToBeResetWithDelayReset, @Nonnull Integer pCheckProgrammingDependenciesValue)
	{
		Precondition.notNull(pToBeResetWithDelayReset, "pToBeResetWithDelayReset");
		Precondition.notNull(pCheckProgrammingDependenciesValue, "pCheckProgrammingDependenciesValue");

		final Integer result = mEcusToBeResetWithDelayedReset.put(pToBeResetWithDelayReset, pCheckProgrammingDependenciesValue);
		notifyTopologyListeners();

		return result == null;
	}

	@Override
	public Map<ECUIdentifier, Integer> getEcusToBeResetWithDelayedReset()
	{
		// Returns a snapshot copy, so later additions do not appear in the returned map and
		// changes to it do not reach the stored entries.
		return new ConcurrentHashMap<>(mEcusToBeResetWithDelayedReset);
	}

	/**
	 * Default block size used for the serial-mode fallback, for an ECU whose own block size is 0,
	 * and for a node without a gateway whose non-Ethernet bus value is not positive. It is also
	 * the D_CAN access-bus fallback.
	 */
	final static private int FALLBACK_BLOCKSIZE = 3840;

	/**
	 * Access-bus fallbacks chosen by getBlocksizeForVehicleAccessBus when the ODX value for the
	 * last gateway's diagnostic bus is 0. The OTHER_CAN value is also returned for a direct
	 * connection whose node has no gateway.
	 */
	private static final int FALLBACK_BLOCKSIZE_FOR_ACCESSBUS_ETHERNET = 0xFFFD;
	private static final int FALLBACK_BLOCKSIZE_FOR_ACCESSBUS_D_CAN = FALLBACK_BLOCKSIZE;
	private static final int FALLBACK_BLOCKSIZE_FOR_ACCESSBUS_OTHER_CAN = 0xFFD;

	private final static Logger sLogger = LoggerFactory.create();

	private final InstalledECUs mInstalledECUs;
	private final AccessLinkFactory mAccessLinkFactory;
	/**
	 * Copy-on-write list, so notifyTopologyListeners can iterate while other threads add listeners
	 * without a ConcurrentModificationException.
	 */
	private final Collection<TopologyListener> mTopologyListeners = new CopyOnWriteArrayList<>();
	private final OdxAccessBCI mOdxAccessBCI;
	private final ConnectionInternal mConnection;
	private final InstalledEcusFactory mInstalledEcusFactory;

	/**
	 * Maps each ECU queued for delayed reset to its programming-dependency check value; a repeated
	 * ECU overwrites its earlier value.
	 */
	private final Map<ECUIdentifier, Integer> mEcusToBeResetWithDelayedReset = new ConcurrentHashMap<>();

	/**
	 * pConnection must be non-null because its session data selects the OdxAccessBCI. The
	 * installed-ECU factory comes from the registry, so whatever the registry supplies decides how
	 * mInstalledECUs is built.
	 */
	public TopologyImpl(@Nonnull ConnectionInternal pConnection, VehicleSpecification pVehicleSpecification,
			NodeFactory pNodeFactory)
	{
		this.mConnection = pConnection;

		mInstalledEcusFactory = Registry.getInstance().get(InstalledEcusFactory.class);

		this.mInstalledECUs = mInstalledEcusFactory.createInstalledECUs(pConnection, pVehicleSpecification, pNodeFactory);
		this.mAccessLinkFactory = Registry.getInstance().get(AccessLinkFactory.class);
		this.mOdxAccessBCI = Registry.getInstance().get(OdxAccessBCI.class, pConnection.getConnectionSessionData());
	}

	@Override
	public void addListener(@Nonnull TopologyListener pListener)
	{
		// Duplicates are kept, so a listener added twice is notified twice for every change.
		mTopologyListeners.add(pListener);
	}

	@Override
	public AccessLink getAccessLinkToMasterGateway()
	{
		// Read from the connection on every call rather than cached, so isEthernetAvailable
		// follows the connection's current link.
		return mConnection.getAccessLinkToMasterGateway();
	}

	@Override
	public List<ECUIdentifier> getECUsNotInMode(@Nonnull Node.Mode pToExclude)
	{
		return mInstalledECUs.getAllNotInMode(pToExclude);
	}

	@Override
	public List<ECUIdentifier> getECUsInMode(@Nonnull Node.Mode pToInclude)
	{
		return mInstalledECUs.getAllInMode(pToInclude);
	}

	@Override
	public ECUIdentifier getMasterGateway() throws PSdZStateException
	{
		return mInstalledECUs.getMasterGateway();
	}

	@Override
	public Node getNode(@Nonnull DiagAddress pEcuDiagAddress)
	{
		return mInstalledECUs.getNode(pEcuDiagAddress);
	}

	@Override
	public Node getNode(@Nonnull ECUIdentifier pEcuIdentifier)
	{
		return mInstalledECUs.getNode(pEcuIdentifier);
	}

	@Override
	public boolean isEthernetAvailable()
	{
		// True only when the master-gateway link is an EthernetAccessLink; a null link gives
		// false.
		return getAccessLinkToMasterGateway() instanceof EthernetAccessLink;
	}

	@Override
	public boolean updateBaseVariant(@Nonnull Node pToUpdate, @Nonnull String pNewBaseVariant)
	{
		boolean result = mInstalledECUs.updateBaseVariant(pToUpdate, pNewBaseVariant);
		// Listeners are told only when InstalledECUs reports that the base variant was actually
		// updated.
		if (result)
		{
			notifyTopologyListeners();
		}
		return result;
	}

	@Override
	public void updateTopologyAfterModeChange(final GatewayConfig pNewGatewaysConfig, final String pTaskExtensionTalElementId)
	{
		try
		{
			updateRoutingTable(pNewGatewaysConfig);
		}
		finally
		{
			// Runs in finally so that the nodes are updated, the topology is logged and listeners
			// are notified even when building the routing table throws; that exception still
			// reaches the caller afterwards.
			mInstalledECUs.updateNodesAfterModeChange(pNewGatewaysConfig, pTaskExtensionTalElementId);
			sLogger.info("current state of topology after mode change:\n" + getAsXML());
			notifyTopologyListeners();
		}
	}

	private void notifyTopologyListeners()
	{
		// Listeners run synchronously on the caller's thread in insertion order. An exception from
		// one listener skips the remaining ones and reaches the caller of the changing method.
		for (TopologyListener listener : mTopologyListeners)
		{
			listener.topologyChanged();
		}
	}

	public void setEcus(Collection<ECUIdentifier> pInstalledEcus)
	{
		// Replaces the ECU set before logging and notifying, so both the log and the listeners see
		// the new set.
		mInstalledECUs.setEcus(pInstalledEcus);
		sLogger.info("current state of topology:\n" + getAsXML());
		notifyTopologyListeners();
	}

	private void updateRoutingTable(GatewayConfig pNewEthernetTopology)
	{
		// Builds one access link for each IP-enabled ECU of the new gateway config and maps it to
		// the diagnostic addresses that ECU reports as reachable. Non-IP ECUs are skipped. If
		// there are none, an empty map is still passed to InstalledECUs.
		Map<AccessLink, Set<DiagAddress>> accessLinkToReachableECUs = new HashMap<AccessLink, Set<DiagAddress>>();
		for (ECUIdentifier ecu : pNewEthernetTopology.getAll())
		{
			if (pNewEthernetTopology.isIPEnabled(ecu))
			{
				// Collecting into a HashSet drops duplicate reachable addresses.
				Set<DiagAddress> reachableAddresses = new HashSet<DiagAddress>();
				for (DiagAddress reachableEcu : pNewEthernetTopology.getReachableECUs(ecu))
				{
					reachableAddresses.add(reachableEcu);
				}
				URI uri = pNewEthernetTopology.getURI(ecu);
				AccessLink accessLink = mAccessLinkFactory.forIpGatewayOtherThanMasterGateway(ecu.getDiagAddress(), uri,
						mOdxAccessBCI.getAvailableBusses());
				// If two created links compare equal as map keys, the later reachable set replaces
				// the earlier one.
				accessLinkToReachableECUs.put(accessLink, reachableAddresses);

			}
		}
		mInstalledECUs.updateRoutingTable(accessLinkToReachableECUs);
	}

	@Override
	public String toString()
	{
		return "TopologyImpl [mInstalledECUs=" + mInstalledECUs + ", mTopologyListeners=" + mTopologyListeners + "]";
	}

	@Override
	public Set<AccessLink> getAvailableAccessLinks()
	{
		return mInstalledECUs.getAvailableAccessLinks();
	}

	@Override
	public AccessLink getAccessLink(DiagAddress pFor)
	{
		return mInstalledECUs.getAccessLink(pFor);
	}

	@Override
	public String getAsXML()
	{
		return TopologyXmlSerializer.getAsXML(mInstalledECUs.getAllNodes(), this);
	}

	@Override
	public List<ECUIdentifier> getEcuIDs(List<DiagAddress> pDiagAddresses)
	{
		// Keeps the input order and any duplicates; each address is resolved through getNode.
		List<ECUIdentifier> result = new ArrayList<>();
		for (DiagAddress currEcuAddress : pDiagAddresses)
		{
			Node correspondingNode = this.getNode(currEcuAddress);
			ECUIdentifier correspondingEcuIdentifier = correspondingNode.getECUId();
			result.add(correspondingEcuIdentifier);
		}
		return result;
	}

	@Override
	public int getMaxBlockSizeAlongPathToTester(Node pNode)
	{
		// Gives the largest block size usable from pNode to the tester. The serial-mode fallback
		// is checked first. Without a gateway, the node's bus value is used when it is positive;
		// otherwise an Ethernet or default fallback applies, and a direct connection always gets
		// the OTHER_CAN fallback. With a gateway, the result combines the node's bus value with
		// the recursive value for the gateway path.
		final BusName busFromEcuToFirstGateway = pNode.getDiagnosticBus().getName();
		final Node firstGateway = pNode.getGateway();

		if (needsBlockSizeFallbackForSerialMode(pNode))
		{
			return FALLBACK_BLOCKSIZE;
		}

		// A value of 0 or less counts as unspecified and is ignored in the min below.
		final int maxBlockSizeBusFromEcuToGateway = readMaxBlockSizeForBusName(busFromEcuToFirstGateway);

		if (firstGateway == null)
		{
			// EVG direct case
			if (mConnection.isDirect())
			{
				// A direct connection returns this fallback even when the bus value read above is
				// known.
				return FALLBACK_BLOCKSIZE_FOR_ACCESSBUS_OTHER_CAN;
			}
			if (maxBlockSizeBusFromEcuToGateway > 0)
			{
				return maxBlockSizeBusFromEcuToGateway;
			}
			else
			{
				return BusName.isEthernet(busFromEcuToFirstGateway.toString()) ? FALLBACK_BLOCKSIZE_FOR_ACCESSBUS_ETHERNET
						: FALLBACK_BLOCKSIZE;
			}
		}

		// Path over gateway cases

		final int maxBlockSizeFromFirstGatewayOn = getMaxBlockSizeForPathFromNextGatewayToTester(firstGateway);

		// Example: a bus value of 4000 and a gateway-path value of 3000 give 3000; a bus value of
		// 0 gives the gateway-path value unchanged.
		if (maxBlockSizeBusFromEcuToGateway > 0)
		{
			return Math.min(maxBlockSizeBusFromEcuToGateway, maxBlockSizeFromFirstGatewayOn);
		}
		else
		{
			return maxBlockSizeFromFirstGatewayOn;
		}
	}

	@Override
	public int getMaxBlockSizeForBus(@Nonnull Bus pBus)
	{
		Precondition.notNull(pBus, "pBus");
		// Returns the raw ODX value, which may be 0 when the bus has no entry; getAsXML logs it as
		// is.
		return readMaxBlockSizeForBusName(pBus.getName());
	}

	private int readMaxBlockSizeForBusName(BusName pBusName)
	{
		return mOdxAccessBCI.getMaxBlocksizeForBus(pBusName);
	}

	// get max block size along given node to next GW until tester (recursively)
	private int getMaxBlockSizeForPathFromNextGatewayToTester(@Nonnull Node pNode)
	{
		// Every gateway on the path is checked for the serial-mode fallback, which returns the
		// default at once and stops the recursion.
		if (needsBlockSizeFallbackForSerialMode(pNode))
		{
			return FALLBACK_BLOCKSIZE;
		}

		final Bus diagnosticBus = pNode.getDiagnosticBus();
		final int maxBlockSizeDiagBus = mOdxAccessBCI.getMaxBlocksizeForBus(diagnosticBus.getName());
		final int maxBlockSizeNode = pNode.getMaxBlockSize();
		final Node nextGateway = pNode.getGateway();

		if (nextGateway == null)
		{
			// At the last gateway, a bus value of exactly 0 is replaced by the access-bus fallback
			// for that bus type. A negative value is kept and then ignored by
			// calcCombinedMaxBlocksize, which uses the gateway's own block size alone.
			final int maxBlockSizeVehicleAccessBus = maxBlockSizeDiagBus == 0 ? getBlocksizeForVehicleAccessBus(diagnosticBus) : maxBlockSizeDiagBus;
			return calcCombinedMaxBlocksize(maxBlockSizeVehicleAccessBus, maxBlockSizeNode);
		}
		else
		{
			final int combinedMaxBlockSize = calcCombinedMaxBlocksize(maxBlockSizeDiagBus, maxBlockSizeNode);

			// The smallest value over all hops wins. Example: gateway A combines to 4000 and its
			// gateway B, the last one, to 2000, giving 2000. The recursion ends at a node whose
			// getGateway returns null.
			return Math.min(combinedMaxBlockSize, getMaxBlockSizeForPathFromNextGatewayToTester(nextGateway)); // recursion
		}
	}

	private static int getBlocksizeForVehicleAccessBus(Bus pVehicleAccessBus)
	{
		final BusName vehicleAccessBusName = pVehicleAccessBus.getName();
		// Ethernet is detected by the bus name's string form; D_CAN is matched by reference
		// comparison; every other bus gets the OTHER_CAN value.
		if (BusName.isEthernet(vehicleAccessBusName.toString()))
		{
			return FALLBACK_BLOCKSIZE_FOR_ACCESSBUS_ETHERNET;
		}
		else if (vehicleAccessBusName == BusName.BUSNAME_D_CAN)
		{
			return FALLBACK_BLOCKSIZE_FOR_ACCESSBUS_D_CAN;
		}
		else
		{
			return FALLBACK_BLOCKSIZE_FOR_ACCESSBUS_OTHER_CAN;
		}
	}

	private static int calcCombinedMaxBlocksize(int maxBlockSizeBus, int maxBlockSizeEcu)
	{
		// An ECU value of 0 forces the default fallback even when the bus value is known.
		// Otherwise the ECU value is capped by the bus value only when that is positive. Examples:
		// ECU 4000 with bus 2000 gives 2000; ECU 4000 with bus 0 gives 4000.
		if (maxBlockSizeEcu == 0)
		{
			return FALLBACK_BLOCKSIZE; // ECU not maintained --> fallback
		}
		boolean considerMaxBlockSizeOfDiagBus = (maxBlockSizeBus > 0);
		final int maxBlockSize = considerMaxBlockSizeOfDiagBus ? Math.min(maxBlockSizeEcu, maxBlockSizeBus) : maxBlockSizeEcu;
		return maxBlockSize;
	}

	private static boolean needsBlockSizeFallbackForSerialMode(Node pNode)
	{
		Node.AccessPolicy nodeAccessPolicy = pNode.getAccessPolicy();
		// The decision belongs to the node's access policy, which receives the node itself; a
		// warning with the node's complete state is logged each time the fallback applies.
		if (nodeAccessPolicy.fallBackToSaveDefaultBlockSize(pNode))
		{
			sLogger.warn("fallback block size activated in serial mode, node state is " + pNode.toStringComplete());
			return true;
		}
		else
		{
			return false;
		}
	}

	@Override
	public boolean doesEcuSupportGivenMode(ECUIdentifier pECU, Node.Mode pNewMode)
	{
		Node node = null;
		try
		{
			// A failed lookup that throws PSdZRuntimeException is logged and answered false, and
			// so is a null node.
			node = getNode(pECU.getDiagAddress());
		}
		catch (PSdZRuntimeException e)
		{
			sLogger.warn("Could not get information for ecu " + pECU, e);
		}
		if (node != null)
		{
			// Only PROGRAMMING is answered; any other mode throws IllegalStateException, but only
			// once the node was found.
			switch (pNewMode)
			{
				case PROGRAMMING:
					return node.isProgrammingModeSupported();
				default:
					throw new IllegalStateException("enum value " + pNewMode + " not handled in switch");
			}
		}
		return false;
	}

	@Override
	public int getNumberOfChannels(BusName pBusName, NodeId pNodeId, Node.Mode pMode)
	{
		return mInstalledECUs.getNumberOfChannels(pBusName, pNodeId, pMode);
	}

}
