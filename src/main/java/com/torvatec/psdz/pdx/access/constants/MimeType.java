package com.torvatec.psdz.pdx.access.constants;

import javax.annotation.Nonnull;

/**
 * <p>
 * Mime types of imported files.
 * </p>
 */
public enum MimeType {

    /**
     * Names are matched case-insensitively by parse, so no two constants may share a name that
     * differs only in case, or the one declared first would always win.
     */
    MTBRREF("BRREF/XML"), //$NON-NLS-1$
    MTBREF_OLD("BREF/XML"), //$NON-NLS-1$
    MTBLMAP("BLMAP/XML"),
    KIS("KIS/JAR"), //$NON-NLS-1$
    KIS_WB("KISWB/ZIP"), //$NON-NLS-1$
    KIS_WB_OLD("KIS/WB"), //$NON-NLS-1$
    MTSYSJOBS("SYSJOBS/JAR"), //$NON-NLS-1$
    MTKEYS("KEYS/XML"), //$NON-NLS-1$
    MTPEM("KEYS/PEM"), //$NON-NLS-1$
    FA2FP_MAPPING("FAFP/XML"), //$NON-NLS-1$
    MTZBMAP("ZBMAP/XML"),
    MTHWELMAP("HWELMAP/XML"),
    MTBTLDMAP("BTLDMAP/XML"),
    MTCAFDMAP("CAFDMAP/XML"),
    MTTYPNRMAP("TYPNRMAP/XML"),
    
    MTCAF("CAF/XML"), //$NON-NLS-1$
    MTBTLD("BTLD/MSR"), //$NON-NLS-1$
    BINBTLD("BTLD/BSW"), //$NON-NLS-1$
    MTBLUP("BLUP/MSR"), //$NON-NLS-1$
    BINBLUP("BLUP/BSW"), //$NON-NLS-1$
    MTISTREF("ISTUFENREF/XML"), //$NON-NLS-1$
    MTSWFL("SWFL/MSR"), //$NON-NLS-1$
    BINSWFL("SWFL/BSW"), //$NON-NLS-1$
    MTSWFK("SWFK/MSR"), //$NON-NLS-1$
    BINSWFK("SWFK/BSW"), //$NON-NLS-1$
    MTSWFF("SWFF/MSR"), //$NON-NLS-1$
    BINSWFF("SWFF/BSW"), //$NON-NLS-1$
    MTSWPF("SWPF/MSR"), //$NON-NLS-1$
    BINSWPF("SWPF/BSW"), //$NON-NLS-1$
    MTSWID("FCFNLIST/XML"), //$NON-NLS-1$
    JAVA_JOBS_ARCHIVE("APPLICATION/X-JAVA-ARCHIVE"), //$NON-NLS-1$
    MTTLRT("TLRT/MSR"), //$NON-NLS-1$
    BINTLRT("TLRT/BSW"), //$NON-NLS-1$
    MTTPRG("TPRG/MSR"), //$NON-NLS-1$
    BINTPRG("TPRG/BSW"), //$NON-NLS-1$
    BINFLSL("FLSL/BSW"), //$NON-NLS-1$
    MTFLSL("FLSL/MSR"), //$NON-NLS-1$
    BINFLUP("FLUP/BSW"), //$NON-NLS-1$
    MTFLUP("FLUP/MSR"), //$NON-NLS-1$
    BINIBAD("IBAD/BSW"), //$NON-NLS-1$
    MTIBAD("IBAD/MSR"), //$NON-NLS-1$
    SECURITY_CERTIFICATE_X_X509_CA("APPLICATION/X-X509-CA-CERT"), //$NON-NLS-1$
    MTODXC("ODX-C/ODX-C"), //$NON-NLS-1$
    MTODXD("ODX-D/ODX-D"), //$NON-NLS-1$
    ODX_MULTIPLE_ECU_JOBS("ODX-M/ODX-M"), //$NON-NLS-1$
    ODX_VEHICLE_INFO_SPEC("ODX-V/ODX-V"), //$NON-NLS-1$
    ODX_FLASH("ODX-F/ODX-F"), //$NON-NLS-1$
    SEQUENCE("SEQUENCE/XML"), //$NON-NLS-1$
    BOOTLOADER_UPDATER_MAP("BLUPMAP/XML"), //$NON-NLS-1$
    
