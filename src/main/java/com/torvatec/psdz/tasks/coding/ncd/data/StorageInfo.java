/*
 * Records where a parameter's value sits in an NCD memory area: start and end offsets, a unit size
 * and a bit mask. The offset and mask setters reject out-of-range values with a
 * PSdZArgumentException, and setSize goes through Precondition.notNull.
 */
package com.torvatec.psdz.tasks.coding.ncd.data;

import com.torvatec.psdz.api.data.caf.UnitSize;
import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;

/**
 * Class representing the information about where the value or the EquUnit of
 * the parameter are stored and represented over NCD
 * 
 * 
 */
public class StorageInfo {

	private int mStart;
	private int mEnd;
	private UnitSize mSize;
	private int mBitMask;

	public StorageInfo() {

		// Size starts as US_UNKNOWN rather than null, while start, end and mask start at zero.
		mSize = UnitSize.US_UNKNOWN;
	}

	public int getBitMask() {
		return mBitMask;
	}

	public int getEnd() {
		return mEnd;
	}

	public UnitSize getSize() {
		return mSize;
	}

	public int getStart() {
		return mStart;
	}

	public void setBitMask(int pBitMask) {

		// The mask must fit in 16 bits, 0 to 65535 inclusive.
		if (pBitMask < 0 || pBitMask > 65535) {
			throw new PSdZArgumentException(PSdZErrorCodes.INVALID_BIT_MASK__, pBitMask);
		}
		this.mBitMask = pBitMask;
	}

	public void setEnd(int pEnd) {

		// Offsets are limited to 0 to 254 inclusive, the same range setStart enforces.
		if (pEnd < 0 || pEnd > 254) {
			throw new PSdZArgumentException(PSdZErrorCodes.INVALID_OFFSET_IN_MEMORY_AREA__, pEnd);
		}
		this.mEnd = pEnd;

	}

	public void setSize(UnitSize pSize) {
		Precondition.notNull(pSize, "pSize");
		this.mSize = pSize;
	}

	public void setStart(int pStart) {

		if (pStart < 0 || pStart > 254) {
			throw new PSdZArgumentException(PSdZErrorCodes.INVALID_OFFSET_IN_MEMORY_AREA__, pStart);
		}
		this.mStart = pStart;
	}

}
