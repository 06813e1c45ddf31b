/*
 * Binds one tIDDeleteTA entry extending TTA: Throwable, WarnEvent and MCDDiagServiceEvent child
 * lists written in that order, plus a single memoryObjectIdentifier attribute. Unlike the backup
 * and restore entries, it carries no size or file attribute. Lists have no setters; the getters
 * create them on demand and return the stored list for in-place changes.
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
@XmlType(name = "tIDDeleteTA", propOrder = { "throwable", "warnEvent", "mcdDiagServiceEvent" })
public class TIDDeleteTA extends TTA {
  
  @XmlElement(name = "Throwable")
  protected List<TThrowable> throwable;
  
  @XmlElement(name = "WarnEvent")
  protected List<TWarnEvent> warnEvent;
  
  @XmlElement(name = "MCDDiagServiceEvent")
  protected List<TMCDDiagServiceEvent> mcdDiagServiceEvent;
  
  // Kept as a string with no format check. It is the only attribute, and a null value leaves it
  // out of the output.
  @XmlAttribute(name = "memoryObjectIdentifier", required = true)
  protected String memoryObjectIdentifier;
  
  // Once the list has been created, every call returns the same instance.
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
  
  public String getMemoryObjectIdentifier() {
    return this.memoryObjectIdentifier;
  }
  
  public void setMemoryObjectIdentifier(String value) {
    this.memoryObjectIdentifier = value;
  }
}
