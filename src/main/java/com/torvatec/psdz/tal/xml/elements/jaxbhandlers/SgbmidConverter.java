/*
 * Converts an SGBM identifier between the XML-bound TSGBMIdentifier, which holds its id and
 * version parts as strings, and the domain SGBMID built from typed values. Both directions map
 * null to null.
 */
package com.torvatec.psdz.tal.xml.elements.jaxbhandlers;

import com.torvatec.psdz.api.data.ProcessClass;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.talstatus.xml.jaxb.TProcessClass;
import com.torvatec.psdz.talstatus.xml.jaxb.TSGBMIdentifier;

/**
 * Convert an SGBMID between the domain-format and the TAL-format (XML-files).
 */

class SgbmidConverter {
    // utility classes should hide the implicit public constructor
    private SgbmidConverter() {
    }

    public static SGBMID convertXmlToDomain(final TSGBMIdentifier pSgbmidInXmlFormat) {
        if (pSgbmidInXmlFormat == null) {
            return null;
        }

        // The process class is read through the XML enum's value() text and ProcessClass.parse,
        // while the reverse direction below maps by constant name instead.
        final ProcessClass processClass = ProcessClass.parse(pSgbmidInXmlFormat.getProcessClass().value());
        // The id text is read as hexadecimal, so "1A" becomes 26, while the three versions below
        // are read as decimal. Text that does not parse raises NumberFormatException.
        final long id = Long.parseLong(pSgbmidInXmlFormat.getId(), 16);
        final int mainVersion = Integer.parseInt(pSgbmidInXmlFormat.getMainVersion());
        final int patchVersion = Integer.parseInt(pSgbmidInXmlFormat.getPatchVersion());
        final int subVersion = Integer.parseInt(pSgbmidInXmlFormat.getSubVersion());

        // The constructor takes the sub version before the patch version, the reverse of the
        // parsing order above.
        return new SGBMID(processClass, id, mainVersion, subVersion, patchVersion);
    }

    public static TSGBMIdentifier convertDomainToXml(final SGBMID pSgbmidInDomainFormat) {
        if (pSgbmidInDomainFormat == null) {
            return null;
        }
        final TSGBMIdentifier result = new TSGBMIdentifier();

        result.setId(pSgbmidInDomainFormat.getID());
        result.setMainVersion(pSgbmidInDomainFormat.getMainVersionAsIntStr());
        result.setPatchVersion(pSgbmidInDomainFormat.getPatchVersionAsIntStr());
        result.setSubVersion(pSgbmidInDomainFormat.getSubVersionAsIntStr());

        // the enum constant names of ProcessClass and TProcessClass match, so valueOf() maps them directly
        TProcessClass processClassJAXB = TProcessClass.valueOf(pSgbmidInDomainFormat.getProcessClass().toString());
        result.setProcessClass(processClassJAXB);

        return result;
    }
}
