/*
 * Binds one tHWDeinstallTA entry extending TTA, with a mandatory sgbmid followed by Throwable,
 * WarnEvent and MCDDiagServiceEvent children, any of which may be empty. It has no attributes of
 * its own. The list getters create their backing list on first use, so they never return null.
 */
package com.torvatec.psdz.talstatus.xml.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tHWDeinstallTA", propOrder = { "sgbmid", "throwable", "warnEvent", "mcdDiagServiceEvent" })
public class THWDeinstallTA extends TTA {
  
  // Must be set before marshalling for the output to match the schema, because nothing here checks
  // for null.
  @XmlElement(required = true)
  protected TSGBMIdentifier sgbmid;
  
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
  
  // The Java field is mcdDiagServiceEvent while the getter uses the capitalised MCD form, and
  // propOrder refers to the field name.
  public List<TMCDDiagServiceEvent> getMCDDiagServiceEvent() {
    if (this.mcdDiagServiceEvent == null) {
      this.mcdDiagServiceEvent = new ArrayList<>();
    }
    return this.mcdDiagServiceEvent;
  }
}
