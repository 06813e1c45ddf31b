/*
 * Holds two booleans fixed at construction; equals and hashCode both use the pair, so instances
 * with the same flags are equal and hash alike.
 */
package com.torvatec.psdz.api.data.msm;

import javax.annotation.concurrent.Immutable;

/**
 * The two property flags an FsCSM reports in the MSM status read (F11): KK and VK.
 */
@Immutable
public final class FsCSMPropertyStatus
{

	private final boolean mKK;

	private final boolean mVK;

	public FsCSMPropertyStatus(boolean pKK, boolean pVK)
	{
		this.mKK = pKK;
		this.mVK = pVK;
	}

	public boolean isKK()
	{
		return mKK;
	}

	public boolean isVK()
	{
		return mVK;
	}

	@Override
	public String toString()
	{
		return "FsCSMPropertyStatus [KK=" + mKK + ", VK=" + mVK + "]";
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// 1231 and 1237 are the values Boolean.hashCode gives for true and false; KK true, VK
		// false yields (31+1231)*31+1237 = 40359.
		result = prime * result + (mKK ? 1231 : 1237);
		result = prime * result + (mVK ? 1231 : 1237);
		return result;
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
		FsCSMPropertyStatus other = (FsCSMPropertyStatus) obj;
		return mKK == other.mKK && mVK == other.mVK;
	}

}
