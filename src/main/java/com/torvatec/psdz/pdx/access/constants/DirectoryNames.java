/*
 * Holds relative directory names and paths for the psdzdata layout and the temporary import
 * folders, each built by joining parts with Files.SEPARATOR_CHAR. Constants ending in PREFIX, and
 * PSDAMASE, end with that separator so that a file or folder name can be appended directly. The
 * others have no trailing separator. The class cannot be instantiated.
 */
package com.torvatec.psdz.pdx.access.constants;

import com.torvatec.psdz.common.base.file.Files;

public final class DirectoryNames {
    public static final  String TEMP                 = "temp";
    /**
     * Both temp subfolders sit under TEMP, for example "temp", separator, "localTemplateFiles".
     */
    public static final  String LOCAL_TEMPLATE_FILES = TEMP + Files.SEPARATOR_CHAR + "localTemplateFiles";
    public static final  String TEMP_IMPORTEDCONTAINERS = TEMP + Files.SEPARATOR_CHAR + "importedContainers";
    public static final  String PSDZDATA           = "psdzdata";
    public static final  String SWE_PLAIN          = "swe";
    public static final  String SWE_PATH           = PSDZDATA + Files.SEPARATOR_CHAR + SWE_PLAIN;
    public static final  String MAINSERIES         = "mainseries";
    public static final  String MAPPING_NAME       = "mapping";
    public static final  String MAPPING_PREFIX     = PSDZDATA + Files.SEPARATOR_CHAR + MAPPING_NAME + Files.SEPARATOR_CHAR;
    /**
     * Same path as PSDZDATA_MAINSERIES plus a trailing separator.
     */
    public static final  String PSDAMASE           = PSDZDATA + Files.SEPARATOR_CHAR + MAINSERIES + Files.SEPARATOR_CHAR;
    public static final  String PSDZDATA_MAINSERIES           = PSDZDATA + Files.SEPARATOR_CHAR + MAINSERIES;
    /**
     * ODXDIST and ODXSRC are not rooted under psdzdata.
     */
    public static final  String ODXDIST            = "odx" + Files.SEPARATOR_CHAR + "dist";
    public static final  String ODXSRC             = "odx" + Files.SEPARATOR_CHAR + "src";
    public static final  String SECURITY_PREFIX       = PSDZDATA + Files.SEPARATOR_CHAR + "security" + Files.SEPARATOR_CHAR;
    public static final  String EXT_LIBS           = "extLibs";
    public static final  String EXTLIB_PREFIX       = PSDZDATA + Files.SEPARATOR_CHAR + EXT_LIBS + Files.SEPARATOR_CHAR;
    public static final  String KISWB              = "kiswb";
    public static final  String KISWB_PREFIX       = PSDZDATA + Files.SEPARATOR_CHAR + KISWB + Files.SEPARATOR_CHAR;
    /**
     * Private constructor, as all members are static constants.
     */
    private DirectoryNames() {
    }
}
