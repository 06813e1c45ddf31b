/*
 * Models the Ethernet part of the vehicle network as a set of nodes linked by parent references,
 * checks on construction whether it forms a valid tree, and derives the order in which nodes
 * switch mode. The constructor copies the inputs and then runs three checks: exactly one root
 * node, consistent nodes with present parents, and exactly one ZSG flash-mode node. Each failed
 * check adds a message to the cause list. Priorities come either from an ODX map or from walking
 * parent links up to the root. The node set or a stored IP config list is then written into MCD
 * request structures, one structure per entry.
 */
package com.torvatec.psdz.vehicle.connection.data.modechange;

import asam.d.MCDException;
import asam.d.MCDRequestParameter;
import asam.d.MCDRequestParameters;
import asam.d.MCDResponseParameters;
import asam.d.MCDValue;

import com.torvatec.psdz.api.data.ecu.BusName;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.api.exceptions.context.ContextCategory;
import com.torvatec.psdz.api.exceptions.context.ExecutionContext;
import com.torvatec.psdz.common.base.PSdZMonitorLogger;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.StringUtil;
import com.torvatec.psdz.common.base.codes.PSdZCommonCodes;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.core.common.data.ecu.ActivationOrderPrioritizer;
import com.torvatec.psdz.jobs.api.ParamKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.concurrent.Immutable;

import org.apache.log4j.Logger;

/**
 * Immutable value holder: every field is set in the constructor, and node sets and priority maps
 * are copied in rather than kept by reference.
 */
@Immutable
public final class EthernetTopology {

  private static final Logger sPSdZMonitorLogger = PSdZMonitorLogger.getLogger();

  /**
   * Reasons a topology is marked inconsistent; each constant resolves its numeric code once
   * through PSdZCommonCodes, and the code's message text is what gets stored in the cause list.
   */
  public enum InconsistencyCause {
    MORE_OR_LESS_THAN_ONE_ZSG_PRESENT(2005),
    ONE_OR_MORE_NODES_INCONSISTENT(2006),
    MORE_THAN_ONE_ZSG_FLASH_MODE(2007),
    /**
     * Its message carries "%" placeholders that are filled with the missing parent id and the
     * child node.
     */
    PARENT_NODE_MISSES(2018);

    private final PSdZCommonCodes psdzCode;

    InconsistencyCause(int code) {
      this.psdzCode = PSdZCommonCodes.valueOf(code);
    }

    public PSdZCommonCodes getPsdzCode() {
      return psdzCode;
    }
  }

  /**
   * Result of the constructor's three checks, computed once; it never changes after construction.
   */
  private final boolean mIsConsistent;
  private final Set<EthernetNode> mEthernetNodes;
  /**
   * When true, priorities are read from mProgrammingModePriority instead of being computed from
   * the parent chain.
   */
  private final boolean mOdxCreated;
  private final Map<ECUIdentifier, Integer> mProgrammingModePriority;
  private final boolean topologyBuiltFromUnfilteredWhiteList;

  /**
   * Filled only while the constructor runs, both directly and from inside areNodesConsistent, in
   * check order.
   */
  private final List<String> mInconsistencyCause = new ArrayList<>();

  /**
   * May be null: every factory method here passes null, so only the public constructor can supply
   * a list.
   */
  private final MCDResponseParameters mIpConfigList;

  /**
   * Delegates with the whitelist flag false, so only createTopologyWithUnfilteredWhitelistEcus can
   * produce a whitelist-built topology.
   */
  public EthernetTopology(@Nonnull Set<EthernetNode> pNodesToBeAdded, boolean pWithOdxDataCreated,
                          @Nonnull Map<ECUIdentifier, Integer> pProgrammingModePriorityFromOdx,
                          MCDResponseParameters pIpConfigList) throws IllegalArgumentException { // NOSONAR
    this(pNodesToBeAdded, pWithOdxDataCreated, pProgrammingModePriorityFromOdx, false, pIpConfigList);
  }

