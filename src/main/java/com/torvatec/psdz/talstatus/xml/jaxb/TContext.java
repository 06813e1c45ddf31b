package com.torvatec.psdz.talstatus.xml.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * Context block of the status document. With FIELD access JAXB binds the fields directly, so the
 * getters and setters play no part in the XML mapping.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tContext", propOrder = { "connectionInfo", "version", "executionConfig", "fingerprint", "systemInfo" })
public class TContext {

    // Each of these five members maps to a child element of the same name, and propOrder fixes
    // their order on output. All are optional, so any of them may be null after unmarshalling.
    protected ConnectionInfo connectionInfo;
    protected Version version;
    protected ExecutionConfig executionConfig;
    protected Fingerprint fingerprint;
    protected SystemInfo systemInfo;

    /**
     * Get the value of the connectionInfo property.
     * 
     * @return possible object is {@link TContext.ConnectionInfo }
     * 
     */
    public ConnectionInfo getConnectionInfo() {
        // Returns null when the document had no connectionInfo element.
        return connectionInfo;
    }

    /**
     * Set the value of the connectionInfo property.
     * 
     * @param value allowed object is {@link TContext.ConnectionInfo }
     * 
     */
    public void setConnectionInfo(ConnectionInfo value) {
        this.connectionInfo = value;
    }

    /**
     * Get the value of the version property.
     * 
     * @return possible object is {@link TContext.Version }
     * 
     */
    public Version getVersion() {
        return version;
    }

    /**
     * Set the value of the version property.
     * 
     * @param value allowed object is {@link TContext.Version }
     * 
     */
    public void setVersion(Version value) {
        this.version = value;
    }

    /**
     * Get the value of the executionConfig property.
     * 
     * @return possible object is {@link TContext.ExecutionConfig }
     * 
     */
    public ExecutionConfig getExecutionConfig() {
        return executionConfig;
    }

    /**
     * Set the value of the executionConfig property.
     * 
     * @param value allowed object is {@link TContext.ExecutionConfig }
     * 
     */
    public void setExecutionConfig(ExecutionConfig value) {
        this.executionConfig = value;
    }

    /**
     * Get the value of the fingerprint property.
     * 
     * @return possible object is {@link TContext.Fingerprint }
     * 
     */
    public Fingerprint getFingerprint() {
        return fingerprint;
    }

    /**
     * Set the value of the fingerprint property.
     * 
     * @param value allowed object is {@link TContext.Fingerprint }
     * 
     */
    public void setFingerprint(Fingerprint value) {
        this.fingerprint = value;
    }

    /**
     * Get the value of the systemInfo property.
     * 
     * @return possible object is {@link TContext.SystemInfo }
     * 
     */
    public SystemInfo getSystemInfo() {
        return systemInfo;
    }

    /**
     * Set the value of the systemInfo property.
     * 
     * @param value allowed object is {@link TContext.SystemInfo }
     * 
     */
    public void setSystemInfo(SystemInfo value) {
        this.systemInfo = value;
    }

    // Connection data. Every element here is marked required, but JAXB does not check that on its
    // own. A null field is simply left out when marshalling unless schema validation is switched
    // on.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "vin", "mcdProjectName", "vehicleInfo", "baureihe", "bauIStufe", "accessLink", "_interface" })
    public static class ConnectionInfo {

        @XmlElement(required = true)
        protected String vin;
        @XmlElement(required = true)
        protected String mcdProjectName;
        @XmlElement(required = true)
        protected String vehicleInfo;
        @XmlElement(required = true)
        protected String baureihe;
        @XmlElement(required = true)
        protected String bauIStufe;
        @XmlElement(required = true)
        protected String accessLink;
        // The Java field carries a leading underscore because "interface" is a reserved word. The
        // element name in the XML is still "interface".
        @XmlElement(name = "interface", required = true)
        protected String _interface;

        /**
         * Get the value of the vin property.
         * 
         * @return possible object is {@link String }
         * 
         */
        public String getVin() {
            return vin;
        }

        /**
         * Set the value of the vin property.
         * 
         * @param value allowed object is {@link String }
         * 
         */
        public void setVin(String value) {
            this.vin = value;
        }

