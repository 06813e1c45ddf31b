/*
 * Holds one byte of ECU capability flags, where seven bits each stand for one feature and bit 0x40
 * has no mask or accessor. An instance is built from the raw byte, from seven booleans packed into
 * that byte, or from a DOM element whose attributes may use either of two spellings. The is...
 * accessors test single bits with the masks. getAsXMLForSVT writes the flags back as an empty
 * element with seven boolean attributes in the current spelling, so its output reads back through
 * the element constructor.
 */
package com.torvatec.psdz.api.data.ecu;

import javax.annotation.Nonnull;
import javax.xml.transform.sax.TransformerHandler;

import net.jcip.annotations.Immutable;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

@Immutable
public class ECUDetailInfo {

    /**
     * Each mask selects one bit of the byte; ACTIVENOTIFY_MASK needs the cast because 0x80 (128)
     * lies outside the signed byte range.
     */
    public static final byte ISO14229_MASK = 0x01;
    public static final byte FLASH_MASK = 0x02;
    public static final byte CODING_MASK = 0x04;
    public static final byte NGSC_MASK = 0x08;
    public static final byte SECURITY_MASK = 0x10;
    public static final byte SWT_MASK = 0x20;
    public static final byte ACTIVENOTIFY_MASK = (byte)0x80;

	private static final String DETAIL_INFO = "ecuDetailInfo";

	// current format
	private static final String ISO = "ISO14229Enabled";
	private static final String FLASH = "FlashEnabled";
	private static final String CODING = "CodingEnabled";
	private static final String NGSC = "NGSCEnabled";
	private static final String SECURITY = "SecurityEnabled";
	private static final String SWT = "SWTEnabled";
	private static final String ACTIVENOTIFY = "ActiveNotifyEnabled";

	// old format, still supported when reading
	private static final String ISO2 = "iso14229Enabled";
	private static final String FLASH2 = "flashEnabled";
	private static final String CODING2 = "codingEnabled";
	private static final String NGSC2 = "ngscEnabled";
	private static final String SECURITY2 = "securityEnabled";
	private static final String SWT2 = "swtEnabled";
    private static final String ACTIVENOTIFY2 = "activeNotifyEnabled";

    /**
     * The only state; it is final, so the flags never change after construction.
     */
    private final byte mDetailInfo;

    /**
     * The byte is kept as given, including bit 0x40, which getValue returns but no accessor reads.
     */
    public ECUDetailInfo(byte pDetailInfo) {
    	mDetailInfo = pDetailInfo;
    }


    public ECUDetailInfo(boolean pIsISO14229Enabled, boolean pIsFlashEnabled, boolean pIsCodingEnabled,
					     boolean pIsNGSCEnabled, boolean pIsSecurityEnabled, boolean pIsSWTEnabled,
					     boolean pIsActiveNotifyEnabled) {
    	// The flag values are distinct bits, so adding them gives the same result as OR-ing them.
    	// For example, ISO, Coding and ActiveNotify give 0x01+0x04+0x80 = 0x85 = 133, which the
    	// cast turns into the byte -123.
    	int detailInfo = (pIsISO14229Enabled ? 0x01 : 0x00) + (pIsFlashEnabled ? 0x02 : 0x00) + (pIsCodingEnabled ? 0x04 : 0x00) +
    				(pIsNGSCEnabled ? 0x08 : 0x00) + (pIsSecurityEnabled ? 0x10 : 0x00) + (pIsSWTEnabled ? 0x20 : 0x00) +
    				(pIsActiveNotifyEnabled ? 0x80 : 0x00);
    	mDetailInfo = (byte)detailInfo;
    }


