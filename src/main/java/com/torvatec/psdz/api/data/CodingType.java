package com.torvatec.psdz.api.data;

/**
 * 
 * Type of Coding
 * 
 */
public enum CodingType {
    /** shipment coding */
    SHIPMENT("shipment coding"),
    /** FA coding */
    FA("FA coding"),
    /** FDL coding */
    FDL("FDL coding"),
    /** coding with NCD values */
    NCD("NCD coding"),
    /** coding with NCD values provided */
    NCD_PROVIDED("NCD provided");

    /**
     * toString returns this text instead of the constant name, so name() must be used where the
     * identifier is needed.
     */
    private final String mDescription;

    private CodingType(String pDescription) {
        mDescription = pDescription;
    }

    @Override
    public String toString() {
        return mDescription;
    }

}