        /**
         * Get the value of the mcdProjectName property.
         * 
         * @return possible object is {@link String }
         * 
         */
        public String getMcdProjectName() {
            return mcdProjectName;
        }

        /**
         * Set the value of the mcdProjectName property.
         * 
         * @param value allowed object is {@link String }
         * 
         */
        public void setMcdProjectName(String value) {
            this.mcdProjectName = value;
        }

        /**
         * Get the value of the vehicleInfo property.
         * 
         * @return possible object is {@link String }
         * 
         */
        public String getVehicleInfo() {
            return vehicleInfo;
        }

        /**
         * Set the value of the vehicleInfo property.
         * 
         * @param value allowed object is {@link String }
         * 
         */
        public void setVehicleInfo(String value) {
            this.vehicleInfo = value;
        }

        /**
         * Get the value of the baureihe property.
         * 
         * @return possible object is {@link String }
         * 
         */
        public String getBaureihe() {
            return baureihe;
        }

        /**
         * Set the value of the baureihe property.
         * 
         * @param value allowed object is {@link String }
         * 
         */
        public void setBaureihe(String value) {
            this.baureihe = value;
        }

        /**
         * Get the value of the bauIStufe property.
         * 
         * @return possible object is {@link String }
         * 
         */
        public String getBauIStufe() {
            return bauIStufe;
        }

        /**
         * Set the value of the bauIStufe property.
         * 
         * @param value allowed object is {@link String }
         * 
         */
        public void setBauIStufe(String value) {
            this.bauIStufe = value;
        }

        /**
         * Get the value of the accessLink property.
         * 
         * @return possible object is {@link String }
         * 
         */
        public String getAccessLink() {
            return accessLink;
        }

        /**
         * Set the value of the accessLink property.
         * 
         * @param value allowed object is {@link String }
         * 
         */
        public void setAccessLink(String value) {
            this.accessLink = value;
        }

        /**
         * Get the value of the interface property.
         * 
         * @return possible object is {@link String }
         * 
         */
        public String getInterface() {
            return _interface;
        }

        /**
         * Set the value of the interface property.
         * 
         * @param value allowed object is {@link String }
         * 
         */
        public void setInterface(String value) {
            this._interface = value;
        }
    }

    // Execution settings. The primitive fields are never null: a missing element leaves them at
    // false or 0. Because of that, an absent value cannot be told apart from an explicit false or
    // 0.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "parallel", "taMaxRepeat", "useFlaMode", "useProgCounter", "useAEP", "codingType", "mileage", "progModeSwitchActive", "gwToSwitchToProgMode", "hddUpdateUrl", "manageRoe" })
    public static class ExecutionConfig {

        // Primitive booleans and ints are always written on output, even when they were never set.
        protected boolean parallel;
        // This holds whatever the document supplies. No range or sign check is made here.
        protected int taMaxRepeat;
        protected boolean useFlaMode;
        protected boolean useProgCounter;
        protected boolean useAEP;
        // The coding type is written as its string enum value. It is required in the schema, yet
        // nothing here stops it from being null.
        @XmlElement(required = true)
        @XmlSchemaType(name = "string")
        protected TCodingType codingType;
        // A plain int with no unit conversion. A missing element reads as 0.
        protected int mileage;
        protected boolean progModeSwitchActive;
        // This stays null when the element is absent. That is different from present but empty,
        // which gives an object whose list is empty.
        protected GwToSwitchToProgMode gwToSwitchToProgMode;
        // Required in the schema only. The string is stored as given, without checking that it is
        // a well-formed URL.
        @XmlElement(required = true)
        protected String hddUpdateUrl;
        protected boolean manageRoe;

        /**
         * Get the value of the parallel property.
         * 
         */
        public boolean isParallel() {
            return parallel;
        }

        /**
         * Set the value of the parallel property.
         * 
         */
        public void setParallel(boolean value) {
            this.parallel = value;
        }

        /**
         * Get the value of the taMaxRepeat property.
         * 
         */
        public int getTaMaxRepeat() {
            return taMaxRepeat;
        }

