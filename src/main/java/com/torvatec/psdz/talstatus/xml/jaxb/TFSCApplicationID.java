package com.torvatec.psdz.talstatus.xml.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Application key made of two optional integer attributes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tFSCApplicationID")
public class TFSCApplicationID {

	/**
	 * Integer wrappers keep a missing attribute as null, so it can be told apart from 0.
	 * Auto-unboxing a null value throws NullPointerException.
	 */
	@XmlAttribute(name = "applicationNo")
	protected Integer applicationNo;
	@XmlAttribute(name = "updateIndex")
	protected Integer updateIndex;

	/**
	 * Get the value of the applicationNo property.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getApplicationNo() {
		return applicationNo;
	}

	/**
	 * Set the value of the applicationNo property.
	 * 
	 * @param value allowed object is {@link Integer }
	 * 
	 */
	public void setApplicationNo(Integer value) {
		this.applicationNo = value;
	}

	/**
	 * Get the value of the updateIndex property.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getUpdateIndex() {
		return updateIndex;
	}

	/**
	 * Set the value of the updateIndex property.
	 * 
	 * @param value allowed object is {@link Integer }
	 * 
	 */
	public void setUpdateIndex(Integer value) {
		this.updateIndex = value;
	}

}
