/*
 * Binds one tIDBackupRestoreLightTA entry extending TTA that consists only of repeated child
 * elements: TDataRecord entries first, then Throwable, WarnEvent and MCDDiagServiceEvent. It has
 * no scalar fields or attributes of its own. Each list is created on the first getter call and
 * returned by reference, so it is filled through the getter.
 */
package com.torvatec.psdz.talstatus.xml.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tIDBackupRestoreLightTA",
    propOrder = { "dataRecord", "throwable", "warnEvent", "mcdDiagServiceEvent" })
public class TIDBackupRestoreLightTA extends TTA {
  
  // With no @XmlElement, each record uses the default element name dataRecord, and the order
  // within the list is kept on both marshal and unmarshal.
  protected List<TDataRecord> dataRecord;
  
  @XmlElement(name = "Throwable")
  protected List<TThrowable> throwable;
  
  @XmlElement(name = "WarnEvent")
  protected List<TWarnEvent> warnEvent;
  
  @XmlElement(name = "MCDDiagServiceEvent")
  protected List<TMCDDiagServiceEvent> mcdDiagServiceEvent;
  
  // A null list and an empty list marshal the same way, so calling this only to read does not
  // change the output.
  public List<TDataRecord> getDataRecord() {
    if (this.dataRecord == null)
      this.dataRecord = new ArrayList<>(); 
    return this.dataRecord;
  }
  
  public List<TThrowable> getThrowable() {
    if (this.throwable == null)
      this.throwable = new ArrayList<>(); 
    return this.throwable;
  }
  
  public List<TWarnEvent> getWarnEvent() {
    if (this.warnEvent == null)
      this.warnEvent = new ArrayList<>(); 
    return this.warnEvent;
  }
  
  public List<TMCDDiagServiceEvent> getMCDDiagServiceEvent() {
    if (this.mcdDiagServiceEvent == null)
      this.mcdDiagServiceEvent = new ArrayList<>(); 
    return this.mcdDiagServiceEvent;
  }
}
