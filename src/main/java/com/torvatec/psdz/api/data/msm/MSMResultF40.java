/*
 * Pairs an overall MSMResult with the list of MSMError entries reported for the FsCSMs. Both
 * values are stored and returned as passed, and toString, hashCode and equals all use both fields.
 */
package com.torvatec.psdz.api.data.msm;

import com.torvatec.psdz.api.data.MSMResult;
import com.torvatec.psdz.api.data.dspar.MSMError;

import java.util.List;

import javax.annotation.concurrent.Immutable;

@Immutable
public final class MSMResultF40
{

	private final MSMResult mMsmResult;
	
	private final List<MSMError> mFsCSMErrors;

	public MSMResultF40(MSMResult pMsmResult, List<MSMError> pFsCSMErrors)
	{
		this.mMsmResult = pMsmResult;
		this.mFsCSMErrors = pFsCSMErrors;

	}

	/**
	 * @return the mMsmResult
	 */
	public MSMResult getMsmResult()
	{
		return mMsmResult;
	}

	/**
	 * @return the mFsCSMErrors
	 */
	public List<MSMError> getFsCSMErrors()
	{
		return mFsCSMErrors;
	}

	
	@Override
	public String toString()
	{
		return "MSMResultF40 [mMsmResult=" + mMsmResult + ", mFsCSMErrors=" + mFsCSMErrors + "]";
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode()
	{
		// Uses the same two fields as equals, with null hashing to 0, so equal objects hash alike.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mFsCSMErrors == null) ? 0 : mFsCSMErrors.hashCode());
		result = prime * result + ((mMsmResult == null) ? 0 : mMsmResult.hashCode());
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj)
	{
		// Null fields match only null. The error list compares with List.equals, so the same
		// errors in a different order make the objects unequal.
		if (this == obj)
		{
			return true;
		}
		if (obj == null)
		{
			return false;
		}
		if (getClass() != obj.getClass())
		{
			return false;
		}
		MSMResultF40 other = (MSMResultF40) obj;
		if (mFsCSMErrors == null)
		{
			if (other.mFsCSMErrors != null)
			{
				return false;
			}
		}
		else if (!mFsCSMErrors.equals(other.mFsCSMErrors))
		{
			return false;
		}
		if (mMsmResult == null)
		{
			if (other.mMsmResult != null)
			{
				return false;
			}
		}
		else if (!mMsmResult.equals(other.mMsmResult))
		{
			return false;
		}
		return true;
	}

	
	
}
