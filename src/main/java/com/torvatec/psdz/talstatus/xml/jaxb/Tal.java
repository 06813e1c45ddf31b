package com.torvatec.psdz.talstatus.xml.jaxb;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Der Typ für den TAL Evidenzbericht <p> Java class for anonymous complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "context",
    "execProperties",
    "talLine",
    "executionTime",
    "installedECUListIst",
    "installedECUListSoll",
    "throwable",
    "warnEvent",
    "mcdDiagServiceEvent",
    "technicalTALExecutionAction",
    "talGenerationReport"
})
@XmlRootElement(name = "tal")
public class Tal {

    // Element name "context" comes from the field name. The position in propOrder fixes where it
    // appears when marshalled.
    protected TContext context;
    @XmlElement(name = "ExecProperties")
    protected ExecProperties execProperties;
    // Element name "talLine". Entries are marshalled in list order.
    protected List<TTalLine> talLine;
    protected TExecutionTime executionTime;
    // The underscore element names must match the schema exactly for the value to be read back.
    @XmlElement(name = "installedECUList_Ist")
    protected InstalledECUListIst installedECUListIst;
    @XmlElement(name = "installedECUList_Soll")
    protected InstalledECUListSoll installedECUListSoll;
    @XmlElement(name = "Throwable")
    protected List<TThrowable> throwable;
    @XmlElement(name = "WarnEvent")
    protected List<TWarnEvent> warnEvent;
    @XmlElement(name = "MCDDiagServiceEvent")
    protected List<TMCDDiagServiceEvent> mcdDiagServiceEvent;
    // Repeated element. Each entry becomes one TechnicalTALExecutionAction element, in list order.
    @XmlElement(name = "TechnicalTALExecutionAction")
    protected List<TTechnicalTALExecutionAction> technicalTALExecutionAction;
    @XmlElement(name = "TalGenerationReport")
    protected TTalGenerationReport talGenerationReport;
    @XmlAttribute(name = "endTime")
    @XmlJavaTypeAdapter(Adapter1.class)
    protected Date endTime;
    @XmlAttribute(name = "startTime")
    @XmlJavaTypeAdapter(Adapter1.class)
    protected Date startTime;
    @XmlAttribute(name = "version")
    protected String version;
    @XmlAttribute(name = "cause")
    protected String cause;
    // Uses TTALExecutionStatus, unlike the TExecutionStatus used by the action and element types.
    @XmlAttribute(name = "status")
    protected TTALExecutionStatus status;
    @XmlAttribute(name = "refSchemaFile")
    protected String refSchemaFile;
    // The only attribute marked required on this root. It is still not checked for null in these
    // classes.
    @XmlAttribute(name = "schemaVersion", required = true)
    protected String schemaVersion;

    /**
     * Gets the value of the context property.
     *
     * @return possible object is {@link TContext }
     */
    public TContext getContext() {
        return context;
    }

    /** Sets the value of the context property. */
    public void setContext(TContext value) {
        this.context = value;
    }

    /**
     * Gets the value of the execProperties property.
     *
     * @return possible object is {@link Tal.ExecProperties }
     */
    public ExecProperties getExecProperties() {
        return execProperties;
    }

    /** Sets the value of the execProperties property. */
    public void setExecProperties(ExecProperties value) {
        this.execProperties = value;
    }

    /**
     * Gets the value of the talLine property.
     *
     * <p> This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present
     * inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the talLine property.
     *
     * <p> For example, to add a new item, do as follows:
     *
     * <pre>
     * getTalLine().add(newItem);
     * </pre>
     *
     * <p> Objects of the following type(s) are allowed in the list {@link TTalLine }
     */
    public List<TTalLine> getTalLine() {
        // Never returns null. The list is live.
        if (talLine == null) {
            talLine = new ArrayList<TTalLine>();
        }
        return this.talLine;
    }

    /**
     * Gets the value of the executionTime property.
     *
     * @return possible object is {@link TExecutionTime }
     */
    public TExecutionTime getExecutionTime() {
        return executionTime;
    }

    /** Sets the value of the executionTime property. */
    public void setExecutionTime(TExecutionTime value) {
        this.executionTime = value;
    }

