/*
 * Binds a filter element holding at most one ADDRDEF_FILTER child and one SIZEDEF_FILTER child,
 * written in that order. Each accessor reads or replaces its field, while JAXB fills the fields
 * directly.
 */
package com.torvatec.psdz.talstatus.xml.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tFilter", propOrder = { "addrdeffilter", "sizedeffilter" })
public class TFilter {
  
  @XmlElement(name = "ADDRDEF_FILTER")
  protected TADDRDEFFILTER addrdeffilter;
  
  @XmlElement(name = "SIZEDEF_FILTER")
  protected TSIZEDEFFILTER sizedeffilter;
  
  // The accessor names follow the XML element name, while the field and propOrder use the
  // lowercase field name.
  public TADDRDEFFILTER getADDRDEFFILTER() {
    return this.addrdeffilter;
  }
  
  public void setADDRDEFFILTER(TADDRDEFFILTER value) {
    this.addrdeffilter = value;
  }
  
  public TSIZEDEFFILTER getSIZEDEFFILTER() {
    return this.sizedeffilter;
  }
  
  public void setSIZEDEFFILTER(TSIZEDEFFILTER value) {
    this.sizedeffilter = value;
  }
}
