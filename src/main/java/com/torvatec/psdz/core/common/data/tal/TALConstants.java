/*
 * Holds the string prefixes and the separator used in this package as public constants; the
 * private constructor stops the class from being instantiated.
 */
package com.torvatec.psdz.core.common.data.tal;

import javax.annotation.concurrent.Immutable;

@Immutable
public class TALConstants {
    public static final String AUTHENTICATION_PREFIX = "auth";
    public static final String EXCEPTION_PREFIX = "excep";
    public static final String TAL_GENERATION_REPORT_EXCEPTION_PREFIX = "talgenexcep";
    public static final String TAL_GENERATION_REPORT_EVENT_PREFIX = "talgenevent";
    public static final String FINALIZATION_PREFIX = "final";
    public static final String POSTPREPROCESSOR_PREFIX = "ps";
    public static final String PREFIX_SEPARATOR = "_";
    public static final String PREPARATION_PREFIX = "prep";
    public static final String PREPROCESSOR_PREFIX = "pr";
    public static final String TA_GROP_PREFIX = "tg";
    public static final String TAL_LINE_PREFIX = "tl";
    /**
     * This has the same value as PREFIX_SEPARATOR, so a value built from one cannot be told apart
     * from one built with the other, and changing one does not change the other.
     */
    public static final String TAL_PREFIX = "_";
    public static final String TECHNICAL_TAL_EXECUTION_ACTION_PREFIX = "tech";
    public static final String TRANSACTION_PREFIX = "ta";
    public static final String WARNING_EVENT_PREFIX = "warn";
    public static final String PREVIOUS_RUN_PREFIX = "prun";

    private TALConstants() {
    }
}
