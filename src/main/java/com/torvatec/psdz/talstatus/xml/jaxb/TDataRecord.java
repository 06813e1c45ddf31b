package com.torvatec.psdz.talstatus.xml.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tDataRecord", propOrder = {"value"})
public class TDataRecord {

	// This holds the raw text content, which is not decoded or trimmed here. An empty element
	// gives an empty string.
	@XmlValue
	protected String value;
	// The attribute is optional, so it is null when absent.
	@XmlAttribute(name = "dataIdentifier")
	protected String dataIdentifier;

	/**
	 * Get the value of the value property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getValue() {
		return value;
	}

	/**
	 * Set the value of the value property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Get the value of the dataIdentifier property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDataIdentifier() {
		return dataIdentifier;
	}

	/**
	 * Set the value of the dataIdentifier property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setDataIdentifier(String value) {
		this.dataIdentifier = value;
	}

}
