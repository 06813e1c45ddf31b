package com.torvatec.psdz.api.documentation;

/**
 * This enum defines the context of the PDU API.
 * 
 */
public enum PsdzContextConstants {

	INDUSTRIEKUNDE("Industriekunde");

	/**
	 * The display text returned by toString. It differs from name(), so valueOf cannot parse it
	 * back.
	 */
	private final String mCaptureText;

	PsdzContextConstants(String pName) {
		this.mCaptureText = pName;
	}

	/**
	 * Returns a string with the context.
	 * 
	 * @return a {@link PsdzContextConstants} String
	 */
	@Override
	public String toString() {
		return mCaptureText;
	}
}