        /**
         * Set the value of the taMaxRepeat property.
         * 
         */
        public void setTaMaxRepeat(int value) {
            this.taMaxRepeat = value;
        }

        /**
         * Get the value of the useFlaMode property.
         * 
         */
        public boolean isUseFlaMode() {
            return useFlaMode;
        }

        /**
         * Set the value of the useFlaMode property.
         * 
         */
        public void setUseFlaMode(boolean value) {
            this.useFlaMode = value;
        }

        /**
         * Get the value of the useProgCounter property.
         * 
         */
        public boolean isUseProgCounter() {
            return useProgCounter;
        }

        /**
         * Set the value of the useProgCounter property.
         * 
         */
        public void setUseProgCounter(boolean value) {
            this.useProgCounter = value;
        }

        /**
         * Get the value of the useAEP property.
         * 
         */
        public boolean isUseAEP() {
            return useAEP;
        }

        /**
         * Set the value of the useAEP property.
         * 
         */
        public void setUseAEP(boolean value) {
            this.useAEP = value;
        }

        /**
         * Get the value of the codingType property.
         * 
         * @return possible object is {@link TCodingType }
         * 
         */
        public TCodingType getCodingType() {
            return codingType;
        }

        /**
         * Set the value of the codingType property.
         * 
         * @param value allowed object is {@link TCodingType }
         * 
         */
        public void setCodingType(TCodingType value) {
            this.codingType = value;
        }

        /**
         * Get the value of the mileage property.
         * 
         */
        public int getMileage() {
            return mileage;
        }

        /**
         * Set the value of the mileage property.
         * 
         */
        public void setMileage(int value) {
            this.mileage = value;
        }

        /**
         * Get the value of the progModeSwitchActive property.
         * 
         */
        public boolean isProgModeSwitchActive() {
            return progModeSwitchActive;
        }

        /**
         * Set the value of the progModeSwitchActive property.
         * 
         */
        public void setProgModeSwitchActive(boolean value) {
            this.progModeSwitchActive = value;
        }

        /**
         * Get the value of the gwToSwitchToProgMode property.
         * 
         * @return possible object is {@link TContext.ExecutionConfig.GwToSwitchToProgMode }
         * 
         */
        public GwToSwitchToProgMode getGwToSwitchToProgMode() {
            return gwToSwitchToProgMode;
        }

        /**
         * Set the value of the gwToSwitchToProgMode property.
         * 
         * @param value allowed object is {@link TContext.ExecutionConfig.GwToSwitchToProgMode }
         * 
         */
        public void setGwToSwitchToProgMode(GwToSwitchToProgMode value) {
            this.gwToSwitchToProgMode = value;
        }

        /**
         * Get the value of the hddUpdateUrl property.
         * 
         * @return possible object is {@link String }
         * 
         */
        public String getHddUpdateUrl() {
            return hddUpdateUrl;
        }

        /**
         * Set the value of the hddUpdateUrl property.
         * 
         * @param value allowed object is {@link String }
         * 
         */
        public void setHddUpdateUrl(String value) {
            this.hddUpdateUrl = value;
        }

        /**
         * Get the value of the manageRoe property.
         * 
         */
        public boolean isManageRoe() {
            return manageRoe;
        }

        /**
         * Set the value of the manageRoe property.
         * 
         */
        public void setManageRoe(boolean value) {
            this.manageRoe = value;
        }

        // The gateway list. Each entry becomes an ecuID child element.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = { "ecuID" })
        public static class GwToSwitchToProgMode {

            // This stays null until it is first read or until unmarshalling fills it. Any code
            // that touches the field directly must allow for null.
            protected List<TECUIdentifier> ecuID;

            /**
             * Gets the value of the ecuID property.
             * 
             * <p>
             * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the ecuID property.
             * 
             * <p>
             * For example, to add a new item, do as follows:
             * 
             * <pre>
             * getEcuID().add(newItem);
             * </pre>
             * 
             * 
             * <p>
             * Objects of the following type(s) are allowed in the list {@link TECUIdentifier }
             * 
             * 
             */
            public List<TECUIdentifier> getEcuID() {
                // The list is created lazily so callers never get null. Note that just calling the
                // getter before marshalling creates an empty list.
                if (ecuID == null) {
                    ecuID = new ArrayList<TECUIdentifier>();
                }
                return this.ecuID;
            }

        }

    }

