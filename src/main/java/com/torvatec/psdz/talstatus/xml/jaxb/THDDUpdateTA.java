/*
 * Binds one tHDDUpdateTA entry extending TTA: a mandatory sgbmid, an optional download status and
 * remaining-seconds value, then three repeated event lists, marshalled in the propOrder sequence.
 * JAXB works on the fields directly. Scalar fields have plain setters, while the lists are reached
 * only through getters that create them lazily and hand out the stored list.
 */
package com.torvatec.psdz.talstatus.xml.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tHDDUpdateTA", propOrder = { "sgbmid", "downloadStatus", "secondsToCompletion", "throwable",
    "warnEvent", "mcdDiagServiceEvent" })
public class THDDUpdateTA extends TTA {
  
  @XmlElement(required = true)
  protected TSGBMIdentifier sgbmid;
  
  // Free text with no format check here. It is null when the element is absent, and then no
  // element is written.
  protected String downloadStatus;
  
  // Boxed so that an absent element can be told apart from 0. Callers must check for null before
  // unboxing, because unboxing null throws NullPointerException.
  protected Integer secondsToCompletion;
  
  @XmlElement(name = "Throwable")
  protected List<TThrowable> throwable;
  
  @XmlElement(name = "WarnEvent")
  protected List<TWarnEvent> warnEvent;
  
  @XmlElement(name = "MCDDiagServiceEvent")
  protected List<TMCDDiagServiceEvent> mcdDiagServiceEvent;
  
  public TSGBMIdentifier getSgbmid() {
    return this.sgbmid;
  }
  
  public void setSgbmid(TSGBMIdentifier value) {
    this.sgbmid = value;
  }
  
  public String getDownloadStatus() {
    return this.downloadStatus;
  }
  
  public void setDownloadStatus(String value) {
    this.downloadStatus = value;
  }
  
  public Integer getSecondsToCompletion() {
    return this.secondsToCompletion;
  }
  
  public void setSecondsToCompletion(Integer value) {
    this.secondsToCompletion = value;
  }
  
  // On a freshly unmarshalled object with no Throwable elements, this returns a new empty list and
  // stores it, so a later call returns the same instance.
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
}