    /**
     * Gets the value of the installedECUListIst property.
     *
     * @return possible object is {@link Tal.InstalledECUListIst }
     */
    public InstalledECUListIst getInstalledECUListIst() {
        return installedECUListIst;
    }

    /** Sets the value of the installedECUListIst property. */
    public void setInstalledECUListIst(InstalledECUListIst value) {
        this.installedECUListIst = value;
    }

    /**
     * Gets the value of the installedECUListSoll property.
     *
     * @return possible object is {@link Tal.InstalledECUListSoll }
     */
    public InstalledECUListSoll getInstalledECUListSoll() {
        return installedECUListSoll;
    }

    /** Sets the value of the installedECUListSoll property. */
    public void setInstalledECUListSoll(InstalledECUListSoll value) {
        this.installedECUListSoll = value;
    }

    /**
     * Gets the value of the throwable property.
     *
     * <p> This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present
     * inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the throwable property.
     *
     * <p> For example, to add a new item, do as follows:
     *
     * <pre>
     * getThrowable().add(newItem);
     * </pre>
     *
     * <p> Objects of the following type(s) are allowed in the list {@link TThrowable }
     */
    public List<TThrowable> getThrowable() {
        // Never returns null. The list is live.
        if (throwable == null) {
            throwable = new ArrayList<TThrowable>();
        }
        return this.throwable;
    }

    /**
     * Gets the value of the warnEvent property.
     *
     * <p> This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present
     * inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the warnEvent property.
     *
     * <p> For example, to add a new item, do as follows:
     *
     * <pre>
     * getWarnEvent().add(newItem);
     * </pre>
     *
     * <p> Objects of the following type(s) are allowed in the list {@link TWarnEvent }
     */
    public List<TWarnEvent> getWarnEvent() {
        // Never returns null. The list is live.
        if (warnEvent == null) {
            warnEvent = new ArrayList<TWarnEvent>();
        }
        return this.warnEvent;
    }

    /**
     * Gets the value of the mcdDiagServiceEvent property.
     *
     * <p> This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present
     * inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the mcdDiagServiceEvent property.
     *
     * <p> For example, to add a new item, do as follows:
     *
     * <pre>
     * getMCDDiagServiceEvent().add(newItem);
     * </pre>
     *
     * <p> Objects of the following type(s) are allowed in the list {@link TMCDDiagServiceEvent }
     */
    public List<TMCDDiagServiceEvent> getMCDDiagServiceEvent() {
        // Never returns null. The list is live.
        if (mcdDiagServiceEvent == null) {
            mcdDiagServiceEvent = new ArrayList<TMCDDiagServiceEvent>();
        }
        return this.mcdDiagServiceEvent;
    }

    /**
     * Gets the value of the technicalTALExecutionAction property.
     *
     * <p> This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present
     * inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the technicalTALExecutionAction property.
     *
     * <p> For example, to add a new item, do as follows:
     *
     * <pre>
     * getTechnicalTALExecutionAction().add(newItem);
     * </pre>
     *
     * <p> Objects of the following type(s) are allowed in the list {@link TTechnicalTALExecutionAction }
     */
    public List<TTechnicalTALExecutionAction> getTechnicalTALExecutionAction() {
        // Never returns null. Changes show up in the marshalled root.
        if (technicalTALExecutionAction == null) {
            technicalTALExecutionAction = new ArrayList<TTechnicalTALExecutionAction>();
        }
        return this.technicalTALExecutionAction;
    }

    /**
     * Gets the value of the talGenerationReport property.
     *
     * @return possible object is {@link TTalGenerationReport }
     */
    public TTalGenerationReport getTalGenerationReport() {
        return talGenerationReport;
    }

    /** Sets the value of the talGenerationReport property. */
    public void setTalGenerationReport(TTalGenerationReport value) {
        this.talGenerationReport = value;
    }

    /**
     * Gets the value of the endTime property.
     *
     * @return possible object is {@link Date }
     */
    public Date getEndTime() {
        return endTime;
    }

    /** Sets the value of the endTime property. */
    public void setEndTime(Date value) {
        this.endTime = value;
    }

