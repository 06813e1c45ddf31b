/*
 * Holds one NCD entry as JAXB-bound child elements, written in the order content, signature,
 * signatureaddress, memorylayout.
 */
package com.torvatec.psdz.talstatus.xml.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tNCD", propOrder = { "content", "signature", "signatureaddress", "memorylayout" })
public class TNCD {

	// Only content is required. The other fields carry no XmlElement, so their element names
	// default to the field names.
	@XmlElement(required = true)
	protected String content;
	protected String signature;
	// This is a boxed Integer, so an absent signatureaddress element stays null instead of
	// becoming 0.
	protected Integer signatureaddress;
	protected String memorylayout;

	public String getContent() {
		return content;
	}

	public void setContent(String value) {
		this.content = value;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String value) {
		this.signature = value;
	}

	public Integer getSignatureaddress() {
		return signatureaddress;
	}

	public void setSignatureaddress(Integer value) {
		this.signatureaddress = value;
	}

	public String getMemorylayout() {
		return memorylayout;
	}

	public void setMemorylayout(String value) {
		this.memorylayout = value;
	}

}
