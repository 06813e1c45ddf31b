/*
 * Enumerates the process class codes an SGBM identifier can carry. The XML text equals the
 * constant name, and fromValue throws IllegalArgumentException for any other text.
 */
package com.torvatec.psdz.talstatus.xml.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "tProcessClass")
@XmlEnum
public enum TProcessClass {

	UNKN, HWEL, HWAP, HWFR, CAFD, BTLD, FLSL, SWFL, SWFF, SWPF, ONPS, IBAD, TLRT, TPRG, FAFP, FCFA, ENTD, NAVD, FCFN,
	BLUP, FLUP, GWTB, SWFK;

	public String value() {
		return name();
	}

	public static TProcessClass fromValue(String v) {
		return valueOf(v);
	}

}
