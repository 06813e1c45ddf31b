/*
 * Converts SWTAction objects to and from XML. serialize streams SAX events through an identity
 * TransformerHandler into a string: a root SWTAction element with a namespace attribute, a header
 * stamped with the current date and time, one swtECU element per ECU written by setXML, then a
 * nonRespondedECUs wrapper holding ECU identifiers. parse reverses this from a DOM element,
 * building each ECU through parseSWTECU and then reading the identifiers under the first
 * nonRespondedECUs element. The shared name constants keep both directions using the same element
 * and attribute names, and no state is kept between calls.
 */
package com.torvatec.psdz.parser;

import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.swt.LHNumber;
import com.torvatec.psdz.api.data.swt.RootCertStatus;
import com.torvatec.psdz.api.data.swt.SWSigStatus;
import com.torvatec.psdz.api.data.swt.SWTAction;
import com.torvatec.psdz.api.data.swt.SWTActionParser;
import com.torvatec.psdz.api.data.swt.SWTApplication;
import com.torvatec.psdz.api.data.swt.SWTECU;
import com.torvatec.psdz.api.data.swt.SWTLibVersion;
import com.torvatec.psdz.api.data.swt.SWTVersion;
import com.torvatec.psdz.api.exceptions.ExceptionHandler;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.core.common.data.ecu.EcuIdentifiers;

