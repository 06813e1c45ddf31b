package com.torvatec.psdz.talstatus.xml.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Einund auszugebende Meldungen der Tal Generierung <p> Java class for tTalGenerationReport complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tTalGenerationReport", propOrder = {
    "throwable",
    "warnEvent"
})
public class TTalGenerationReport {

    // propOrder on this class puts every Throwable element ahead of every WarnEvent element when
    // marshalled.
    @XmlElement(name = "Throwable")
    protected List<TThrowable> throwable;
    @XmlElement(name = "WarnEvent")
    protected List<TWarnEvent> warnEvent;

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
        // Never returns null. The list object is the field itself, not a copy.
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
        // Never returns null. Adding to the returned list changes what is marshalled.
        if (warnEvent == null) {
            warnEvent = new ArrayList<TWarnEvent>();
        }
        return this.warnEvent;
    }
}
