package com.torvatec.psdz.api.data.dspar;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Type safe enumeration which contains possible MSM error codes.
 *
 *
 * @see MSMError
 */
public final class MSMErrorCode {

    /**
     * Must be declared before the constants below, because each constructor call puts itself into
     * this map during class initialisation; moved after them, it would still be null when they are
     * built.
     */
    private static Map<String, MSMErrorCode> sMap = new HashMap<String, MSMErrorCode>();

    /** MSM Error code ERR_MSM_CSM_BUSY. */
    public static final MSMErrorCode STILL_BUSY = new MSMErrorCode("ERR_MSM_CSM_BUSY", 0x8B);

    /** The ERC_NO_ERROR. */
    public static final MSMErrorCode ERC_NO_ERROR = new MSMErrorCode("ERC_NO_ERROR", 0x00);

    /** The ERC_MSM_INVALID_SESSION_KEY. */
    public static final MSMErrorCode ERC_MSM_INVALID_SESSION_KEY = new MSMErrorCode("ERC_MSM_INVALID_SESSION_KEY",
            0x89);

    /** The ERC_MSM_INVALID_TRANSPORT_LIST. */
    public static final MSMErrorCode ERC_MSM_INVALID_TRANSPORT_LIST = new MSMErrorCode("ERC_MSM_INVALID_TRANSPORT_LIST",
            0x8A);

    /** The ERC_MSM_INVALID_SIGNATURE_OVER_FP. */
    public static final MSMErrorCode ERC_MSM_INVALID_SIGNATURE_OVER_FP = new MSMErrorCode(
            "ERC_MSM_INVALID_SIGNATURE_OVER_FP", 0x85);

    /** The ERC_MSM_NO_RESPONSE_FROM_CSM. */
    public static final MSMErrorCode ERC_MSM_NO_RESPONSE_FROM_CSM = new MSMErrorCode("ERC_MSM_NO_RESPONSE_FROM_CSM",
            0x82);

    /** The UNKNOWN_ERROR. */
    public static final MSMErrorCode UNKNOWN_ERROR = new MSMErrorCode("unknown error", -1);

    private final String mDescription;

    private final int mNumber;

    /**
     * Registration is keyed by description, so two codes with the same description would leave
     * only the later one in the map.
     */
    private MSMErrorCode(@Nonnull String pDescription, int pNumber) {
        mDescription = pDescription;
        mNumber = pNumber;
        sMap.put(mDescription, this);
    }

    /**
     * Get the Description.
     *
     * @return the Description
     */
    public String getDescription() {
        return mDescription;
    }

    /**
     * Get the Number of this error code.
     *
     * @return the Number
     */
    public int getNumber() {
        return mNumber;
    }

    /**
     * parse String into MSMErrorCode
     *
     * @param pString
     *            to be parsed
     * @return the MSMErrorCode, or {@link #UNKNOWN_ERROR} if none matches
     */
    public static MSMErrorCode parse(@Nullable String pString) {
        // Lookup is by description text, not by number; a null argument finds no entry and yields
        // UNKNOWN_ERROR.
        MSMErrorCode msmErrorCode = sMap.get(pString);
        if (msmErrorCode == null) {
            return UNKNOWN_ERROR;
        } else {
            return msmErrorCode;
        }
    }
}
