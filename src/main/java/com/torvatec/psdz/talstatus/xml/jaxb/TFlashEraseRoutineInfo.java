/*
 * Pairs two TSGBMIdentifier child elements, a flash routine and then an erase routine. Neither is
 * required, so either getter may return null after unmarshalling a document that omits that
 * element.
 */
package com.torvatec.psdz.talstatus.xml.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tFlashEraseRoutineInfo", propOrder = { "flashRoutine", "eraseRoutine" })
public class TFlashEraseRoutineInfo {
  
  protected TSGBMIdentifier flashRoutine;
  
  protected TSGBMIdentifier eraseRoutine;
  
  public TSGBMIdentifier getFlashRoutine() {
    return this.flashRoutine;
  }
  
  public void setFlashRoutine(TSGBMIdentifier value) {
    this.flashRoutine = value;
  }
  
  public TSGBMIdentifier getEraseRoutine() {
    return this.eraseRoutine;
  }
  
  public void setEraseRoutine(TSGBMIdentifier value) {
    this.eraseRoutine = value;
  }
}
