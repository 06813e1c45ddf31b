/*
 * Binds one tIDBackupTA entry extending TTA: three repeated event lists as child elements, and
 * three attributes giving a memory object identifier, its size and an optional file it was saved
 * to. JAXB reads and writes the fields directly. The list getters create their list lazily and
 * return the stored instance.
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
@XmlType(name = "tIDBackupTA", propOrder = { "throwable", "warnEvent", "mcdDiagServiceEvent" })
public class TIDBackupTA extends TTA {
  
  @XmlElement(name = "Throwable")
  protected List<TThrowable> throwable;
  
  @XmlElement(name = "WarnEvent")
  protected List<TWarnEvent> warnEvent;
  
  @XmlElement(name = "MCDDiagServiceEvent")
  protected List<TMCDDiagServiceEvent> mcdDiagServiceEvent;
  
  // Marked required for the schema, but plain unmarshalling of a document without this attribute
  // leaves the field null rather than failing.
  @XmlAttribute(name = "memoryObjectIdentifier", required = true)
  protected String memoryObjectIdentifier;
  
  // A primitive long, so a missing attribute reads as 0, and marshalling always writes a value
  // even if it was never set.
  @XmlAttribute(name = "memorySize", required = true)
  protected long memorySize;
  
  // Optional; a null value leaves the attribute out of the output.
  @XmlAttribute(name = "savedToFile")
  protected String savedToFile;
  
  // Never returns null, because the list is created and stored on the first call.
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
  
  public String getMemoryObjectIdentifier() {
    return this.memoryObjectIdentifier;
  }
  
  public void setMemoryObjectIdentifier(String value) {
    this.memoryObjectIdentifier = value;
  }
  
  public long getMemorySize() {
    return this.memorySize;
  }
  
  public void setMemorySize(long value) {
    this.memorySize = value;
  }
  
  public String getSavedToFile() {
    return this.savedToFile;
  }
  
  public void setSavedToFile(String value) {
    this.savedToFile = value;
  }
}