import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Nonnull;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class SWTActionParserXml implements SWTActionParser {

    private static final String SWTECU_ELEM = "swtECU";

    private static final String NON_RESPONDED_ECUS = "nonRespondedECUs";

    private static final String SWTAPP = "swtApplications";

    private static final String ECUID = "ecuID";

    private static final String SWTVERSION = "swtVersion";

    private static final String VIN = "VIN";

    private static final String ROOTCERTSTATUS = "rootCertStatus";

    private static final String SWSIGSTATUS = "swSigStatus";

    private static final String LHNUMBER = "lhNumber";

    private static final String SWTLIBVERSION = "swtLibVersion";

    private static final String SWTACTION = "SWTAction";

    private static final String HEADER = "header";

    /**
     * Written as an ordinary attribute named xmlns, not through a namespace-aware startElement;
     * parse matches tag names only, so it does not read this value.
     */
    private static final String NS = "xmlns";

    private static final String NS_VERSION = "http://vendor.example/2005/psdz.data.swtaction";

    // Attribute names for header element
    private static final String DATE = "date";
    private static final String TIME = "time";
    private static final String CREATEDBY = "createdBy";

    /**
     * Serialize SWTAction object to XML representation.
     *
     * @param pSWTAction instance of SWTAction
     * @return the XML-serialized version of {@link SWTAction} as String.
     */
    @Override
    public String serialize(SWTAction pSWTAction) {

        // Collects the serialized text; it is returned after the try block whether or not an
        // exception was handled.
        StringWriter writer = new StringWriter();

        try {
            // The cast needs a SAX-capable factory; a ClassCastException would be caught below
            // like any other failure.
            SAXTransformerFactory factory = (SAXTransformerFactory) TransformerFactory.newInstance();
            // With no stylesheet this handler is an identity transform, so each SAX event below is
            // written out as it is.
            TransformerHandler handler = factory.newTransformerHandler();
            Transformer serializer = handler.getTransformer();
            serializer.setOutputProperty(OutputKeys.INDENT, "yes");
            // Being namespace-qualified, this property is ignored rather than rejected by
            // processors that do not know it; where it is supported, each nesting level is
            // indented by 4 spaces.
            serializer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
            // The result must be set before startDocument, otherwise the handler has nowhere to
            // write.
            handler.setResult(new StreamResult(writer));
            handler.startDocument();

            //create SWTAction element
            AttributesImpl swtActionAttr = new AttributesImpl();
            // Arguments are namespace URI, local name, qualified name, type and value; with empty
            // URI and local name the qualified name is what appears in the output.
            swtActionAttr.addAttribute("", "", NS, "CDATA", NS_VERSION);
            handler.startElement("", "", SWTACTION, swtActionAttr);

            //create header element
            AttributesImpl headerAttr = new AttributesImpl();
            // New formatters are created on each call, so concurrent serialize calls share no
            // SimpleDateFormat instance.
            DateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
            DateFormat timeFormatter = new SimpleDateFormat("HH:mm:ss");
            // One Date feeds both formatters, so the date and time attributes describe the same
            // instant, with time in 24-hour form.
            Date date = new Date();
            headerAttr.addAttribute("", "", DATE, "CDATA", dateFormatter.format(date));
            headerAttr.addAttribute("", "", TIME, "CDATA", timeFormatter.format(date));
            headerAttr.addAttribute("", "", CREATEDBY, "CDATA", "automatically created");
            handler.startElement("", "", HEADER, headerAttr);
            // The header has attributes only, so it is closed at once as an empty element.
            handler.endElement("", "", HEADER);

            //create information related to the SWTECUs
            int n = pSWTAction.getSWTECUs().size();

            // ECUs are written in list order, and parse reads them back in document order.
            for (int i = 0; i < n; i++) {
                SWTECU swtECU = pSWTAction.getSWTECUs().get(i);
                setXML(swtECU, handler);
            }

            //create nonRespondedECUs element
            handler.startElement("", "", NON_RESPONDED_ECUS, null);

            // The wrapper element above is written even when this list is empty.
            int n1 = pSWTAction.getNonRespondedECUs().size();
            for (int i = 0; i < n1; i++) {
                ECUIdentifier ecuId = pSWTAction.getNonRespondedECUs().get(i);
                EcuIdentifiers.writeECUId(ecuId, handler);
            }

            // Elements are closed in reverse order of opening: the wrapper first, then the root.
            handler.endElement("", "", NON_RESPONDED_ECUS);

            handler.endElement("", "", SWTACTION);
            handler.endDocument();
        } catch (Exception e) {
            // Every setup or writing exception is passed here, and the return below runs only if
            // this call does not throw.
            ExceptionHandler.handleXMLException(e);
        }

        return writer.toString();
    }

    /**
     * Parse SWTAction object from XML representation.
     *
     * @param pElement {@link Element} instances
     * @return the {@link SWTAction} as object.
     */
    @Override
    public SWTAction parse(Element pElement) {
        Precondition.notNull(pElement, "pElement");
        SWTAction swtAction = new SWTAction();

        // getElementsByTagName finds swtECU elements at any depth below pElement, in document
        // order.
        NodeList swtecuNodes = pElement.getElementsByTagName(SWTECU_ELEM);

        for (int i = 0; i < swtecuNodes.getLength(); i++) {

            SWTECU swtECU = parseSWTECU(swtecuNodes.item(i));

            swtAction.addSWTECU(swtECU);
        }

        // Only the first nonRespondedECUs element is used; if there is none, item(0) is null and
        // the result holds only the ECUs.
        NodeList root = pElement.getElementsByTagName(NON_RESPONDED_ECUS);
        Element nonRespondedECUsElement = (Element) root.item(0);


        if (nonRespondedECUsElement != null) {
            // The search is limited to the wrapper, so ecuID elements nested inside swtECU
            // elements are not collected here.
            NodeList ecuIDs = nonRespondedECUsElement.getElementsByTagName(ECUID);

            for (int i = 0; i < ecuIDs.getLength(); i++) {

                ECUIdentifier ecuId = EcuIdentifiers.parseECUIdentifier(ecuIDs.item(i));
                swtAction.addNonRespondedECU(ecuId);
            }
            return swtAction;
        } else {
            return swtAction;
        }
    }

    /**
     * Parse {@link SWTECU} from given XML format.
     *
     * @param pNode The {@link Node} in XML.
     * @return The {@link SWTECU}.
     */
    private static SWTECU parseSWTECU(@Nonnull Node pNode) {
        Precondition.notNull(pNode, "pNode");
        SWTECU swtECU = new SWTECU();
        // The cast holds because getElementsByTagName returns only element nodes.
        Element root = (Element) pNode;
        String rootCertStatus = root.getAttribute(ROOTCERTSTATUS);
        String vin = root.getAttribute(VIN);
        swtECU.setVIN(vin);
        swtECU.setRootCertStatus(RootCertStatus.parse(rootCertStatus));

        String swSigStatus = root.getAttribute(SWSIGSTATUS);
        swtECU.setSWSigStatus(SWSigStatus.parse(swSigStatus));


        // Only the first ecuID descendant in document order is used; setXML writes the identifier
        // before the applications and the version.
        ECUIdentifier ecuID = EcuIdentifiers.parseECUIdentifier(root.getElementsByTagName(ECUID).item(0));
        swtECU.setECUIdentifier(ecuID);

        // Each swtApplications element becomes one SWTApplication, which fills itself from its own
        // node.
        NodeList  swtAppNodes = root.getElementsByTagName(SWTAPP);
        List<SWTApplication> swtApps = new ArrayList<SWTApplication>();

        for(int i=0; i<swtAppNodes.getLength(); i++){
            SWTApplication swtApp = new SWTApplication();
            swtApp.parseXML(swtAppNodes.item(i));
            swtApps.add(swtApp);
        }
        swtECU.setSWTApplications(swtApps);


        // parse String swtVersion parameter
        Node swtVersionNode = root.getElementsByTagName(SWTVERSION).item(0);
        // The version element is optional. When it is absent, setSWTVersion is not called and the
        // SWTECU keeps whatever version it was created with. This matches setXML, which omits the
        // element when the version equals SWT_VERSION_NOT_AVAILABLE.
        if (swtVersionNode != null) {
            Element ecuIdElement = (Element) swtVersionNode;
            final String lhNumberStr = ecuIdElement.getAttribute(LHNUMBER);
            final String swtLibVersionStr = ecuIdElement.getAttribute(SWTLIBVERSION);
            // The two attribute strings are turned into objects by their factory methods and
            // combined into one SWTVersion.
            LHNumber lhNumber = LHNumber.createLHNumberFromString(lhNumberStr);
            SWTLibVersion swtLibVersion = SWTLibVersion.createSWTLibVersionFromString(swtLibVersionStr);
            swtECU.setSWTVersion(new SWTVersion(lhNumber, swtLibVersion));
        }

        return swtECU;
    }


    /**
     * Write {@link SWTECU} to xml.
     *
     * @param swtecu The {@link SWTECU}
     * @throws SAXException Throws SAX exception if an error occurs.
     */
    private static void setXML(SWTECU swtecu, @Nonnull TransformerHandler pHandler) throws  SAXException {
        AttributesImpl swtECUAttr = new AttributesImpl();
        // VIN and the two statuses are added only when non-null, so missing values are left out
        // rather than written as empty attributes.
        if(swtecu.getVIN()!=null){
            swtECUAttr.addAttribute("", "", VIN, "CDATA", swtecu.getVIN());
        }
        if(swtecu.getRootCertStatus()!=null){
            swtECUAttr.addAttribute("", "", ROOTCERTSTATUS, "CDATA", swtecu.getRootCertStatus().getAsString());
        }
        if (swtecu.getSWSigStatus() != null) {
            swtECUAttr.addAttribute("", "", SWSIGSTATUS, "CDATA", swtecu.getSWSigStatus().getAsString());
        }
        // SAX takes all attributes with the start tag, so they must be collected before this call.
        pHandler.startElement("", "", SWTECU_ELEM, swtECUAttr);
        // The identifier is written first inside the element, which is the position parseSWTECU
        // relies on.
        EcuIdentifiers.writeECUId(swtecu.getECUIdentifier(), pHandler);

        final int m = swtecu.getSWTApplications().size();

        for (int j = 0; j < m; j++) {
            swtecu.getSWTApplications().get(j).setXML(pHandler);
        }

        // Calls equals on the current version, so getSWTVersion must not return null here.
        if (!swtecu.getSWTVersion().equals(SWTVersion.SWT_VERSION_NOT_AVAILABLE)) {
            swtecu.getSWTVersion().setXML(pHandler);
        }

        // Closes the element opened above, after its identifier, applications and optional version
        // have been written.
        pHandler.endElement("", "", SWTECU_ELEM);
    }
}
