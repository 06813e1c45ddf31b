/*
 * Version constants for this API, with MAJOR to BUILD split out of PARTS, plus the minimum job
 * version it requires.
 */
package com.torvatec.psdz.api;

public final class Version {

    public static final String MAJOR = part(0);

    public static final String MINOR = part(1);

    public static final String PATCH = part(2);

    public static final String BUILD = part(3);

    public static final String DATE = "2016-09-20T08:59:28Z";

    public static final String VERSION = "5.02.00-2016-09-20T08:59:28Z";
    /**
     * Must stay a literal constant, because the fields above read it while the class is being
     * initialized.
     */
    private static final String PARTS = "5.02.00";

    private Version() {
    }


    public static com.torvatec.psdz.common.base.Version getMinimumRequiredJobVersion() {
        return com.torvatec.psdz.common.base.Version.valueOf("5.6.0");
    }


    private static String part(int index) {
        // "5.02.00" splits on dots or hyphens into 5, 02 and 00, so BUILD gets "".
        final String[] parts = PARTS.split("[\\.-]");
        return parts.length > index ? parts[index] : "";
    }

}
