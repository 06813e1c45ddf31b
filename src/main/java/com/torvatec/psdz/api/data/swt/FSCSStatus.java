package com.torvatec.psdz.api.data.swt;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Status of the FSC of an SWT application, by the name the ECU reports. Only an accepted,
 * imported or rejected FSC can be disabled.
 */
public enum FSCSStatus {
	STATUS_ACCEPTED("ACCEPTED"),
	STATUS_IMPORTED("IMPORTED"),
	STATUS_REJECTED("REJECTED"),
	STATUS_INVALID("INVALID"),
	STATUS_NOT_AVAILABLE("NOT_AVAILABLE");

	/**
	 * Text the ECU reports and parse matches. Renaming the constant keeps it; changing this string
	 * breaks matching of reported names.
	 */
	private final String mName;

	FSCSStatus(@Nonnull String pName) {
		mName = pName;
	}

	/**
	 * Matching is exact and case-sensitive; a null, empty or unknown name gives null.
	 */
	public static FSCSStatus parse(@Nullable String pName) {
		for (FSCSStatus status : values()) {
			// Equals is called on the constant's name, so a null argument matches nothing and
			// gives null rather than an exception.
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