  private EthernetTopology(@Nonnull Set<EthernetNode> pNodesToBeAdded, boolean pWithOdxDataCreated,
                           @Nonnull Map<ECUIdentifier, Integer> pProgrammingModePriorityFromOdx,
                           boolean pTopologyBuiltFromUnfilteredWhiteList, MCDResponseParameters pIpConfigList) throws IllegalArgumentException { // NOSONAR
    Precondition.notNull(pProgrammingModePriorityFromOdx, "pProgrammingModePriorityFromOdx");

    // Runs before any field is set, so an ODX-built topology with an empty priority map fails fast
    // with IllegalArgumentException.
    checkParameters(pWithOdxDataCreated, pProgrammingModePriorityFromOdx);

    this.topologyBuiltFromUnfilteredWhiteList = pTopologyBuiltFromUnfilteredWhiteList;
    // The fields must be assigned before the checks below, because getMasterGateway,
    // areNodesConsistent and isOnlyOneZsgFlashMode all read mEthernetNodes.
    mEthernetNodes = new HashSet<>(pNodesToBeAdded);
    mOdxCreated = pWithOdxDataCreated;
    mProgrammingModePriority = new HashMap<>(pProgrammingModePriorityFromOdx);
    mIpConfigList = pIpConfigList;

    // All three checks always run, even after an earlier one fails, so every applicable cause is
    // recorded. For example, an empty node set fails all three and yields three messages.
    boolean isConsistent = true;
    try {
      // Called only for its exception: zero or several root nodes both count as one failure.
      getMasterGateway();
    } catch (IllegalStateException masterGatewayProblem) {
      isConsistent = false;
      mInconsistencyCause.add(InconsistencyCause.MORE_OR_LESS_THAN_ONE_ZSG_PRESENT.getPsdzCode().getMessage());
    }

    if (!areNodesConsistent()) {
      isConsistent = false;
      mInconsistencyCause.add(InconsistencyCause.ONE_OR_MORE_NODES_INCONSISTENT.getPsdzCode().getMessage());
    }

    if (!isOnlyOneZsgFlashMode()) {
      isConsistent = false;
      mInconsistencyCause.add(InconsistencyCause.MORE_THAN_ONE_ZSG_FLASH_MODE.getPsdzCode().getMessage());
    }
    mIsConsistent = isConsistent;
  }

  private static void checkParameters(boolean pWithOdxDataCreated,
                                      Map<ECUIdentifier, Integer> pProgrammingModePriorityFromOdx)
                                                                                                   throws IllegalArgumentException {
    if (pWithOdxDataCreated && pProgrammingModePriorityFromOdx.isEmpty()) {
      throw new IllegalArgumentException("The EthernetTopology cannot be created with ODX data " //
                                         + "and when the programming mode priority from ODX was not given!");
    }
  }

  /**
   * A node fails if it reports itself inconsistent or if its parent is inconsistent. A parent that
   * is absent from the set fails the check only when the child must switch its Ethernet parent;
   * then a PARENT_NODE_MISSES message naming both nodes is also added. An absent parent is
   * otherwise ignored.
   */
  private boolean areNodesConsistent() {
    // An empty topology never counts as consistent.
    if (mEthernetNodes == null || mEthernetNodes.isEmpty()) {
      return false;
    }

    boolean areNodesConsistent = true;
    for (final EthernetNode current : mEthernetNodes) {
      if (!current.isConsistent()) {
        areNodesConsistent = false;
      }
      NodeIdData currentParent = current.getParent();
      if (currentParent != null) {
        try {
          EthernetNode parent = getEthernetNode(currentParent);
          // check consistency for this parent once more
          areNodesConsistent = areNodesConsistent && parent.isConsistent();
        } catch (IllegalStateException parentNoPresent) {
          if (current.mustSwitchEthernetParent()) {
            String inconsistencyCause = StringUtil
                .replaceSignWithArguments(InconsistencyCause.PARENT_NODE_MISSES.getPsdzCode().getMessage(),
                                          new Object[] {currentParent, current}, "%");
            mInconsistencyCause.add(inconsistencyCause);
            areNodesConsistent = false;
          }
        }
      }
    }
    return areNodesConsistent;
  }

