/*
 * Binds a size definition filter as a start element kept as text and a size element.
 */
package com.torvatec.psdz.talstatus.xml.jaxb;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tSIZEDEF_FILTER", propOrder = { "start", "size" })
public class TSIZEDEFFILTER {

	@XmlElement(required = true)
	protected String start;

	// BigInteger holds any size without overflow. The positiveInteger schema type only affects
	// generated schemas, and the setter itself stores zero, negatives or null as given.
	@XmlElement(required = true)
	@XmlSchemaType(name = "positiveInteger")
	protected BigInteger size;

	public String getStart() {
		return start;
	}

	public void setStart(String value) {
		this.start = value;
	}

	public BigInteger getSize() {
		return size;
	}

	public void setSize(BigInteger value) {
		this.size = value;
	}

}
