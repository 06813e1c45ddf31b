package com.torvatec.psdz.api.data.swt;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Version of the SWT library in an ECU, kept as the text the ECU reports; two versions are equal
 * when their texts are.
 */
public final class SWTLibVersion {

	/**
	 * Used when the ECU reports no SWT library version.
	 */
	public static final SWTLibVersion SWT_LIB_VERSION_NOT_AVAILABLE = new SWTLibVersion("NOT_AVAILABLE");

	private final String mVersion;

	private SWTLibVersion(@Nonnull String pVersion) {
		mVersion = pVersion;
	}

	/**
	 * Surrounding blanks are dropped; a null or blank string gives SWT_LIB_VERSION_NOT_AVAILABLE.
	 */
	public static SWTLibVersion createSWTLibVersionFromString(@Nullable String pVersion) {
		// Trimmed before the emptiness check, so a string of blanks counts as missing too.
		if (pVersion == null || pVersion.trim().isEmpty()) {
			return SWT_LIB_VERSION_NOT_AVAILABLE;
		}
		// Stored trimmed, so " 1.2 " and "1.2" give equal versions.
		return new SWTLibVersion(pVersion.trim());
	}

	public String getAsString() {
		return mVersion;
	}

	@Override
	public boolean equals(@Nullable Object pObject) {
		if (!(pObject instanceof SWTLibVersion)) {
			return false;
		}
		// Exact, case-sensitive text match. A reported "NOT_AVAILABLE" yields a version equal to
		// the constant.
		return ((SWTLibVersion) pObject).mVersion.equals(mVersion);
	}

	@Override
	public int hashCode() {
		return mVersion.hashCode();
	}

	@Override
	public String toString() {
		return getAsString();
	}
}