  /**
   * Linear search by diagnostic address; returns the first match in set iteration order, or null
   * when none matches.
   */
  public EthernetNode get(DiagAddress pDiagAddress) {
    for (final EthernetNode current : mEthernetNodes) {
      final DiagAddress diagAddressOfCurrentEthernetNode = current.getDiagAddress();
      if (diagAddressOfCurrentEthernetNode.equals(pDiagAddress)) {
        return current;
      }
    }
    return null;
  }

  public MCDResponseParameters getIpConfigList() {
    return mIpConfigList;
  }

  public String getAsXML() {
    return EthernetTopologyXmlSerializer.getAsXML(this);
  }

  /**
   * Built as a set, so nodes sharing an ECU identifier contribute one entry.
   */
  public Collection<ECUIdentifier> getEcuIdentifiers() {
    Set<ECUIdentifier> result = new HashSet<>();

    for (final EthernetNode current : mEthernetNodes) {
      ECUIdentifier toBeAdded = current.getNodeId().getECUId();
      result.add(toBeAdded);
    }

    return result;
  }

  /**
   * Matches on the full node id, not just the ECU id; throws instead of returning null so callers
   * can treat a missing parent as a failure case.
   */
  @Nonnull
  private EthernetNode getEthernetNode(NodeIdData pNodeId) throws IllegalStateException {
    for (final EthernetNode current : mEthernetNodes) {
      if (current.getNodeId().equals(pNodeId)) {
        return current;
      }
    }
    throw new IllegalStateException("There is no ethernet node for given: " + pNodeId);
  }

  /**
   * Returns a copy, so callers cannot change the topology's own node set.
   */
  public Set<EthernetNode> getEthernetNodes() {
    return new HashSet<>(mEthernetNodes);
  }

  @Nonnull
  public EthernetNode getMasterGateway() throws IllegalStateException {
    Set<EthernetNode> masterGatewayCandidates = new HashSet<>();
    for (final EthernetNode current : mEthernetNodes) {
      if (current.getParent() == null) {
        masterGatewayCandidates.add(current);
      }
    }
    if (masterGatewayCandidates.isEmpty()) {
      throw new IllegalStateException("there is no ethernet mastergateway!");
    }
    if (masterGatewayCandidates.size() > 1) {
      throw new IllegalStateException("more than one possible ethernet mastergateway: " + masterGatewayCandidates);
    }
    return masterGatewayCandidates.iterator().next();
  }

  /**
   * True only for exactly one node whose flash mode type reports ZSG; zero such nodes also returns
   * false.
   */
  public boolean isOnlyOneZsgFlashMode() {
    Set<EthernetNode> ethernetNodesWithZsgFlashMode = new HashSet<>();
    for (final EthernetNode current : mEthernetNodes) {
      if (current.getFlashModeType().isZsg()) {
        ethernetNodesWithZsgFlashMode.add(current);
      }
    }
    return ethernetNodesWithZsgFlashMode.size() == 1;
  }

  public boolean isConsistent() {
    return mIsConsistent;
  }

  /**
   * Returns the stored list itself rather than a copy.
   */
  public List<String> getInconsistencyCause() {
    return mInconsistencyCause;
  }

  public boolean isEmpty() {
    return mEthernetNodes.isEmpty();
  }

  public boolean wasCreatedWithOdx() {
    return mOdxCreated;
  }

  @Override
  public String toString() {
    return "EthernetTopology [mEthernetNodes=" + mEthernetNodes + "]";
  }

  @Nonnull
  public static EthernetTopology createEmptyEthernetTopology() {
    return new EthernetTopology(new HashSet<>(), false, new HashMap<>(), null);
  }

