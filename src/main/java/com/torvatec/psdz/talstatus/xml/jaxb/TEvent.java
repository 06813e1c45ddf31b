package com.torvatec.psdz.talstatus.xml.jaxb;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tEvent", propOrder = { "msgId", "msgText", "msgArgs", "ecuID", "pSdZEventType", "packageName", "className" })
@XmlSeeAlso({ TWarnEvent.class, TMCDDiagServiceEvent.class })
public class TEvent {

    // Element names here start with uppercase letters, unlike the field names. Changing a name
    // changes the XML.
    @XmlElement(name = "MsgId")
    protected int msgId;
    @XmlElement(name = "MsgText")
    protected String msgText;
    @XmlElement(name = "MsgArgs")
    protected MsgArgs msgArgs;
    // No @XmlElement, so the element name defaults to the field name "ecuID".
    protected TECUIdentifier ecuID;
    @XmlElement(name = "PSdZEventType")
    protected String pSdZEventType;
    @XmlElement(name = "PackageName")
    protected String packageName;
    @XmlElement(name = "ClassName")
    protected String className;
    // id and timestamp are attributes rather than elements, so they sit outside propOrder.
    @XmlAttribute(name = "id")
    protected String id;
    // Adapter1 converts between the attribute text and Date. The accepted format depends on that
    // adapter.
    @XmlAttribute(name = "timestamp")
    @XmlJavaTypeAdapter(Adapter1.class)
    protected Date timestamp;

    /**
     * Get the value of the msgId property.
     * 
     */
    public int getMsgId() {
        return msgId;
    }

    /**
     * Set the value of the msgId property.
     * 
     */
    public void setMsgId(int value) {
        this.msgId = value;
    }

    /**
     * Get the value of the msgText property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getMsgText() {
        return msgText;
    }

    /**
     * Set the value of the msgText property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setMsgText(String value) {
        this.msgText = value;
    }

    /**
     * Get the value of the msgArgs property.
     * 
     * @return possible object is {@link TEvent.MsgArgs }
     * 
     */
    public MsgArgs getMsgArgs() {
        return msgArgs;
    }

    /**
     * Set the value of the msgArgs property.
     * 
     * @param value allowed object is {@link TEvent.MsgArgs }
     * 
     */
    public void setMsgArgs(MsgArgs value) {
        this.msgArgs = value;
    }

    /**
     * Get the value of the ecuID property.
     * 
     * @return possible object is {@link TECUIdentifier }
     * 
     */
    public TECUIdentifier getEcuID() {
        return ecuID;
    }

    /**
     * Set the value of the ecuID property.
     * 
     * @param value allowed object is {@link TECUIdentifier }
     * 
     */
    public void setEcuID(TECUIdentifier value) {
        this.ecuID = value;
    }

    /**
     * Get the value of the pSdZEventType property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getPSdZEventType() {
        return pSdZEventType;
    }

    /**
     * Set the value of the pSdZEventType property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setPSdZEventType(String value) {
        this.pSdZEventType = value;
    }

    /**
     * Get the value of the packageName property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * Set the value of the packageName property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setPackageName(String value) {
        this.packageName = value;
    }

    /**
     * Get the value of the className property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getClassName() {
        return className;
    }

    /**
     * Set the value of the className property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setClassName(String value) {
        this.className = value;
    }

    /**
     * Get the value of the id property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getId() {
        return id;
    }

    /**
     * Set the value of the id property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setId(String value) {
        this.id = value;
    }

    /**
     * Get the value of the timestamp property.
     * 
     * @return possible object is {@link Date }
     * 
     */
    public Date getTimestamp() {
        return timestamp;
    }

    /**
     * Set the value of the timestamp property.
     * 
     * @param value allowed object is {@link Date }
     * 
     */
    public void setTimestamp(Date value) {
        this.timestamp = value;
    }

    // Wrapper for the message arguments. Each argument becomes one MsgArg child element, in list
    // order.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "msgArg" })
    public static class MsgArgs {

        @XmlElement(name = "MsgArg")
        protected List<String> msgArg;

        /**
         * Gets the value of the msgArg property.
         * 
         * <p>
         * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the msgArg property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * 
         * <pre>
         * getMsgArg().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list {@link String }
         * 
         * 
         */
        public List<String> getMsgArg() {
            // The list is created on first access so that callers can add items straight away.
            // Reading it does not by itself leave it null.
            if (msgArg == null) {
                msgArg = new ArrayList<String>();
            }
            return this.msgArg;
        }

    }

}
