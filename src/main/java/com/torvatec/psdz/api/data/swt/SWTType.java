package com.torvatec.psdz.api.data.swt;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * SWT variant of an application, by the name the ECU reports; it chooses the full, light or
 * short FSC deploy path.
 */
public enum SWTType {
	TYPE_FULL("FULL"),
	TYPE_LIGHT("LIGHT"),
	TYPE_SHORT("SHORT"),
	TYPE_UNKNOWN("UNKNOWN");

	/**
	 * Text the ECU reports and parse matches. It, not the constant name, selects the type.
	 */
	private final String mName;

	SWTType(@Nonnull String pName) {
		mName = pName;
	}

	/**
	 * Matching is exact and case-sensitive; a null, empty or unknown name gives null.
	 */
	public static SWTType parse(@Nullable String pName) {
		for (SWTType status : values()) {
			// A null input fails every equals and ends as null.
			if (status.mName.equals(pName)) {
				return status;
			}
		}
		return null;
	}

	public String getAsString() {
		return mName;
	}

	/**
	 * Same as getAsString, so the written text is read back by parse.
	 */
	@Override
	public String toString() {
		return this.getAsString();
	}
}