    // Fingerprint block. All four elements are required strings, and each is stored exactly as
    // received.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "testerServiceID", "organizationID", "progDevSerial", "progDevType" })
    public static class Fingerprint {

        @XmlElement(required = true)
        protected String testerServiceID;
        @XmlElement(required = true)
        protected String organizationID;
        @XmlElement(required = true)
        protected String progDevSerial;
        @XmlElement(required = true)
        protected String progDevType;

        /**
         * Get the value of the testerServiceID property.
         * 
         * @return possible object is {@link String }
         * 
         */
        public String getTesterServiceID() {
            return testerServiceID;
        }

        /**
         * Set the value of the testerServiceID property.
         * 
         * @param value allowed object is {@link String }
         * 
         */
        public void setTesterServiceID(String value) {
            this.testerServiceID = value;
        }

        /**
         * Get the value of the organizationID property.
         * 
         * @return possible object is {@link String }
         * 
         */
        public String getOrganizationID() {
            return organizationID;
        }

        /**
         * Set the value of the organizationID property.
         * 
         * @param value allowed object is {@link String }
         * 
         */
        public void setOrganizationID(String value) {
            this.organizationID = value;
        }

        /**
         * Get the value of the progDevSerial property.
         * 
         * @return possible object is {@link String }
         * 
         */
        public String getProgDevSerial() {
            return progDevSerial;
        }

        /**
         * Set the value of the progDevSerial property.
         * 
         * @param value allowed object is {@link String }
         * 
         */
        public void setProgDevSerial(String value) {
            this.progDevSerial = value;
        }

        /**
         * Get the value of the progDevType property.
         * 
         * @return possible object is {@link String }
         * 
         */
        public String getProgDevType() {
            return progDevType;
        }

        /**
         * Set the value of the progDevType property.
         * 
         * @param value allowed object is {@link String }
         * 
         */
        public void setProgDevType(String value) {
            this.progDevType = value;
        }
    }

    // Host system data. All three elements are required strings.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "os", "osArch", "hostname" })
    public static class SystemInfo {

        @XmlElement(required = true)
        protected String os;
        @XmlElement(required = true)
        protected String osArch;
        @XmlElement(required = true)
        protected String hostname;

        /**
         * Get the value of the os property.
         * 
         * @return possible object is {@link String }
         * 
         */
        public String getOs() {
            return os;
        }

        /**
         * Set the value of the os property.
         * 
         * @param value allowed object is {@link String }
         * 
         */
        public void setOs(String value) {
            this.os = value;
        }

        /**
         * Get the value of the osArch property.
         * 
         * @return possible object is {@link String }
         * 
         */
        public String getOsArch() {
            return osArch;
        }

        /**
         * Set the value of the osArch property.
         * 
         * @param value allowed object is {@link String }
         * 
         */
        public void setOsArch(String value) {
            this.osArch = value;
        }

        /**
         * Get the value of the hostname property.
         * 
         * @return possible object is {@link String }
         * 
         */
        public String getHostname() {
            return hostname;
        }

        /**
         * Set the value of the hostname property.
         * 
         * @param value allowed object is {@link String }
         * 
         */
        public void setHostname(String value) {
            this.hostname = value;
        }
    }

    // Version strings, one per component. The values are stored as text, so nothing compares or
    // parses them here.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "api", "core", "codeSysLib", "mcd", "jobLib", "template", "kisAL", "kisWB", "javaRTE" })
    public static class Version {

        @XmlElement(required = true)
        protected String api;
        @XmlElement(required = true)
        protected String core;
        @XmlElement(required = true)
        protected String codeSysLib;
        @XmlElement(required = true)
        protected String mcd;
        @XmlElement(required = true)
        protected String jobLib;
        // The template version is a nested element with global and project children, not a plain
        // string.
        @XmlElement(required = true)
        protected Template template;
        @XmlElement(required = true)
        protected String kisAL;
        @XmlElement(required = true)
        protected String kisWB;
        @XmlElement(required = true)
        protected String javaRTE;

