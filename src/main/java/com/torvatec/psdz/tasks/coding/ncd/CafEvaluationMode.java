package com.torvatec.psdz.tasks.coding.ncd;

/**
 * Enumerates CAF evaluation modes, each with an int code. Each mode also records whether it needs
 * an FA.
 */
public enum CafEvaluationMode {

	// default mode of caf evaluation
	DEFAULT(3), FROM_FDL(0), FROM_FDL_WITHOUT_FA(5, false), NO_VEHICLE(1), SPECIAL(4, false), WITH_VEHICLE(2),
	NCD(6, false), NCD_PROVIDED(7, false);

	/**
	 * Linear search over the modes by code; for example 6 yields NCD, while an unknown code such
	 * as 8 yields null rather than throwing.
	 */
	public static CafEvaluationMode valueOf(int pValue) {

		for (CafEvaluationMode mode : values()) {
			if (mode.mIntValue == pValue) {
				return mode;
			}
		}
		return null;
	}

	private int mIntValue;
	private boolean mRequiresFA;

	CafEvaluationMode(int pIntValue) {
		// Modes declared with only a code require an FA. These are DEFAULT, FROM_FDL, NO_VEHICLE
		// and WITH_VEHICLE.
		this(pIntValue, true);
	}

	CafEvaluationMode(int pIntValue, boolean pRequiresFA) {
		mIntValue = pIntValue;
		mRequiresFA = pRequiresFA;
	}

	public boolean requiresFA() {
		return mRequiresFA;
	}

	public int toInt() {
		return mIntValue;
	}

}
