/*
 * Converts ECU identifiers between the JAXB TECUIdentifier, whose diagnostic address is a string,
 * and the API ECUIdentifier. The convert pair treats that string as a decimal integer, using
 * Integer.parseInt and getOffsetAsString. The convertHex pair uses DiagAddresses' hex parsing and
 * formatting. When reading, a null input gives null, and an address that fails to parse falls back
 * to offset 0.
 */
package com.torvatec.psdz.tal.xml.elements.jaxbhandlers;

import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.core.common.data.ecu.DiagAddresses;
import com.torvatec.psdz.talstatus.xml.jaxb.TECUIdentifier;

class EcuIdentifierConverter {

    private EcuIdentifierConverter() {

    }

    public static ECUIdentifier convert(TECUIdentifier pECUIdentifierJAXB) {
        if (pECUIdentifierJAXB == null) {
            return null;
        }
        String diagAddressString = pECUIdentifierJAXB.getDiagnosticAddress();
        int offset;
        try {
            // This is a decimal parse: "18" gives offset 18, while null, empty or hex text such as
            // "1A" throws NumberFormatException and becomes offset 0.
            offset = Integer.parseInt(diagAddressString);
        }
        catch (NumberFormatException e) {
            offset = 0;
        }

        DiagAddress diagAddress = new DiagAddress(offset);
        return new ECUIdentifier(diagAddress, pECUIdentifierJAXB.getBaseVariantName());
    }

    /**
     * Has no null check, so a null identifier or a null address throws NullPointerException.
     */
    public static TECUIdentifier convert(ECUIdentifier pECUIdentifier) {
        TECUIdentifier result = new TECUIdentifier();
        result.setBaseVariantName(pECUIdentifier.getBaseVariant());
        String diagAddress = pECUIdentifier.getDiagAddress().getOffsetAsString();
        result.setDiagnosticAddress(diagAddress);
        return result;
    }

    public static ECUIdentifier convertHex(TECUIdentifier pECUIdentifierJAXB) {
        if (pECUIdentifierJAXB == null) {
            return null;
        }
        String diagAddressString = pECUIdentifierJAXB.getDiagnosticAddress();
        DiagAddress diagAddressXml;
        try {
            diagAddressXml = DiagAddresses.createForExtendedHexString(diagAddressString);
        }
        catch (NumberFormatException e) {
            diagAddressXml = new DiagAddress(0);
        }

        return new ECUIdentifier(diagAddressXml, pECUIdentifierJAXB.getBaseVariantName());
    }

    public static TECUIdentifier convertHex(ECUIdentifier pECUIdentifier) {
        TECUIdentifier result = new TECUIdentifier();
        result.setBaseVariantName(pECUIdentifier.getBaseVariant());
        String diagAddress = DiagAddresses.formatHexString(pECUIdentifier.getDiagAddress());
        result.setDiagnosticAddress(diagAddress);
        return result;
    }
}