  @Nonnull
  public static EthernetTopology createTopologyWithUnfilteredWhitelistEcus(@Nonnull List<ECUIdentifier> ecuIdentifiers,
                                                                           Map<ECUIdentifier, Integer> programmingModePriority) {
    Set<EthernetNode> ethernetNodes = new HashSet<>();
    for (ECUIdentifier ecuIdentifier : ecuIdentifiers) {
      EthernetNode toBeAdded = new EthernetNode(new NodeIdData(ecuIdentifier), BusName.BUSNAME_ETHERNET, "", 0,
                                                EthernetNode.FlashModeType.EMBEDDED_ETHERNET, false, null);
      ethernetNodes.add(toBeAdded);
    }
    return new EthernetTopology(ethernetNodes, true, programmingModePriority, true, null);
  }

  @Nonnull
  public EthernetTopology copyTopologyAndFilterFlashModeType4EnabledEcus() {
    Set<EthernetNode> filteredEthernetNodes = new HashSet<>();
    for (EthernetNode node : mEthernetNodes) {
      if (EthernetNode.FlashModeType.EMBEDDED_ETHERNET == node.getFlashModeType()
          || EthernetNode.FlashModeType.HSFZ_INTERN == node.getFlashModeType()
          || EthernetNode.FlashModeType.NO_PARALLEL_FLASH == node.getFlashModeType()
          || EthernetNode.FlashModeType.ZSG == node.getFlashModeType()) {
        filteredEthernetNodes.add(node);
      }
    }
    return new EthernetTopology(filteredEthernetNodes, mOdxCreated, mProgrammingModePriority,
                                topologyBuiltFromUnfilteredWhiteList, mIpConfigList);
  }

  /**
   * A node counts as not needing its own switch step when it is consistent and does not have to
   * switch its Ethernet parent.
   */
  private static boolean isChildConsistentAndParentMustNotBeSwitched(@Nonnull EthernetNode pChild) {
    Precondition.notNull(pChild, "pChild");
    return pChild.isConsistent() //
           && !pChild.mustSwitchEthernetParent();
  }

  @Nonnull
  public static EthernetTopology createConsistentEthernetTopologyWithEcusInBnTopology(@Nonnull Map<ECUIdentifier, ECUIdentifier> pChildAndParentMap,
                                                                                      @Nonnull Map<ECUIdentifier, Integer> pChildAndModeChangePriorityFromOdx,
                                                                                      @Nonnull ECUIdentifier pMasterGatewayOfBnTopology)
                                                                                                                                         throws PSdZStateException, IllegalArgumentException {
    Precondition.notNullAndNotEmptyMap(pChildAndParentMap, "pChildAndParentMap");
    Precondition.notNullAndNotEmptyMap(pChildAndModeChangePriorityFromOdx, "pChildAndModeChangePriorityFromOdx");

    final Set<EthernetNode> ethernetNodesToBeAdded = new HashSet<>();

    boolean zsgWasAlreadyAdded = false;
    for (final Map.Entry<ECUIdentifier, ECUIdentifier> current : pChildAndParentMap.entrySet()) {
      final ECUIdentifier currentEcuId = current.getKey();
      final ECUIdentifier parentOfCurrentEcuId = current.getValue();

      if (parentOfCurrentEcuId == null) {
        // A null-parent entry seen after the ZSG node has been added means a second root, reported
        // as an undeterminable master gateway.
        if (zsgWasAlreadyAdded) {
          throw new PSdZStateException(PSdZErrorCodes.COULD_NOT_DETERMINE_MASTER_GATEWAY__,
                                       new ExecutionContext(ContextCategory.DATA),
                                       new Object[] {pChildAndParentMap.keySet()});
        }
        if (pMasterGatewayOfBnTopology.equals(currentEcuId)) {
          EthernetNode masterGatewayToBeAdded = new EthernetNode(new NodeIdData(currentEcuId), BusName.BUSNAME_ETHERNET,
                                                                 "", 0, EthernetNode.FlashModeType.ZSG, false, null);
          ethernetNodesToBeAdded.add(masterGatewayToBeAdded);
          zsgWasAlreadyAdded = true;
        } else {
          sPSdZMonitorLogger
              .debug(currentEcuId + " will be not added because the master gateway was already added.");
        }
      } else {
        EthernetNode toBeAdded = new EthernetNode(new NodeIdData(currentEcuId), BusName.BUSNAME_ETHERNET, "", 0,
                                                  EthernetNode.FlashModeType.EMBEDDED_ETHERNET, true,
                                                  new NodeIdData(parentOfCurrentEcuId));
        ethernetNodesToBeAdded.add(toBeAdded);
      }
    }

    // Also fails when no entry had both a null parent and the master gateway's id.
    if (!zsgWasAlreadyAdded) {
      throw new PSdZStateException(PSdZErrorCodes.COULD_NOT_DETERMINE_MASTER_GATEWAY__,
                                   new ExecutionContext(ContextCategory.DATA),
                                   new Object[] {pChildAndParentMap.keySet()});
    }

    return new EthernetTopology(ethernetNodesToBeAdded, true, pChildAndModeChangePriorityFromOdx, null);
  }

