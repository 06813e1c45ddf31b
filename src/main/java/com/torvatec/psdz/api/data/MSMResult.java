package com.torvatec.psdz.api.data;

import javax.annotation.Nonnull;

/**
 * Overall result the MSM gives for an MSM function such as the F310 TSL check.
 */
public enum MSMResult {
    /** The MSM reported no error. */
    MSM_NO_ERROR("no error"),

    /** The MSM is still working on the function; asking again later may give a final result. */
    MSM_STILL_BUSY("MSM is still busy"),

    /** The MSM reported an error or denied access. */
    MSM_ERROR("MSM reported an error");

    private final String mDescription;

    /**
     * The text is for messages; compare the enum constant, not this text.
     */
    MSMResult(@Nonnull String pDescription) {
        this.mDescription = pDescription;
    }

    /**
     * Returns a readable description of this result, for example for messages.
     * 
     * @return the description.
     */
    public String getDescription() {
        // Never null, because each constant passes a literal.
        return this.mDescription;
    }
}
