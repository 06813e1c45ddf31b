package com.torvatec.psdz.talstatus.xml.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Information for a WarnEvent <p> Java class for tWarnEvent complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tWarnEvent")
public class TWarnEvent extends TEvent {

}
