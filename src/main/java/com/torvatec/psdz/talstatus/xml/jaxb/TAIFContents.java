package com.torvatec.psdz.talstatus.xml.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Every member maps to an XML attribute, not an element, so each value must be a single string and
 * attribute order carries no meaning.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tAIFContents")
public class TAIFContents
{

    /**
     * Required only in the schema; the setter accepts null, and marshalling then writes no
     * attribute at all.
     */
    @XmlAttribute(name = "bmwAssemblyNumber", required = true)
    protected String bmwAssemblyNumber;
    /**
     * Optional; a null value means the attribute is left out of the output.
     */
    @XmlAttribute(name = "bmwCalibrationDataSetNumber")
    protected String bmwCalibrationDataSetNumber;
    @XmlAttribute(name = "bmwExhaustRegulationOrTypeApprovalNumber")
    protected String bmwExhaustRegulationOrTypeApprovalNumber;
    /**
     * Required like bmwAssemblyNumber; nothing in this class checks it before marshalling.
     */
    @XmlAttribute(name = "prgRef", required = true)
    protected String prgRef;

    /**
     * Gets the value of the bmwAssemblyNumber property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getBmwAssemblyNumber() {
        return bmwAssemblyNumber;
    }

    /**
     * Sets the value of the bmwAssemblyNumber property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setBmwAssemblyNumber(String value) {
        bmwAssemblyNumber = value;
    }

    /**
     * Gets the value of the bmwCalibrationDataSetNumber property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getBmwCalibrationDataSetNumber() {
        return bmwCalibrationDataSetNumber;
    }

    /**
     * Sets the value of the bmwCalibrationDataSetNumber property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setBmwCalibrationDataSetNumber(String value) {
        bmwCalibrationDataSetNumber = value;
    }

    /**
     * Gets the value of the bmwExhaustRegulationOrTypeApprovalNumber property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getBmwExhaustRegulationOrTypeApprovalNumber() {
        return bmwExhaustRegulationOrTypeApprovalNumber;
    }

    /**
     * Sets the value of the bmwExhaustRegulationOrTypeApprovalNumber property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setBmwExhaustRegulationOrTypeApprovalNumber(String value) {
        bmwExhaustRegulationOrTypeApprovalNumber = value;
    }

    /**
     * Gets the value of the prgRef property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPrgRef() {
        return prgRef;
    }

    /**
     * Sets the value of the prgRef property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPrgRef(String value) {
        prgRef = value;
    }

}
