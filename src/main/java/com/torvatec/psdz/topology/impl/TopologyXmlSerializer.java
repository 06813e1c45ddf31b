/*
 * Renders a collection of nodes as an indented UTF-8 XML string for log output: an empty node
 * element per entry under a topology root. Attributes come partly from the node and partly from
 * the given Topology, which supplies bus and path block sizes and channel counts by calling back
 * into its own computations. Any exception while building is caught and logged as a warning, and
 * whatever the writer holds at that point is returned. The result can therefore be an incomplete
 * document or an empty string instead of an exception.
 */
package com.torvatec.psdz.topology.impl;

import com.torvatec.psdz.api.data.ecu.BusName;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.impl.topology.AccessLink;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.topology.bci.Topology;
import com.torvatec.psdz.vehicle.base.topology.Node;
import com.torvatec.psdz.vehicle.base.topology.NodeId;
import com.google.common.annotations.VisibleForTesting;

import java.io.StringWriter;
import java.util.Collection;
import java.util.List;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.xml.sax.helpers.AttributesImpl;

public class TopologyXmlSerializer
{
	private static final Logger S_LOGGER = LoggerFactory.create();

	public static String getAsXML(Collection<Node> pNodes, Topology pTopology)
	{
		StringWriter writer = new StringWriter();
		try
		{
			// Streams SAX events through an identity TransformerHandler instead of building a DOM.
			// The indent-amount property is vendor-specific and may be ignored by other
			// transformer implementations.
			SAXTransformerFactory transformerFactory = (SAXTransformerFactory) SAXTransformerFactory.newInstance();
			TransformerHandler handler = transformerFactory.newTransformerHandler();

			Transformer serializer = handler.getTransformer();
			serializer.setOutputProperty(OutputKeys.INDENT, "yes");
			serializer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			serializer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");

			handler.setResult(new StreamResult(writer));
			handler.startDocument();

			AttributesImpl noAttr = new AttributesImpl();
			// Elements are started with an empty namespace URI and local name, with the name
			// passed only as the qualified name.
			handler.startElement("", "", "topology", noAttr);

			for (Node toBeLogged : pNodes)
			{
				AttributesImpl nodeAttr = new AttributesImpl();
				nodeAttr.addAttribute("", "", "Basevariant", "CDATA", toBeLogged.getECUId().getBaseVariant());
				nodeAttr.addAttribute("", "", "DiagAdress", "CDATA", toBeLogged.getECUId().getDiagAddress().getOffsetAsHex());
				nodeAttr.addAttribute("", "", "Bus", "CDATA", toBeLogged.getDiagnosticBus().getName().toString());

				// Raw ODX value for the node's diagnostic bus; it may be 0 when the bus has no
				// entry.
				int maxBlockSizeDiagBus = pTopology.getMaxBlockSizeForBus(toBeLogged.getDiagnosticBus());
				nodeAttr.addAttribute("", "", "MaxBlockSizeBus", "CDATA", Integer.toString(maxBlockSizeDiagBus));

				nodeAttr.addAttribute("", "", "NumberOfChannels", "CDATA",
						Integer.toString(toBeLogged.getDiagnosticBus().getNumberOfChannels()));

				// Only nodes that support programming mode get a Mode attribute.
				if (toBeLogged.isProgrammingModeSupported())
				{
					nodeAttr.addAttribute("", "", "Mode", "CDATA", toBeLogged.getMode().toString());
				}

				// myGateway is built from the gateway's base variant, an underscore with its node
				// name extension, its diagnostic address as hex offset, and an underscore with its
				// access-link bus name. A bracketed marker stands in for any null part. For
				// example, base variant GW, extension 1, offset 10 and bus ETH give GW_110_ETH. A
				// node without a gateway gets the text null.
				String resultLog = "";
				final Node ourGateway = toBeLogged.getGateway();
				if (ourGateway == null)
				{
					resultLog += "null";
				}
				else
				{
					ECUIdentifier ourECUIdentifier = ourGateway.getECUId();
					if (ourECUIdentifier == null)
					{
						resultLog += " (ECUId is null)";
					}
					else
					{
						String ourBaseVariant = ourECUIdentifier.getBaseVariant();
						if (ourBaseVariant == null)
						{
							resultLog += " (baseVariant is null)";
						}
						else
						{
							resultLog += ourBaseVariant;
						}
					}
					NodeId ourNodeId = ourGateway.getId();
					if (ourNodeId == null)
					{
						resultLog += " (gatewayID is null)";
					}
					else
					{
						String ourNodeNameExtension = ourNodeId.getNodeNameExtensionForLogging();
						if (ourNodeNameExtension == null)
						{
							resultLog += " (nodeNameExtension is null)";
						}
						else
						{
							resultLog += "_" + ourNodeNameExtension;
						}
					}
					// When the ECU identifier is null, the address part is skipped without a
					// second marker, because that case was already marked above.
					if (ourECUIdentifier != null)
					{
						DiagAddress ourDiagAddress = ourECUIdentifier.getDiagAddress();
						if (ourDiagAddress == null)
						{
							resultLog += " (diagAddress is null)";
						}
						else
						{
							String ourHexOffset = ourDiagAddress.getOffsetAsHex();
							if (ourHexOffset == null)
							{
								resultLog += " (offsetAsHex is null)";
							}
							else
							{
								resultLog += ourHexOffset;
							}
						}
					}
					AccessLink ourAccessLink = ourGateway.getAccessLink();
					if (ourAccessLink == null)
					{
						resultLog += " (accessLink is null)";
					}
					else
					{
						BusName ourBusName = ourAccessLink.getBusName();
						if (ourBusName == null)
						{
							resultLog += " (busName is null)";
						}
						else
						{
							String ourBusNameString = ourBusName.toString();
							if (ourBusNameString == null)
							{
								resultLog += " (busNameToString is null)";
							}
							else
							{
								resultLog += "_" + ourBusNameString;
							}
						}
					}
				}
				nodeAttr.addAttribute("", "", "myGateway", "CDATA", resultLog);
				nodeAttr.addAttribute("", "", "ODXSpecificationStatus", "CDATA", toBeLogged.getSpecificationStatus().toString());

				nodeAttr.addAttribute("", "", "ConnectedBusses", "CDATA", generateConnectedBussesString(toBeLogged, pTopology));

				// Calls back into the Topology's path computation, which may log a serial-mode
				// fallback warning for this node.
				nodeAttr.addAttribute("", "", "MaxBlockSizeToTester", "CDATA",
						Integer.toString(pTopology.getMaxBlockSizeAlongPathToTester(toBeLogged)));

				if (toBeLogged.isGateway())
				{
					// MaxBlockSizeGW is the gateway's own block size, written only for gateways.
					nodeAttr.addAttribute("", "", "MaxBlockSizeGW", "CDATA", Integer.toString(toBeLogged.getMaxBlockSize()));
				}

				handler.startElement("", "", "node", nodeAttr);
				handler.endElement("", "", "node");
			}
			handler.endElement("", "", "topology");
			handler.endDocument();
			// Closing a StringWriter has no effect, so its content stays readable below.
			writer.close();
		}
		catch (Exception e)
		{
			S_LOGGER.warn("could not log topology due to inconsistencies", e);
		}
		return writer.toString();
	}

