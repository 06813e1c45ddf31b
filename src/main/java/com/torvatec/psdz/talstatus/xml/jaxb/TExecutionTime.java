package com.torvatec.psdz.talstatus.xml.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Planned and actual times stored as optional attributes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tExecutionTime")
public class TExecutionTime {

    /**
     * Long wrappers are used so that an absent attribute stays null rather than becoming 0.
     * Callers must check for null before unboxing.
     */
    @XmlAttribute(name = "plannedStartTime")
    protected Long plannedStartTime;
    @XmlAttribute(name = "plannedEndTime")
    protected Long plannedEndTime;
    @XmlAttribute(name = "actualStartTime")
    protected Long actualStartTime;
    /**
     * Nothing here checks that start comes before end or that the planned and actual times agree.
     */
    @XmlAttribute(name = "actualEndTime")
    protected Long actualEndTime;

    /**
     * Get the value of the plannedStartTime property.
     * 
     * @return possible object is {@link Long }
     * 
     */
    public Long getPlannedStartTime() {
        return plannedStartTime;
    }

    /**
     * Set the value of the plannedStartTime property.
     * 
     * @param value allowed object is {@link Long }
     * 
     */
    public void setPlannedStartTime(Long value) {
        this.plannedStartTime = value;
    }

    /**
     * Get the value of the plannedEndTime property.
     * 
     * @return possible object is {@link Long }
     * 
     */
    public Long getPlannedEndTime() {
        return plannedEndTime;
    }

    /**
     * Set the value of the plannedEndTime property.
     * 
     * @param value allowed object is {@link Long }
     * 
     */
    public void setPlannedEndTime(Long value) {
        this.plannedEndTime = value;
    }

    /**
     * Get the value of the actualStartTime property.
     * 
     * @return possible object is {@link Long }
     * 
     */
    public Long getActualStartTime() {
        return actualStartTime;
    }

    /**
     * Set the value of the actualStartTime property.
     * 
     * @param value allowed object is {@link Long }
     * 
     */
    public void setActualStartTime(Long value) {
        this.actualStartTime = value;
    }

    /**
     * Get the value of the actualEndTime property.
     * 
     * @return possible object is {@link Long }
     * 
     */
    public Long getActualEndTime() {
        return actualEndTime;
    }

    /**
     * Set the value of the actualEndTime property.
     * 
     * @param value allowed object is {@link Long }
     * 
     */
    public void setActualEndTime(Long value) {
        this.actualEndTime = value;
    }

}
