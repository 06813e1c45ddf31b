/*
 * Collects one localized error message: a header taken from the TSL_DISTRIBUTION_FAILED code,
 * followed by entries separated by "; ". The constructor fixes the mapper language (from the
 * default locale) and the caller's package and class name, and every LanguageMapperBCI.map call
 * reuses them. Each public addMessage overload turns its arguments into text and ends in the
 * private addMessage, which handles the separators. getMessage can be called at any time and
 * returns the text collected so far.
 */
package com.torvatec.psdz.programmer;

import com.torvatec.psdz.api.data.ReturnValue;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.common.base.codes.PSdZCode;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.core.common.data.ecu.DiagAddresses;
import com.torvatec.psdz.system.configuration.spec.LanguageMapperBCI;

import java.util.Locale;

import javax.annotation.Nonnull;

public class MsmExceptionMessageBuilder {

    /**
     * The first entry follows the header's trailing space directly, and later ones are preceded by
     * "; ". For example, entries A and B give "header A; B".
     */
    private boolean mFirstEntry = true;
    /**
     * Field initializers run before the constructor body, so the mapper is already set when the
     * constructor uses it.
     */
    private final LanguageMapperBCI mLanguageMapper = Registry.getInstance().get(LanguageMapperBCI.class);
    private final StringBuilder mStringBuilder;
    private final String mLanguageMapperLanguage;
    private final String mPackageName;
    private final String mClassName;

    public MsmExceptionMessageBuilder(@Nonnull final Class<?> pCaller) {
        this.mPackageName = pCaller.getPackage().getName();
        this.mClassName = pCaller.getName();
        Locale locale = Locale.getDefault();
        // The language code found here is passed to every later map call, so all entries use the
        // header's language.
        this.mLanguageMapperLanguage = this.mLanguageMapper.getLanguageCodeForIsoCode(locale);
        //@formatter:off
        this.mStringBuilder = new StringBuilder(
                this.mLanguageMapper.map(
                this.mLanguageMapperLanguage,
                PSdZErrorCodes.TSL_DISTRIBUTION_FAILED.getId(),
                null,
                this.mPackageName,
                this.mClassName));
        //@formatter:on
        this.mStringBuilder.append(" "); //$NON-NLS-1$
    }

    private void addMessage(final String pMessage) {
        if (this.mFirstEntry) {
            this.mFirstEntry = false;
        } else {
            this.mStringBuilder.append("; "); //$NON-NLS-1$
        }
        this.mStringBuilder.append(pMessage);
    }

    /**
     * The diagnostic address is formatted as hex and becomes, together with the text, the
     * arguments of the FSCM message template.
     */
    public void addMessage(final DiagAddress pDiagAddress, final String pMessage) {
        //@formatter:off
        String message = this.mLanguageMapper.map(
                this.mLanguageMapperLanguage,
                PSdZErrorCodes.FSCM_WITH_DIAGNOSTIC_ADDRESS__REPORTS_ERROR__.getId(),
                new Object[] {DiagAddresses.formatHexString(pDiagAddress), pMessage },
                this.mPackageName,
                this.mClassName);
        //@formatter:on
        addMessage(message);
    }

    public String getMessage() {
        return this.mStringBuilder.toString();
    }

    /**
     * Builds "errorText mappedCodeText" and then wraps it through the diagnostic-address overload;
     * String.valueOf turns a null text into "null".
     */
    public void addMessage(final DiagAddress pDiagAddress, final String pErrorText,
            final PSdZErrorCodes pErrorCode) {
        //@formatter:off
        String message = new StringBuilder(String.valueOf(pErrorText))
            .append(" ") //$NON-NLS-1$
            .append(this.mLanguageMapper.map(
            this.mLanguageMapperLanguage,
            pErrorCode.getId(),
            null,
            this.mPackageName,
            this.mClassName)).toString();
        //@formatter:on
        addMessage(pDiagAddress, message);
    }

    /**
     * Joins the mapped text of the general code, filled with pArgs, and the argument-free mapped
     * text of the specific code with a space, then wraps the result with the diagnostic address.
     */
    public void addMessage(final DiagAddress pDiagAddress, final PSdZErrorCodes pErrorCode,
            final Object[] pArgs,
            final PSdZErrorCodes pSpecificErrorCode) {
        //@formatter:off
        String message = new StringBuilder(String.valueOf(this.mLanguageMapper.map(
                this.mLanguageMapperLanguage,
                pErrorCode.getId(),
                pArgs,
                this.mPackageName,
                this.mClassName))
        )
        .append(" ") //$NON-NLS-1$
        .append(this.mLanguageMapper.map(
                this.mLanguageMapperLanguage,
                pSpecificErrorCode.getId(),
                null,
                this.mPackageName,
                this.mClassName)).toString();
        //@formatter:on
        addMessage(pDiagAddress, message);
    }

    public void addMessage(final PSdZCode pPSdZCode, final Object... pArgs) {
        //@formatter:off
        String message = this.mLanguageMapper.map(
            this.mLanguageMapperLanguage,
            pPSdZCode.getId(),
            pArgs,
            this.mPackageName,
            this.mClassName);
        //@formatter:on
        addMessage(message);
    }

    /**
     * Adds the mapped code text and the return value's message in the same language, without a
     * diagnostic address.
     */
    public void addMessage(final PSdZErrorCodes pErrorCode, final ReturnValue pMsmReturnValue) {
        //@formatter:off
        String message = new StringBuilder(String.valueOf(this.mLanguageMapper.map(
                this.mLanguageMapperLanguage, pErrorCode.getId(), null, this.mPackageName,
                this.mClassName))).append(" ").append(pMsmReturnValue //$NON-NLS-1$
                        .getLocalizedMessage(this.mLanguageMapperLanguage)).toString();
        //@formatter:on
        addMessage(message);
    }
}
