package com.torvatec.psdz.talstatus.xml.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 *           Defines the type of coding for the given identifier
 *         
 * 
 * <p>Java-Klasse für tCodingType.
 * 
 * <p>Das folgende Schemafragment gibt den erwarteten Content an, der in dieser Klasse enthalten ist.
 * <pre>
 * &lt;simpleType name="tCodingType"&gt;
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string"&gt;
 *     &lt;enumeration value="SHIPMENT"/&gt;
 *     &lt;enumeration value="FA"/&gt;
 *     &lt;enumeration value="FDL"/&gt;
 *     &lt;enumeration value="NCD"/&gt;
 *     &lt;enumeration value="NCD_PROVIDED"/&gt;
 *   &lt;/restriction&gt;
 * &lt;/simpleType&gt;
 * </pre>
 * 
 */
@XmlType(name = "tCodingType")
@XmlEnum
public enum TCodingType {


    /**
     * 
     *               SHIPMENT mode must be chosen if no special prerequisites (e.g. vehicle order,..) exist for 
     *               the coding.
     *             
     * 
     */
    SHIPMENT,

    /**
     * 
     *               FA mode contains the vehicle order which has to be set into the target ecu
     *             
     * 
     */
    FA,

    /**
     * FDL has no description in the schema; the constant name is also its XML value.
     */
    FDL,

    /**
     * 
     *               NCD mode contains the coding data which has to be programmed into the target ecu
     *             
     * 
     */
    NCD,

    /**
     * 
     *               NCD PROVIDED mode contains the index of the coding data which has to be programmed into 
     *               the target ecu
     *             
     * 
     */
    NCD_PROVIDED;

    /**
     * The XML value is exactly the constant name, so renaming a constant changes the serialized
     * text.
     */
    public String value() {
        return name();
    }

    public static TCodingType fromValue(String v) {
        // Case-sensitive through valueOf: unknown text or null throws rather than returning null.
        return valueOf(v);
    }

}