    /**
     * Gets the value of the startTime property.
     *
     * @return possible object is {@link Date }
     */
    public Date getStartTime() {
        return startTime;
    }

    /** Sets the value of the startTime property. */
    public void setStartTime(Date value) {
        this.startTime = value;
    }

    /**
     * Gets the value of the version property.
     *
     * @return possible object is {@link String }
     */
    public String getVersion() {
        return version;
    }

    /** Sets the value of the version property. */
    public void setVersion(String value) {
        this.version = value;
    }

    /**
     * Gets the value of the cause property.
     *
     * @return possible object is {@link String }
     */
    public String getCause() {
        return cause;
    }

    /** Sets the value of the cause property. */
    public void setCause(String value) {
        this.cause = value;
    }

    /**
     * Gets the value of the status property.
     *
     * @return possible object is {@link TTALExecutionStatus }
     */
    public TTALExecutionStatus getStatus() {
        return status;
    }

    /** Sets the value of the status property. */
    public void setStatus(TTALExecutionStatus value) {
        this.status = value;
    }

    /**
     * Gets the value of the refSchemaFile property.
     *
     * @return possible object is {@link String }
     */
    public String getRefSchemaFile() {
        return refSchemaFile;
    }

    /** Sets the value of the refSchemaFile property. */
    public void setRefSchemaFile(String value) {
        this.refSchemaFile = value;
    }

    /**
     * Gets the value of the schemaVersion property.
     *
     * @return possible object is {@link String }
     */
    public String getSchemaVersion() {
        return schemaVersion;
    }

    /** Sets the value of the schemaVersion property. */
    public void setSchemaVersion(String value) {
        this.schemaVersion = value;
    }

    /**
     * <p> Java class for anonymous complex type.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class ExecProperties {

        /**
         * Boolean rather than boolean, so a missing attribute stays null instead of false.
         */
        @XmlAttribute(name = "supportsParallelMostFlash")
        protected Boolean supportsParallelMostFlash;

        /**
         * Gets the value of the supportsParallelMostFlash property.
         *
         * @return possible object is {@link Boolean }
         */
        public Boolean isSupportsParallelMostFlash() {
            // May return null, so unboxing it directly throws NullPointerException when the
            // attribute is absent.
            return supportsParallelMostFlash;
        }

        /** Sets the value of the supportsParallelMostFlash property. */
        public void setSupportsParallelMostFlash(Boolean value) {
            this.supportsParallelMostFlash = value;
        }
    }

    /**
     * <p> Java class for anonymous complex type.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "ecuID"
    })
    public static class InstalledECUListIst {

        // Element name "ecuID" comes from the field name.
        protected List<TECUIdentifier> ecuID;

        /**
         * Gets the value of the ecuID property.
         *
         * <p> This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present
         * inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the ecuID property.
         *
         * <p> For example, to add a new item, do as follows:
         *
         * <pre>
         * getEcuID().add(newItem);
         * </pre>
         *
         * <p> Objects of the following type(s) are allowed in the list {@link TECUIdentifier }
         */
        public List<TECUIdentifier> getEcuID() {
            // Never returns null. The list is live.
            if (ecuID == null) {
                ecuID = new ArrayList<TECUIdentifier>();
            }
            return this.ecuID;
        }
    }

    /**
     * <p> Java class for anonymous complex type.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "ecuID"
    })
    public static class InstalledECUListSoll {

        // Element name "ecuID" comes from the field name.
        protected List<TECUIdentifier> ecuID;

        /**
         * Gets the value of the ecuID property.
         *
         * <p> This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present
         * inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the ecuID property.
         *
         * <p> For example, to add a new item, do as follows:
         *
         * <pre>
         * getEcuID().add(newItem);
         * </pre>
         *
         * <p> Objects of the following type(s) are allowed in the list {@link TECUIdentifier }
         */
        public List<TECUIdentifier> getEcuID() {
            // Never returns null. The list is live.
            if (ecuID == null) {
                ecuID = new ArrayList<TECUIdentifier>();
            }
            return this.ecuID;
        }
    }
}
