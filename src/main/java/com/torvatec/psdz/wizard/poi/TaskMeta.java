package com.torvatec.psdz.wizard.poi;

import com.torvatec.psdz.wizard.util.StringUtil;

import java.util.Objects;

/**
 * The identity of a task row in the summary: ecu, type, diagnostic address and bus. Equal values
 * are equal tasks.
 */
public class TaskMeta {

	private final String mEcu;
	private final String mType;
	private final int mDa;
	private final String mBus;

	public TaskMeta(String pEcu, String pType, int pDa, String pBus) {
		mEcu = pEcu;
		mType = pType;
		mDa = pDa;
		mBus = pBus;
	}

	public String getEcu() {
		return mEcu;
	}

	public String getType() {
		return mType;
	}

	public int getDa() {
		return mDa;
	}

	/**
	 * Two hex digits, or "" for an address outside 0 to 255, as in TaskLog.
	 */
	public String getDaHex() {
		// 255 still gives two digits; -1 or 256 give "".
		return (mDa >= 0 && mDa <= 255) ? StringUtil.toHex2(mDa) : "";
	}

	public String getBus() {
		return mBus;
	}

	@Override
	public boolean equals(Object pOther) {
		if (this == pOther) {
			return true;
		}
		if (!(pOther instanceof TaskMeta)) {
			return false;
		}
		TaskMeta other = (TaskMeta) pOther;
		// All four fields count, and null equals null. hashCode uses the same fields, so the two
		// must change together.
		return mDa == other.mDa && Objects.equals(mEcu, other.mEcu) && Objects.equals(mType, other.mType)
				&& Objects.equals(mBus, other.mBus);
	}

	@Override
	public int hashCode() {
		return Objects.hash(mEcu, mType, mDa, mBus);
	}

}
