package com.torvatec.psdz.talstatus.xml.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java-Klasse für tCDDeployTA complex type.
 * 
 * <p>Das folgende Schemafragment gibt den erwarteten Content an, der in dieser Klasse enthalten ist.
 * 
 * <pre>
 * &lt;complexType name="tCDDeployTA"&gt;
 *   &lt;complexContent&gt;
 *     &lt;extension base="tTA"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="sgbmid" type="tSGBMIdentifier"/&gt;
 *         &lt;element name="ncd" type="tNCD" minOccurs="0"/&gt;
 *         &lt;element name="Throwable" type="tThrowable" maxOccurs="unbounded" minOccurs="0"/&gt;
 *         &lt;element name="WarnEvent" type="tWarnEvent" maxOccurs="unbounded" minOccurs="0"/&gt;
 *         &lt;element name="MCDDiagServiceEvent" type="tMCDDiagServiceEvent" maxOccurs="unbounded" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/extension&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tCDDeployTA", propOrder = {
    "sgbmid",
    "ncd",
    "throwable",
    "warnEvent",
    "mcdDiagServiceEvent"
})
public class TCDDeployTA
    extends TTA
{

    // propOrder fixes the element order as sgbmid, ncd, then the three event lists; reordering the
    // fields does not change the XML order.
    @XmlElement(required = true)
    protected TSGBMIdentifier sgbmid;
    // Optional coding data; null omits the ncd element.
    protected TNCD ncd;
    // Lists stay null until a getter is first called; an absent field and an empty list give the
    // same output.
    @XmlElement(name = "Throwable")
    protected List<TThrowable> throwable;
    @XmlElement(name = "WarnEvent")
    protected List<TWarnEvent> warnEvent;
    @XmlElement(name = "MCDDiagServiceEvent")
    protected List<TMCDDiagServiceEvent> mcdDiagServiceEvent;

    /**
     * 
     *               Identifies the ecu file to flash for the coding data
     *             
     * 
     * @return
     *     possible object is
     *     {@link TSGBMIdentifier }
     *     
     */
    public TSGBMIdentifier getSgbmid() {
        return sgbmid;
    }

    /**
     * Legt den Wert der sgbmid-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link TSGBMIdentifier }
     *     
     */
    public void setSgbmid(TSGBMIdentifier value) {
        this.sgbmid = value;
    }

    /**
     * 
     *               NCD data to be loaded into the target ecu
     *             
     * 
     * @return
     *     possible object is
     *     {@link TNCD }
     *     
     */
    public TNCD getNcd() {
        return ncd;
    }

    /**
     * Legt den Wert der ncd-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link TNCD }
     *     
     */
    public void setNcd(TNCD value) {
        this.ncd = value;
    }

    /**
     * Gets the value of the throwable property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the throwable property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getThrowable().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link TThrowable }
     * 
     * 
     */
    public List<TThrowable> getThrowable() {
        // Lazy creation means reading a TCDDeployTA never sees a null list from this getter.
        if (throwable == null) {
            throwable = new ArrayList<TThrowable>();
        }
        return this.throwable;
    }

    /**
     * Gets the value of the warnEvent property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the warnEvent property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getWarnEvent().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link TWarnEvent }
     * 
     * 
     */
    public List<TWarnEvent> getWarnEvent() {
        // Returns the live list; there is no setter, so the only way to change it is to modify the
        // returned list.
        if (warnEvent == null) {
            warnEvent = new ArrayList<TWarnEvent>();
        }
        return this.warnEvent;
    }

    /**
     * Gets the value of the mcdDiagServiceEvent property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the mcdDiagServiceEvent property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getMCDDiagServiceEvent().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link TMCDDiagServiceEvent }
     * 
     * 
     */
    public List<TMCDDiagServiceEvent> getMCDDiagServiceEvent() {
        // Uses the same lazy, live-list pattern as the other two list getters.
        if (mcdDiagServiceEvent == null) {
            mcdDiagServiceEvent = new ArrayList<TMCDDiagServiceEvent>();
        }
        return this.mcdDiagServiceEvent;
    }

}
