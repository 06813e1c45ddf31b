package com.torvatec.psdz.api.data.swt;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Status of the root certificate of an SWT ECU, by the name the ECU reports.
 */
public enum RootCertStatus {
	STATUS_ACCEPTED("ACCEPTED"),
	STATUS_REJECTED("REJECTED"),
	STATUS_INVALID("INVALID"),
	STATUS_NOT_AVAILABLE("NOT_AVAILABLE");

	/**
	 * Exact text parse matches against. Unlike the constant name, it cannot change without
	 * breaking parsing of reported names.
	 */
	private final String mName;

	RootCertStatus(@Nonnull String pName) {
		mName = pName;
	}

	/**
	 * Matching is exact and case-sensitive; a null, empty or unknown name gives null.
	 */
	public static RootCertStatus parse(@Nullable String pName) {
		for (RootCertStatus status : values()) {
			// Comparing on the constant's side means a null argument is simply no match and ends
			// as null.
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