    TASKEXTENSIONS_CONFIG("TASKEXTENSIONS/XML"), //$NON-NLS-1$

    MAP2LOGICALLINKBASENAME("MAP2BASENAME/XML"), //$NON-NLS-1$

    CVN_POS("CVNPOS/XML"), //$NON-NLS-1$

    /** Gateway table (GWT.bin) file */
    GATEWAYTABLE_BINARY("GWTB/BIN"), //$NON-NLS-1$

    /** Coding Jobs xml */
    CODING_JOBS("CODINGJOBS/XML"), //$NON-NLS-1$

    /** PackListe */
    PACKLISTE("PDPL/XML"), //$NON-NLS-1$

    /** Excel */
    APPLICATION_MSEXCEL("APPLICATION/MSEXCEL"), //$NON-NLS-1$
    
    /** zip */
    APPLICATION_ZIP("APPLICATION/ZIP"), //$NON-NLS-1$

    /** xml */
    APPLICATION_XML("APPLICATION/XML"), //$NON-NLS-1$

    /** SVT */
    SVT_XML("SVT/XML"), //$NON-NLS-1$

    /** Text file */
    TEXT_PLAIN("TEXT/PLAIN"); //$NON-NLS-1$
    
    /**
     * Set once by the constructor and never reassigned here.
     */
    private String mName;

    MimeType(String pName) {
        mName = pName;
    }

    public String getName() {
        return mName;
    }
    

    /**
     * Parse.
     *
     * @param pName
     *            the name
     * @return the mime type
     * @throws IllegalArgumentException
     *             if unknown name
     */
    public static MimeType parse(@Nonnull String pName) throws IllegalArgumentException {
        // Linear scan in declaration order; the first constant whose name equals pName ignoring
        // case is returned.
        for (MimeType mimeType : MimeType.values()) {
            if (mimeType.getName().equalsIgnoreCase(pName)) {
                //return type if it is a valid one.
                return mimeType;
            }
        }
        // A null pName also ends here, because equalsIgnoreCase returns false for null.
        throw new IllegalArgumentException("Unknown mime type: " + pName);
    }
    
    /**
     * To check the user given imported file Mime type matches with the MSR
     * pattern like BTLD/MSR and etc..
     * 
     * @param pMimeType
     *            the mime type
     * @return true, if checks if is MSR
     */
    public static boolean isMSR(@Nonnull MimeType pMimeType) {
        // Matches MSR anywhere in the name, so a new type with MSR in its name would count as MSR
        // too.
        String stringWithExtension = pMimeType.getName();
        if (stringWithExtension.contains("MSR")) { //$NON-NLS-1$
            return true;
        }
        return false;
    }
    
    /**
     * Checks if is l4 mapping.
     *
     * @param pMimeType
     *            the mime type
     * @return true, if is l4 mapping
     */
    public static boolean isL4Mapping(@Nonnull MimeType pMimeType) {

        // Only these five map types count; MTBLMAP, MTBRREF and the other mapping types are not
        // included.
        return pMimeType == MimeType.MTCAFDMAP
            || pMimeType == MimeType.MTTYPNRMAP
            || pMimeType == MimeType.MTZBMAP
            || pMimeType == MimeType.MTHWELMAP
            || pMimeType == MimeType.MTBTLDMAP;
    }
    
    public static boolean isKisWissensbasis(@Nonnull MimeType pMimeType, @Nonnull String pFileName) {
        // A KIS type counts as a knowledge base only if the file name contains .zip anywhere, not
        // only at the end; KIS_WB and KIS_WB_OLD count for any file name.
        return (pMimeType == KIS_WB) || (pMimeType == KIS_WB_OLD) || ((pMimeType == KIS) && (pFileName.indexOf(FileNamesAndPathsForImport.ZIP) > -1));
    }
}
