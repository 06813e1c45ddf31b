package com.torvatec.psdz.api;

import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.caf.NCD;
import com.torvatec.psdz.api.documentation.PsdzCaller;
import com.torvatec.psdz.api.documentation.PsdzCallerConstants;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.xml.sax.InputSource;

/**
 * Declares an FDL object parsed from XML, given as a SAX InputSource or a string with an optional
 * SGBMID, which can then be converted to an NCD or returned as XML.
 */
public interface FDL {
    @PsdzCaller(PsdzCallerConstants.ESYS)
    NCD toNCD();

    void parseXML(@Nonnull InputSource input, @Nullable SGBMID sgbmid) ;

    @PsdzCaller(PsdzCallerConstants.ESYS)
    void parseXML(@Nonnull String fdl, @Nullable SGBMID sgbmid) ;

    String getAsXML();
}
