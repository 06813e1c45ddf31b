package com.torvatec.psdz.vehicle.connection.util;

import asam.d.MCDException;
import asam.d.MCDRequestParameter;
import asam.d.MCDRequestParameters;
import asam.d.MCDResponseParameters;
import asam.d.MCDValue;

import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.api.exceptions.PSdZInterfaceException;
import com.torvatec.psdz.api.iconf.ICOMInterfaceConfigurator;
import com.torvatec.psdz.api.iconf.InterfaceConfigurator;
import com.torvatec.psdz.common.base.ByteUtil;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.jobs.api.ParamKey;
import com.torvatec.psdz.vehicle.connection.data.modechange.EthernetAccessLinkData;
import com.torvatec.psdz.vehicle.connection.data.modechange.EthernetNode;
import com.torvatec.psdz.vehicle.connection.data.modechange.EthernetTopology;
import com.torvatec.psdz.vehicle.connection.data.modechange.GatewayConfigData;
import com.torvatec.psdz.vehicle.connection.data.modechange.ModeData;
import com.torvatec.psdz.vehicle.connection.data.modechange.PrepareModeChangeData;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Helper class to deal with the mode change jobs "activateProgMode" and "deactivateProgMode".
 */
public class ModeChangeJobsHelper {

  private static void fillDiagAddressAndBaseVariant(MCDRequestParameters pToBeFilled,
      ECUIdentifier pReadFrom) throws MCDException {
    // DIAG_ADDRESS and BV are sent as strings in the request item.
    MCDValue diagAddressValue = pToBeFilled.getItemByName("DIAG_ADDRESS").createValue();
    diagAddressValue.setUnicode2string(pReadFrom.getDiagAddress().getOffsetAsString());
    MCDValue baseVariantValue = pToBeFilled.getItemByName("BV").createValue();
    baseVariantValue.setUnicode2string(pReadFrom.getBaseVariant());
  }

  private static void fillModeChangeCommunicationParameters(Map<String, String> pToFill,
      ECUIdentifier pFor, EthernetAccessLinkData pECUAccessLink,
      InterfaceConfigurator pInterfaceConfigurator, PrepareModeChangeData pPrepareChangeModeDaten,
      Logger pLogger) {
    // Algorithm 0 uses the ECU's own access link parameters, algorithm 1 the master gateway's
    // address with a port per ECU.
    if (0 == pInterfaceConfigurator
        .portMappingAlgorithm()) {
      pToFill.putAll(pECUAccessLink.getComParams());
    } else if (1 == pInterfaceConfigurator
        .portMappingAlgorithm()) {
      // Every ECU is reached through the master gateway's address; only the port differs per ECU.
      EthernetAccessLinkData accessBus = pPrepareChangeModeDaten.getAccessLinkToMaterGateWay();

      // The address is stored as its decimal long form; logCommunicationParameters parses it back.
      pToFill.put("TCPIP_Address", Long.toString(accessBus.getAddress()));

      int tcpPort;
      // The master gateway itself uses the access link port; other ECUs get a port from the
      // configurator.
      if (pFor.equals(pPrepareChangeModeDaten.getMaterGatewayEcuIdentifier())) {
        tcpPort = accessBus.getPort();
      } else {
        // Algorithm 1 requires an ICOMInterfaceConfigurator, or the cast throws
        // ClassCastException.
        tcpPort =
            ((ICOMInterfaceConfigurator) pInterfaceConfigurator).getPort(pFor);
      }

      pToFill.put("TCPIP_Port", Integer.toString(tcpPort));
    } else {
      pLogger.warn(
          "undefined port mapping algorithm: " + pInterfaceConfigurator.portMappingAlgorithm());
      throw new PSdZInterfaceException(PSdZErrorCodes.UNDEFINED_PORT_MAPPING_ALGORITHM__);
    }
  }

