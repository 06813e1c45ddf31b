package com.torvatec.psdz.api.data;

import com.torvatec.psdz.api.localization.LanguageMapper;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.StringUtil;
import com.torvatec.psdz.common.base.codes.PSdZCode;
import com.torvatec.psdz.common.registry.Registry;

import java.util.Arrays;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.annotation.concurrent.Immutable;

/**
 * Result of one MSM or FsCSM function: a {@link ReturnCode} plus a PSdZ code with its message
 * arguments that describes the result.
 */
@Immutable
public final class ReturnValue {

    /** Placeholder prefix in the message of the PSdZ code. */
    private static final String PLACEHOLDER_PREFIX = "%";

    private final ReturnCode mReturnCode;
    private final PSdZCode mPSdZCode;
    private final Object[] mArgs;

    /**
     * @param pReturnCode
     *            the outcome; must not be null.
     * @param pPSdZCode
     *            the code whose message describes the result; must not be null.
     * @param pArgs
     *            the arguments for the placeholders of the code's message.
     */
    public ReturnValue(@Nonnull ReturnCode pReturnCode, @Nonnull PSdZCode pPSdZCode, Object... pArgs) {
        Precondition.notNull(pReturnCode, "pReturnCode");
        Precondition.notNull(pPSdZCode, "pPSdZCode");
        this.mReturnCode = pReturnCode;
        this.mPSdZCode = pPSdZCode;
        // Cloned so later changes to the caller's array do not alter this value. A null array
        // becomes an empty one, so mArgs is never null.
        this.mArgs = pArgs == null ? new Object[0] : pArgs.clone();
    }

    public ReturnCode getReturnCode() {
        return this.mReturnCode;
    }

    /**
     * Returns the message of the PSdZ code in the given language, with its arguments filled in.
     * Without a registered {@link LanguageMapper}, or when it has no text, the code's own message
     * is used.
     * 
     * @param pLanguageID
     *            the language; null means the default language.
     * @return the message.
     */
    public String getLocalizedMessage(@Nullable String pLanguageID) {
        final LanguageMapper languageMapper = Registry.getInstance().get(LanguageMapper.class);
        if (languageMapper != null) {
            // The mapper gets the code id, the arguments and this class's package and simple name.
            // A null answer falls through to the unlocalized message below.
            final String message = languageMapper.map(pLanguageID, this.mPSdZCode.getId(), this.mArgs,
                    ReturnValue.class.getPackage().getName(), ReturnValue.class.getSimpleName());
            if (message != null) {
                return message;
            }
        }
        return getMessage();
    }

    /**
     * The unlocalized message of the PSdZ code with the arguments filled in.
     */
    private String getMessage() {
        // Placeholders marked with PLACEHOLDER_PREFIX in the code's message are filled from mArgs.
        return StringUtil.replaceSignWithArguments(this.mPSdZCode.getMessage(), this.mArgs, PLACEHOLDER_PREFIX);
    }

    @Override
    public String toString() {
        return "ReturnValue [ReturnCode=" + this.mReturnCode + ", Code=" + this.mPSdZCode.getId() + ", Message="
                + getMessage() + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Uses the same three fields as equals. The arguments are hashed by content, so equal
        // arrays give equal hashes.
        result = prime * result + this.mReturnCode.hashCode();
        result = prime * result + this.mPSdZCode.hashCode();
        result = prime * result + Arrays.hashCode(this.mArgs);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ReturnValue other = (ReturnValue) obj;
        // ReturnCode is an enum, so == is enough. The arguments are compared element by element,
        // not by array identity.
        return this.mReturnCode == other.mReturnCode && this.mPSdZCode.equals(other.mPSdZCode)
                && Arrays.equals(this.mArgs, other.mArgs);
    }
}
