package com.torvatec.psdz.talstatus.xml.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * ECU key. Both values are attributes, so the type has no child elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tECUIdentifier")
public class TECUIdentifier {

	/**
	 * These are marked required, but that is enforced only under schema validation. Otherwise they
	 * may be null.
	 */
	@XmlAttribute(name = "baseVariantName", required = true)
	protected String baseVariantName;
	/**
	 * Kept as a string, so no numeric form is assumed or parsed.
	 */
	@XmlAttribute(name = "diagnosticAddress", required = true)
	protected String diagnosticAddress;

	/**
	 * Get the value of the baseVariantName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getBaseVariantName() {
		return baseVariantName;
	}

	/**
	 * Set the value of the baseVariantName property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setBaseVariantName(String value) {
		this.baseVariantName = value;
	}

	/**
	 * Get the value of the diagnosticAddress property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDiagnosticAddress() {
		return diagnosticAddress;
	}

	/**
	 * Set the value of the diagnosticAddress property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setDiagnosticAddress(String value) {
		this.diagnosticAddress = value;
	}

}
