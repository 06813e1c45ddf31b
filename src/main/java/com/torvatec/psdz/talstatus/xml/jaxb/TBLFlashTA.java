package com.torvatec.psdz.talstatus.xml.jaxb;

import com.torvatec.psdz.api.data.Protocol;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>Java-Klasse für tBLFlashTA complex type.
 * 
 * <p>Das folgende Schemafragment gibt den erwarteten Content an, der in dieser Klasse enthalten ist.
 * 
 * <pre>
 * &lt;complexType name="tBLFlashTA"&gt;
 *   &lt;complexContent&gt;
 *     &lt;extension base="tTA"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="sgbmid" type="tSGBMIdentifier"/&gt;
 *         &lt;element name="containedBootloader" type="tSGBMIdentifier" minOccurs="0"/&gt;
 *         &lt;element name="Throwable" type="tThrowable" maxOccurs="unbounded" minOccurs="0"/&gt;
 *         &lt;element name="WarnEvent" type="tWarnEvent" maxOccurs="unbounded" minOccurs="0"/&gt;
 *         &lt;element name="MCDDiagServiceEvent" type="tMCDDiagServiceEvent" maxOccurs="unbounded" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *       &lt;attribute name="preferredProtocol" type="tProtocol" /&gt;
 *       &lt;attribute name="actualProtocol" type="tProtocol" /&gt;
 *     &lt;/extension&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tBLFlashTA", propOrder = {
    "sgbmid",
    "containedBootloader",
    "throwable",
    "warnEvent",
    "mcdDiagServiceEvent"
})
public class TBLFlashTA extends TTA {

    // Child elements must appear in propOrder sequence; sgbmid is required, so a null here gives a
    // document the schema rejects.
    @XmlElement(required = true)
    protected TSGBMIdentifier sgbmid;
    // Optional bootloader identifier; null means the element is omitted.
    protected TSGBMIdentifier containedBootloader;
    // The element names are capitalized in XML; the name attribute keeps the Java field in lower
    // case.
    @XmlElement(name = "Throwable")
    protected List<TThrowable> throwable;
    @XmlElement(name = "WarnEvent")
    protected List<TWarnEvent> warnEvent;
    @XmlElement(name = "MCDDiagServiceEvent")
    protected List<TMCDDiagServiceEvent> mcdDiagServiceEvent;
    // Both protocol attributes are optional and go through Adapter2 to get their text form.
    @XmlAttribute(name = "preferredProtocol")
    @XmlJavaTypeAdapter(Adapter2 .class)
    protected Protocol preferredProtocol;
    @XmlAttribute(name = "actualProtocol")
    @XmlJavaTypeAdapter(Adapter2 .class)
    protected Protocol actualProtocol;

    /**
     * 
     *               Identifies the program to flash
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
     *               Identifies the bootloader which is contained within the program
     *             
     * 
     * @return
     *     possible object is
     *     {@link TSGBMIdentifier }
     *     
     */
    public TSGBMIdentifier getContainedBootloader() {
        return containedBootloader;
    }

    /**
     * Legt den Wert der containedBootloader-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link TSGBMIdentifier }
     *     
     */
    public void setContainedBootloader(TSGBMIdentifier value) {
        this.containedBootloader = value;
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
        // Created lazily, so callers always receive a list, never null; an empty list writes no
        // Throwable elements.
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
        // Same lazy creation as throwable: the returned list is the live field, and adding to it
        // changes what is marshalled.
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
        // The Java name mcdDiagServiceEvent maps to the element MCDDiagServiceEvent through the
        // annotation, not by default naming.
        if (mcdDiagServiceEvent == null) {
            mcdDiagServiceEvent = new ArrayList<TMCDDiagServiceEvent>();
        }
        return this.mcdDiagServiceEvent;
    }

    /**
     * Ruft den Wert der preferredProtocol-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link Protocol }
     *     
     */
    public Protocol getPreferredProtocol() {
        return preferredProtocol;
    }

    /**
     * Legt den Wert der preferredProtocol-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link Protocol }
     *     
     */
    public void setPreferredProtocol(Protocol value) {
        this.preferredProtocol = value;
    }

    /**
     * Ruft den Wert der actualProtocol-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link Protocol }
     *     
     */
    public Protocol getActualProtocol() {
        return actualProtocol;
    }

    /**
     * Legt den Wert der actualProtocol-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link Protocol }
     *     
     */
    public void setActualProtocol(Protocol value) {
        this.actualProtocol = value;
    }

}