    /**
     * Whether ISO14229Enabled is present decides the spelling for all seven attributes, so an
     * element that mixes spellings has the others read under the wrong names. DOM getAttribute
     * returns an empty string for a missing attribute, and Boolean.valueOf yields true only for
     * "true" in any case, so missing or other values become false.
     */
    public ECUDetailInfo(@Nonnull Element pDetailInfoElement) {
    	this(Boolean.valueOf(pDetailInfoElement.hasAttribute(ISO) ?
							 pDetailInfoElement.getAttribute(ISO) : pDetailInfoElement.getAttribute(ISO2)),

    		 Boolean.valueOf(pDetailInfoElement.hasAttribute(ISO) ?
    				         pDetailInfoElement.getAttribute(FLASH) : pDetailInfoElement.getAttribute(FLASH2)),

    		 Boolean.valueOf(pDetailInfoElement.hasAttribute(ISO) ?
    				         pDetailInfoElement.getAttribute(CODING) : pDetailInfoElement.getAttribute(CODING2)),

    		 Boolean.valueOf(pDetailInfoElement.hasAttribute(ISO) ?
    				         pDetailInfoElement.getAttribute(NGSC) : pDetailInfoElement.getAttribute(NGSC2)),

    		 Boolean.valueOf(pDetailInfoElement.hasAttribute(ISO) ?
    				         pDetailInfoElement.getAttribute(SECURITY) : pDetailInfoElement.getAttribute(SECURITY2)),

    	     Boolean.valueOf(pDetailInfoElement.hasAttribute(ISO) ?
    				         pDetailInfoElement.getAttribute(SWT) : pDetailInfoElement.getAttribute(SWT2)),

			 Boolean.valueOf(pDetailInfoElement.hasAttribute(ISO) ?
							 pDetailInfoElement.getAttribute(ACTIVENOTIFY) : pDetailInfoElement.getAttribute(ACTIVENOTIFY2))
    	);
    }


    /**
     * Returns the raw signed byte, so a value with bit 0x80 set is negative.
     */
    public byte getValue() {
        return mDetailInfo;
    }


    @Override
    public String toString() {
    	// Prints eight characters, most significant bit first, and always prints '0' for the
    	// unmapped bit 0x40. For example, 0x85 gives "ECUDetailInfo=10000101".
    	StringBuilder sb = new StringBuilder();
        sb.append("ECUDetailInfo=");
        sb.append(isActiveNotifyEnabled() ? '1' : '0');
        sb.append('0');
        sb.append(isSWTEnabled() ? '1' : '0');
        sb.append(isSecurityEnabled() ? '1' : '0');
        sb.append(isNGSCEnabled() ? '1' : '0');
        sb.append(isCodingEnabled() ? '1' : '0');
        sb.append(isFlashEnabled() ? '1' : '0');
        sb.append(isISO14229Enabled() ? '1' : '0');
    	return sb.toString();
    }


    public boolean isISO14229Enabled() {
        return (mDetailInfo & ISO14229_MASK) != 0;
    }


    public boolean isFlashEnabled() {
        return (mDetailInfo & FLASH_MASK) != 0;
    }


    public boolean isCodingEnabled() {
        return (mDetailInfo & CODING_MASK) != 0;
    }


    public boolean isNGSCEnabled() {
        return (mDetailInfo & NGSC_MASK) != 0;
    }


    public boolean isSecurityEnabled() {
        return (mDetailInfo & SECURITY_MASK) != 0;
    }


    public boolean isSWTEnabled() {
        return (mDetailInfo & SWT_MASK) != 0;
    }


	public boolean isActiveNotifyEnabled() {
		// The test must be != 0 and not > 0, because both operands are sign-extended to int. For
		// example, -123 & (byte)0x80 is 0xFFFFFF80, which is negative but nonzero.
		return (mDetailInfo & ACTIVENOTIFY_MASK) != 0;
	}


	/**
	 * Only the qualified name is set, with empty namespace and local names. The element has no
	 * content, so startElement is followed directly by endElement.
	 */
	public void getAsXMLForSVT(@Nonnull TransformerHandler pHandler) throws SAXException {

        AttributesImpl detailInfoAttr = new AttributesImpl();

        detailInfoAttr.addAttribute("", "", ISO, "CDATA", Boolean.toString(isISO14229Enabled()));
        detailInfoAttr.addAttribute("", "", FLASH, "CDATA", Boolean.toString(isFlashEnabled()));
        detailInfoAttr.addAttribute("", "", CODING, "CDATA", Boolean.toString(isCodingEnabled()));
        detailInfoAttr.addAttribute("", "", NGSC, "CDATA", Boolean.toString(isNGSCEnabled()));
        detailInfoAttr.addAttribute("", "", SECURITY, "CDATA", Boolean.toString(isSecurityEnabled()));
        detailInfoAttr.addAttribute("", "", SWT, "CDATA", Boolean.toString(isSWTEnabled()));
		detailInfoAttr.addAttribute("", "", ACTIVENOTIFY, "CDATA", Boolean.toString(isActiveNotifyEnabled()));

		pHandler.startElement("", "", DETAIL_INFO, detailInfoAttr);
		pHandler.endElement("", "", DETAIL_INFO);
	}
}
