/*
 * Describes one FsCSM: its diagnostic address, version, a core version object, F30 and F50 flags
 * and its integrity check function. All values are set once by the constructors. The shorter
 * constructor derives the core version from the enum version and then delegates. MSMResultF11 keys
 * these objects by address and filters them by the F30 and F50 flags.
 */
package com.torvatec.psdz.api.data.msm;

import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.common.base.data.FsCSMVersionDT;

import javax.annotation.concurrent.Immutable;

@Immutable
public final class FsCSMTslData
{

	private final DiagAddress mDiagAddress;
	
	private final FsCSMVersion mVersion;
	
	private final FsCSMVersionDT mVersionCore;
	
	private final boolean mF30;
	
	private final boolean mF50;
	
	private final IntegrityCheckFunction mIntegrityCheckFunction;

	
	public FsCSMTslData
	(DiagAddress pDiagAddress, FsCSMVersion pVersion, FsCSMVersionDT pFsCSMVersionCore, boolean pF30, boolean pF50, IntegrityCheckFunction pIntegrityCheckFunction)
	{
		this.mVersionCore = pFsCSMVersionCore;
		this.mDiagAddress = pDiagAddress;
		this.mVersion = pVersion;
		this.mF30 = pF30;
		this.mF50 = pF50;
		// An UNKNOWN version with integrity function None is stored as F70; any other pair is kept
		// as given. Both arguments must be non-null because equals is called on them. Example:
		// (UNKNOWN, None) gives F70, while (TEN, None) stays None.
		if(pVersion.equals(FsCSMVersion.UNKNOWN) && pIntegrityCheckFunction.equals(IntegrityCheckFunction.None))
		{
			this.mIntegrityCheckFunction = IntegrityCheckFunction.F70;
		}
		else
		{
			this.mIntegrityCheckFunction = pIntegrityCheckFunction;
		}
	}

	public FsCSMTslData(DiagAddress pDiagAddress, FsCSMVersion pVersion, boolean pF30, boolean pF50, IntegrityCheckFunction pIntegrityCheckFunction)
	{
		
		this(pDiagAddress, pVersion, convertVersionToVersionDT(pVersion),pF30,pF50,pIntegrityCheckFunction);
		
	}

	/**
	 * Maps TEN to core version 10 and every other value, UNKNOWN included, to 1.
	 */
	private static FsCSMVersionDT convertVersionToVersionDT(FsCSMVersion pFsCSMVersion)
	{
		if(pFsCSMVersion == FsCSMVersion.TEN)
		{
			return new FsCSMVersionDT(10);
		}
		return new FsCSMVersionDT(1);
	}
	
	public FsCSMVersionDT getVersionCore()
	{
		return mVersionCore;
	}
	
	public DiagAddress getmDiagAddress()
	{
		return mDiagAddress;
	}

	public FsCSMVersion getmVersion()
	{
		return mVersion;
	}

	public boolean isF30()
	{
		return mF30;
	}

	public boolean isF50()
	{
		return mF50;
	}

	public IntegrityCheckFunction getIntegrityCheckFunction()
	{
		return mIntegrityCheckFunction;
	}

	@Override
	public String toString()
	{
		return "FsCSMTslData [DiagAddress=" + mDiagAddress + ", Version=" + mVersion + ", F30=" + mF30 + ", F50=" + mF50 +
				", IntegrityCheckFunction=" + mIntegrityCheckFunction + "]";
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode()
	{
		// Hashes the address, both flags, the integrity function and the version, leaving out the
		// core version. Booleans contribute 1231 or 1237, as Boolean.hashCode does.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mDiagAddress == null) ? 0 : mDiagAddress.hashCode());
		result = prime * result + (mF30 ? 1231 : 1237);
		result = prime * result + (mF50 ? 1231 : 1237);
		result = prime * result + ((mIntegrityCheckFunction == null) ? 0 : mIntegrityCheckFunction.hashCode());
		result = prime * result + ((mVersion == null) ? 0 : mVersion.hashCode());
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj)
	{
		// Compares the same five fields as hashCode, so two objects that differ only in core
		// version are equal. Enums are compared by identity, and a null address matches only
		// another null.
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
		FsCSMTslData other = (FsCSMTslData) obj;
		if (mDiagAddress == null)
		{
			if (other.mDiagAddress != null)
			{
				return false;
			}
		}
		else if (!mDiagAddress.equals(other.mDiagAddress))
		{
			return false;
		}
		if (mF30 != other.mF30)
		{
			return false;
		}
		if (mF50 != other.mF50)
		{
			return false;
		}
		if (mIntegrityCheckFunction != other.mIntegrityCheckFunction)
		{
			return false;
		}
		if (mVersion != other.mVersion)
		{
			return false;
		}
		return true;
	}


	
	

}
