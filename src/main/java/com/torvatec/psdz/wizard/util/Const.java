/*
 * Holds shared constants for locating and parsing tool output: file-name prefixes and suffixes,
 * regular expressions for log and executed-TAL file names, log level names, XML attribute and
 * status names, and two hex byte values.
 */
package com.torvatec.psdz.wizard.util;

import java.util.regex.Pattern;

public final class Const {
    private Const() {
    };

    public static final String SWE_TA = "TA";

    /**
     * These four short prefixes (ending in an underscore) are plain strings.
     */
    public static final String TAL_LINE_NR = "tl_";
    public static final String PREPROCCESSOR = "pr_";
    public static final String POSTPROCCESSOR = "ps_";
    public static final String TECHNICALACTION = "tech_";

    public static final String SUMMARY_CSV = "summary.csv";
    public static final String FUNK_LOG = "funk.log";

    /**
     * The pattern has no anchors, so it matches ".xml" anywhere in a name when used with find(),
     * in any letter case.
     */
    public static final Pattern POST_TAL_EXECUTED = Pattern.compile("\\.xml", Pattern.CASE_INSENSITIVE);
    public static final String POST_ZIP = ".zip";

    public static final String PREF_CASCADE_LOG = "PruefstandScreen";
    public static final String POST_CASCADE_LOG = ".log";

    public static final String PSDZ_LOG = "psdz.log";

    /**
     * The name must be exactly "E-Sys_", eight digits, an underscore, six digits, then "log",
     * because of the ^ and $ anchors.
     */
    public static final Pattern PATT_ESYS_LOG = Pattern.compile("^E-Sys_[0-9]{8}_[0-9]{6}.log$");

    public static final Pattern PATT_TALExecuted_XML = Pattern.compile("^(.*)TAL_(.*)executed(.*).xml$", Pattern.CASE_INSENSITIVE);

    public static final String LINE_SEP = System.getProperty("line.separator");


    /**
     * The pattern is not anchored: "4.9.2" and "5.0.1" match, while "4.8.3" does not; each part is
     * a single digit.
     */
    public static final Pattern PATT_PSDZ_SCHEMA = Pattern.compile("(4\\.9\\.[0-9]|[5-9]\\.[0-9]\\.[0-9])");

    public static final String PREPARATION = "Preparation";
    public static final String AUTHENTICATION = "Authentication";
    public static final String FINALIZATION = "Finalization";

    public static final String PSDZ_SPLIT_LOG = "psdz-splitme.log";

    public static final Pattern PATT_OUT = Pattern.compile("^out_\\d*\\.log$");
    public static final String TAL_LINE = "_TalLine";


    /**
     * The hex string "F1" is parsed to 241, and "F4" on the next line to 244.
     */
    public static final int F1 = Integer.parseInt("F1", 16);
    public static final int F4 = Integer.parseInt("F4", 16);

    public static final int TESTER_ADDRESS = F4;

    public static final String VIN_OLD_FORMAT = "OLDLOGGINGFORMAT!";

    public static final String LEVEL_UC_TIMING = "UC_TIMING";
    public static final String LEVEL_KIS_TIMING = "KIS_TIMING";
    public static final String LEVEL_SEC_TIMING = "SEC_TIMING";
    public static final String LEVEL_TRACE = "TRACE";

    public static final String TAL_EXECUTED_SCHEMA_VERSION = "schemaVersion";
    public static final String TAL_EXECUTED_STARTTIME = "startTime";
    public static final String TAL_EXECUTED_ENDTIME = "endTime";
    public static final String STATUS_FINISHED = "Finished";
    public static final String STATUS_FINISHED_WITH_WARNINGS = "FinishedWithWarnings";

    /**
     * With matches(), the whole text must match; DOTALL lets the captured group span line breaks.
     */
    public static final Pattern CONTENT = Pattern.compile(".*<content>(.*)</content>.*", Pattern.MULTILINE | Pattern.DOTALL);
}