        /**
         * Get the value of the api property.
         * 
         * @return possible object is {@link String }
         * 
         */
        public String getApi() {
            return api;
        }

        /**
         * Set the value of the api property.
         * 
         * @param value allowed object is {@link String }
         * 
         */
        public void setApi(String value) {
            this.api = value;
        }

        /**
         * Get the value of the core property.
         * 
         * @return possible object is {@link String }
         * 
         */
        public String getCore() {
            return core;
        }

        /**
         * Set the value of the core property.
         * 
         * @param value allowed object is {@link String }
         * 
         */
        public void setCore(String value) {
            this.core = value;
        }

        /**
         * Get the value of the codeSysLib property.
         * 
         * @return possible object is {@link String }
         * 
         */
        public String getCodeSysLib() {
            return codeSysLib;
        }

        /**
         * Set the value of the codeSysLib property.
         * 
         * @param value allowed object is {@link String }
         * 
         */
        public void setCodeSysLib(String value) {
            this.codeSysLib = value;
        }

        /**
         * Get the value of the mcd property.
         * 
         * @return possible object is {@link String }
         * 
         */
        public String getMcd() {
            return mcd;
        }

        /**
         * Set the value of the mcd property.
         * 
         * @param value allowed object is {@link String }
         * 
         */
        public void setMcd(String value) {
            this.mcd = value;
        }

        /**
         * Get the value of the jobLib property.
         * 
         * @return possible object is {@link String }
         * 
         */
        public String getJobLib() {
            return jobLib;
        }

        /**
         * Set the value of the jobLib property.
         * 
         * @param value allowed object is {@link String }
         * 
         */
        public void setJobLib(String value) {
            this.jobLib = value;
        }

        /**
         * Get the value of the template property.
         * 
         * @return possible object is {@link TContext.Version.Template }
         * 
         */
        public Template getTemplate() {
            return template;
        }

        /**
         * Set the value of the template property.
         * 
         * @param value allowed object is {@link TContext.Version.Template }
         * 
         */
        public void setTemplate(Template value) {
            this.template = value;
        }

        /**
         * Get the value of the kisAL property.
         * 
         * @return possible object is {@link String }
         * 
         */
        public String getKisAL() {
            return kisAL;
        }

        /**
         * Set the value of the kisAL property.
         * 
         * @param value allowed object is {@link String }
         * 
         */
        public void setKisAL(String value) {
            this.kisAL = value;
        }

        /**
         * Get the value of the kisWB property.
         * 
         * @return possible object is {@link String }
         * 
         */
        public String getKisWB() {
            return kisWB;
        }

        /**
         * Set the value of the kisWB property.
         * 
         * @param value allowed object is {@link String }
         * 
         */
        public void setKisWB(String value) {
            this.kisWB = value;
        }

        /**
         * Get the value of the javaRTE property.
         * 
         * @return possible object is {@link String }
         * 
         */
        public String getJavaRTE() {
            return javaRTE;
        }

        /**
         * Set the value of the javaRTE property.
         * 
         * @param value allowed object is {@link String }
         * 
         */
        public void setJavaRTE(String value) {
            this.javaRTE = value;
        }

        // Holds the two template version strings. Both are required.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = { "global", "project" })
        public static class Template {

            @XmlElement(required = true)
            protected String global;
            @XmlElement(required = true)
            protected String project;

            /**
             * Get the value of the global property.
             * 
             * @return possible object is {@link String }
             * 
             */
            public String getGlobal() {
                return global;
            }

            /**
             * Set the value of the global property.
             * 
             * @param value allowed object is {@link String }
             * 
             */
            public void setGlobal(String value) {
                this.global = value;
            }

            /**
             * Get the value of the project property.
             * 
             * @return possible object is {@link String }
             * 
             */
            public String getProject() {
                return project;
            }

            /**
             * Set the value of the project property.
             * 
             * @param value allowed object is {@link String }
             * 
             */
            public void setProject(String value) {
                this.project = value;
            }
        }

    }

}