  /**
   * Fill the job request parameters with the items of {@code EthernetTopology}. In the parameter
   * {@code pNodesToIterate} are all the nodes with the same priority.
   * 
   * @param pToFill the job request parameters that must be completed with items of
   *        {@code EthernetTopology}.
   * @param pNodesToIterate This list from the {@code EthernetTopology} contains all the nodes with
   *        the same priority and must be activated.
   * @param pEthernetTopology the internal data structure of the complete ENET tree.
   * @param pInterfaceConfigurator the configurator for the two currently supported ethernet
   *        communication modes.
   *
   * @throws MCDException the MCD runtime exception.
   * @throws PSdZInterfaceException if the port mapping algorithm is undefined.
   */
  public static void fillRequestParamsForActivateProgMode(MCDRequestParameters pToFill,
      List<EthernetNode> pNodesToIterate, EthernetTopology pEthernetTopology,
      InterfaceConfigurator pInterfaceConfigurator, PrepareModeChangeData pPrepareChangeModeDaten,
      Logger pLogger) throws MCDException {
    // Activation reserves one list entry per ECU of the whole topology, though only
    // pNodesToIterate entries get filled.
    int numberOfEcusInEthernetTopology = pEthernetTopology.getEcuIdentifiers().size();
    fillRequestParamsWithEcusThatMustBeSwitched(pToFill, pNodesToIterate, pEthernetTopology,
        pInterfaceConfigurator, pPrepareChangeModeDaten, pLogger, numberOfEcusInEthernetTopology);
  }

  /**
   * Fill the job request parameters with the items of {@code EthernetTopology}. In the parameter
   * {@code pNodesToIterate} are all the nodes with the same priority.
   * 
   * @param pToFill the job request parameters that must be completed with items of
   *        {@code EthernetTopology}.
   * @param pNodesToIterate This list from the {@code EthernetTopology} contains all the nodes with
   *        the same priority and must be deactivated.
   * @param pEthernetTopology the internal data structure of the complete ENET tree.
   * @param pInterfaceConfigurator the configurator for the two currently supported ethernet
   *        communication modes.
   *
   * @throws MCDException the MCD runtime exception.
   * @throws PSdZInterfaceException if the port mapping algorithm is undefined.
   */
  public static void fillRequestParamsForDeactivateProgMode(MCDRequestParameters pToFill,
      List<EthernetNode> pNodesToIterate, EthernetTopology pEthernetTopology,
      InterfaceConfigurator pInterfaceConfigurator, PrepareModeChangeData pPrepareChangeModeDaten,
      Logger pLogger) throws MCDException {
    // Deactivation reserves exactly one list entry per node that is switched.
    int numberOfEcusThatMustBeSwitched = pNodesToIterate.size();
    fillRequestParamsWithEcusThatMustBeSwitched(pToFill, pNodesToIterate, pEthernetTopology,
        pInterfaceConfigurator, pPrepareChangeModeDaten, pLogger, numberOfEcusThatMustBeSwitched);
  }

  private static void fillRequestParamsWithEcusThatMustBeSwitched(MCDRequestParameters pToFill,
      List<EthernetNode> pNodesToIterate, EthernetTopology pEthernetTopology,
      InterfaceConfigurator pInterfaceConfigurator, PrepareModeChangeData pPrepareChangeModeDaten,
      Logger pLogger, int numberOfEcusThatMustBeSwitched) throws MCDException {
    MCDRequestParameter ipConfigToFill = pToFill.getItemByName("IP_CONFIG_LIST");
    // The entry count must not be less than pNodesToIterate, since entries are read by index in
    // list order.
    ipConfigToFill.addParameters(numberOfEcusThatMustBeSwitched);

    MCDRequestParameters allECUs = ipConfigToFill.getParameters();

    int counterForMcdRequestParameters = 0;
    for (EthernetNode currentEthernetNode : pNodesToIterate) {
      ECUIdentifier currentEcuId = currentEthernetNode.getNodeId().getECUId();
      Map<String, String> jobRequestParamsForCurrECU = new HashMap<>();
      MCDRequestParameters currECURequestParameterS =
          allECUs.getItemByIndex(counterForMcdRequestParameters).getParameters();
      // Add DA and BV of the current ECU to request parameters.
      fillDiagAddressAndBaseVariant(currECURequestParameterS, currentEcuId);
      // Every node must have an access link in the map, or getBusName throws NullPointerException.
      EthernetAccessLinkData accessLinkOfToBeSwitched =
          pPrepareChangeModeDaten.getAccessLinkMap().get(currentEcuId);

      jobRequestParamsForCurrECU.put("BUSNAME",
          accessLinkOfToBeSwitched.getBusName().toString());
      // Add port to be used to the request parameters.
      fillModeChangeCommunicationParameters(jobRequestParamsForCurrECU, currentEcuId,
          accessLinkOfToBeSwitched, pInterfaceConfigurator, pPrepareChangeModeDaten, pLogger);

      logCommunicationParameters(pInterfaceConfigurator, jobRequestParamsForCurrECU, pLogger);

      // Set the given PSdZ request parameters according to the Job API.
      ParameterUtil.setJobRequestParameters(currECURequestParameterS, jobRequestParamsForCurrECU);

      ParameterUtil.setOptionalJobRequestParameter(currECURequestParameterS,
          ParamKey.PARALLEL_FLASH_MODE_TYPE,
          currentEthernetNode.getFlashModeType().toString());

      ParameterUtil.setOptionalJobRequestParameter(currECURequestParameterS,
          "PRIORITY",
          new Integer(pEthernetTopology.getPriorityFromGiven(currentEthernetNode)).toString());

      // Keeps the request entry index in step with the position in pNodesToIterate.
      counterForMcdRequestParameters++;
    }
  }

