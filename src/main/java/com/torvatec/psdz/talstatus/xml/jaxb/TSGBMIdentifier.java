/*
 * Binds an SGBM identifier: a process class plus an id and three version parts. All five are
 * required child elements, written in the listed order.
 */
package com.torvatec.psdz.talstatus.xml.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tSGBMIdentifier", propOrder = { "processClass", "id", "mainVersion", "subVersion", "patchVersion" })
public class TSGBMIdentifier {

	// The XML text must match a TProcessClass constant name, because the value is held as that
	// enum and not as free text.
	@XmlElement(required = true)
	@XmlSchemaType(name = "string")
	protected TProcessClass processClass;
	@XmlElement(required = true)
	protected String id;
	// Versions are kept as strings, so text such as 001 round-trips unchanged instead of being
	// parsed to the number 1.
	@XmlElement(required = true)
	protected String mainVersion;
	@XmlElement(required = true)
	protected String subVersion;
	@XmlElement(required = true)
	protected String patchVersion;

	public TProcessClass getProcessClass() {
		return processClass;
	}

	public void setProcessClass(TProcessClass value) {
		this.processClass = value;
	}

	public String getId() {
		return id;
	}

	public void setId(String value) {
		this.id = value;
	}

	public String getMainVersion() {
		return mainVersion;
	}

	public void setMainVersion(String value) {
		this.mainVersion = value;
	}

	public String getSubVersion() {
		return subVersion;
	}

	public void setSubVersion(String value) {
		this.subVersion = value;
	}

	public String getPatchVersion() {
		return patchVersion;
	}

	public void setPatchVersion(String value) {
		this.patchVersion = value;
	}

}
