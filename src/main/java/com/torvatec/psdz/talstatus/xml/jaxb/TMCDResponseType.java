/*
 * Lists the MCD response kinds. With no XmlEnumValue annotations, each constant's XML text is its
 * name, which is what value() and fromValue() use.
 */
package com.torvatec.psdz.talstatus.xml.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "tMCDResponseType")
@XmlEnum
public enum TMCDResponseType {

	UNDEFINED, ERROR, NEGATIVE, TIMEOUT, POS_RESPONSE_WITH_NEG_CONTENT, POSITIVE, TIMING;

	public String value() {
		return name();
	}

	/**
	 * valueOf throws IllegalArgumentException for unknown text and NullPointerException for null.
	 */
	public static TMCDResponseType fromValue(String v) {
		return valueOf(v);
	}

}
