/*
 * Binds a software delete transaction. It extends TTA with a required SGBM identifier, lists of
 * throwables, warning events and MCD diagnostic service events, and two protocol attributes
 * converted by Adapter2. The list fields start null and are created on first access through their
 * getters. Callers add entries through those getters because there are no list setters.
 */
package com.torvatec.psdz.talstatus.xml.jaxb;

import com.torvatec.psdz.api.data.Protocol;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tSWDeleteTA", propOrder = { "sgbmid", "throwable", "warnEvent", "mcdDiagServiceEvent" })
public class TSWDeleteTA extends TTA {

	@XmlElement(required = true)
	protected TSGBMIdentifier sgbmid;

	@XmlElement(name = "Throwable")
	protected List<TThrowable> throwable;

	@XmlElement(name = "WarnEvent")
	protected List<TWarnEvent> warnEvent;

	@XmlElement(name = "MCDDiagServiceEvent")
	protected List<TMCDDiagServiceEvent> mcdDiagServiceEvent;

	// Adapter2 converts between the attribute text and Protocol. An absent attribute leaves the
	// field null.
	@XmlAttribute(name = "preferredProtocol")
	@XmlJavaTypeAdapter(Adapter2.class)
	protected Protocol preferredProtocol;

	@XmlAttribute(name = "actualProtocol")
	@XmlJavaTypeAdapter(Adapter2.class)
	protected Protocol actualProtocol;

	public TSGBMIdentifier getSgbmid() {
		return sgbmid;
	}

	public void setSgbmid(TSGBMIdentifier value) {
		this.sgbmid = value;
	}

	// Returns the live list, creating it when null. An object with no Throwable elements still
	// yields an empty list, and changes made to the result are kept by this object.
	public List<TThrowable> getThrowable() {
		if (throwable == null) {
			throwable = new ArrayList<TThrowable>();
		}
		return this.throwable;
	}

	public List<TWarnEvent> getWarnEvent() {
		if (warnEvent == null) {
			warnEvent = new ArrayList<TWarnEvent>();
		}
		return this.warnEvent;
	}

	public List<TMCDDiagServiceEvent> getMCDDiagServiceEvent() {
		if (mcdDiagServiceEvent == null) {
			mcdDiagServiceEvent = new ArrayList<TMCDDiagServiceEvent>();
		}
		return this.mcdDiagServiceEvent;
	}

	public Protocol getPreferredProtocol() {
		return preferredProtocol;
	}

	public void setPreferredProtocol(Protocol value) {
		this.preferredProtocol = value;
	}

	public Protocol getActualProtocol() {
		return actualProtocol;
	}

	public void setActualProtocol(Protocol value) {
		this.actualProtocol = value;
	}

}