  /**
   * gets priority of given ethernet node, if ethernet topology was created with odx data then the
   * priority from odx will be returned
   * 
   * @throws IllegalStateException
   */
  public int getPriorityFromGiven(@Nonnull EthernetNode pEthernetNode) throws IllegalStateException {
    Precondition.notNull(pEthernetNode, "pEthernetNode");
    // Zero is the marker for "no valid priority"; sortAndGetEthernetNodes drops any node with a
    // priority of zero or below.
    final int invalidPriority = 0;

    if (mOdxCreated) {
      final ECUIdentifier ecuIdToBefound = pEthernetNode.getNodeId().getECUId();
      if (mProgrammingModePriority.containsKey(ecuIdToBefound)) {
        return mProgrammingModePriority.get(ecuIdToBefound);
      } else {
        return invalidPriority;
      }
    } else {
      return getPriorityFrom(pEthernetNode, invalidPriority);
    }
  }

  /**
   * Returns 0 when the node is not in this topology, or when the topology has no single master
   * gateway, because both lookups throw the same exception here. The master gateway itself gets 1;
   * any other node is ranked by its parent chain.
   */
  private int getPriorityFrom(EthernetNode pEthernetNode, int pInvalidPriority) throws IllegalStateException {
    final int masterGatewayPriority = 1;
    NodeIdData nodeIdCurrentNode = pEthernetNode.getNodeId();
    try {
      getEthernetNode(nodeIdCurrentNode);
      // is it the master gateway?
      if (pEthernetNode.equals(getMasterGateway())) {
        return masterGatewayPriority;
      }
    } catch (IllegalStateException illegalStateException) {
      // we will return the default/invalid value
      return pInvalidPriority;
    }
    return iterateOverEthernetParentsAndGetPriority(pEthernetNode, masterGatewayPriority);
  }

