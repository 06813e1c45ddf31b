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
 * Information for a TAL Element (only used for Preprocessor and Postprocessor) <p> Java
 * class for tTalElement complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tTalElement", propOrder = {
    "throwable",
    "warnEvent",
    "mcdDiagServiceEvent"
})
public class TTalElement {

    // Access is FIELD, so JAXB reads and writes these fields directly and skips the accessors.
    // Each field must keep its name because propOrder refers to it.
    @XmlElement(name = "Throwable")
    protected List<TThrowable> throwable;
    @XmlElement(name = "WarnEvent")
    protected List<TWarnEvent> warnEvent;
    @XmlElement(name = "MCDDiagServiceEvent")
    protected List<TMCDDiagServiceEvent> mcdDiagServiceEvent;
    // Adapter1 does the conversion between the attribute text and the Date. The attribute is left
    // out when the value is null.
    @XmlAttribute(name = "endTime")
    @XmlJavaTypeAdapter(Adapter1.class)
    protected Date endTime;
    @XmlAttribute(name = "startTime")
    @XmlJavaTypeAdapter(Adapter1.class)
    protected Date startTime;
    @XmlAttribute(name = "name")
    protected String name;
    // Optional here, so it may be null after reading an element that has no status attribute.
    @XmlAttribute(name = "status")
    protected TExecutionStatus status;
    @XmlAttribute(name = "cause")
    protected String cause;
    @XmlAttribute(name = "id")
    protected String id;
    // The XML attribute name uses an underscore, and it must match the schema exactly for the
    // value to be read.
    @XmlAttribute(name = "cause_descr")
    protected String causeDescr;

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
        // Creating the list lazily means the getter never returns null. The returned list is the
        // stored one, so callers add to it in place.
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
        // Same lazy pattern: never null, and changes go straight into this object.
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
        // Same lazy pattern. An empty list adds nothing to the output.
        if (mcdDiagServiceEvent == null) {
            mcdDiagServiceEvent = new ArrayList<TMCDDiagServiceEvent>();
        }
        return this.mcdDiagServiceEvent;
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
     * Gets the value of the causeDescr property.
     *
     * @return possible object is {@link String }
     */
    public String getCauseDescr() {
        return causeDescr;
    }

    /** Sets the value of the causeDescr property. */
    public void setCauseDescr(String value) {
        this.causeDescr = value;
    }
}
