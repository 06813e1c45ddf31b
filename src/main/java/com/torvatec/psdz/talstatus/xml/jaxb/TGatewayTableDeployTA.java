/*
 * Binds a tGatewayTableDeployTA entry extending TTA: one sgbmid child followed by three repeated
 * event lists. JAXB accesses the fields directly, and each list getter creates an empty list on
 * its first call and returns that same list afterwards. Callers add events through the getter,
 * since no list has a setter.
 */
package com.torvatec.psdz.talstatus.xml.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tGatewayTableDeployTA", propOrder = { "sgbmid", "throwable", "warnEvent",
    "mcdDiagServiceEvent" })
public class TGatewayTableDeployTA extends TTA {
  
  // Without schema validation, a document lacking this element still unmarshals and leaves sgbmid
  // null, so required only marks the element as mandatory in the schema.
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
  
  // Each Throwable child becomes one entry in document order, and marshalling writes the entries
  // back in that same order.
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
