package com.torvatec.psdz.api.documentation;

/**
 * An enum for the Caller constants.
 * 
 */
public enum PsdzCallerConstants {

	ESYS("E-Sys"),

	CASCADE("Cascade"),

	ISTAP("ISTA-P"),

	ISTAN("ISTA-N"),

	FAT("Fat"),

	RSU("RSU");

	/**
	 * The display text returned by toString. It differs from name(), so valueOf cannot parse it
	 * back.
	 */
	private final String mCaptureText;

	PsdzCallerConstants(String pName) {
		this.mCaptureText = pName;
	}

	/**
	 * Returns the text of the value.
	 * 
	 * @return a String with the value's text.
	 */
	@Override
	public String toString() {
		return mCaptureText;
	}
}
