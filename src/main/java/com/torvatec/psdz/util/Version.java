package com.torvatec.psdz.util;

/**
 * Utility Class holding the VERSION information.
 * 
 */
public final class Version {
    /**
     * With PARTS "5.02.00" this yields MAJOR "5", MINOR "02", PATCH "00" and BUILD "", since there
     * is no fourth part.
     */
    public static final String MAJOR = part(0);
    public static final String MINOR = part(1);
    public static final String PATCH = part(2);
    public static final String BUILD = part(3);

    public static final String DATE = "2016-09-20T08:59:28Z";

    public static final String VERSION = "5.02.00-2016-09-20T08:59:28Z";

    // the version number, split into its parts by part()
    private static final String PARTS = "5.02.00";

    private Version() {
    }

    
    private static String part(int index) {
        String[] parts = PARTS.split("[\\.-]");
        // Missing parts return an empty string instead of throwing.
        return parts.length > index ? parts[index] : "";
    }
}
