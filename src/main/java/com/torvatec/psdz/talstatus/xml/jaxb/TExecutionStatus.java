/*
 * Maps each execution status to the exact string it uses in XML; JAXB reads the XmlEnumValue
 * annotations, while value() and fromValue() convert between the two forms by hand.
 */
package com.torvatec.psdz.talstatus.xml.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "tExecutionStatus")
@XmlEnum
public enum TExecutionStatus {

    /**
     * Without an XmlEnumValue, JAXB uses the constant name, which matches the stored string "ANY".
     */
    ANY("ANY"),
    @XmlEnumValue("Executable")
    EXECUTABLE("Executable"),
    @XmlEnumValue("NotExecutable")
    NOT_EXECUTABLE("NotExecutable"),
    @XmlEnumValue("Inactive")
    INACTIVE("Inactive"),
    @XmlEnumValue("Running")
    RUNNING("Running"),
    @XmlEnumValue("Finished")
    FINISHED("Finished"),
    @XmlEnumValue("FinishedWithWarnings")
    FINISHED_WITH_WARNINGS("FinishedWithWarnings"),
    @XmlEnumValue("FinishedWithError")
    FINISHED_WITH_ERROR("FinishedWithError"),
    @XmlEnumValue("AbortedByUser")
    ABORTED_BY_USER("AbortedByUser"),
    @XmlEnumValue("AbortedByError")
    ABORTED_BY_ERROR("AbortedByError"),
    @XmlEnumValue("Processing")
    PROCESSING("Processing"),
    @XmlEnumValue("Processed")
    PROCESSED("Processed"),
    @XmlEnumValue("ProcessedWithError")
    PROCESSED_WITH_ERROR("ProcessedWithError"),
    @XmlEnumValue("ProcessedWithIgnoredError")
    PROCESSED_WITH_IGNORED_ERROR("ProcessedWithIgnoredError"),
    @XmlEnumValue("Repeat")
    REPEAT("Repeat"),
    /**
     * Unlike the other values, this string starts lowercase, and the lookup must match it exactly.
     */
    @XmlEnumValue("notRequired")
    NOT_REQUIRED("notRequired");

    private final String value;

    TExecutionStatus(String v) {
        this.value = v;
    }

    /**
     * Returns the XML form, e.g. "FinishedWithError" for FINISHED_WITH_ERROR, not name().
     */
    public String value() {
        return value;
    }

    /**
     * Scans all constants with a case-sensitive equals: "Running" gives RUNNING, but "running" or
     * null falls through to IllegalArgumentException.
     */
    public static TExecutionStatus fromValue(String v) {
        for (TExecutionStatus c : TExecutionStatus.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
