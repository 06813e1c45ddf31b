package com.torvatec.psdz.api.data.swt;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Number of the SWT specification (Lastenheft) an ECU implements. Numbers are ordered by value;
 * the "not available" number sorts below every real one.
 */
public final class LHNumber implements Comparable<LHNumber> {

	private static final int NOT_AVAILABLE_VALUE = -1;

	private static final String NOT_AVAILABLE_STRING = "NOT_AVAILABLE";

	/**
	 * Used when the ECU reports no LH number or one that is not a decimal number.
	 */
	public static final LHNumber LH_NUMBER_NOT_AVAILABLE = new LHNumber(NOT_AVAILABLE_VALUE);

	/**
	 * From this LH number on, ECUs report the signature status of each application.
	 */
	public static final LHNumber LH_NUMBER_IS_SEVEN = new LHNumber(7);

	private final int mNumber;

	private LHNumber(int pNumber) {
		mNumber = pNumber;
	}

	/**
	 * Reads a decimal number, ignoring surrounding blanks, e.g. " 7" gives LH number 7. A null,
	 * empty or non-numeric string gives LH_NUMBER_NOT_AVAILABLE, so the text of getAsString is
	 * always read back to an equal LH number.
	 */
	public static LHNumber createLHNumberFromString(@Nullable String pLHNumber) {
		if (pLHNumber == null) {
			return LH_NUMBER_NOT_AVAILABLE;
		}
		try {
			// parseInt accepts a leading sign. Text outside the int range, e.g. "9999999999",
			// throws and so gives LH_NUMBER_NOT_AVAILABLE.
			return new LHNumber(Integer.parseInt(pLHNumber.trim()));
		} catch (NumberFormatException e) {
			return LH_NUMBER_NOT_AVAILABLE;
		}
	}

	public String getAsString() {
		// The check is by value, so every instance holding -1 prints as NOT_AVAILABLE, not only
		// the constant.
		if (mNumber == NOT_AVAILABLE_VALUE) {
			return NOT_AVAILABLE_STRING;
		}
		return Integer.toString(mNumber);
	}

	@Override
	public int compareTo(@Nonnull LHNumber pOther) {
		// Integer.compare rather than subtraction, which could overflow for numbers far apart.
		return Integer.compare(mNumber, pOther.mNumber);
	}

	@Override
	public boolean equals(@Nullable Object pObject) {
		if (!(pObject instanceof LHNumber)) {
			return false;
		}
		return ((LHNumber) pObject).mNumber == mNumber;
	}

	@Override
	public int hashCode() {
		// The number itself is the hash, which fits equals comparing only the number.
		return mNumber;
	}

	@Override
	public String toString() {
		return getAsString();
	}
}
