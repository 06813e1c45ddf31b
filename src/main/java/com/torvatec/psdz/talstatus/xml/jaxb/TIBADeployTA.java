/*
 * Binds one tIBADeployTA entry extending TTA: a mandatory sgbmid and three repeated event lists as
 * child elements, plus a preferred and an actual Protocol as attributes. Both attributes pass
 * through Adapter2, the JAXB type adapter that converts between Protocol and its XML text on every
 * marshal and unmarshal. Lists are created lazily by their getters, and callers edit them through
 * the returned reference.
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
@XmlType(name = "tIBADeployTA",
    propOrder = { "sgbmid", "throwable", "warnEvent", "mcdDiagServiceEvent" })
public class TIBADeployTA extends TTA {
  
  @XmlElement(required = true)
  protected TSGBMIdentifier sgbmid;
  
  @XmlElement(name = "Throwable")
  protected List<TThrowable> throwable;
  
  @XmlElement(name = "WarnEvent")
  protected List<TWarnEvent> warnEvent;
  
  @XmlElement(name = "MCDDiagServiceEvent")
  protected List<TMCDDiagServiceEvent> mcdDiagServiceEvent;
  
  // The adapter sets the attribute text for each Protocol value. Both protocol attributes use the
  // same adapter, so they share one text form, and a null value leaves the attribute out.
  @XmlAttribute(name = "preferredProtocol")
  @XmlJavaTypeAdapter(Adapter2.class)
  protected Protocol preferredProtocol;
  
  // Independent of preferredProtocol: nothing here requires the two to match, and either may be
  // null when its attribute is absent.
  @XmlAttribute(name = "actualProtocol")
  @XmlJavaTypeAdapter(Adapter2.class)
  protected Protocol actualProtocol;
  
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
  
  public List<TMCDDiagServiceEvent> getMCDDiagServiceEvent() {
    if (this.mcdDiagServiceEvent == null) {
      this.mcdDiagServiceEvent = new ArrayList<>();
    }
    return this.mcdDiagServiceEvent;
  }
  
  // Returns the value already converted by Adapter2, so callers work with Protocol and never see
  // the attribute string.
  public Protocol getPreferredProtocol() {
    return this.preferredProtocol;
  }
  
  public void setPreferredProtocol(Protocol value) {
    this.preferredProtocol = value;
  }
  
  public Protocol getActualProtocol() {
    return this.actualProtocol;
  }
  
  public void setActualProtocol(Protocol value) {
    this.actualProtocol = value;
  }
}
