/*
 * Maps the mime types of imported files to relative target folders, and supplies fixed file names,
 * extensions and markers used to locate import files. Seven private tables group the types by
 * kind, and each is filled once in the initializer of an anonymous HashMap subclass. Each getter
 * returns a fresh copy of one table. Stored paths differ in form: swe entries have neither a
 * leading nor a trailing separator, mapping entries end with one, and ODX entries start with one,
 * so callers must join them to match.
 */
package com.torvatec.psdz.pdx.access.constants;

import com.torvatec.psdz.common.base.file.Files;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.concurrent.Immutable;

/**
 * Encapsulates the logic where to find files for import.
 */
@Immutable
public final class FileNamesAndPathsForImport {

    public static final String CODESYS_JAR = "codesys.jar";
    public static final String KIS_JAR = "kis.jar";
    /**
     * The kiswb folder name with a trailing separator, without the psdzdata part that
     * DirectoryNames.KISWB_PREFIX adds.
     */
    public static final String KISWB2 = DirectoryNames.KISWB + Files.SEPARATOR_CHAR;
    public static final String JAR = ".jar";
    public static final String ZIP = ".zip";
    public static final String BIN = "bin";
    public static final String USE_THIS_VERSION2 = "USE_THIS_VERSION";
    /**
     * The marker name with a leading dot, that is ".USE_THIS_VERSION".
     */
    public static final String USE_THIS_VERSION =  "." + USE_THIS_VERSION2;
    /**
     * Starts with the separator and has no trailing one, unlike DirectoryNames.SECURITY_PREFIX.
     */
    public static final String SECURITY = Files.SEPARATOR_CHAR + "security";
    /**
     * Both template names end with a dot, so only the extension has to be appended.
     */
    public static final String TEMPLATE_GLOBAL = "template_global.";
    public static final String TEMPLATE_LOCAL= "template_local.";
    
    /**
     * Only the binary BSW variants are listed, each under a swe subfolder: BINSWFL maps to "swe",
     * separator, "swfl", while a lookup of MTSWFL returns null.
     */
    private static final Map<MimeType, String> BIN_SWE_MIME_TYPES_TO_PATH = new HashMap<MimeType, String>() {

        // Needed because the anonymous subclass inherits HashMap's Serializable, as in the other
        // tables.
        private static final long serialVersionUID = 1L;
        {
            this.put(MimeType.BINBTLD, DirectoryNames.SWE_PLAIN + Files.SEPARATOR_CHAR + "btld");
            this.put(MimeType.BINBLUP, DirectoryNames.SWE_PLAIN + Files.SEPARATOR_CHAR + "blup");
            this.put(MimeType.BINSWFL, DirectoryNames.SWE_PLAIN + Files.SEPARATOR_CHAR + "swfl");
            this.put(MimeType.BINSWFK, DirectoryNames.SWE_PLAIN + Files.SEPARATOR_CHAR + "swfk");
            this.put(MimeType.BINSWFF, DirectoryNames.SWE_PLAIN + Files.SEPARATOR_CHAR + "swff");
            this.put(MimeType.BINSWPF, DirectoryNames.SWE_PLAIN + Files.SEPARATOR_CHAR + "swpf");
            this.put(MimeType.BINTLRT, DirectoryNames.SWE_PLAIN + Files.SEPARATOR_CHAR + "tlrt");
            this.put(MimeType.BINTPRG, DirectoryNames.SWE_PLAIN + Files.SEPARATOR_CHAR + "tprg");
            this.put(MimeType.BINFLSL, DirectoryNames.SWE_PLAIN + Files.SEPARATOR_CHAR + "flsl");
            this.put(MimeType.BINFLUP, DirectoryNames.SWE_PLAIN + Files.SEPARATOR_CHAR + "flup");
            this.put(MimeType.BINIBAD, DirectoryNames.SWE_PLAIN + Files.SEPARATOR_CHAR + "ibad");
        }
    };

    /**
     * All four types map to the same value, "mapping" plus a trailing separator; other mapping
     * types such as MTCAFDMAP get null here.
     */
    private static final Map<MimeType, String> MAPPING_MIME_TYPES_TO_PATH = new HashMap<MimeType, String>() {

        private static final long serialVersionUID = 1L;

        {
            this.put(MimeType.MTBRREF, DirectoryNames.MAPPING_NAME + Files.SEPARATOR_CHAR);
            this.put(MimeType.MTBREF_OLD, DirectoryNames.MAPPING_NAME + Files.SEPARATOR_CHAR);
            this.put(MimeType.MTSWID, DirectoryNames.MAPPING_NAME + Files.SEPARATOR_CHAR);
            this.put(MimeType.MTBLMAP, DirectoryNames.MAPPING_NAME + Files.SEPARATOR_CHAR);
        }
    };

