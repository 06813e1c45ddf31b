/*
 * Adapts LanguageMapperBCI to the LanguageMapper interface by forwarding both calls unchanged,
 * with no logging, checks or conversion.
 */
package com.torvatec.psdz.facade;

import com.torvatec.psdz.api.localization.LanguageMapper;
import com.torvatec.psdz.system.configuration.spec.LanguageMapperBCI;

import java.util.Locale;

public class LanguageMapperBF implements LanguageMapper {
    private final LanguageMapperBCI mLanguageMapperBCI;

    public LanguageMapperBF(LanguageMapperBCI pLanguageMapperBCI) {
        this.mLanguageMapperBCI = pLanguageMapperBCI;
    }

    /**
     * Returns whatever the delegate produces for the given language code, message id, placeholder
     * values, package and domain.
     */
    public String map(String pLanguageCode, int pMessageID, Object[] pPlaceholderValues, String pPackageName, String pMsgDomain) {
        return this.mLanguageMapperBCI.map(pLanguageCode, pMessageID, pPlaceholderValues, pPackageName, pMsgDomain);
    }

    public String getLanguageCodeForIsoCode(Locale pIsoCode) {
        return this.mLanguageMapperBCI.getLanguageCodeForIsoCode(pIsoCode);
    }
}
