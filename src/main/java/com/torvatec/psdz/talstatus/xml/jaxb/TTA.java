/*
 * Base binding for transaction elements, holding the attributes they share: start and end time,
 * cause, id and a required execution status. XmlSeeAlso names fifteen transaction classes so that
 * a JAXB context built from TTA can bind them too.
 */
package com.torvatec.psdz.talstatus.xml.jaxb;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tTA")
@XmlSeeAlso({ TIDBackupTA.class, TIDBackupRestoreLightTA.class, TIDRestoreTA.class, TIDDeleteTA.class,
		THWInstallTA.class, THWDeinstallTA.class, TBLFlashTA.class, TIBADeployTA.class, THDDUpdateTA.class,
		TSWDeployTA.class, TSWDeleteTA.class, TGatewayTableDeployTA.class, TCDDeployTA.class, TFSCBackupTA.class,
		TFSCDeployTA.class })
public class TTA {

	// Adapter1 converts between the attribute text and Date. endTime and startTime are optional
	// and stay null when absent.
	@XmlAttribute(name = "endTime")
	@XmlJavaTypeAdapter(Adapter1.class)
	protected Date endTime;

	@XmlAttribute(name = "startTime")
	@XmlJavaTypeAdapter(Adapter1.class)
	protected Date startTime;

	@XmlAttribute(name = "cause")
	protected String cause;

	@XmlAttribute(name = "id")
	protected String id;

	// Only status is required. It has no default, so it is null until it is set or read from XML.
	@XmlAttribute(name = "status", required = true)
	protected TExecutionStatus status;

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date value) {
		this.endTime = value;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date value) {
		this.startTime = value;
	}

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
