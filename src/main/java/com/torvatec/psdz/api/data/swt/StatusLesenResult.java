package com.torvatec.psdz.api.data.swt;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of reading the SWT status of an ECU: root certificate and software signature status,
 * and one SWIDStatus per application.
 */
public class StatusLesenResult {
	/**
	 * Both statuses stay null until set, and the setters take null too. A caller reading them must
	 * allow for a status that was never reported.
	 */
	private RootCertStatus mRootCertStatus;
	private SWSigStatus mSWSigStatus;
	/**
	 * Final and returned directly, so callers add the application statuses through the getter.
	 */
	private final List<SWIDStatus> mSWIDStatusses = new ArrayList<>();

	public RootCertStatus getRootCertStatus() {
		return mRootCertStatus;
	}

	public void setRootCertStatus(RootCertStatus pRootCertStatus) {
		mRootCertStatus = pRootCertStatus;
	}

	public SWSigStatus getSWSigStatus() {
		return mSWSigStatus;
	}

	public void setSWSigStatus(SWSigStatus pSWSigStatus) {
		mSWSigStatus = pSWSigStatus;
	}

	public List<SWIDStatus> getSWIDStatusses() {
		return mSWIDStatusses;
	}
}
