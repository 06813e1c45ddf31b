package com.torvatec.psdz.talstatus.xml.jaxb;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Information for a TechnicalTALExecutionAction <p> Java class for tTechnicalTALExecutionAction complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tTechnicalTALExecutionAction", propOrder = {
    "preprocessor",
    "postprocessor",
    "throwable",
    "warnEvent",
    "mcdDiagServiceEvent",
    "affectedEcus"
})
public class TTechnicalTALExecutionAction {

    // With no @XmlElement here, the element name is the field name, "preprocessor". Renaming the
    // field changes the XML.
    protected List<TTalElement> preprocessor;
    // Uses the element name "postprocessor". The same TTalElement type as preprocessor covers the
    // steps run after the action.
    protected List<TTalElement> postprocessor;
    @XmlElement(name = "Throwable")
    protected List<TThrowable> throwable;
    @XmlElement(name = "WarnEvent")
    protected List<TWarnEvent> warnEvent;
    @XmlElement(name = "MCDDiagServiceEvent")
    protected List<TMCDDiagServiceEvent> mcdDiagServiceEvent;
    // Holds a single wrapper element. Null means no affectedEcus element is present, which is not
    // the same as an empty wrapper.
    protected AffectedEcus affectedEcus;
    @XmlAttribute(name = "id")
    protected String id;
    @XmlAttribute(name = "name")
    protected String name;
    // required=true only marks the attribute in the schema. Nothing in these classes stops status
    // from being null.
    @XmlAttribute(name = "status", required = true)
    protected TExecutionStatus status;
    @XmlAttribute(name = "endTime")
    @XmlJavaTypeAdapter(Adapter1.class)
    protected Date endTime;
    @XmlAttribute(name = "startTime")
    @XmlJavaTypeAdapter(Adapter1.class)
    protected Date startTime;
    @XmlAttribute(name = "cause")
    protected String cause;
    // The attribute name is "cause_desc", which differs from the "cause_descr" used on
    // TTalElement. Each must match its own schema.
    @XmlAttribute(name = "cause_desc")
    protected String causeDesc;

    /**
     * Gets the value of the preprocessor property.
     *
     * <p> This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present
     * inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the preprocessor property.
     *
     * <p> For example, to add a new item, do as follows:
     *
     * <pre>
     * getPreprocessor().add(newItem);
     * </pre>
     *
     * <p> Objects of the following type(s) are allowed in the list {@link TTalElement }
     */
    public List<TTalElement> getPreprocessor() {
        // Lazy creation means the getter never returns null. Callers change the list in place.
        if (preprocessor == null) {
            preprocessor = new ArrayList<TTalElement>();
        }
        return this.preprocessor;
    }

    /**
     * Gets the value of the postprocessor property.
     *
     * <p> This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present
     * inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the postprocessor property.
     *
     * <p> For example, to add a new item, do as follows:
     *
     * <pre>
     * getPostprocessor().add(newItem);
     * </pre>
     *
     * <p> Objects of the following type(s) are allowed in the list {@link TTalElement }
     */
    public List<TTalElement> getPostprocessor() {
        // Never returns null, and the list is shared with this object.
        if (postprocessor == null) {
            postprocessor = new ArrayList<TTalElement>();
        }
        return this.postprocessor;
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
        // Never returns null. Items added here are marshalled in list order.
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
        // Never returns null. The list is live, not a snapshot.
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
        // Never returns null. The list is live, not a snapshot.
        if (mcdDiagServiceEvent == null) {
            mcdDiagServiceEvent = new ArrayList<TMCDDiagServiceEvent>();
        }
        return this.mcdDiagServiceEvent;
    }

    /**
     * Gets the value of the affectedEcus property.
     *
     * @return possible object is {@link TTechnicalTALExecutionAction.AffectedEcus }
     */
    public AffectedEcus getAffectedEcus() {
        // May be null. Callers must check it before calling getEcuID.
        return affectedEcus;
    }

    /** Sets the value of the affectedEcus property. */
    public void setAffectedEcus(AffectedEcus value) {
        this.affectedEcus = value;
    }

    /**
     * Gets the value of the id property.
     *
     * @return possible object is {@link String }
     */
    public String getId() {
        return id;
    }

    /** Sets the value of the id property. */
    public void setId(String value) {
        this.id = value;
    }

    /**
     * Gets the value of the name property.
     *
     * @return possible object is {@link String }
     */
    public String getName() {
        return name;
    }

    /** Sets the value of the name property. */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the status property.
     *
     * @return possible object is {@link TExecutionStatus }
     */
    public TExecutionStatus getStatus() {
        return status;
    }

    /** Sets the value of the status property. */
    public void setStatus(TExecutionStatus value) {
        this.status = value;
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
     * Gets the value of the causeDesc property.
     *
     * @return possible object is {@link String }
     */
    public String getCauseDesc() {
        return causeDesc;
    }

    /** Sets the value of the causeDesc property. */
    public void setCauseDesc(String value) {
        this.causeDesc = value;
    }

    /**
     * <p> Java class for anonymous complex type.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "ecuID"
    })
    public static class AffectedEcus {

        // Element name "ecuID" comes from the field name. An empty list still leaves an empty
        // affectedEcus wrapper when the wrapper is not null.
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
