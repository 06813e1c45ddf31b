/*
 * Binds the attributes shared by TAL line category elements: an optional cause and id and a
 * required execution status. XmlSeeAlso names thirteen TTalLine nested classes, so binding this
 * class also makes them known to JAXB.
 */
package com.torvatec.psdz.talstatus.xml.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tTACategory")
@XmlSeeAlso({ TTalLine.IdBackup.class, TTalLine.IdRestore.class, TTalLine.IdDelete.class, TTalLine.HwDeinstall.class,
		TTalLine.HwInstall.class, TTalLine.BlFlash.class, TTalLine.IBADeploy.class, TTalLine.HDDUpdate.class,
		TTalLine.SwDeploy.class, TTalLine.GatewayTableDeploy.class, TTalLine.CdDeploy.class, TTalLine.FscBackup.class,
		TTalLine.FscDeploy.class })
public class TTACategory {

	@XmlAttribute(name = "cause")
	protected String cause;
	@XmlAttribute(name = "id")
	protected String id;
	// The setter does not enforce the required flag and stores null as readily as a status.
	@XmlAttribute(name = "status", required = true)
	protected TExecutionStatus status;

	public String getCause() {
		return cause;
	}

	public void setCause(String value) {
		this.cause = value;
	}

	public String getId() {
		return id;
	}

	public void setId(String value) {
		this.id = value;
	}

	public TExecutionStatus getStatus() {
		return status;
	}

	public void setStatus(TExecutionStatus value) {
		this.status = value;
	}

}
