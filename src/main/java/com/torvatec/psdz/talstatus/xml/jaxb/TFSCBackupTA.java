package com.torvatec.psdz.talstatus.xml.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Backup transaction that adds an application ID, error lists and fsc attributes to those
 * inherited from TTA. propOrder lists only the elements declared in this class.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tFSCBackupTA", propOrder = {"applicationID", "throwable", "warnEvent", "mcdDiagServiceEvent"})
public class TFSCBackupTA extends TTA {

	protected TFSCApplicationID applicationID;
	// Each list item is written as a repeated element with a capitalised name. The order within
	// each list is kept.
	@XmlElement(name = "Throwable")
	protected List<TThrowable> throwable;
	@XmlElement(name = "WarnEvent")
	protected List<TWarnEvent> warnEvent;
	@XmlElement(name = "MCDDiagServiceEvent")
	protected List<TMCDDiagServiceEvent> mcdDiagServiceEvent;
	// fsc and fscCert are attributes kept as raw strings. Nothing here parses them.
	@XmlAttribute(name = "fsc")
	protected String fsc;
	@XmlAttribute(name = "fscCert")
	protected String fscCert;

	/**
	 * Get the value of the applicationID property.
	 * 
	 * @return possible object is {@link TFSCApplicationID }
	 * 
	 */
	public TFSCApplicationID getApplicationID() {
		return applicationID;
	}

	/**
	 * Set the value of the applicationID property.
	 * 
	 * @param value allowed object is {@link TFSCApplicationID }
	 * 
	 */
	public void setApplicationID(TFSCApplicationID value) {
		this.applicationID = value;
	}

	/**
	 * Gets the value of the throwable property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the throwable property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getThrowable().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link TThrowable }
	 * 
	 * 
	 */
	public List<TThrowable> getThrowable() {
		// Created lazily, so the getter never returns null. An empty list produces no Throwable
		// elements.
		if (throwable == null) {
			throwable = new ArrayList<TThrowable>();
		}
		return this.throwable;
	}

	/**
	 * Gets the value of the warnEvent property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the warnEvent property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getWarnEvent().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link TWarnEvent }
	 * 
	 * 
	 */
	public List<TWarnEvent> getWarnEvent() {
		// Lazy creation is used here for the same reason as the list above.
		if (warnEvent == null) {
			warnEvent = new ArrayList<TWarnEvent>();
		}
		return this.warnEvent;
	}

	/**
	 * Gets the value of the mcdDiagServiceEvent property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the mcdDiagServiceEvent property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getMCDDiagServiceEvent().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link TMCDDiagServiceEvent }
	 * 
	 * 
	 */
	public List<TMCDDiagServiceEvent> getMCDDiagServiceEvent() {
		// The getter name uses MCD in capitals, while the field name does not. This does not
		// affect the XML, because the mapping is done by field.
		if (mcdDiagServiceEvent == null) {
			mcdDiagServiceEvent = new ArrayList<TMCDDiagServiceEvent>();
		}
		return this.mcdDiagServiceEvent;
	}

	/**
	 * Get the value of the fsc property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getFsc() {
		return fsc;
	}

	/**
	 * Set the value of the fsc property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setFsc(String value) {
		this.fsc = value;
	}

	/**
	 * Get the value of the fscCert property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getFscCert() {
		return fscCert;
	}

	/**
	 * Set the value of the fscCert property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setFscCert(String value) {
		this.fscCert = value;
	}

}
