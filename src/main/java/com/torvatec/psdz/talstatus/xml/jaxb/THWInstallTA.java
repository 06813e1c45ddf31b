/*
 * Binds one tHWInstallTA entry extending TTA: a mandatory sgbmid, a repeated list of
 * lieferumfaenge strings, three repeated event lists and an optional taisNumber attribute.
 * Elements are written in the propOrder sequence, and JAXB uses the fields directly. Every list
 * getter creates the stored list if needed and returns it, which is how callers add items.
 */
package com.torvatec.psdz.talstatus.xml.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tHWInstallTA", propOrder = { "sgbmid", "lieferumfaenge", "throwable", "warnEvent",
    "mcdDiagServiceEvent" })
public class THWInstallTA extends TTA {
  
  @XmlElement(required = true)
  protected TSGBMIdentifier sgbmid;
  
  // With no @XmlElement, each string appears as its own lieferumfaenge element, and an empty list
  // writes none.
  protected List<String> lieferumfaenge;
  
  @XmlElement(name = "Throwable")
  protected List<TThrowable> throwable;
  
  @XmlElement(name = "WarnEvent")
  protected List<TWarnEvent> warnEvent;
  
  @XmlElement(name = "MCDDiagServiceEvent")
  protected List<TMCDDiagServiceEvent> mcdDiagServiceEvent;
  
  // Kept as text, so no numeric parsing happens on unmarshal. It is null when the attribute is
  // missing and is then left out on output.
  @XmlAttribute(name = "taisNumber")
  protected String taisNumber;
  
  public TSGBMIdentifier getSgbmid() {
    return this.sgbmid;
  }
  
  public void setSgbmid(TSGBMIdentifier value) {
    this.sgbmid = value;
  }
  
  // Returns the stored list rather than a copy, so sorting or clearing it changes the marshalled
  // output directly.
  public List<String> getLieferumfaenge() {
    if (this.lieferumfaenge == null) {
      this.lieferumfaenge = new ArrayList<>();
    }
    return this.lieferumfaenge;
  }
  
  public List<TThrowable> getThrowable() {
    if (this.throwable == null) {
      this.throwable = new ArrayList<>();
    }
    return this.throwable;
  }
  
  public List<TWarnEvent> getWarnEvent() {
    if (this.warnEvent == null) {
      this.warnEvent = new ArrayList<>();
    }
    return this.warnEvent;
  }
  
  public List<TMCDDiagServiceEvent> getMCDDiagServiceEvent() {
    if (this.mcdDiagServiceEvent == null) {
      this.mcdDiagServiceEvent = new ArrayList<>();
    }
    return this.mcdDiagServiceEvent;
  }
  
  public String getTaisNumber() {
    return this.taisNumber;
  }
  
  public void setTaisNumber(String value) {
    this.taisNumber = value;
  }
}
