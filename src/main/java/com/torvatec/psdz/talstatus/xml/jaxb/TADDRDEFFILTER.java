package com.torvatec.psdz.talstatus.xml.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A filter given by its start and end address, the counterpart of {@link TSIZEDEFFILTER} which gives
 * start and size. The schema name contains an underscore (tADDRDEF_FILTER).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tADDRDEF_FILTER", propOrder = { "start", "end" })
public class TADDRDEFFILTER {

	// propOrder puts start before end in the XML. Both are required by the schema and are kept as
	// text, not parsed.
	@XmlElement(required = true)
	protected String start;

	@XmlElement(required = true)
	protected String end;

	public String getStart() {
		return start;
	}

	public void setStart(String value) {
		this.start = value;
	}

	public String getEnd() {
		return end;
	}

	public void setEnd(String value) {
		this.end = value;
	}

}
