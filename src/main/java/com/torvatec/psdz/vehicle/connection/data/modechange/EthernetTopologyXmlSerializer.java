/*
 * Renders an EthernetTopology as an indented UTF-8 XML string by feeding SAX start and end events
 * into a TransformerHandler that writes into a StringWriter. The root EthernetTopology element
 * carries the topology's consistency flag, plus a comma-separated cause when it is inconsistent.
 * Each node becomes an empty EthernetNode element whose attributes hold its base variant, hex
 * diagnostic address, bus, flash mode type, a parent description, the parent-switch flag and its
 * own consistency. Any exception is logged as a warning, and whatever text was written up to that
 * point is returned.
 */
package com.torvatec.psdz.vehicle.connection.data.modechange;

import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.common.base.ByteUtil;
import com.torvatec.psdz.common.base.PSdZMonitorLogger;
import com.torvatec.psdz.common.base.StringUtil;

import java.io.StringWriter;
import java.util.Set;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.xml.sax.helpers.AttributesImpl;

public final class EthernetTopologyXmlSerializer {

	private static final Logger sPSdZMonitorLogger = PSdZMonitorLogger.getLogger();
	private static final String CDATA = "CDATA";

	private EthernetTopologyXmlSerializer() {
	}

	/**
	 * Events must stay in document order: startDocument, the root start, one start and end pair
	 * per node, the root end, then endDocument.
	 */
	public static String getAsXML(EthernetTopology pEthernetTopology) {
		Set<EthernetNode> nodes = pEthernetTopology.getEthernetNodes();
		StringWriter writer = new StringWriter();

		try {
			SAXTransformerFactory factory = (SAXTransformerFactory) TransformerFactory.newInstance();
			TransformerHandler handler = factory.newTransformerHandler();
			Transformer serializer = handler.getTransformer();
			serializer.setOutputProperty(OutputKeys.INDENT, "yes");
			serializer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			// format
			serializer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
			// result
			handler.setResult(new StreamResult(writer));
			// start
			handler.startDocument();

			AttributesImpl consistencyOfEthernetTopology = new AttributesImpl();
			consistencyOfEthernetTopology.addAttribute("", "", "isConsistent", CDATA,
					Boolean.toString(pEthernetTopology.isConsistent()));
			// The cause attribute is written only for an inconsistent topology, so consumers must
			// treat it as optional.
			if (!pEthernetTopology.isConsistent()) {

				consistencyOfEthernetTopology.addAttribute("", "", "InconsistencyCause", CDATA,
						StringUtil.getCommaSeparated(pEthernetTopology.getInconsistencyCause()));

			}

			handler.startElement("", "", "EthernetTopology", consistencyOfEthernetTopology);

			for (EthernetNode toBeLogged : nodes) {
				AttributesImpl nodeAttr = new AttributesImpl();
				nodeAttr.addAttribute("", "", "Basevariant", CDATA, toBeLogged.getNodeId().getECUId().getBaseVariant());
				nodeAttr.addAttribute("", "", "DiagAdress", CDATA,
						ByteUtil.HEX_PREFIX + toBeLogged.getNodeId().getECUId().getDiagAddress().getOffsetAsHex());
				nodeAttr.addAttribute("", "", "Bus", CDATA, toBeLogged.getBusName().toString());
				// Builds a readable parent label piece by piece, writing a marker text wherever a
				// part is null so the output never stops partway. For example, base variant X,
				// extension E and offset 10 give X_E_10, and with no extension they give X_10,
				// because the extension text already carries its own trailing underscore.
				String resultLog = "";
				NodeIdData ourGateway = toBeLogged.getParent();
				if (ourGateway == null) {
					resultLog = resultLog + "null";
				} else {
					ECUIdentifier ourECUIdentifier = ourGateway.getECUId();
					if (ourECUIdentifier == null) {
						resultLog = resultLog + " (ECUId is null)";
					} else {
						String ourBaseVariant = ourECUIdentifier.getBaseVariant();
						if (ourBaseVariant == null) {
							resultLog = resultLog + " (baseVariant is null)";
						} else {
							resultLog = resultLog + ourBaseVariant;
						}
					}
					NodeIdData ourNodeId = ourGateway;
					String ourNodeNameExtension = ourNodeId.getNodeNameExtensionForLogging();
					if (ourNodeNameExtension == null) {
						resultLog = resultLog + " (nodeNameExtension is null)";
					} else {
						resultLog = resultLog + "_" + ourNodeNameExtension;
					}
					// The diagnostic address can only be read through the ECU identifier, so it is
					// skipped when that identifier was null.
					if (ourECUIdentifier != null) {
						DiagAddress ourDiagAddress = ourECUIdentifier.getDiagAddress();
						if (ourDiagAddress == null) {
							resultLog = resultLog + " (diagAddress is null)";
						} else {
							String ourHexOffset = ourDiagAddress.getOffsetAsHex();
							if (ourHexOffset == null) {
								resultLog = resultLog + " (offsetAsHex is null)";
							} else {
								resultLog = resultLog + ourHexOffset;
							}

						}
					}
				}
				nodeAttr.addAttribute("", "", "FlashModeType", CDATA, toBeLogged.getFlashModeType().toString());
				nodeAttr.addAttribute("", "", "myParent", CDATA, resultLog);
				nodeAttr.addAttribute("", "", "ModeChangeParent", CDATA,
						Boolean.toString(toBeLogged.mustSwitchEthernetParent()));
				nodeAttr.addAttribute("", "", "isConsistent", CDATA, Boolean.toString(toBeLogged.isConsistent()));

				if (!toBeLogged.isConsistent()) {
					nodeAttr.addAttribute("", "", "InconsistencyCause", CDATA,
							StringUtil.getCommaSeparated(toBeLogged.getInconsistencyCause()).toString());

				}

				handler.startElement("", "", "EthernetNode", nodeAttr);
				handler.endElement("", "", "EthernetNode");
			}
			handler.endElement("", "", "EthernetTopology");

			// end
			handler.endDocument();

			// StringWriter.close has no effect, so toString below still returns the buffered text.
			writer.close();
		} catch (Exception e) {
			sPSdZMonitorLogger.warn("could not log ethernet topology due to inconsistencies", e);
		}
		// After an exception this returns the partial XML written so far, which may be empty.
		return writer.toString();
	}

}