    /**
     * ODX-C and ODX-M map to sibling odx-c and odx-m folders under odx and src; each path begins
     * with the separator.
     */
    private static final Map<MimeType, String> ODX_C_ODX_M_MIME_TYPES_TO_PATH = new HashMap<MimeType, String>() {

        private static final long serialVersionUID = 1L;

        {
            this.put(MimeType.MTODXC,
                Files.SEPARATOR_CHAR + "odx" + Files.SEPARATOR_CHAR + "src" + Files.SEPARATOR_CHAR + "odx-c");
            this.put(MimeType.ODX_MULTIPLE_ECU_JOBS,
                Files.SEPARATOR_CHAR + "odx" + Files.SEPARATOR_CHAR + "src" + Files.SEPARATOR_CHAR + "odx-m");
        }
    };

    /**
     * Single entry: ODX-D maps to the odx-d folder in the same leading-separator form.
     */
    private static final Map<MimeType, String> ODX_D_MIME_TYPES_TO_PATH = new HashMap<MimeType, String>() {

        private static final long serialVersionUID = 1L;

        {
            this.put(MimeType.MTODXD,
                Files.SEPARATOR_CHAR + "odx" + Files.SEPARATOR_CHAR + "src" + Files.SEPARATOR_CHAR + "odx-d");
        }
    };

    private static final Map<MimeType, String> ODX_F_MIME_TYPES_TO_PATH = new HashMap<MimeType, String>() {

        private static final long serialVersionUID = 1L;

        {
            this.put(MimeType.ODX_FLASH,
                Files.SEPARATOR_CHAR + "odx" + Files.SEPARATOR_CHAR + "src" + Files.SEPARATOR_CHAR + "odx-f");
        }
    };

    /**
     * CAF XML files and the binary gateway table both map to swe subfolders, cafd and gwtb.
     */
    private static final Map<MimeType, String> SWE_MIME_TYPES_TO_PATH = new HashMap<MimeType, String>() {

        private static final long serialVersionUID = 1L;

        {
            this.put(MimeType.MTCAF, DirectoryNames.SWE_PLAIN + Files.SEPARATOR_CHAR + "cafd");
            this.put(MimeType.GATEWAYTABLE_BINARY, DirectoryNames.SWE_PLAIN + Files.SEPARATOR_CHAR + "gwtb");
        }
    };
    
    /**
     * Only FA2FP_MAPPING is listed, mapped to the fafp folder under swe.
     */
    private static final Map<MimeType, String> FA_FP_MIME_TYPES_TO_PATH = new HashMap<MimeType, String>() {

        private static final long serialVersionUID = 1L;

        {
            this.put(MimeType.FA2FP_MAPPING, DirectoryNames.SWE_PLAIN + Files.SEPARATOR_CHAR + "fafp");
        }
    };

    private FileNamesAndPathsForImport() {
    }
    
    /**
     * Each getter copies its table into a new HashMap on every call, so callers can modify the
     * result without changing the shared table.
     */
    public static Map<MimeType, String> getFaFpMimeTypesToPath() {
        return new HashMap<>(FA_FP_MIME_TYPES_TO_PATH);
    }

    public static Map<MimeType, String> getBinSweMimeTypesToPath() {
        return new HashMap<>(BIN_SWE_MIME_TYPES_TO_PATH);
    }

    public static Map<MimeType, String> getMappingMimeTypesToPath() {
        return new HashMap<>(MAPPING_MIME_TYPES_TO_PATH);
    }

    public static Map<MimeType, String> getOdxCOdxMMimeTypesToPath() {
        return new HashMap<>(ODX_C_ODX_M_MIME_TYPES_TO_PATH);
    }

    public static Map<MimeType, String> getOdxDMimeTypesToPath() {
        return new HashMap<>(ODX_D_MIME_TYPES_TO_PATH);
    }

    public static Map<MimeType, String> getOdxFMimeTypesToPath() {
        return new HashMap<>(ODX_F_MIME_TYPES_TO_PATH);
    }

    public static Map<MimeType, String> getSweMimeTypesToPath() {
        return new HashMap<>(SWE_MIME_TYPES_TO_PATH);
    }
}
