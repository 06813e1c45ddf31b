package com.torvatec.psdz.core.common.data;

import com.torvatec.psdz.core.common.encoding.PsdzEncoding;

/**
 * Some utility methods to deal with VINs.
 * 
 */
public final class VINs {

	/**
	 * The VIN byte length.
	 */
	public static final int VIN_BYTELENGTH = 17;

	private VINs() {
	};

	/**
	 * Determine if given VIN (as bytes) is valid
	 * 
	 * @param pVin
	 * @return
	 *         <ul>
	 *         <li>If pVin contains at least 17 characters, all of them uppercase
	 *         letters or digits, return <code>true</code></li>
	 *         <li>Else return <code>false</code></li>
	 *         </ul>
	 */
	public static boolean isValidVin(byte[] pVin) {
		// Decoded with the PSdZ charset before the pattern check.
		String parsedVin = new String(pVin, PsdzEncoding.PSDZ_CHAR_SET);
		// "17," allows 17 or more characters, so longer input also passes; an empty array fails.
		return parsedVin.matches("(\\p{Upper}|\\p{Digit}){17,}"); //$NON-NLS-1$
	}

}
