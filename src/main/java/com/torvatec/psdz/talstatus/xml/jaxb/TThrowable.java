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
 * Informationen zu einem aufgetretenen Laufzeit-Fehler <p> Java class for tThrowable complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tThrowable", propOrder = {
    "msgId",
    "msgText",
    "msgArgs",
    "packageName",
    "className",
    "executionContext"
})
public class TThrowable {

    // Integer rather than int, so a missing MsgId reads as null instead of 0.
    @XmlElement(name = "MsgId")
    protected Integer msgId;
    // required=true shapes the schema only. These classes never check it for null.
    @XmlElement(name = "MsgText", required = true)
    protected String msgText;
    @XmlElement(name = "MsgArgs")
    protected MsgArgs msgArgs;
    @XmlElement(name = "PackageName", required = true)
    protected String packageName;
    @XmlElement(name = "ClassName", required = true)
    protected String className;
    // Holds the nested ExecutionContext type. The same required rule applies: it is not checked
    // here.
    @XmlElement(name = "ExecutionContext", required = true)
    protected ExecutionContext executionContext;
    // Adapter1 converts the timestamp. The attribute is left out when the value is null.
    @XmlAttribute(name = "timestamp")
    @XmlJavaTypeAdapter(Adapter1.class)
    protected Date timestamp;
    @XmlAttribute(name = "id")
    protected String id;

    /**
     * Gets the value of the msgId property.
     *
     * @return possible object is {@link Integer }
     */
    public Integer getMsgId() {
        return msgId;
    }

    /** Sets the value of the msgId property. */
    public void setMsgId(Integer value) {
        this.msgId = value;
    }

    /**
     * Gets the value of the msgText property.
     *
     * @return possible object is {@link String }
     */
    public String getMsgText() {
        return msgText;
    }

    /** Sets the value of the msgText property. */
    public void setMsgText(String value) {
        this.msgText = value;
    }

    /**
     * Gets the value of the msgArgs property.
     *
     * @return possible object is {@link MsgArgs }
     */
    public MsgArgs getMsgArgs() {
        return msgArgs;
    }

    /** Sets the value of the msgArgs property. */
    public void setMsgArgs(MsgArgs value) {
        this.msgArgs = value;
    }

    /**
     * Gets the value of the packageName property.
     *
     * @return possible object is {@link String }
     */
    public String getPackageName() {
        return packageName;
    }

    /** Sets the value of the packageName property. */
    public void setPackageName(String value) {
        this.packageName = value;
    }

    /**
     * Gets the value of the className property.
     *
     * @return possible object is {@link String }
     */
    public String getClassName() {
        return className;
    }

    /** Sets the value of the className property. */
    public void setClassName(String value) {
        this.className = value;
    }

    /**
     * Gets the value of the executionContext property.
     *
     * @return possible object is {@link ExecutionContext }
     */
    public ExecutionContext getExecutionContext() {
        return executionContext;
    }

    /** Sets the value of the executionContext property. */
    public void setExecutionContext(ExecutionContext value) {
        this.executionContext = value;
    }

    /**
     * Gets the value of the timestamp property.
     *
     * @return possible object is {@link Date }
     */
    public Date getTimestamp() {
        return timestamp;
    }

    /** Sets the value of the timestamp property. */
    public void setTimestamp(Date value) {
        this.timestamp = value;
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
     * <p> Java class for anonymous complex type.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "contextCategory",
        "ecuID",
        "contextInfo",
        "warnEvent",
        "mcdDiagServiceEvent"
    })
    public static class ExecutionContext {

        // Required in the schema, but it can still be null in memory.
        @XmlElement(name = "ContextCategory", required = true)
        protected String contextCategory;
        // Element name "ecuID" is taken from the field. Null leaves the element out.
        protected TECUIdentifier ecuID;
        // Null means no ContextInfo element. An empty one holds no ContextItem entries.
        @XmlElement(name = "ContextInfo")
        protected ContextInfo contextInfo;
        @XmlElement(name = "WarnEvent")
        protected List<TWarnEvent> warnEvent;
        @XmlElement(name = "MCDDiagServiceEvent")
        protected List<TMCDDiagServiceEvent> mcdDiagServiceEvent;

        /**
         * Gets the value of the contextCategory property.
         *
         * @return possible object is {@link String }
         */
        public String getContextCategory() {
            return contextCategory;
        }

        /** Sets the value of the contextCategory property. */
        public void setContextCategory(String value) {
            this.contextCategory = value;
        }

        /**
         * Gets the value of the ecuID property.
         *
         * @return possible object is {@link TECUIdentifier }
         */
        public TECUIdentifier getEcuID() {
            return ecuID;
        }

        /** Sets the value of the ecuID property. */
        public void setEcuID(TECUIdentifier value) {
            this.ecuID = value;
        }

        /**
         * Gets the value of the contextInfo property.
         *
         * @return possible object is {@link ContextInfo }
         */
        public ContextInfo getContextInfo() {
            return contextInfo;
        }

        /** Sets the value of the contextInfo property. */
        public void setContextInfo(ContextInfo value) {
            this.contextInfo = value;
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
         * <p> Java class for anonymous complex type.
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "contextItem"
        })
        public static class ContextInfo {

            // Keeps its entries in document order, and duplicate keys are not merged or rejected.
            @XmlElement(name = "ContextItem")
            protected List<ContextItem> contextItem;

            /**
             * Gets the value of the contextItem property.
             *
             * <p> This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be
             * present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the contextItem property.
             *
             * <p> For example, to add a new item, do as follows:
             *
             * <pre>
             * getContextItem().add(newItem);
             * </pre>
             *
             * <p> Objects of the following type(s) are allowed in the list {@link ContextItem }
             */
            public List<ContextItem> getContextItem() {
                // Never returns null. The list is live.
                if (contextItem == null) {
                    contextItem = new ArrayList<ContextItem>();
                }
                return this.contextItem;
            }

            /**
             * <p> Java class for anonymous complex type.
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class ContextItem {

                /**
                 * Both attributes are optional, so key and value may each be null.
                 */
                @XmlAttribute(name = "key")
                protected String key;
                @XmlAttribute(name = "value")
                protected String value;

                /**
                 * Gets the value of the key property.
                 *
                 * @return possible object is {@link String }
                 */
                public String getKey() {
                    return key;
                }

                /** Sets the value of the key property. */
                public void setKey(String value) {
                    this.key = value;
                }

                /**
                 * Gets the value of the value property.
                 *
                 * @return possible object is {@link String }
                 */
                public String getValue() {
                    return value;
                }

                /** Sets the value of the value property. */
                public void setValue(String value) {
                    this.value = value;
                }
            }
        }
    }

    /**
     * <p> Java class for anonymous complex type.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "msgArg"
    })
    public static class MsgArgs {

        // Each string becomes one MsgArg element. The list order is the argument order.
        @XmlElement(name = "MsgArg")
        protected List<String> msgArg;

        /**
         * Gets the value of the msgArg property.
         *
         * <p> This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present
         * inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the msgArg property.
         *
         * <p> For example, to add a new item, do as follows:
         *
         * <pre>
         * getMsgArg().add(newItem);
         * </pre>
         *
         * <p> Objects of the following type(s) are allowed in the list {@link String }
         */
        public List<String> getMsgArg() {
            // Never returns null. The list is live.
            if (msgArg == null) {
                msgArg = new ArrayList<String>();
            }
            return this.msgArg;
        }
    }
}
