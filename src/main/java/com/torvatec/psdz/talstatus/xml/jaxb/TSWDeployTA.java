/*
 * Binds a software deploy transaction. It extends TTA with a required SGBM identifier, filters,
 * throwables, warning events and MCD diagnostic service events, plus preferred and actual protocol
 * attributes converted by Adapter2. Each list field starts null and is created by its getter on
 * first use. Callers fill a list through its getter, because there are no list setters.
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
@XmlType(name = "tSWDeployTA", propOrder = { "sgbmid", "filter", "throwable", "warnEvent", "mcdDiagServiceEvent" })
public class TSWDeployTA extends TTA {

	@XmlElement(required = true)
	protected TSGBMIdentifier sgbmid;

	// Without an XmlElement annotation, this list binds to repeated elements named filter, placed
	// after sgbmid as propOrder requires.
	protected List<TFilter> filter;

	@XmlElement(name = "Throwable")
	protected List<TThrowable> throwable;

	@XmlElement(name = "WarnEvent")
	protected List<TWarnEvent> warnEvent;

	@XmlElement(name = "MCDDiagServiceEvent")
	protected List<TMCDDiagServiceEvent> mcdDiagServiceEvent;

	@XmlAttribute(name = "preferredProtocol")
	@XmlJavaTypeAdapter(Adapter2.class)
	protected Protocol preferredProtocol;

	// Both protocol attributes are optional, so either may be null after unmarshalling.
	@XmlAttribute(name = "actualProtocol")
	@XmlJavaTypeAdapter(Adapter2.class)
	protected Protocol actualProtocol;

	public TSGBMIdentifier getSgbmid() {
		return sgbmid;
	}

	public void setSgbmid(TSGBMIdentifier value) {
		this.sgbmid = value;
	}

	// Creates the list on first call, so callers never get null. Entries added to the returned
	// list become part of this object.
	public List<TFilter> getFilter() {
		if (filter == null) {
			filter = new ArrayList<TFilter>();
		}
		return this.filter;
	}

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
