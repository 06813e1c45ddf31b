/*
 * Binds one earlier execution run as four XML attributes: an optional id and cause, a required run
 * number and a required execution status.
 */
package com.torvatec.psdz.talstatus.xml.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tPreviousRun")
@XmlSeeAlso({ TTalLine.PreviousRun.class })
public class TPreviousRun {

	@XmlAttribute(name = "id")
	protected String id;
	// This is a primitive int, so if the attribute is absent on unmarshalling the field stays 0.
	@XmlAttribute(name = "no", required = true)
	protected int no;
	@XmlAttribute(name = "status", required = true)
	protected TExecutionStatus status;
	@XmlAttribute(name = "cause")
	protected String cause;

	public String getId() {
		return id;
	}

	public void setId(String value) {
		this.id = value;
	}

	public int getNo() {
		return no;
	}

	public void setNo(int value) {
		this.no = value;
	}

	public TExecutionStatus getStatus() {
		return status;
	}

	public void setStatus(TExecutionStatus value) {
		this.status = value;
	}

	public String getCause() {
		return cause;
	}

	public void setCause(String value) {
		this.cause = value;
	}

}
