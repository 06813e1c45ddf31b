/*
 * Formats ECU identifiers for display, extracts and matches their diagnostic addresses, and reads
 * and writes them as an XML ecuID element with baseVariantName and diagnosticAddress attributes.
 * parseECUIdentifier and writeECUId use the same attribute names and decimal offsets, so a written
 * element reads back to the same offset and base variant.
 */
package com.torvatec.psdz.core.common.data.ecu;

import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.common.base.LoggerFactory;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.xml.transform.sax.TransformerHandler;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public final class EcuIdentifiers {

    private static final Logger sLogger = LoggerFactory.create();
    
    private static final String BASE_VARIANT = "baseVariantName";
    private static final String DIAG_ADDRESS = "diagnosticAddress";
    private static final String ECUID = "ecuID";
    
    private EcuIdentifiers() { }
    
    /**
     * Null or empty input gives "None"; otherwise each identifier's toString is joined with ", ".
     */
    public static String formatForDisplay(Collection<ECUIdentifier> pECUIdentifiers) {
        if (pECUIdentifiers == null || pECUIdentifiers.isEmpty()) {
            return "None";
        }
        
        Iterator<ECUIdentifier> iterator = pECUIdentifiers.iterator();
        String result = iterator.next().toString();
        while (iterator.hasNext()) {
            result += ", " + iterator.next();
        }
        return result;
    }
    
    /**
     * Returns a set of addresses, so identifiers sharing an address give one entry.
     */
    public static Set<DiagAddress> getDiagAddresses(Collection<ECUIdentifier> pECUIdentifiers) {
        Set<DiagAddress> result = new HashSet<>();
        for (ECUIdentifier tempECUId : pECUIdentifiers) {
            result.add(tempECUId.getDiagAddress());
        }
        return result;
    }

    /**
     * Returns the first identifier, in iteration order, whose address equals the given one, or
     * null when nothing matches or an argument is null or empty.
     */
    public static ECUIdentifier findFirstMatch(Collection<ECUIdentifier> pEcuIdentifiers, DiagAddress pDiagAddress) {
        if (pEcuIdentifiers == null || pEcuIdentifiers.isEmpty() || pDiagAddress == null) {
            return null;
        }
        
        for (ECUIdentifier ecuIdentifier : pEcuIdentifiers) {
            if (pDiagAddress.equals(ecuIdentifier.getDiagAddress())) {
                return ecuIdentifier;
            }
        }
        
        return null;
    }
    
    /**
     * The node must be an Element or the cast throws ClassCastException.
     */
    public static ECUIdentifier parseECUIdentifier(Node pNode) {
        Element ecuIdElement = (Element) pNode;
        String diagAddressString = ecuIdElement.getAttribute(DIAG_ADDRESS);
        int offset;
        try {
            // The offset is read as decimal; an absent attribute yields an empty string from
            // getAttribute, and that or any non-numeric text falls back to offset 0, so "0x1A"
            // becomes 0.
            offset = Integer.parseInt(diagAddressString);
        } catch (NumberFormatException e) {
            offset = 0;
        }
        DiagAddress diagAddress = new DiagAddress(offset);
        String baseVariant = ecuIdElement.getAttribute(BASE_VARIANT);

        ECUIdentifier result = new ECUIdentifier(diagAddress, baseVariant);
        return result;
    }
    
    public static void writeECUId(@Nonnull ECUIdentifier ecuId, @Nonnull TransformerHandler pHandler)
            throws SAXException {
        AttributesImpl attr = new AttributesImpl();
        // The offset is written in decimal so that parseECUIdentifier's Integer.parseInt can read
        // it back; the element is emitted empty, carrying only attributes.
        Integer offsetAsInt = ecuId.getDiagAddress().getOffsetAsInt();
        String offset = offsetAsInt.toString();
        attr.addAttribute("", "", BASE_VARIANT, "CDATA", ecuId.getBaseVariant());
        attr.addAttribute("", "", DIAG_ADDRESS, "CDATA", offset);
        pHandler.startElement("", "", ECUID, attr);
        pHandler.endElement("", "", ECUID);
    }
    
}
