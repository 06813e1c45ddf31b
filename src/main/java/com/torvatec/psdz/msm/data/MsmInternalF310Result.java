/*
 * Holds an F310 result together with its MSM version and gives the pair value semantics for use in
 * comparisons and hash-based collections. equals and hashCode both use the same two fields, so
 * objects that are equal also hash the same.
 */
package com.torvatec.psdz.msm.data;

import com.torvatec.psdz.api.data.msm.MSMF310Result;
import com.torvatec.psdz.api.data.msm.MSMVersion;

import javax.annotation.concurrent.Immutable;

/**
 * 
 * MSM's internal F310 result object. Wraps {@link MSMF310Result} and
 * {@link MSMVersion} associated with the {@link MSMF310Result}.
 * 
 *
 */
@Immutable
public class MsmInternalF310Result {

	private final MSMVersion mMsmVersion;
	/**
	 * The getter returns this reference as stored, so callers share the MSMF310Result instance.
	 */
	private MSMF310Result mMSMResult;

	public MsmInternalF310Result(MSMVersion pMsmVersion, MSMF310Result pMSMResult) {
		this.mMsmVersion = pMsmVersion;
		this.mMSMResult = pMSMResult;
	}

	public MSMVersion getMsmVersion() {
		return mMsmVersion;
	}

	public MSMF310Result getMSMResult() {
		return mMSMResult;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null field counts as 0. For example, if both fields are null the result is
		// 31*(31*1+0)+0 = 961.
		result = prime * result + ((mMSMResult == null) ? 0 : mMSMResult.hashCode());
		result = prime * result + ((mMsmVersion == null) ? 0 : mMsmVersion.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		MsmInternalF310Result other = (MsmInternalF310Result) obj;
		// A null result equals only another null result; otherwise the check falls through to
		// MSMF310Result.equals.
		if (mMSMResult == null) {
			if (other.mMSMResult != null)
				return false;
		} else if (!mMSMResult.equals(other.mMSMResult))
			return false;
		// MsmVersion is compared by reference, not with equals; two null versions count as equal.
		if (mMsmVersion != other.mMsmVersion)
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "MsmInternalF310Result [mMsmVersion=" + mMsmVersion + ", mMSMResult=" + mMSMResult + "]";
	}

}
