/*
 * Collects an MSM's state: its version, whether a certificate is present, its TSL state, and two
 * maps keyed by diagnostic address. One map holds each FsCSM's property status and the other its
 * TSL data. The TSL data map drives the queries: getAllFsCSMs exposes its keys, extractCSMsToTreat
 * filters it by the F30 or F50 flag, and getTslData looks up one address with a default for
 * unknown ones. The maps are stored and returned as passed in, without copying.
 */
package com.torvatec.psdz.api.data.msm;

import com.torvatec.psdz.api.data.ecu.DiagAddress;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.concurrent.Immutable;

@Immutable
public final class MSMResultF11
{

	private MSMVersion mMsmVersion;
	private boolean mMsmCertificatePresent;
	private TSLState mMsmTslState;

	/**
	 * Property status per address, read here only by its getter, toString, hashCode and equals.
	 */
	private Map<DiagAddress, FsCSMPropertyStatus> mFsCSMPropertyStatus;
	private Map<DiagAddress, FsCSMTslData> mFsCSMTslData;

	public MSMResultF11(MSMVersion pMsmVersion, boolean pMsmCertificatePresent, TSLState pTslState,
			Map<DiagAddress, FsCSMPropertyStatus> pFsCSMPropertyStatus, Map<DiagAddress, FsCSMTslData> pFsCSMTslData)
	{
		this.mMsmVersion = pMsmVersion;
		this.mMsmCertificatePresent = pMsmCertificatePresent;
		this.mMsmTslState = pTslState;
		this.mFsCSMPropertyStatus = pFsCSMPropertyStatus;
		this.mFsCSMTslData = pFsCSMTslData;
	}

	public MSMVersion getMsmVersion()
	{
		return mMsmVersion;
	}

	public boolean isMsmCertificatePresent()
	{
		return mMsmCertificatePresent;
	}

	public TSLState getMsmTslState()
	{
		return mMsmTslState;
	}

	public Map<DiagAddress, FsCSMPropertyStatus> getFsCSMPropertyStatus()
	{
		return mFsCSMPropertyStatus;
	}

	public Map<DiagAddress, FsCSMTslData> getFsCSMTslData()
	{
		return mFsCSMTslData;
	}

	/**
	 * Gets all fsm available
	 * 
	 * @return all fsm addresses
	 */
	public Set<DiagAddress> getAllFsCSMs()
	{
		// Returns the key set view of the TSL data map, so it reflects later changes to that map,
		// and removing from the set removes map entries. The map must be non-null.
		return mFsCSMTslData.keySet();
	}

	/**
	 * Extract all csm for operation (security function).
	 * 
	 * @param pFunction
	 *            {@link SecurityFunction#F30 F30} selects the csm with F30 flag, {@link SecurityFunction#F50 F50} and
	 *            {@link SecurityFunction#F25 F25} select the csm with F50 flag
	 * @return list of diag address to be treated.
	 */
	public List<DiagAddress> extractCSMsToTreat(SecurityFunction pFunction)
	{
		// A fresh list is returned even for a null or empty map, so callers can iterate without a
		// null check.
		List<DiagAddress> fsCSMsToTreat = new ArrayList<DiagAddress>();
		if (mFsCSMTslData == null || mFsCSMTslData.isEmpty())
		{
			return fsCSMsToTreat;
		}
		// F30 picks entries whose F30 flag is set, while F50 and F25 both pick the F50 flag; any
		// other function falls through and yields an empty list. Result order follows the map's
		// iteration order. Example: with {A: F30 only, B: F50 only}, F30 gives [A] and F25 gives
		// [B].
		if (pFunction == SecurityFunction.F30)
		{

			for (Map.Entry<DiagAddress, FsCSMTslData> currentTslData : mFsCSMTslData.entrySet())
			{
				FsCSMTslData fsCSMTslData = currentTslData.getValue();
				if (fsCSMTslData.isF30())
				{
					fsCSMsToTreat.add(currentTslData.getKey());
				}
			}
		}
		else if (pFunction == SecurityFunction.F50 || pFunction == SecurityFunction.F25)
		{
			for (Map.Entry<DiagAddress, FsCSMTslData> currentTslData : mFsCSMTslData.entrySet())
			{
				FsCSMTslData fsCSMTslData = currentTslData.getValue();
				if (fsCSMTslData.isF50())
				{
					fsCSMsToTreat.add(currentTslData.getKey());
				}
			}

		}
		return fsCSMsToTreat;
	}

