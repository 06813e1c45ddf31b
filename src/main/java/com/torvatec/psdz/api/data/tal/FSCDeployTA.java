/*
 * Holds the data for one FSC deploy transaction: two byte arrays, an action, a position, an order
 * info object, an application ID with its own set flag, and a pre-hardware-deinstall flag. The
 * byte arrays are private copies. Both their setters and getters clone, and null is stored and
 * returned as an empty array. The copy constructor, which getCopyTA uses, duplicates the arrays
 * and the order info but shares the action and application ID references.
 */
package com.torvatec.psdz.api.data.tal;

import com.torvatec.psdz.api.data.svb.FSCBestellInfo;
import com.torvatec.psdz.api.data.swt.SWTActionType;
import com.torvatec.psdz.api.data.swt.SWTApplicationID;

public class FSCDeployTA extends TA {
	/**
	 * Starts as an empty array, so a getter called before any setter returns zero bytes.
	 */
	private byte[] mFSC = new byte[0];
	private byte[] mFSCCert = new byte[0];
	private SWTActionType mAction;
	private int mPosition;
	private FSCBestellInfo mBestellInfo;
	private SWTApplicationID mApplicationID;
	/**
	 * True only while the last setApplicationID call received a non-null value.
	 */
	private boolean mApplicationIDSet;
	private boolean mPreHWDeinstall;

	public FSCDeployTA() {
	}

	public FSCDeployTA(FSCDeployTA pFSCDeployTA) {
		super(pFSCDeployTA);
		// If the source array is null, the field keeps its empty default.
		if (pFSCDeployTA.mFSC != null) {
			this.mFSC = new byte[pFSCDeployTA.mFSC.length];
			System.arraycopy(pFSCDeployTA.mFSC, 0, this.mFSC, 0, pFSCDeployTA.mFSC.length);
		}
		if (pFSCDeployTA.mFSCCert != null) {
			this.mFSCCert = new byte[pFSCDeployTA.mFSCCert.length];
			System.arraycopy(pFSCDeployTA.mFSCCert, 0, this.mFSCCert, 0, pFSCDeployTA.mFSCCert.length);
		}
		this.mAction = pFSCDeployTA.mAction;
		this.mApplicationID = pFSCDeployTA.mApplicationID;
		this.mApplicationIDSet = pFSCDeployTA.mApplicationIDSet;
		this.mPosition = pFSCDeployTA.mPosition;
		// Copied through the FSCBestellInfo copy constructor, so changes to the copy's order info
		// do not reach the source; null stays null.
		this.mBestellInfo = (pFSCDeployTA.getBestellInfo() == null ? null
				: new FSCBestellInfo(pFSCDeployTA.getBestellInfo()));
		this.mPreHWDeinstall = pFSCDeployTA.mPreHWDeinstall;
	}

	public void setApplicationID(SWTApplicationID pApplicationNo) {
		this.mApplicationID = pApplicationNo;
		// Passing null clears both the ID and the flag.
		this.mApplicationIDSet = (pApplicationNo != null);
	}

	public SWTApplicationID getApplicationID() {
		return this.mApplicationID;
	}

	public boolean isApplicationIDSet() {
		return this.mApplicationIDSet;
	}

	public byte[] getFSCCert() {
		if (this.mFSCCert == null) {
			return new byte[0];
		}
		// Cloned so that callers cannot change the stored bytes.
		return this.mFSCCert.clone();
	}

	public int getPosition() {
		return this.mPosition;
	}

	public void setPosition(int pPosition) {
		this.mPosition = pPosition;
	}

	public void setFSCCert(byte[] pFSCCert) {
		if (pFSCCert == null) {
			this.mFSCCert = new byte[0];
		} else {
			this.mFSCCert = pFSCCert.clone();
		}
	}

	public byte[] getFSC() {
		if (this.mFSC == null) {
			return new byte[0];
		}
		return this.mFSC.clone();
	}

	public void setFSC(byte[] pFSC) {
		if (pFSC == null) {
			this.mFSC = new byte[0];
		} else {
			this.mFSC = pFSC.clone();
		}
	}

	public SWTActionType getAction() {
		return this.mAction;
	}

	public void setAction(SWTActionType pAction) {
		this.mAction = pAction;
	}

	public FSCBestellInfo getBestellInfo() {
		return this.mBestellInfo;
	}

	public void setBestellInfo(FSCBestellInfo pBestellInfo) {
		// Stored by reference, unlike the byte arrays.
		this.mBestellInfo = pBestellInfo;
	}

	public boolean isPreHWDeinstall() {
		return this.mPreHWDeinstall;
	}

	public void setPreHWDeinstall(boolean pPreHWDeinstall) {
		this.mPreHWDeinstall = pPreHWDeinstall;
	}

	public TA getCopyTA() {
		return new FSCDeployTA(this);
	}
}