  private static void logCommunicationParameters(InterfaceConfigurator pInterfaceConfigurator,
      Map<String, String> jobRequestParamsForCurrECU, Logger pLogger) {
    String addressString = jobRequestParamsForCurrECU.get("TCPIP_Address");
    // Without a TCPIP_Address, as under algorithm 0 when the com params lack it, "null" is logged.
    String address =
        addressString != null ? ByteUtil.numberToNumericFormatIPV4(Long.parseLong(addressString))
            : "null";
    StringBuilder message = new StringBuilder("Activated port mapping: ");
    message.append("algorithm: ").append(pInterfaceConfigurator.portMappingAlgorithm()).append(" ");
    message.append("Address: ").append(address).append(":")
        .append(jobRequestParamsForCurrECU.get("TCPIP_Port")).append(" ");
    pLogger.debug(message.toString());

  }

  /**
   * Puts every expected ECU that is missing from pReallyActivated into error mode and into the
   * mode it stayed in.
   * 
   * @param pReallyActivated the ECUs that are (or were) actually in the new mode.
   * @param pExpectedToHaveBeenActivated the ECUs that had to be switched according to the switch
   *        job request parameters.
   * @param pModeTheNodeStayedIn the mode that had to be assigned to the ECUs whose switch failed.
   * @return all ECUs of pReallyActivated that are in error mode
   * @throws IllegalArgumentException if pReallyActivated holds more ECUs than were expected
   */
  public static Set<ECUIdentifier> putInErrorModeECUsThatFailedToChangeMode(
      GatewayConfigData pReallyActivated, List<ECUIdentifier> pExpectedToHaveBeenActivated,
      ModeData pModeTheNodeStayedIn) throws IllegalArgumentException {
    // More activated ECUs than expected is rejected before pReallyActivated is changed.
    if (pExpectedToHaveBeenActivated.size() < pReallyActivated.getAll().size()) {
      throw new IllegalArgumentException();
    }

    for (ECUIdentifier shouldHaveBeenActivatedEcuId : pExpectedToHaveBeenActivated) {
      // ECUs marked here get both the error mode and the old mode; ECUs already present are left
      // alone.
      if (!pReallyActivated.contains(shouldHaveBeenActivatedEcuId)) {
        pReallyActivated.putInErrorMode(shouldHaveBeenActivatedEcuId);
        pReallyActivated.putInMode(shouldHaveBeenActivatedEcuId, pModeTheNodeStayedIn);
      }
    }

    // Also includes ECUs that were in error mode before this call.
    Set<ECUIdentifier> inErrorMode = pReallyActivated.getAllInErrorMode();
    return inErrorMode;
  }

  /**
   * Adds every ECU that was reported by pReadFrom as active to pWriteInto as a member of
   * pSetForAllActivatedECUs.
   * 
   * @param pWriteInto the structure that will be enhanced by the new activated modes.
   * @param pReadFrom the answer of a mode change.
   * @param pSetForAllActivatedECUs the new mode that has to be set.
   * @throws MCDException the MCD runtime exception.
   */
  public static void readActivatedECUs(GatewayConfigData pWriteInto,
      MCDResponseParameters pReadFrom, ModeData pSetForAllActivatedECUs) throws MCDException {
    MCDResponseParameters newModeActivatedECUList =
        pReadFrom.getItemByName("ACTIVATED_ECU_LIST").getParameters();
    long numOfActivatedECUs = newModeActivatedECUList.getCount();
    for (long currECUIndex = 0; currECUIndex < numOfActivatedECUs; currECUIndex++) {
      ECUIdentifier toBeActivatedInNewMode = readECUIdentifier(
          newModeActivatedECUList.getItemByIndex(currECUIndex).getParameters());
      // Every ECU in ACTIVATED_ECU_LIST gets the same mode; a repeated entry is simply set again.
      pWriteInto.putInMode(toBeActivatedInNewMode, pSetForAllActivatedECUs);
    }
  }