  /**
   * Starts at 2 and adds one for each ancestor between the node and the master gateway that must
   * switch or is inconsistent. Example: with chain M <- A <- B <- C, where A and B must switch, C
   * gets 2, then 3 at B, then 4 at A, and stops at M, giving 4; a direct child of M stays at 2.
   */
  private int iterateOverEthernetParentsAndGetPriority(EthernetNode pEthernetNode, int masterGatewayPriority) {
    // we start with 2 because master gateway has been 1.
    int priorityToBeReturned = masterGatewayPriority + 1;
    NodeIdData parentOfCurrentNode = pEthernetNode.getParent();
    EthernetNode parentEthernetNode = null;
    EthernetNode lastParent;
    try {
      parentEthernetNode = getEthernetNode(parentOfCurrentNode);
      lastParent = parentEthernetNode;
    } catch (IllegalStateException problemWithParent) {
      // A missing direct parent is tolerated only when the node is consistent and needn't switch
      // parents; it then ranks like a direct child of the master gateway.
      if (isChildConsistentAndParentMustNotBeSwitched(pEthernetNode)) {
        return priorityToBeReturned;
      } else {
        throw new IllegalStateException(problemWithParent.getMessage() + " and this is the ethernet parent of "
                                        + pEthernetNode.getNodeId());
      }
    }
    // The walk ends at the first ancestor with no parent, which is the master gateway. A missing
    // ancestor higher up is not caught here, so its IllegalStateException reaches the caller.
    while (parentEthernetNode != null) {
      NodeIdData parent = parentEthernetNode.getParent();
      if (parent == null) {
        break;
      }
      lastParent = parentEthernetNode;
      parentEthernetNode = getEthernetNode(parent);
      if (isChildConsistentAndParentMustNotBeSwitched(lastParent)) {
        continue;
      } else {
        // Stops on a node listed as its own parent, which would otherwise repeat forever.
        if (parentEthernetNode.equals(lastParent)) {
          break;
        }
        priorityToBeReturned++;
      }
    }
    return priorityToBeReturned;
  }

  /**
   * Computes every node's priority and hands the ordering to ActivationOrderPrioritizer in the
   * requested direction. Nodes with no valid priority are logged and left out, so the list can be
   * shorter than the node set.
   */
  public List<EthernetNode> sortAndGetEthernetNodes(boolean pAscending) {
    if (isEmpty()) {
      return new ArrayList<>();
    }

    final ActivationOrderPrioritizer<EthernetNode> modeSwitchPriorities = new ActivationOrderPrioritizer<>();
    for (final EthernetNode currentNode : mEthernetNodes) {
      // An IllegalStateException from a broken parent chain is not caught and aborts the whole
      // sort.
      final int activationPriority = getPriorityFromGiven(currentNode);
      if (activationPriority > 0) {
        modeSwitchPriorities.add(currentNode, activationPriority);
      } else {
        sPSdZMonitorLogger.warn("will not add " + currentNode + " as requested " //
                                + "because ethernet node does not contain a valid value " + activationPriority);
      }
    }

    return modeSwitchPriorities.get(pAscending);
  }

  public boolean isTopologyBuiltFromUnfilteredWhiteList() {
    return this.topologyBuiltFromUnfilteredWhiteList;
  }

  /**
   * Creates one parameter structure per node and fills its named items. Entry indexes follow set
   * iteration order, so the order of entries in the request is not fixed.
   */
  public void fillIntoMcdRequest(MCDRequestParameter pEcuListToFill) throws MCDException {
    pEcuListToFill.addParameters(mEthernetNodes.size());
    final MCDRequestParameters allEcus = pEcuListToFill.getParameters();

    int index = 0;
    for (final EthernetNode node : mEthernetNodes) {
      addStringParameterItem(allEcus, index, "DIAG_ADDRESS", node.getDiagAddress().getOffsetAsString());

      // Both parent items are written only for nodes that have a parent; for the root node they
      // are left unset.
      if (node.getParent() != null) {
        addStringParameterItem(allEcus, index, ParamKey.DIAG_ADDRESS_PARENT,
                               node.getParent().getDiagAddress().getOffsetAsString());
      }

      addStringParameterItem(allEcus, index, "BV", node.getNodeId().getECUId().getBaseVariant());

      if (node.getParent() != null) {
        addStringParameterItem(allEcus, index, ParamKey.BASE_VARIANT_PARENT,
                               node.getParent().getECUId().getBaseVariant());
      }

      addStringParameterItem(allEcus, index, "BUSNAME", node.getBusName().toString());

      addIntParameterItem(allEcus, index, ParamKey.PARALLEL_FLASH_MODE_TYPE, node.getFlashModeType().getKey());

      addStringParameterItem(allEcus, index, "TCPIP_Address", node.getTcpIpAddress());
      // The port is written as its decimal text, for example 0 becomes "0".
      addStringParameterItem(allEcus, index, "TCPIP_Port", node.getTcpIpPort() + "");

      // Encodes the switch flag as 1 for true and 0 for false.
      addIntParameterItem(allEcus, index, ParamKey.MODE_CHANGE_PARENT, node.mustSwitchEthernetParent() ? 1 : 0);

      index++;
    }
  }

