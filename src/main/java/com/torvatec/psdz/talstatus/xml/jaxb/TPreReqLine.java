/*
 * Binds an element that points to another TAL line through its required talLineID attribute.
 */
package com.torvatec.psdz.talstatus.xml.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tPreReqLine")
@XmlSeeAlso({ TTalLine.Prerequisite.class, TTalLine.FlashPreReqs.class, TTalLine.CodingPreReqs.class })
public class TPreReqLine {

	@XmlAttribute(name = "talLineID", required = true)
	protected String talLineID;

	public String getTalLineID() {
		return talLineID;
	}

	public void setTalLineID(String value) {
		this.talLineID = value;
	}

}
