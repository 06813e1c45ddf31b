package com.torvatec.psdz.api.data.msm;

import com.torvatec.psdz.api.data.ecu.DiagAddress;

import java.util.Collections;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.concurrent.Immutable;

/**
 * Result of the F310 TSL generation: the FsCSMs of the SVT that are missing from the TSL because
 * they did not answer. Any missing FsCSM counts as an error.
 */
@Immutable
public final class MSMF310Result
{

	private final Set<DiagAddress> mFsCSMMissingFromTSL;

	/**
	 * @param pFsCSMMissingFromTSL
	 *            the FsCSMs missing from the TSL; must not be null.
	 */
	public MSMF310Result(@Nonnull Set<DiagAddress> pFsCSMMissingFromTSL)
	{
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
	 * @return true if any FsCSM is missing from the TSL.
	 */
	public boolean containsError()
	{
		// Because the field is a view, this result can change if the caller later changes the set.
		return !mFsCSMMissingFromTSL.isEmpty();
	}

	@Override
	public String toString()
	{
		return "MSMF310Result [FsCSMMissingFromTSL=" + mFsCSMMissingFromTSL + "]";
	}

	@Override
	public int hashCode()
	{
		// Hashed by set content. The hash changes if the caller changes the wrapped set, so such a
		// result should not sit in a hash-based collection meanwhile.
		return mFsCSMMissingFromTSL.hashCode();
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (obj == null || getClass() != obj.getClass())
		{
			return false;
		}
		MSMF310Result other = (MSMF310Result) obj;
		// Equal when both sets hold the same diag addresses, in any order.
		return mFsCSMMissingFromTSL.equals(other.mFsCSMMissingFromTSL);
	}

}
