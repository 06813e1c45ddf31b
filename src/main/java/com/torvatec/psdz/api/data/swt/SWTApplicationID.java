/*
 * Value object identifying an application by number and upgrade index. equals and hashCode both
 * use exactly these two ints, so equal IDs act as the same hash key.
 */
package com.torvatec.psdz.api.data.swt;

public class SWTApplicationID {
	private int mApplicationNumber;
	private int mUpgradeIndex;

	public SWTApplicationID() {
		this(0, 0);
	}
	
	public SWTApplicationID(int pApplicationNumber, int pUpgradeIndex) {
		mApplicationNumber = pApplicationNumber;
		mUpgradeIndex = pUpgradeIndex;
	}

	public int getApplicationNumber() {
		return mApplicationNumber;
	}
	
	public void setApplicationNumber(int pApplicationNumber) {
		mApplicationNumber = pApplicationNumber;
	}

	public int getUpgradeIndex() {
		return mUpgradeIndex;
	}
	
	public void setUpgradeIndex(int pUpgradeIndex) {
		mUpgradeIndex = pUpgradeIndex;
	}

	@Override
	public boolean equals(Object pObject) {
		if (pObject == null) {
			return false;
		}
		if (!(pObject instanceof SWTApplicationID)) {
			return false;
		}
		SWTApplicationID cmpId = (SWTApplicationID) pObject;
		return (cmpId.mUpgradeIndex == mUpgradeIndex) && (cmpId.mApplicationNumber == mApplicationNumber);
	}

	@Override
	public int hashCode() {
		// Combines both parts: number 2 and index 1 give 37*2+1 = 75. Distinct IDs can still
		// collide, and equals settles those cases.
		return 37 * mApplicationNumber + mUpgradeIndex;
	}
	
	@Override
	public String toString() {
		return "SWID(appNo=" + mApplicationNumber + ", upgrIdx=" + mUpgradeIndex + ')';
	}
}