	@VisibleForTesting
	static String generateConnectedBussesString(Node toBeLogged, Topology pTopology)
	{
		// For gateways, the method lists each connected bus with its ODX channel count in
		// brackets, as BUS(n), BUS(m), with unknown where a count is unavailable. An empty list
		// gives []. Non-gateways get the list's own toString without channel counts.
		if (toBeLogged.isGateway())
		{
			List<BusName> busNames = toBeLogged.getEcuInformation().getConnectedBuses();
			StringBuffer retValue = new StringBuffer("[");
			if (busNames.size() < 1)
			{
				return "[]";
			}
			// The loop stops before the last bus so that ", " is written only between entries; the
			// last bus is appended with the closing bracket.
			for (int i = 0; i < busNames.size() - 1; i++)
			{
				BusName busName = busNames.get(i);
				String noOfChannels = getNumberOfChannelsFromOdxData(busName, toBeLogged.getId(), toBeLogged.getMode(), pTopology);
				retValue.append(busName.toString() + "(" + noOfChannels + "), ");
			}

			BusName busName = busNames.get(busNames.size() - 1);
			String noOfChannels = getNumberOfChannelsFromOdxData(busName, toBeLogged.getId(), toBeLogged.getMode(), pTopology);
			retValue.append(busName.toString() + "(" + noOfChannels + ")]");
			return retValue.toString();
		}
		return toBeLogged.getEcuInformation().getConnectedBuses().toString();

	}

	@VisibleForTesting
	static String getNumberOfChannelsFromOdxData(BusName pBusName, NodeId pNodeId, Node.Mode pMode, Topology pTopology)
	{
		// Only IllegalStateException maps to unknown. Any other exception propagates; when the
		// call comes from getAsXML, that ends the whole document build.
		String numberOfChannels = "unknown";
		try
		{
			numberOfChannels = "" + pTopology.getNumberOfChannels(pBusName, pNodeId, pMode);
		}
		catch (IllegalStateException e)
		{
			// not available --> unknown
		}
		return numberOfChannels;
	}
}