	/**
	 * Get tsl data by csm.
	 * 
	 * @param pCSM
	 *            diag address of the csm
	 * @return tsl data
	 */
	public FsCSMTslData getTslData(DiagAddress pCSM)
	{

		// Scans the entries linearly and compares keys with DiagAddress.equals; requires a
		// non-null map.
		for (Map.Entry<DiagAddress, FsCSMTslData> tempTslData : mFsCSMTslData.entrySet())
		{
			DiagAddress tempCSM = tempTslData.getKey();
			if (tempCSM.equals(pCSM))
			{
				return tempTslData.getValue();
			}
		}
		// return default tsl data
		FsCSMTslData emptyTslData = new FsCSMTslData(pCSM, FsCSMVersion.UNKNOWN, false, false,
				IntegrityCheckFunction.None);
		// The default passes UNKNOWN with None, which the FsCSMTslData constructor turns into F70.
		// An unknown address therefore reports F70, both flags false and core version 1.
		return emptyTslData;

	}

	@Override
	public String toString()
	{
		// Prints property status entries as {address, KK, VK}, then TSL data entries as {address,
		// Version, F30, F50, IntegrityCheckFunction}; both maps must be non-null.
		String msmResultStart = "MSMResultF11: [" + "MsmVersion=" + mMsmVersion + ", MsmCertificatePresent="
				+ mMsmCertificatePresent + ", MsmTslState=" + mMsmTslState + ", FsCSMPropertyStatus: [ ";

		StringBuffer stringBuffer = new StringBuffer();

		stringBuffer.append(msmResultStart);

		for (Map.Entry<DiagAddress, FsCSMPropertyStatus> currentTslData : mFsCSMPropertyStatus.entrySet())
		{
			final FsCSMPropertyStatus tempPropStatus = currentTslData.getValue();
			stringBuffer.append("{");
			stringBuffer.append(currentTslData.getKey());
			stringBuffer.append(", KK=");
			stringBuffer.append(tempPropStatus.isKK());
			stringBuffer.append(", VK=");
			stringBuffer.append(tempPropStatus.isVK());
			stringBuffer.append("} ");
		}
		stringBuffer.append("],  FsCSMTslData: [ ");
		for (Map.Entry<DiagAddress, FsCSMTslData> currentTslData : mFsCSMTslData.entrySet())
		{
			final FsCSMTslData tempTslData = currentTslData.getValue();
			stringBuffer.append("{");
			stringBuffer.append(currentTslData.getKey());
			stringBuffer.append(", Version=");
			stringBuffer.append(tempTslData.getmVersion());
			stringBuffer.append(", F30=");
			stringBuffer.append(tempTslData.isF30());
			stringBuffer.append(", F50=");
			stringBuffer.append(tempTslData.isF50());
			stringBuffer.append(", IntegrityCheckFunction=");
			stringBuffer.append(tempTslData.getIntegrityCheckFunction());
			stringBuffer.append("} ");
		}
		stringBuffer.append("]]");
		return stringBuffer.toString();

	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode()
	{
		// Covers all five fields; the maps hash by content through Map.hashCode, and the boolean
		// hashes as 1231 or 1237.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mFsCSMPropertyStatus == null) ? 0 : mFsCSMPropertyStatus.hashCode());
		result = prime * result + ((mFsCSMTslData == null) ? 0 : mFsCSMTslData.hashCode());
		result = prime * result + (mMsmCertificatePresent ? 1231 : 1237);
		result = prime * result + ((mMsmTslState == null) ? 0 : mMsmTslState.hashCode());
		result = prime * result + ((mMsmVersion == null) ? 0 : mMsmVersion.hashCode());
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj)
	{
		// Maps compare by content with Map.equals, so the same entries held in differently ordered
		// maps are equal; the enums compare by identity.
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
		MSMResultF11 other = (MSMResultF11) obj;
		if (mFsCSMPropertyStatus == null)
		{
			if (other.mFsCSMPropertyStatus != null)
			{
				return false;
			}
		}
		else if (!mFsCSMPropertyStatus.equals(other.mFsCSMPropertyStatus))
		{
			return false;
		}
		if (mFsCSMTslData == null)
		{
			if (other.mFsCSMTslData != null)
			{
				return false;
			}
		}
		else if (!mFsCSMTslData.equals(other.mFsCSMTslData))
		{
			return false;
		}
		if (mMsmCertificatePresent != other.mMsmCertificatePresent)
		{
			return false;
		}
		if (mMsmTslState != other.mMsmTslState)
		{
			return false;
		}
		if (mMsmVersion != other.mMsmVersion)
		{
			return false;
		}
		return true;
	}


	

}
