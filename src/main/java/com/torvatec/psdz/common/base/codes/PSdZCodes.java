package com.torvatec.psdz.common.base.codes;

/**
 * <p/>
 * <p/>
 * utility class which consists of all codes
 */
public final class PSdZCodes {

	/**
	 * retrieves the {@link PSdZCode} for the given id
	 *
	 * @param pMessageId
	 * @return
	 */
	public static PSdZCode getPSdZCode(final int pMessageId) {
		PSdZCode psdzCode = PSdZErrorCodes.UNKNOWN_PSDZ_CODE;

		// Error codes
		psdzCode = PSdZErrorCodes.valueOf(pMessageId);

		// The lookup falls through in order error, event, then common codes, so an id defined in
		// more than one enum resolves to the first match; unmatched ids end as the common unknown
		// code.
		if (psdzCode == PSdZErrorCodes.UNKNOWN_PSDZ_CODE) {
			// Event codes
			psdzCode = PSdZEventCodes.valueOf(pMessageId);
			if (psdzCode == PSdZEventCodes.UNKNOWN_PSDZ_CODE) {
				// Common codes
				psdzCode = PSdZCommonCodes.valueOf(pMessageId);
			}

		}

		return psdzCode;
	}

}
