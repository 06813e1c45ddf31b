/*
 * Parses an FA2FP XML document into an Fa2FpETO. Unless pNoSignatureVerify is set, the parsed
 * document is first handed to the SadBCI service, and the document it returns is the one that is
 * read. The root's attributes fill the header fields. Each faElement is then added, followed by
 * one ElementMap per nested mapping, holding that mapping's bounds and fpElement entries. Failures
 * reading or converting the XML become a PSdZStateException with COULD_NOT_READ_FA2FP_MAPPING,
 * while exceptions from the SadBCI call propagate as thrown.
 */
package com.torvatec.psdz.fa2fp.facade;

import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.fa2fp.ElementMap;
import com.torvatec.psdz.api.data.fa2fp.FAElement;
import com.torvatec.psdz.api.data.fa2fp.FPElement;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.fa2fp.spec.Fa2FpParserBCI;
import com.torvatec.psdz.fa2fp.spec.to.Fa2FpETO;
import com.torvatec.psdz.sad.bci.SadBCI;

import java.text.SimpleDateFormat;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Reads an FA2FP document:
 * <pre>
 * &lt;FA2FP sgbmid="fafp_0000abcd-001_000_000" baureihenverbund="F020" createdBy="..." date="yyyy-MM-dd"&gt;
 *   &lt;faElement kind="T" value="1A11" description="..."&gt;
 *     &lt;mapping from="0" to="-1"&gt;
 *       &lt;fpElement categoryId="1" categoryName=".." categoryNameEN=".." criteriaValue="3" criteriaName=".." criteriaNameEN=".."/&gt;
 *     &lt;/mapping&gt;
 *   &lt;/faElement&gt;
 * &lt;/FA2FP&gt;
 * </pre>
 * A mapping's from/to bound the time criterion (Zeitkriterium); -1 leaves a side open.
 */
public class Fa2FpParserImpl implements Fa2FpParserBCI {

    @Override
    public Fa2FpETO parseFromXml(InputSource pInputSource, boolean pNoSignatureVerify) {
        Document document;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Any DOCTYPE declaration makes parsing fail, so no DTD or external entity is
            // processed; a parser without this feature throws from setFeature, which is wrapped
            // below.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            document = factory.newDocumentBuilder().parse(pInputSource);
        } catch (Exception e) {
            throw new PSdZStateException(PSdZErrorCodes.COULD_NOT_READ_FA2FP_MAPPING, e);
        }
        if (!pNoSignatureVerify) {
            // This call sits outside both try blocks, so its exceptions reach the caller
            // unwrapped.
            document = Registry.getInstance().get(SadBCI.class).decryptVerifyXML(document);
        }
        try {
            Element root = document.getDocumentElement();
            Fa2FpETO eto = new Fa2FpETO();
            // DOM returns an empty string for a missing attribute, and that empty string is passed
            // to SGBMID.valueOf as is.
            eto.setSGBMID(SGBMID.valueOf(root.getAttribute("sgbmid")));
            eto.setBaureihenverbund(root.getAttribute("baureihenverbund"));
            eto.setCreatedBy(root.getAttribute("createdBy"));
            // The date is optional: if it is absent or empty, no creation date is set, while a
            // value not matching yyyy-MM-dd throws a ParseException that is wrapped below.
            if (!root.getAttribute("date").isEmpty()) {
                eto.setCreationDate(new SimpleDateFormat("yyyy-MM-dd").parse(root.getAttribute("date")));
            }
            // getElementsByTagName searches all descendants in document order, not only direct
            // children of the root.
            NodeList faElements = root.getElementsByTagName("faElement");
            for (int i = 0; i < faElements.getLength(); i++) {
                Element fa = (Element) faElements.item(i);
                FAElement faElement = new FAElement(fa.getAttribute("kind"), fa.getAttribute("value"),
                        fa.hasAttribute("description") ? fa.getAttribute("description") : null);
                // The FA element is added before its mappings, and each ElementMap below refers
                // back to this same instance.
                eto.addElement(faElement);
                NodeList mappings = fa.getElementsByTagName("mapping");
                for (int j = 0; j < mappings.getLength(); j++) {
                    Element mapping = (Element) mappings.item(j);
                    ElementMap map = new ElementMap();
                    map.mFAElement = faElement;
                    // A missing or non-numeric from or to makes parseInt throw
                    // NumberFormatException, which is wrapped below; -1 marks an open side.
                    map.mFrom = Integer.parseInt(mapping.getAttribute("from"));
                    map.mTo = Integer.parseInt(mapping.getAttribute("to"));
                    NodeList fpElements = mapping.getElementsByTagName("fpElement");
                    for (int k = 0; k < fpElements.getLength(); k++) {
                        Element fp = (Element) fpElements.item(k);
                        // The constructor takes criterion value and names first, then category ID
                        // and names, which is the reverse of the attribute order in the XML.
                        map.mFPElements.add(new FPElement(Integer.parseInt(fp.getAttribute("criteriaValue")),
                                fp.getAttribute("criteriaName"), fp.getAttribute("criteriaNameEN"),
                                Integer.parseInt(fp.getAttribute("categoryId")), fp.getAttribute("categoryName"),
                                fp.getAttribute("categoryNameEN")));
                    }
                    eto.addElement(map);
                }
            }
            return eto;
        } catch (PSdZRuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new PSdZStateException(PSdZErrorCodes.COULD_NOT_READ_FA2FP_MAPPING, e);
        }
    }
}
