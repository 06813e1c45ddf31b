/* Stand-in for the outside KIS rule library (com.torvatec.kis.v4.export), which cannot be had: only the members the KIS adapter uses. */
package com.torvatec.kis.v4.export;

import java.util.Map;

/**
 * An installation error of a target installation. The info map holds "KONFIGTERME" (list of the
 * unmet conditions), "TES" (collection of the technical units concerned) and "SNR" (a part number)
 * where they apply.
 */
public final class VerbauungsFehler {
    private final int mFehlerCode;
    private final String mFehlerText;
    private final Diagnoseadresse mDiagnoseAdresse;
    private final Map<String, Object> mFehlerInfo;

    VerbauungsFehler(int pFehlerCode, String pFehlerText, Diagnoseadresse pDiagnoseAdresse,
            Map<String, Object> pFehlerInfo) {
        mFehlerCode = pFehlerCode;
        mFehlerText = pFehlerText;
        mDiagnoseAdresse = pDiagnoseAdresse;
        mFehlerInfo = pFehlerInfo;
    }

    public int getFehlerCode() {
        return mFehlerCode;
    }

    public String getFehlerText() {
        return mFehlerText;
    }

    public Diagnoseadresse getDiagnoseAdresse() {
        return mDiagnoseAdresse;
    }

    public Map<String, Object> getFehlerInfo() {
        return mFehlerInfo;
    }
}
