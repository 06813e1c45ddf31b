package com.torvatec.psdz.api.data.swt;

/**
 * Status of one SWT application (SW-ID) as read from an ECU: FSC and FSC certificate status, SWT
 * type, application ID and whether a backup is possible.
 */
public class SWIDStatus {
	/**
	 * No field is set at construction and no setter checks its argument. Each status, the type and
	 * the ID may therefore be null, and the backup flag starts as false.
	 */
	private FSCSCertStatus mFSCSCertStatus;
	private FSCSStatus mFSCStatus;
	private SWTType mSWTType;
	private SWTApplicationID mSWID;
	private boolean mBackupPossible;

	public FSCSCertStatus getFSCSCertStatus() {
		return mFSCSCertStatus;
	}

	public void setFSCSCertStatus(FSCSCertStatus pFSCSCertStatus) {
		mFSCSCertStatus = pFSCSCertStatus;
	}

	public FSCSStatus getFSCStatus() {
		return mFSCStatus;
	}

	public void setFSCStatus(FSCSStatus pFSCStatus) {
		mFSCStatus = pFSCStatus;
	}

	public SWTType getSWTType() {
		return mSWTType;
	}

	public void setSWTType(SWTType pSWTType) {
		mSWTType = pSWTType;
	}

	public SWTApplicationID getSWID() {
		return mSWID;
	}

	public void setSWID(SWTApplicationID pSWID) {
		mSWID = pSWID;
	}


	public void setBackupPossible(boolean pBackupPossible) {
		mBackupPossible = pBackupPossible;
	}
}
