/*
 * Holds one byte of ECU status flags, with all eight bits named. An instance is built from the raw
 * byte, from eight booleans, or from a DOM element. For an element, the presence of
 * ecuContainedInSVTSoll selects the current or the old attribute spelling, and a flexray attribute
 * must exist under either name. getAsXMLForSVT writes all eight flags in the current spelling,
 * which includes both attributes the element constructor looks for.
 */
package com.torvatec.psdz.api.data.ecu;

import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;

import javax.annotation.Nonnull;
import javax.xml.transform.sax.TransformerHandler;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class ECUStatusInfo {

	/**
	 * Bit values inside mStatusInfo, from 0x01 up to 0x80; the top mask needs a byte cast because
	 * 128 does not fit in a signed byte.
	 */
	public static final byte IDENTIY_RESPONSE_MASK = 0x01;
	public static final byte SVKREAD_MASK = 0x02;
	public static final byte SVTSOLL_MASK = 0x04;
	public static final byte ECU_CHANGED = 0x08;
	public static final byte UNSUPPORTED_SVK_VERSION_MASK = 0x10;
	public static final byte IS_FLEXRAY_ISOTP = 0x20;
	public static final byte BIT6 = 0x40;
	public static final byte HAS_INDIVIDUAL_DATA_MASK = (byte)0x80;

	private static final String STATUS_INFO = "ecuStatusInfo";
	/**
	 * Old spellings, read only when ecuContainedInSVTSoll is absent. RequestSVKResponse and Bit6
	 * are the same in both sets, so those two attributes read the same name either way.
	 */
	private static final String SVT_SOLL2 = "ECUcontainedInSVTSoll";
	private static final String SVK_READ2 = "RequestSVKResponse";
	private static final String IDENTITY2 = "IdentityCheck";
	private static final String ECUCHANGED2 = "bit3";
    private static final String UNSUPPORTED_SVK_VERSION2 = "UnsupportedSVKVersion";
	private static final String XML_FLEXRAY_ISO_TP_2 = "flexrayIsoTP";
	private static final String XMLBIT62 = "Bit6";
	private static final String HAS_INDIVIDUAL_DATA2 = "HasIndividualData";

	/**
	 * Current spellings, used for writing and for reading when ecuContainedInSVTSoll is present.
	 */
	private static final String SVT_SOLL = "ecuContainedInSVTSoll";
	private static final String SVK_READ = "RequestSVKResponse";
	private static final String IDENTITY = "identityCheck";
	private static final String ECUCHANGED = "ECUChanged";
    private static final String UNSUPPORTED_SVK_VERSION = "unsupportedSVKVersion";
	private static final String XML_FLEXRAY_ISO_TP = "FlexrayIsoTP";
	private static final String XMLBIT6 = "Bit6";
	private static final String HAS_INDIVIDUAL_DATA = "hasIndividualData";


	private final byte mStatusInfo;


	public ECUStatusInfo(byte pStatusInfo) {
		mStatusInfo = pStatusInfo;
	}


	/**
	 * The parameter order differs from the bit order: the first parameter sets 0x04 and the third
	 * sets 0x01. For example, InSVTSoll and HasIndividualData give 0x04+0x80 = 0x84, stored as the
	 * byte -124.
	 */
	public ECUStatusInfo(boolean pIsInSVTSoll, boolean pIsSVKReadAnswered, boolean pIsIdentiyResponseValid,
				         boolean pECUChanged, boolean pUnsupportedSVKVersion, boolean pIsFlexrayISOTP, boolean pBit6,
				         boolean pHasIndividualData) {

		int statusInfo = (pIsIdentiyResponseValid ? 0x01 : 0x00) + (pIsSVKReadAnswered ? 0x02 : 0x00) +
				(pIsInSVTSoll ? 0x04 : 0x00) + (pECUChanged ? 0x08 : 0x00) + (pUnsupportedSVKVersion ? 0x10 : 0x00) +
				(pIsFlexrayISOTP ? 0x20 : 0x00) + (pBit6 ? 0x40 : 0x00) + (pHasIndividualData ? 0x80 : 0x00);

		mStatusInfo = (byte)statusInfo;
	}


	public ECUStatusInfo(@Nonnull Element pStatusInfoElement) {
		// Missing attributes come back from getAttribute as empty strings, and Boolean.valueOf
		// turns those into false. Only "true", in any letter case, sets a bit.
		this(Boolean.valueOf(pStatusInfoElement.hasAttribute(SVT_SOLL) ?
							 pStatusInfoElement.getAttribute(SVT_SOLL) : pStatusInfoElement.getAttribute(SVT_SOLL2)),

			 Boolean.valueOf(pStatusInfoElement.hasAttribute(SVT_SOLL) ?
				             pStatusInfoElement.getAttribute(SVK_READ) : pStatusInfoElement.getAttribute(SVK_READ2)),

			 Boolean.valueOf(pStatusInfoElement.hasAttribute(SVT_SOLL) ?
				             pStatusInfoElement.getAttribute(IDENTITY) : pStatusInfoElement.getAttribute(IDENTITY2)),

			 Boolean.valueOf(pStatusInfoElement.hasAttribute(SVT_SOLL) ?
				             pStatusInfoElement.getAttribute(ECUCHANGED) : pStatusInfoElement.getAttribute(ECUCHANGED2)),

			 Boolean.valueOf(pStatusInfoElement.hasAttribute(SVT_SOLL) ?
				             pStatusInfoElement.getAttribute(UNSUPPORTED_SVK_VERSION) :
				             pStatusInfoElement.getAttribute(UNSUPPORTED_SVK_VERSION2)),

			 Boolean.valueOf(pStatusInfoElement.hasAttribute(SVT_SOLL) ?
				             pStatusInfoElement.getAttribute(XML_FLEXRAY_ISO_TP) :
					   		 pStatusInfoElement.getAttribute(XML_FLEXRAY_ISO_TP_2)),

			 Boolean.valueOf(pStatusInfoElement.hasAttribute(SVT_SOLL) ?
							 pStatusInfoElement.getAttribute(XMLBIT6) : pStatusInfoElement.getAttribute(XMLBIT62)),

			 Boolean.valueOf(pStatusInfoElement.hasAttribute(SVT_SOLL) ?
				             pStatusInfoElement.getAttribute(HAS_INDIVIDUAL_DATA) :
				             pStatusInfoElement.getAttribute(HAS_INDIVIDUAL_DATA2))
		);

		// The check runs after this(...) because a delegating constructor call must come first. An
		// element lacking the flexray attribute under both spellings is rejected, even though
		// every other missing attribute just reads as false.
		String flexrayIsoTp = pStatusInfoElement.getAttribute(XML_FLEXRAY_ISO_TP);
		String flexrayIsoTp2 = pStatusInfoElement.getAttribute(XML_FLEXRAY_ISO_TP_2);

		if( (flexrayIsoTp == null || flexrayIsoTp.isEmpty()) && (flexrayIsoTp2 == null || flexrayIsoTp2.isEmpty()) ) {
			throw new PSdZRuntimeException(PSdZErrorCodes.BIT5_FOUND_FLEXRAY_ISO_TP_EXPECTED);
		}
	}


	/**
	 * Returns the raw signed byte; a value with bit 0x80 set is negative.
	 */
	public byte getValue() {
		return mStatusInfo;
	}


	@Override
	public String toString() {

		// Prints the bits lowest first, so 0x84 gives "ECUStatusInfo=00100001".
		StringBuilder sb = new StringBuilder();
		sb.append("ECUStatusInfo=");
		sb.append(isIdentityResponseValid() ? '1' : '0');
		sb.append(isSVKReadAnswered() ? '1' : '0');
		sb.append(isInSVTSoll() ? '1' : '0');
		sb.append(isECUChanged() ? '1' : '0');
		sb.append(isUnsupportedSVKVersion() ? '1' : '0');
		sb.append(isFlexrayISOTP() ? '1' : '0');
		sb.append(isBit6() ? '1' : '0');
		sb.append(isHasIndividualData() ? '1' : '0');
		return sb.toString();
	}


	public boolean isInSVTSoll() {
		return (mStatusInfo & SVTSOLL_MASK) != 0;
	}


	public boolean isSVKReadAnswered() {
		return (mStatusInfo & SVKREAD_MASK) != 0;
	}


	public boolean isIdentityResponseValid() {
		return (mStatusInfo & IDENTIY_RESPONSE_MASK) != 0;
	}


	public boolean isECUChanged() {
		return (mStatusInfo & ECU_CHANGED) != 0;
	}


	public boolean isHasIndividualData() {
		// The test must be != 0 because sign extension makes the AND result negative when bit 0x80
		// is set.
		return (mStatusInfo & HAS_INDIVIDUAL_DATA_MASK) != 0;
	}


	public boolean isFlexrayISOTP() {
		return (mStatusInfo & IS_FLEXRAY_ISOTP) != 0;
	}


	public boolean isBit6() {
		return (mStatusInfo & BIT6) != 0;
	}


	public boolean isUnsupportedSVKVersion() {
		return (mStatusInfo & UNSUPPORTED_SVK_VERSION_MASK) != 0;
	}


	/**
	 * Writes the current spellings in bit order. The output always contains ecuContainedInSVTSoll
	 * and FlexrayIsoTP, so reading it back takes the current branch and passes the flexray check.
	 */
	public void getAsXMLForSVT(@Nonnull TransformerHandler pHandler) throws SAXException {

		AttributesImpl statusInfoAttr = new AttributesImpl();

		statusInfoAttr.addAttribute("", "", IDENTITY, "CDATA", Boolean.toString(isIdentityResponseValid()));
		statusInfoAttr.addAttribute("", "", SVK_READ, "CDATA", Boolean.toString(isSVKReadAnswered()));
		statusInfoAttr.addAttribute("", "", SVT_SOLL, "CDATA", Boolean.toString(isInSVTSoll()));
		statusInfoAttr.addAttribute("", "", ECUCHANGED, "CDATA", Boolean.toString(isECUChanged()));
		statusInfoAttr.addAttribute("", "", UNSUPPORTED_SVK_VERSION, "CDATA", Boolean.toString(isUnsupportedSVKVersion()));
		statusInfoAttr.addAttribute("", "", XML_FLEXRAY_ISO_TP, "CDATA", Boolean.toString(isFlexrayISOTP()));
		statusInfoAttr.addAttribute("", "", XMLBIT6, "CDATA", Boolean.toString(isBit6()));
		statusInfoAttr.addAttribute("", "", HAS_INDIVIDUAL_DATA, "CDATA", Boolean.toString(isHasIndividualData()));
		pHandler.startElement("", "", STATUS_INFO, statusInfoAttr);
		pHandler.endElement("", "", STATUS_INFO);
	}
}