  /**
   * Picks the structure at the index, then the item by name, and assigns it a freshly created
   * value holding the string. The item name must exist in the request's structure layout.
   */
  private static void addStringParameterItem(MCDRequestParameters pRequestParameters, int pIndex, String pItemName,
                                             String pValue) throws MCDException {
    MCDRequestParameter requestParameter =
                                         pRequestParameters.getItemByIndex(pIndex).getParameters().getItemByName(pItemName);
    MCDValue requestValue = requestParameter.createValue();
    requestValue.setUnicode2string(pValue);

    requestParameter.setValue(requestValue);
  }

  private static void addIntParameterItem(MCDRequestParameters pRequestParameters, int pIndex, String pItemName,
                                          int pValue) throws MCDException {
    MCDRequestParameter requestParameter =
                                         pRequestParameters.getItemByIndex(pIndex).getParameters().getItemByName(pItemName);
    MCDValue requestValue = requestParameter.createValue();
    requestValue.setInt32(pValue);

    requestParameter.setValue(requestValue);
  }

  /**
   * Copies the stored IP config list into the request's ETHERNET_TOPOLOGY_LIST, entry by entry,
   * for the same nine items that fillIntoMcdRequest writes. It needs a non-null IP config list,
   * which only the public constructor can supply.
   */
  public void convertIpConfigListToEthernetTopologyListRequestParam(MCDRequestParameters pRequestParameters)
                                                                                                            throws MCDException {
    MCDRequestParameter ipConfigListRequestParameter = pRequestParameters.getItemByName("ETHERNET_TOPOLOGY_LIST");
    // Sizes the target list to the source count first, because items are then addressed by index.
    ipConfigListRequestParameter.addParameters(getIpConfigList().getCount());
    for (int index = 0; index < getIpConfigList().getCount(); index++) {
      addParameterItemFromExistingList(ipConfigListRequestParameter, index, "DIAG_ADDRESS");
      addParameterItemFromExistingList(ipConfigListRequestParameter, index, ParamKey.DIAG_ADDRESS_PARENT);
      addParameterItemFromExistingList(ipConfigListRequestParameter, index, "BV");
      addParameterItemFromExistingList(ipConfigListRequestParameter, index, ParamKey.BASE_VARIANT_PARENT);
      addParameterItemFromExistingList(ipConfigListRequestParameter, index, "BUSNAME");
      addParameterItemFromExistingList(ipConfigListRequestParameter, index, ParamKey.PARALLEL_FLASH_MODE_TYPE);
      addParameterItemFromExistingList(ipConfigListRequestParameter, index, "TCPIP_Address");
      addParameterItemFromExistingList(ipConfigListRequestParameter, index, "TCPIP_Port");
      addParameterItemFromExistingList(ipConfigListRequestParameter, index, ParamKey.MODE_CHANGE_PARENT);
    }
  }

  /**
   * Reads the named item's value from the stored list at the same index and sets it on the
   * matching request item.
   */
  private void addParameterItemFromExistingList(MCDRequestParameter pResult, int pIndex, String pParameterName)
                                                                                                                throws MCDException {

    MCDRequestParameter requestParameter =
                                         pResult.getParameters().getItemByIndex(pIndex).getParameters().getItemByName(pParameterName);
    requestParameter.createValue();
    MCDValue valueOfIpConfigList = getIpConfigList().getItemByIndex(pIndex).getParameters()
                                                    .getItemByName(pParameterName).getValue();
    requestParameter.setValue(valueOfIpConfigList);
  }
}
