/*
 * Binds one MCD diagnostic service event element of the TAL status XML through JAXB, adding a
 * response type, job, service and link names, a description and an error id and name to whatever
 * TEvent carries. Because JAXB reads and writes the fields directly, the getters and setters serve
 * only Java callers and have no effect on marshalling.
 */
package com.torvatec.psdz.talstatus.xml.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder sets the order in which the seven child elements are written, and it must list the
 * Java field names, not the XML element names.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tMCDDiagServiceEvent", propOrder = { "mcdResponseType", "jobName", "serviceName", "linkName",
        "description", "errorId", "errorName" })
public class TMCDDiagServiceEvent extends TEvent {

	@XmlElement(name = "MCDResponseType", required = true)
	@XmlSchemaType(name = "string")
	protected TMCDResponseType mcdResponseType;

	@XmlElement(name = "JobName", required = true)
	protected String jobName;

	@XmlElement(name = "ServiceName", required = true)
	protected String serviceName;

	@XmlElement(name = "LinkName", required = true)
	protected String linkName;

	@XmlElement(name = "Description", required = true)
	protected String description;

	// This element is not marked required and is held as a primitive, so a missing ErrorId element
	// leaves the value at 0, which cannot be told apart from an explicit 0.
	@XmlElement(name = "ErrorId")
	protected int errorId;

	@XmlElement(name = "ErrorName", required = true)
	protected String errorName;

	public TMCDResponseType getMCDResponseType() {
		return mcdResponseType;
	}

	public void setMCDResponseType(TMCDResponseType value) {
		this.mcdResponseType = value;
	}

	public String getJobName() {
		return jobName;
	}

	public void setJobName(String value) {
		this.jobName = value;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String value) {
		this.serviceName = value;
	}

	public String getLinkName() {
		return linkName;
	}

	public void setLinkName(String value) {
		this.linkName = value;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String value) {
		this.description = value;
	}

	public int getErrorId() {
		return errorId;
	}

	public void setErrorId(int value) {
		this.errorId = value;
	}

	public String getErrorName() {
		return errorName;
	}

	public void setErrorName(String value) {
		this.errorName = value;
	}

}