  private static ECUIdentifier readECUIdentifier(MCDResponseParameters pFrom) throws MCDException {
    String bv = pFrom.getItemByName("BV").getValue().getUnicode2string();
    // DIAG_ADDRESS is parsed as decimal here, unlike the hexadecimal parse in LinkHelper; a
    // non-number throws NumberFormatException.
    int da =
        Integer.parseInt(pFrom.getItemByName("DIAG_ADDRESS").getValue().getUnicode2string());
    return new ECUIdentifier(new DiagAddress(da), bv);
  }

  /**
   * Calculates the nodes to iterate: the given nodes if the white list is empty, otherwise the
   * topology nodes whose diagnostic address is on the white list.
   * 
   * @param pProgrammingModeWhiteList the diagnostic addresses to switch, may be empty
   * @param pEthernetTopology the Ethernet topology
   * @param pAccordingProgrammingPriorityAndThatMustBeSwitched the nodes used if the white list is
   *        empty
   * @return the nodes to iterate
   */
  public static List<EthernetNode> calculateNodesToIterate(
      List<DiagAddress> pProgrammingModeWhiteList, EthernetTopology pEthernetTopology,
      List<EthernetNode> pAccordingProgrammingPriorityAndThatMustBeSwitched) {

    List<EthernetNode> nodesToIterate = new ArrayList<>();
    if (pProgrammingModeWhiteList.isEmpty()) {
      // The caller's list itself is returned, not a copy, when the white list is empty.
      nodesToIterate = pAccordingProgrammingPriorityAndThatMustBeSwitched;
    } else {
      for (DiagAddress da : pProgrammingModeWhiteList) {
        for (EthernetNode node : pEthernetTopology.getEthernetNodes()) {
          // White list order decides the result order; a repeated address or matching node adds
          // the node again.
          if (da.equals(node.getDiagAddress())) {
            nodesToIterate.add(pEthernetTopology.get(da));
          }
        }
      }
    }
    return nodesToIterate;
  }

  /**
   * Reads out the IP addresses and reachable ECUs of all linked gateways from the
   * {@code MCDResponseParameters} that were returned by a mode change job.
   * 
   * @param pWriteInto the structure that will be populated.
   * @param pReadFrom the result of the mode change job.
   * @throws MCDException the MCD runtime exception.
   */
  public static void readOutIPConfig(GatewayConfigData pWriteInto, MCDResponseParameters pReadFrom)
      throws MCDException {
    MCDResponseParameters ipEnabledECUList =
        pReadFrom.getItemByName("GW_CONFIG").getParameters();
    long numOfIPEnabledECUs = ipEnabledECUList.getCount();

    for (long currECUIndex = 0; currECUIndex < numOfIPEnabledECUs; currECUIndex++) {
      MCDResponseParameters ipECUConfig =
          ipEnabledECUList.getItemByIndex(currECUIndex).getParameters();
      ECUIdentifier currECUId = readECUIdentifier(ipECUConfig);
      List<DiagAddress> reachableECUs = new ArrayList<>();

      String ecuURL =
          ipECUConfig.getItemByName("URL").getValue().getUnicode2string();
      try {
        // A malformed URL becomes PSdZArgumentException holding the URL text.
        pWriteInto.setURI(currECUId, new URI(ecuURL));
      } catch (URISyntaxException e) {
        throw new PSdZArgumentException(
            PSdZErrorCodes.IP_ADDRESS_STRING__HAS_INVALID_FORMAT, e, ecuURL);
      }

      MCDResponseParameters reachableECUsList =
          ipECUConfig.getItemByName("ECU_LIST").getParameters();
      // The count is narrowed to int for the loop index.
      int numOfReachableECUs = (int) reachableECUsList.getCount();
      for (int currReachableECUIndex = 0; currReachableECUIndex < numOfReachableECUs; currReachableECUIndex++) {
        reachableECUs
            .add(
                readECUIdentifier(reachableECUsList
                    .getItemByIndex(currReachableECUIndex).getParameters())
                    .getDiagAddress());
      }
      pWriteInto.setReachableDiagnosticAddresses(currECUId, reachableECUs);
    }
  }
}
