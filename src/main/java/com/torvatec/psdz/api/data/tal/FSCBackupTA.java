/*
 * Transaction entry carrying an SWTApplicationID plus FSC and certificate byte arrays, with
 * needsToBeProcessed reporting whether either array is still empty.
 */
package com.torvatec.psdz.api.data.tal;

import com.torvatec.psdz.api.data.swt.SWTApplicationID;

public class FSCBackupTA extends TA
{
	private SWTApplicationID mApplicationID;
	private byte[] mFSC;
	private byte[] mFSCCert;

	public FSCBackupTA()
	{
		super();
		// The arrays start empty, not null, and the setters turn null into an empty array, so the
		// null branches in the getters and in needsToBeProcessed are not reached through this
		// class's own methods.
		this.mFSC = new byte[0];
		this.mFSCCert = new byte[0];
		this.mApplicationID = null;
	}

	public FSCBackupTA(final FSCBackupTA pTA)
	{
		super(pTA);
		this.mApplicationID = pTA.mApplicationID;
		// The copy shares the source's array instances; the class never writes into them, and the
		// getters hand out clones.
		this.mFSC = pTA.mFSC;
		this.mFSCCert = pTA.mFSCCert;
	}

	public SWTApplicationID getApplicationID()
	{
		return this.mApplicationID;
	}

	public byte[] getFSC()
	{
		if (this.mFSC == null)
		{
			return null;
		}
		return this.mFSC.clone();
	}

	public byte[] getFSCCert()
	{
		if (this.mFSCCert == null)
		{
			return null;
		}
		return this.mFSCCert.clone();
	}

	public void setApplicationID(final SWTApplicationID pApplicationID)
	{
		this.mApplicationID = pApplicationID;
	}

	public void setFSC(final byte[] pFSC)
	{
		if (pFSC == null)
		{
			this.mFSC = new byte[0];
		}
		else
		{
			this.mFSC = pFSC.clone();
		}
	}

	public void setFSCCert(final byte[] pFSCCert)
	{
		if (pFSCCert == null)
		{
			this.mFSCCert = new byte[0];
		}
		else
		{
			this.mFSCCert = pFSCCert.clone();
		}
	}

	public boolean needsToBeProcessed()
	{
		if (this.mFSC == null)
		{
			return true;
		}
		if (this.mFSCCert == null)
		{
			return true;
		}
		if ((this.mFSC.length == 0) || (this.mFSCCert.length == 0))
		{
			return true;
		}
		return false;
	}

	@Override
	public TA getCopyTA()
	{
		return new FSCBackupTA(this);
	}
}
