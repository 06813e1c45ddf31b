/*
 * Holds five fixed-length codes and three lists of short codes, and converts them between a
 * separator-delimited text form and a packed bit stream of 6-bit characters. The fixed-field
 * setters check each value with the static isValid tests, and the list types apply the matching
 * test in checkElement. isStandardValid also requires all five fields to be set and no list to
 * hold duplicates, and each serialiser throws PSdZStateException without it. parse and parseStream
 * fill the same state through those setters, each reading the layout that getAsString or
 * getAsStream writes.
 */
package com.torvatec.psdz.api.data;

import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.api.internal.DataConversion;
import com.torvatec.psdz.common.base.BaseList;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class StandardFA {
	/**
	 * Versions accepted by supportsFAVersion, and so by setVersion and parseStream; with only 3
	 * listed, any other version makes setVersion throw.
	 */
	static final int[] SUPPORTED_VERSIONS = new int[] { 3 };
	protected static final boolean EXTENDED_LOGGING = false;
	public static final int MIN_VERSION = 0;
	public static final int MAX_VERSION = 255;
	public static final int EWORD_LENGTH = 4;
	public static final int HOWORD_LENGTH = 4;
	public static final int SALAPA_LENGTH = 3;
	public static final int BAUREIHE_LENGTH = 4;
	public static final int TYPE_LENGTH = 4;
	public static final int ZEITKRITERIUM_LENGTH = 4;
	public static final int LACKCODE_LENGTH = 4;
	public static final int POLSTERCODE_LENGTH = 4;
	/**
	 * Zeitkriterium is the only field restricted to digits; every other field and list element
	 * uses ALPHANUMERIC, which admits ASCII letters of either case and digits only.
	 */
	protected static final Pattern NUMERIC = Pattern.compile("[0-9]+");
	protected static final Pattern ALPHANUMERIC = Pattern.compile("[a-zA-Z0-9]+");
	/**
	 * Starts at 3, the one supported version, so a new object can be serialised without a
	 * setVersion call; the five string fields start null, which keeps isStandardValid false until
	 * each one is set.
	 */
	private int mVersion = 3;
	private String mEntwicklungsbaureihe;
	private String mType;
	private String mZeitkriterium;
	private String mLackcode;
	private String mPolstercode;
	/**
	 * The lists are final and their getters return them directly, so callers edit them in place;
	 * each list type overrides checkElement with the matching isValid test.
	 */
	private final List<String> mEWords = new EWordList();
	private final List<String> mHOWords = new HOWordList();
	private final List<String> mSALAPAs = new SALAPAList();

	/**
	 * Takes Object rather than String so checkElement can pass any element; null and non-String
	 * values fail the instanceof test and return false instead of throwing.
	 */
	public static boolean isValidEWord(@Nullable final Object pEWord) {
		if (!(pEWord instanceof String))
			return false;
		if (((String) pEWord).length() != EWORD_LENGTH)
			return false;
		return ALPHANUMERIC.matcher((String) pEWord).matches();
	}

	public static boolean isValidHOWord(@Nullable final Object pHOWord) {
		if (!(pHOWord instanceof String))
			return false;
		if (((String) pHOWord).length() != HOWORD_LENGTH)
			return false;
		return ALPHANUMERIC.matcher((String) pHOWord).matches();
	}

	public static boolean isValidSALAPA(@Nullable final Object pSALAPA) {
		if (!(pSALAPA instanceof String))
			return false;
		if (((String) pSALAPA).length() != SALAPA_LENGTH)
			return false;
		return ALPHANUMERIC.matcher((String) pSALAPA).matches();
	}

	public static boolean isValidType(@Nullable final String pType) {
		if (pType == null)
			return false;
		if (pType.length() != TYPE_LENGTH)
			return false;
		return ALPHANUMERIC.matcher(pType).matches();
	}

	public static boolean isValidBaureihe(@Nullable final String pBaureihe) {
		if (pBaureihe == null)
			return false;
		if (pBaureihe.length() != BAUREIHE_LENGTH)
			return false;
		return ALPHANUMERIC.matcher(pBaureihe).matches();
	}

	public static boolean isValidZeitkriterium(@Nullable final String pZeitkriterium) {
		if (pZeitkriterium == null)
			return false;
		if (pZeitkriterium.length() != ZEITKRITERIUM_LENGTH)
			return false;
		return NUMERIC.matcher(pZeitkriterium).matches();
	}

	public static boolean isValidLackcode(@Nullable final String pLackcode) {
		if (pLackcode == null)
			return false;
		if (pLackcode.length() != LACKCODE_LENGTH)
			return false;
		return ALPHANUMERIC.matcher(pLackcode).matches();
	}

	public static boolean isValidPolstercode(@Nullable final String pPolstercode) {
		if (pPolstercode == null)
			return false;
		if (pPolstercode.length() != POLSTERCODE_LENGTH)
			return false;
		return ALPHANUMERIC.matcher(pPolstercode).matches();
	}

	/**
	 * Linear scan of SUPPORTED_VERSIONS: 3 returns true, while 2 or 4 return false.
	 */
	public static boolean supportsFAVersion(final int pVersion) {
		for (int i : SUPPORTED_VERSIONS) {
			if (pVersion == i) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Overridable, whereas the serialisers call the final isStandardValid, so a subclass can
	 * change isValid without changing when getAsString or getAsStream throw.
	 */
	public boolean isValid() {
		return isStandardValid();
	}

	/**
	 * Compares each list's size with the size of a HashSet built from it to find duplicates; for
	 * example E-words [E001, E001] give a set of size 1 against a list of 2 and fail. Empty lists
	 * pass.
	 */
	public final boolean isStandardValid() {
		boolean valid = true;
		valid = valid && this.mEntwicklungsbaureihe != null;
		valid = valid && this.mZeitkriterium != null;
		valid = valid && this.mType != null;
		valid = valid && this.mLackcode != null;
		valid = valid && this.mPolstercode != null;
		Set<String> set = new HashSet<>(this.mHOWords);
		valid = valid && set.size() == this.mHOWords.size();
		set = new HashSet<>(this.mEWords);
		valid = valid && set.size() == this.mEWords.size();
		set = new HashSet<>(this.mSALAPAs);
		valid = valid && set.size() == this.mSALAPAs.size();
		return valid;
	}

	/**
	 * Layout is
	 * Entwicklungsbaureihe*Type#Zeitkriterium%Lackcode&Polstercode-E-words+HO-words$SALAPAs, with
	 * list elements joined without separators because their fixed lengths let parse split them
	 * again. With all lists empty the result is 27 characters, the minimum parse accepts.
	 */
	public String getAsString() {
		if (!isStandardValid())
			throw new PSdZStateException(PSdZErrorCodes.NO_VALID_FA);
		StringBuilder sb = new StringBuilder();
		sb.append(this.mEntwicklungsbaureihe);
		sb.append('*').append(this.mType);
		sb.append('#').append(this.mZeitkriterium);
		sb.append('%').append(this.mLackcode);
		sb.append('&').append(this.mPolstercode);
		sb.append('-');
		int n = this.mEWords.size();
		for (int i = 0; i < n; i++) {
			String eWord = this.mEWords.get(i);
			sb.append(eWord);
		}
		sb.append('+');
		int n1 = this.mHOWords.size();
		for (int i = 0; i < n1; i++) {
			String hoWord = this.mHOWords.get(i);
			sb.append(hoWord);
		}
		sb.append('$');
		int n2 = this.mSALAPAs.size();
		for (int i = 0; i < n2; i++) {
			String salapa = this.mSALAPAs.get(i);
			sb.append(salapa);
		}
		return sb.toString();
	}

	/**
	 * Applies the same validity check as the other serialisers but returns a fixed placeholder, so
	 * the field values never reach the log text.
	 */
	public String getAsStringForLogging() {
		if (!isStandardValid())
			throw new PSdZStateException(PSdZErrorCodes.NO_VALID_FP);
		return "<hidden>";
	}

	/**
	 * Works in two passes: first one array entry per bit, any positive entry counting as 1, then
	 * eight entries packed into each output byte with the most significant bit first.
	 */
	public byte[] getAsStream() {
		if (!isStandardValid())
			throw new PSdZStateException(PSdZErrorCodes.NO_VALID_FA);
    // 136 fixed bits: 8 version bits, five fields of four 6-bit characters (120 bits) and the 8
    // trailing zero bits.
    int fixedBits = 136;
		// Each non-empty list adds a 4-bit marker, 6 bits per character and 2 closing zero bits;
		// one SALAPA costs 4 + 18 + 2 = 24 bits and one E-word costs 4 + 24 + 2 = 30. An empty
		// list adds nothing and is left out of the stream.
		int saBits = (!this.mSALAPAs.isEmpty()) ? (4 + 18 * this.mSALAPAs.size() + 2) : 0;
		int eBits = (!this.mEWords.isEmpty()) ? (4 + 24 * this.mEWords.size() + 2) : 0;
		int hoBits = (!this.mHOWords.isEmpty()) ? (4 + 24 * this.mHOWords.size() + 2) : 0;
    int variableBits = saBits + eBits + hoBits;
    int totalBits = 136 + variableBits;
		byte[] bitsAsBytes = new byte[totalBits];
		int offset = 0;
		// Version bits, high to low, each stored as the masked value; for version 3 only the last
		// two entries are nonzero.
		bitsAsBytes[offset++] = (byte) (this.mVersion & 0x80);
		bitsAsBytes[offset++] = (byte) (this.mVersion & 0x40);
		bitsAsBytes[offset++] = (byte) (this.mVersion & 0x20);
		bitsAsBytes[offset++] = (byte) (this.mVersion & 0x10);
		bitsAsBytes[offset++] = (byte) (this.mVersion & 0x8);
		bitsAsBytes[offset++] = (byte) (this.mVersion & 0x4);
		bitsAsBytes[offset++] = (byte) (this.mVersion & 0x2);
		bitsAsBytes[offset++] = (byte) (this.mVersion & 0x1);
		// Field order in the stream differs from the text form: Zeitkriterium comes before
		// Entwicklungsbaureihe, and parseStream reads the fields in this same order.
		offset = append(bitsAsBytes, offset, getZeitkriterium());
		offset = append(bitsAsBytes, offset, getEntwicklungsbaureihe());
		offset = append(bitsAsBytes, offset, getType());
		offset = append(bitsAsBytes, offset, getLackcode());
		offset = append(bitsAsBytes, offset, getPolstercode());
		// Marker 1000 opens the SALAPA block, 0100 the E-word block and 1100 the HO-word block;
		// parseStream compares against these strings to detect each block.
		if (!this.mSALAPAs.isEmpty()) {
			bitsAsBytes[offset++] = 1;
			bitsAsBytes[offset++] = 0;
			bitsAsBytes[offset++] = 0;
			bitsAsBytes[offset++] = 0;
			int n = this.mSALAPAs.size();
			for (int i = 0; i < n; i++) {
				String salapa = this.mSALAPAs.get(i);
				offset = append(bitsAsBytes, offset, salapa);
			}
			// Two zero bits close the block; parseStream skips them with bitOffset += 2 after its
			// read loop.
			bitsAsBytes[offset++] = 0;
			bitsAsBytes[offset++] = 0;
		}
		if (!this.mEWords.isEmpty()) {
			bitsAsBytes[offset++] = 0;
			bitsAsBytes[offset++] = 1;
			bitsAsBytes[offset++] = 0;
			bitsAsBytes[offset++] = 0;
			int n = this.mEWords.size();
			for (int i = 0; i < n; i++) {
				String eWord = this.mEWords.get(i);
				offset = append(bitsAsBytes, offset, eWord);
			}
			bitsAsBytes[offset++] = 0;
			bitsAsBytes[offset++] = 0;
		}
		if (!this.mHOWords.isEmpty()) {
			bitsAsBytes[offset++] = 1;
			bitsAsBytes[offset++] = 1;
			bitsAsBytes[offset++] = 0;
			bitsAsBytes[offset++] = 0;
			int n = this.mHOWords.size();
			for (int i = 0; i < n; i++) {
				String hoWord = this.mHOWords.get(i);
				offset = append(bitsAsBytes, offset, hoWord);
			}
			bitsAsBytes[offset++] = 0;
			bitsAsBytes[offset++] = 0;
		}
		for (int i = 0; i < 8; i++)
			bitsAsBytes[offset++] = 0;
		// Rounds up to whole bytes; with a single E-word and no other list entries, totalBits is
		// 166, which gives 21 bytes, the last of which holds 6 data bits.
		byte[] back = new byte[(totalBits + 7) / 8];
		for (int i = 0; i < back.length; i++) {
			offset = i * 8;
			byte b = 0;
			for (int bitPos = 0; bitPos < 8; bitPos++) {
				// When totalBits falls inside a byte, the bits read so far are shifted left so
				// zeros fill the low end. In the 166-bit example the last byte is shifted by 2 at
				// bitPos 6. The break also stops reads past bitsAsBytes, which holds exactly
				// totalBits entries.
				if (bitPos + offset == totalBits) {
					int shift = 8 - bitPos;
					b = (byte) (b << shift);
					break;
				}
				b = (byte) (b << 1);
				b = (byte) (b | ((bitsAsBytes[offset + bitPos] > 0) ? 1 : 0));
			}
			back[i] = b;
		}
		return back;
	}

	/**
	 * Writes six entries per character: a 2-bit prefix built from bits 0 and 2 of the high nibble,
	 * then the low nibble. Digits (high nibble 3) get prefix 01, 'A' to 'O' (high nibble 4) get 10
	 * and 'P' to 'Z' (high nibble 5) get 11. For example '3' becomes 01 0011 and 'A' becomes 10
	 * 0001. Lowercase letters map to the same codes as uppercase. Returns the offset just after
	 * the last written entry.
	 */
	private int append(@Nonnull byte[] pVariablePart, int pOffset, String pData) {
		int offset = pOffset;
		int n = pData.length();
		for (int i = 0; i < n; i++) {
			char digit = pData.charAt(i);
			int highNibble = (digit & 0xF0) >> 4;
			int lowNibble = digit & 0xF;
			int prefix = highNibble & 0x1 | (highNibble & 0x4) >> 1;
			pVariablePart[offset++] = (byte) (prefix & 0x2);
			pVariablePart[offset++] = (byte) (prefix & 0x1);
			pVariablePart[offset++] = (byte) (lowNibble & 0x8);
			pVariablePart[offset++] = (byte) (lowNibble & 0x4);
			pVariablePart[offset++] = (byte) (lowNibble & 0x2);
			pVariablePart[offset++] = (byte) (lowNibble & 0x1);
		}
		return offset;
	}

	/**
	 * Locates fields by the first occurrence of each separator and stores them through the
	 * validating setters, so a bad value throws PSdZArgumentException; a failure partway leaves
	 * the fields set before it already changed.
	 */
	public void parse(@Nonnull String pFA) {
		Precondition.notNull(pFA, "pFA");
		// 27 is the length of the fixed part: five 4-character fields plus the 7 separators, with
		// all three lists empty.
		if (pFA.length() < 27)
			throw new PSdZArgumentException(PSdZErrorCodes.FA_STRING_TO_SHORT);
		int beginIndex = 0;
		int endIndex = beginIndex + 4;
		setEntwicklungsbaureihe(pFA.substring(beginIndex, endIndex));
		beginIndex = pFA.indexOf('*') + 1;
		endIndex = beginIndex + 4;
		setType(pFA.substring(beginIndex, endIndex));
		beginIndex = pFA.indexOf('#') + 1;
		endIndex = beginIndex + 4;
		setZeitkriterium(pFA.substring(beginIndex, endIndex));
		beginIndex = pFA.indexOf('%') + 1;
		endIndex = beginIndex + 4;
		setLackcode(pFA.substring(beginIndex, endIndex));
		beginIndex = pFA.indexOf('&') + 1;
		endIndex = beginIndex + 4;
		setPolstercode(pFA.substring(beginIndex, endIndex));
		beginIndex = pFA.indexOf('-') + 1;
		// E-words lie between '-' and the next '+' and are taken in 4-character steps after the
		// list is cleared, so parse replaces the old entries; '-E001E002+' gives [E001, E002].
		endIndex = pFA.indexOf('+', beginIndex);
		String eWords = pFA.substring(beginIndex, endIndex);
		getEWords().clear();
		int n = eWords.length();
		for (int i = 0; i < n; i += 4)
			getEWords().add(pFA.substring(beginIndex + i, beginIndex + i + 4));
		// HO words run from the first '+' in the string to the next '$'.
		beginIndex = pFA.indexOf('+') + 1;
		endIndex = pFA.indexOf('$', beginIndex);
		String hoWords = pFA.substring(beginIndex, endIndex);
		getHOWords().clear();
		int n1 = hoWords.length();
		for (int i = 0; i < n1; i += 4)
			getHOWords().add(pFA.substring(beginIndex + i, beginIndex + i + 4));
		// SALAPAs are everything after that '$', taken in 3-character steps; '$5AT6AB' gives [5AT,
		// 6AB].
		beginIndex = pFA.indexOf('$', beginIndex) + 1;
		String salapas = pFA.substring(beginIndex);
		getSALAPAs().clear();
		int n2 = salapas.length();
		for (int i = 0; i < n2; i += 3)
			getSALAPAs().add(pFA.substring(beginIndex + i, beginIndex + i + 3));
	}

	/**
	 * Reads the layout getAsStream writes. The first byte must be a supported version, or
	 * setVersion throws. Unlike parse, this method does not clear the lists first, so decoded
	 * entries are appended to any already present.
	 */
	public void parseStream(@Nonnull byte[] pFA) {
		Precondition.notNull(pFA, "pFA");
		int bitOffset = 0;
		setVersion(pFA[0]);
		bitOffset += 8;
		String temp;
		int digits = 4;
		setZeitkriterium(DataConversion.bitArray6BitDecode(pFA, bitOffset, digits, false));
		bitOffset += digits * 6;
		digits = 4;
		setEntwicklungsbaureihe(DataConversion.bitArray6BitDecode(pFA, bitOffset, digits, false));
		bitOffset += digits * 6;
		digits = 4;
		setType(DataConversion.bitArray6BitDecode(pFA, bitOffset, digits, false));
		bitOffset += digits * 6;
		digits = 4;
		setLackcode(DataConversion.bitArray6BitDecode(pFA, bitOffset, digits, false));
		bitOffset += digits * 6;
		digits = 4;
		setPolstercode(DataConversion.bitArray6BitDecode(pFA, bitOffset, digits, false));
		bitOffset += digits * 6;
		// Each block is optional: its 4-bit marker is read without moving bitOffset, which
		// advances only on a match, so an absent block leaves the next marker check at the same
		// position.
		temp = bitArraySingleBitDecode(pFA, bitOffset, 4, false);
		if ("1000".equals(temp)) {
			bitOffset += 4;
			// Reads 18-bit, 3-character SALAPAs until the decoder returns null, then skips the
			// block's two closing zero bits.
			while ((temp = DataConversion.bitArray6BitDecode(pFA, bitOffset, 3, true)) != null) {
				getSALAPAs().add(temp);
				bitOffset += 18;
			}
			bitOffset += 2;
		}
		temp = bitArraySingleBitDecode(pFA, bitOffset, 4, false);
		if ("0100".equals(temp)) {
			bitOffset += 4;
			while ((temp = DataConversion.bitArray6BitDecode(pFA, bitOffset, 4, true)) != null) {
				getEWords().add(temp);
				bitOffset += 24;
			}
			bitOffset += 2;
		}
		temp = bitArraySingleBitDecode(pFA, bitOffset, 4, false);
		if ("1100".equals(temp)) {
			bitOffset += 4;
			while ((temp = DataConversion.bitArray6BitDecode(pFA, bitOffset, 4, true)) != null) {
				getHOWords().add(temp);
				bitOffset += 24;
			}
			bitOffset += 2;
		}
	}

	/**
	 * Returns pDigits bits starting at pBitOffset as a string of '0' and '1', most significant bit
	 * first within each byte, to match getAsStream's packing; at pBitOffset 128 the first bit is
	 * the top bit of byte 16.
	 */
	private String bitArraySingleBitDecode(@Nonnull byte[] pBytes, int pBitOffset, int pDigits, boolean pCheckEOL) {
		StringBuilder sb = new StringBuilder(pDigits);
		for (int i = 0; i < pDigits; i++) {
			byte b = pBytes[(pBitOffset + i) / 8];
			int bitPos = 7 - (pBitOffset + i) % 8;
			int mask = 1 << bitPos;
			int bit = b & mask;
			if (bit != 0) {
				sb.append('1');
			} else {
				sb.append('0');
			}
			if (pCheckEOL && i == 1)
				return null;
		}
		return sb.toString();
	}

	public int getVersion() {
		return this.mVersion;
	}

	/**
	 * Rejects any version not in SUPPORTED_VERSIONS with PSdZArgumentException and leaves mVersion
	 * unchanged.
	 */
	public void setVersion(int pVersion) {
		if (!supportsFAVersion(pVersion))
			throw new PSdZArgumentException(PSdZErrorCodes.VERSION__IS_NO_SUPPORTED, new Object[] { Integer.valueOf(pVersion) });
		this.mVersion = pVersion;
	}

	public String getEntwicklungsbaureihe() {
		return this.mEntwicklungsbaureihe;
	}

	/**
	 * Like every fixed-field setter, this one validates before assigning, so a rejected value
	 * keeps the previous one, and null fails the check instead of being stored.
	 */
	public void setEntwicklungsbaureihe(@Nonnull String pEntwicklungsbaureihe) {
		if (!isValidBaureihe(pEntwicklungsbaureihe))
			throw new PSdZArgumentException(PSdZErrorCodes.ENTWICKLUNGSBAUREIHE__IS_INVALID,
					new Object[] { pEntwicklungsbaureihe });
		this.mEntwicklungsbaureihe = pEntwicklungsbaureihe;
	}

	public String getType() {
		return this.mType;
	}

	public void setType(@Nonnull String pType) {
		if (!isValidType(pType))
			throw new PSdZArgumentException(PSdZErrorCodes.TYPE__IS_INVALID, new Object[] { pType });
		this.mType = pType;
	}

	public String getZeitkriterium() {
		return this.mZeitkriterium;
	}

	public void setZeitkriterium(@Nonnull String pZeitkriterium) {
		if (!isValidZeitkriterium(pZeitkriterium))
			throw new PSdZArgumentException(PSdZErrorCodes.ZEITKRITERIUM__IS_INVALID,
					new Object[] { pZeitkriterium });
		this.mZeitkriterium = pZeitkriterium;
	}

	public String getLackcode() {
		return this.mLackcode;
	}

	public void setLackcode(@Nonnull String pLackcode) {
		if (!isValidLackcode(pLackcode))
			throw new PSdZArgumentException(PSdZErrorCodes.LACKCODE__IS_INVALID, new Object[] { pLackcode });
		this.mLackcode = pLackcode;
	}

	public String getPolstercode() {
		return this.mPolstercode;
	}

	public void setPolstercode(@Nonnull String pPolstercode) {
		if (!isValidPolstercode(pPolstercode))
			throw new PSdZArgumentException(PSdZErrorCodes.POLSTERCODE__IS_INVALID,
					new Object[] { pPolstercode });
		this.mPolstercode = pPolstercode;
	}

	public List<String> getEWords() {
		return this.mEWords;
	}

	/**
	 * Clears and refills the owned list rather than keeping pEWords, so later changes to the
	 * argument do not reach this object. Passing getEWords() itself leaves the list empty, because
	 * clearing it also clears the source.
	 */
	public void setEWords(@Nonnull List<String> pEWords) {
		Precondition.notNull(pEWords, "pEWords");
		this.mEWords.clear();
		this.mEWords.addAll(pEWords);
	}

	public List<String> getHOWords() {
		return this.mHOWords;
	}

	public void setHOWords(@Nonnull List<String> pHOWords) {
		Precondition.notNull(pHOWords, "pHOWords");
		this.mHOWords.clear();
		this.mHOWords.addAll(pHOWords);
	}

	public List<String> getSALAPAs() {
		return this.mSALAPAs;
	}

	public void setSALAPAs(@Nonnull List<String> pSALAPAs) {
		Precondition.notNull(pSALAPAs, "pSALAPAs");
		this.mSALAPAs.clear();
		this.mSALAPAs.addAll(pSALAPAs);
	}

	/**
	 * Each list type reports a failed element check with its own error code carrying the rejected
	 * element.
	 */
	private static class EWordList extends BaseList<String> {
		private EWordList() {
		}

		@Override
		protected void checkElement(String element) {
			if (!StandardFA.isValidEWord(element))
				throw new PSdZArgumentException(PSdZErrorCodes.__IS_NOT_A_VALID_E_WORD, new Object[] { element });
		}
	}

	private static class HOWordList extends BaseList<String> {
		private HOWordList() {
		}

		@Override
		protected void checkElement(String element) {
			if (!StandardFA.isValidHOWord(element))
				throw new PSdZArgumentException(PSdZErrorCodes.__IS_NOT_A_VALID_HO_WORD,
						new Object[] { element });
		}
	}

	private static class SALAPAList extends BaseList<String> {
		private SALAPAList() {
		}

		@Override
		protected void checkElement(String element) {
			if (!StandardFA.isValidSALAPA(element))
				throw new PSdZArgumentException(PSdZErrorCodes.__IS_NOT_A_VALID_SALAPA,
						new Object[] { element });
		}
	}
}
