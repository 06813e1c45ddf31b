package com.torvatec.psdz.api.data.swt;

import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.common.base.Precondition;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * SWT status of one ECU: its VIN, root certificate and signature status, SWT version and
 * applications.
 */
public class SWTECU {
	/**
	 * May be null. SWTAction.getSWTApplication skips ECUs without an identifier.
	 */
	private ECUIdentifier mECUIdentifier;
	private String mVIN;
	private RootCertStatus mRootCertStatus;
	private SWSigStatus mSWSigStatus;
	/**
	 * Returned directly, so callers may add applications through the getter.
	 */
	private List<SWTApplication> mSWTApplications = new ArrayList<>();
	/**
	 * Never null: an ECU that reports no version keeps SWT_VERSION_NOT_AVAILABLE, which is not
	 * written to XML.
	 */
	private SWTVersion mSWTVersion = SWTVersion.SWT_VERSION_NOT_AVAILABLE;

	public ECUIdentifier getECUIdentifier() {
		return mECUIdentifier;
	}

	public void setECUIdentifier(@Nullable ECUIdentifier pECUIdentifier) {
		mECUIdentifier = pECUIdentifier;
	}

	public String getVIN() {
		return mVIN;
	}

	/**
	 * Stored as given and unchecked; null is allowed.
	 */
	public void setVIN(@Nullable String pVIN) {
		mVIN = pVIN;
	}

	/**
	 * Null when the status is unknown, e.g. after parsing XML without the attribute.
	 */
	public RootCertStatus getRootCertStatus() {
		return mRootCertStatus;
	}

	public void setRootCertStatus(@Nullable RootCertStatus pRootCertStatus) {
		mRootCertStatus = pRootCertStatus;
	}

	public SWSigStatus getSWSigStatus() {
		return mSWSigStatus;
	}

	public void setSWSigStatus(@Nullable SWSigStatus pSWSigStatus) {
		mSWSigStatus = pSWSigStatus;
	}

	public List<SWTApplication> getSWTApplications() {
		return mSWTApplications;
	}

	public void setSWTApplications(@Nonnull List<SWTApplication> pSWTApplications) {
		Precondition.notNull(pSWTApplications, "pSWTApplications");
		// The list is kept as given, not copied, so later changes by the caller show up here.
		mSWTApplications = pSWTApplications;
	}

	public SWTVersion getSWTVersion() {
		return mSWTVersion;
	}

	public void setSWTVersion(@Nonnull SWTVersion pSWTVersion) {
		// Rejecting null keeps the field's never-null rule. Pass SWT_VERSION_NOT_AVAILABLE for an
		// ECU without a version.
		Precondition.notNull(pSWTVersion, "pSWTVersion");
		mSWTVersion = pSWTVersion;
	}
}
