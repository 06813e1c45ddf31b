package com.torvatec.psdz.api.data.swt;

import com.torvatec.psdz.common.base.Precondition;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.xml.transform.sax.TransformerHandler;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * SWT version of an ECU: its LH number and its SWT library version. setXML writes the swtVersion
 * element that the SWTAction parser reads back with createLHNumberFromString and
 * createSWTLibVersionFromString.
 */
public final class SWTVersion {

	/**
	 * These names form the XML the SWTAction parser reads back. Renaming one breaks reading XML
	 * already written.
	 */
	private static final String SWTVERSION = "swtVersion";

	private static final String LHNUMBER = "lhNumber";

	private static final String SWTLIBVERSION = "swtLibVersion";

	/**
	 * Version of an ECU that reported none; it is not written to XML.
	 */
	public static final SWTVersion SWT_VERSION_NOT_AVAILABLE = new SWTVersion(LHNumber.LH_NUMBER_NOT_AVAILABLE,
			SWTLibVersion.SWT_LIB_VERSION_NOT_AVAILABLE);

	private final LHNumber mLHNumber;

	private final SWTLibVersion mSWTLibVersion;

	public SWTVersion(@Nonnull LHNumber pLHNumber, @Nonnull SWTLibVersion pSWTLibVersion) {
		Precondition.notNull(pLHNumber, "pLHNumber");
		Precondition.notNull(pSWTLibVersion, "pSWTLibVersion");
		mLHNumber = pLHNumber;
		mSWTLibVersion = pSWTLibVersion;
	}

	public LHNumber getLHnumber() {
		return mLHNumber;
	}


	/**
	 * Writes one empty swtVersion element with both parts as attributes.
	 */
	public void setXML(@Nonnull TransformerHandler pHandler) throws SAXException {
		AttributesImpl attrs = new AttributesImpl();
		// A missing LH number is written as "NOT_AVAILABLE", which createLHNumberFromString reads
		// back as LH_NUMBER_NOT_AVAILABLE.
		attrs.addAttribute("", "", LHNUMBER, "CDATA", mLHNumber.getAsString());
		attrs.addAttribute("", "", SWTLIBVERSION, "CDATA", mSWTLibVersion.getAsString());
		// startElement takes all attributes at once, so both must be added before it. The element
		// gets no children.
		pHandler.startElement("", "", SWTVERSION, attrs);
		pHandler.endElement("", "", SWTVERSION);
	}

	@Override
	public boolean equals(@Nullable Object pObject) {
		if (!(pObject instanceof SWTVersion)) {
			return false;
		}
		SWTVersion other = (SWTVersion) pObject;
		// Both parts must match. The constructor rejects null, so neither field needs a null
		// check.
		return other.mLHNumber.equals(mLHNumber) && other.mSWTLibVersion.equals(mSWTLibVersion);
	}

	@Override
	public int hashCode() {
		// Combines both parts used by equals, so equal versions hash alike.
		return 37 * mLHNumber.hashCode() + mSWTLibVersion.hashCode();
	}

	@Override
	public String toString() {
		return "SWTVersion(lhNumber=" + mLHNumber + ", swtLibVersion=" + mSWTLibVersion + ')';
	}
}
