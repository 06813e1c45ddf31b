package com.torvatec.psdz.api.data.msm;

import com.torvatec.psdz.api.data.ReturnValue;
import com.torvatec.psdz.api.data.ecu.DiagAddress;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.concurrent.Immutable;

/**
 * Result of the F25 check of the MSM system initialisation: the MSM return value, one return value
 * per FsCSM, and the FsCSMs of the SVT that are missing from the TSL. A missing FsCSM counts as an
 * error, like an error return value.
 */
@Immutable
public class F25SignalKeyVerificationResult extends MsmFunctionResult
{
	private final Set<DiagAddress> mFsCSMMissingFromTSL;

	/**
	 * @param pMSMReturnValue
	 *            the return value of the MSM.
	 * @param pResult
	 *            the return value per FsCSM; handed on unchanged to the superclass.
	 * @param pFsCSMMissingFromTSL
	 *            the FsCSMs missing from the TSL; must not be null.
	 */
	public F25SignalKeyVerificationResult(ReturnValue pMSMReturnValue, Map<FsCSMTslData, ReturnValue> pResult,
			@Nonnull Set<DiagAddress> pFsCSMMissingFromTSL)
	{
		// pResult goes to the superclass unchanged.
		super(pMSMReturnValue, pResult);
		// Wrapped, not copied: later changes to the caller's set show through this view.
		this.mFsCSMMissingFromTSL = Collections.unmodifiableSet(pFsCSMMissingFromTSL);
	}

	/**
	 * @return the FsCSMs missing from the TSL, as an unmodifiable view, empty if none.
	 */
	public Set<DiagAddress> getFsCSMMissingFromTSL()
	{
		return mFsCSMMissingFromTSL;
	}

	/**
	 * An error of the MSM or of an FsCSM, or any FsCSM missing from the TSL, is an error.
	 */
	@Override
	public boolean containsError()
	{
		// The missing set is checked only when the superclass reports no error.
		return super.containsError() || !mFsCSMMissingFromTSL.isEmpty();
	}

	@Override
	public String toString()
	{
		return "F25SignalKeyVerificationResult [" + super.toString() + ", FsCSMMissingFromTSL=" + mFsCSMMissingFromTSL
				+ "]";
	}

	@Override
	public int hashCode()
	{
		// Combines the superclass hash with the missing set, matching equals.
		return 31 * super.hashCode() + mFsCSMMissingFromTSL.hashCode();
	}

	@Override
	public boolean equals(Object obj)
	{
		// The superclass compares the classes and the return values.
		if (!super.equals(obj))
		{
			return false;
		}
		// The cast relies on that class check in super.equals.
		F25SignalKeyVerificationResult other = (F25SignalKeyVerificationResult) obj;
		// Set equality is by content; the unmodifiable wrapper does not affect it.
		return mFsCSMMissingFromTSL.equals(other.mFsCSMMissingFromTSL);
	}
}
