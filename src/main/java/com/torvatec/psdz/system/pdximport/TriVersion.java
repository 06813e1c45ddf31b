package com.torvatec.psdz.system.pdximport;

import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.common.base.NumberFormats;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;

import java.util.regex.Pattern;

import javax.annotation.Nonnull;

/**
 * Version triplet parsed from the trailing MMM_SSS_PPP of a file name; each part is expected to be
 * three decimal digits.
 */
public class TriVersion {

	/**
	 * The separators are unescaped dots, so any character matches between the digit groups, e.g.
	 * both "x.001_002_003" and "x.001.002.003".
	 */
	private static final Pattern FILENAME_PATTERN = Pattern.compile("^.*[0-9]{3}.[0-9]{3}.[0-9]{3}$");

	/**
	 * Length of "MMM_SSS_PPP": three groups of three digits plus two separators.
	 */
	private static final int MIN_SIZE = 11;

	private int mMainVersion;

	private int mSubVersion;

	private int mPatchVersion;

	/**
	 * Creates a new triplet from the given main, sub and patch parts.
	 */
	public TriVersion(final int pMain, final int pSub, final int pPatch) {
		mMainVersion = pMain;
		mSubVersion = pSub;
		mPatchVersion = pPatch;
	}

	/**
	 * Constructor.
	 *
	 * @param pFileName Complete file name. It has to end with _MMM_SSS_PPP (M =
	 *                  Main, S = Sub, P = Patch).
	 */
	public TriVersion(String pFileName) throws PSdZArgumentException {
		int length = pFileName.length();
		if (length < MIN_SIZE) {
			throw new PSdZArgumentException(PSdZErrorCodes.FILE_NAME__TOO_SHORT, pFileName);
		}
		try {
			// For "a_001_002_003" (length 13) this reads indices 2..5 as main, 6..9 as sub and
			// 10..13 as patch; separator characters are skipped without being checked.
			mMainVersion = Integer.parseInt(pFileName.substring(length - MIN_SIZE, length - 8));
			mSubVersion = Integer.parseInt(pFileName.substring(length - 7, length - 4));
			mPatchVersion = Integer.parseInt(pFileName.substring(length - 3, length));
		} catch (NumberFormatException ignoredException) {
			throw new PSdZArgumentException(
					PSdZErrorCodes.NON_VERSIONED_FILE__FOUND_ALTHOUGH_VERSION_INFO_IS_MANDATORY, pFileName);
		}
	}

	public int getMain() {
		return mMainVersion;
	}

	public int getSub() {
		return mSubVersion;
	}

	public int getPatch() {
		return mPatchVersion;
	}

	/**
	 * Returns a string representing this version. The string is the version part of
	 * the name of a versioned file in the format MMM_SSS_PPP.
	 *
	 * @return The version string.
	 */
	public String getVersionSuffix() {
		StringBuilder sb = new StringBuilder();
		sb.append(NumberFormats.formatAsThreeDigitDecimal(mMainVersion)).append('_');
		sb.append(NumberFormats.formatAsThreeDigitDecimal(mSubVersion)).append('_');
		sb.append(NumberFormats.formatAsThreeDigitDecimal(mPatchVersion));
		return sb.toString();
	}

	public boolean isLaterThanOrEqualTo(TriVersion pOther) {
		// Weights of 65536 and 256 only order correctly while sub and patch stay below 256; e.g.
		// 1.2.3 gives 65536+512+3 = 66051.
		return (65536 * mMainVersion) + (256 * mSubVersion) + mPatchVersion >= (65536 * pOther.mMainVersion)
				+ (256 * pOther.mSubVersion) + pOther.mPatchVersion;
	}

	/**
	 * Returns the part of the file name before the version information.
	 *
	 * @param pCompleteFileName Complete file name. It has to end with _MMM_SSS_PPP
	 *                          (M = Main, S = Sub, P = Patch).
	 */
	public static String getNonVersionPrefix(String pCompleteFileName) {
		int length = pCompleteFileName.length();
		// One more character is needed for the separator in front of the version.
		if (length < MIN_SIZE + 1) {
			throw new PSdZArgumentException(PSdZErrorCodes.FILE_NAME__TOO_SHORT, pCompleteFileName);
		}
		// Drops the version and the single separator before it, e.g. "abc_001_002_003" gives
		// "abc".
		return pCompleteFileName.substring(0, length - MIN_SIZE - 1);
	}

	/**
	 * Returns the part of the file name before the version and the separator in front of it when
	 * the name ends with a version like ".123_456_789", "_123_456_789" or ".123.456.789";
	 * otherwise the name is returned unchanged.
	 * 
	 * @param pFileName File name
	 * @return "abc.def.xml.123_456_789" -&gt; "abc.def.xml"
	 */
	public static String cutOffVersion(String pFileName) {
		if (!fileNameContainsVersion(pFileName)) {
			return pFileName;
		}
		return getNonVersionPrefix(pFileName);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof TriVersion)) {
			return false;
		}

		TriVersion triVersion = (TriVersion) o;

		if (mMainVersion != triVersion.mMainVersion) {
			return false;
		}
		if (mPatchVersion != triVersion.mPatchVersion) {
			return false;
		}
		if (mSubVersion != triVersion.mSubVersion) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		// Uses the same three fields as equals, so equal versions always hash alike.
		int result = mMainVersion;
		result = 29 * result + mSubVersion;
		result = 29 * result + mPatchVersion;
		return result;
	}

	public static boolean fileNameContainsVersion(@Nonnull String fileName) {
		return FILENAME_PATTERN.matcher(fileName).matches();
	}

}
