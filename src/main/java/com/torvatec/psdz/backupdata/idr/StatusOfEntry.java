/*
 * Fixed set of three entry statuses, each identified by a descriptive text that toString returns
 * and parse maps back to the constant.
 */
package com.torvatec.psdz.backupdata.idr;

public final class StatusOfEntry {
    public static final StatusOfEntry INVALID        = new StatusOfEntry("invalid list entry");
    public static final StatusOfEntry VALIDFINAL     = new StatusOfEntry("final list entry");
    public static final StatusOfEntry VALIDNOTFINAL  = new StatusOfEntry("valid not final list entry");

    private final String mKey;

    private StatusOfEntry(String pKey) {
        this.mKey = pKey;
    }

    @Override
    public String toString() {
        return this.mKey;
    }

    /**
     * Compares the input exactly and case-sensitively with each constant's text in turn. Any other
     * string, including null, yields null rather than an exception.
     */
    public static StatusOfEntry parse(String pString) {
        if (INVALID.toString().equals(pString)) {
            return INVALID;
        }
        else if (VALIDFINAL.toString().equals(pString)) {
            return VALIDFINAL;
        }
        else if (VALIDNOTFINAL.toString().equals(pString)) {
            return VALIDNOTFINAL;
        }
        return null;
    }
}
