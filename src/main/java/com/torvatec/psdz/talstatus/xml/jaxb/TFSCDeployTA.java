/*
 * Holds one tFSCDeployTA entry of the status XML as a JAXB bean extending TTA, with five kinds of
 * child element (an application identifier, repeated orderInfo strings and three repeated event
 * lists) and six attributes. JAXB reads and writes the fields directly, so the getters and setters
 * serve Java callers only. List properties have no setter: callers take the stored list from its
 * getter and change it in place.
 */
package com.torvatec.psdz.talstatus.xml.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder names Java fields, not XML element names, so it lists throwable rather than Throwable.
 * Renaming a field without updating this list can make JAXB refuse to build its context.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tFSCDeployTA", propOrder = { "applicationID", "orderInfo", "throwable", "warnEvent",
    "mcdDiagServiceEvent" })
public class TFSCDeployTA extends TTA {
  
  protected TFSCApplicationID applicationID;
  
  // With no @XmlElement, each string is written as its own repeated element named after the field,
  // orderInfo.
  protected List<String> orderInfo;
  
  @XmlElement(name = "Throwable")
  protected List<TThrowable> throwable;
  
  @XmlElement(name = "WarnEvent")
  protected List<TWarnEvent> warnEvent;
  
  @XmlElement(name = "MCDDiagServiceEvent")
  protected List<TMCDDiagServiceEvent> mcdDiagServiceEvent;
  
  // The boxed attributes preHWDeinstall and errorFlag stay null when absent and are then left out
  // on output, unlike the primitive action and position.
  @XmlAttribute(name = "preHWDeinstall")
  protected Boolean preHWDeinstall;
  
  // A primitive attribute cannot be null, so a missing attribute leaves the default 0 after
  // unmarshalling, and marshalling always writes a value within the byte range -128 to 127.
  @XmlAttribute(name = "action", required = true)
  protected byte action;
  
  @XmlAttribute(name = "position", required = true)
  protected int position;
  
  @XmlAttribute(name = "fsc")
  protected String fsc;
  
  @XmlAttribute(name = "fscCert")
  protected String fscCert;
  
  @XmlAttribute(name = "errorFlag")
  protected Integer errorFlag;
  
  public TFSCApplicationID getApplicationID() {
    return this.applicationID;
  }
  
  public void setApplicationID(TFSCApplicationID applicationID) {
    this.applicationID = applicationID;
  }
  
  // Creates the list on first call so callers never see null. The stored list is returned, so
  // adding to it changes what gets marshalled, and a null list and an empty list both produce no
  // orderInfo elements.
  public List<String> getOrderInfo() {
    if (this.orderInfo == null) {
      this.orderInfo = new ArrayList<>();
    }
    return this.orderInfo;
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
  
  public Boolean isPreHWDeinstall() {
    return this.preHWDeinstall;
  }
  
  public void setPreHWDeinstall(Boolean value) {
    this.preHWDeinstall = value;
  }
  
  public byte getAction() {
    return this.action;
  }
  
  public void setAction(byte value) {
    this.action = value;
  }
  
  public int getPosition() {
    return this.position;
  }
  
  public void setPosition(int value) {
    this.position = value;
  }
  
  public String getFsc() {
    return this.fsc;
  }
  
  public void setFsc(String value) {
    this.fsc = value;
  }
  
  public String getFscCert() {
    return this.fscCert;
  }
  
  public void setFscCert(String value) {
    this.fscCert = value;
  }
  
  public Integer getErrorFlag() {
    return this.errorFlag;
  }
  
  public void setErrorFlag(Integer value) {
    this.errorFlag = value;
  }
}
