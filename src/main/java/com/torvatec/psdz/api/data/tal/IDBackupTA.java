/*
 * A transaction for one ID backup, holding a byte-array identifier, a memory size and a String,
 * mSavedToFile. The setter, getter and copy constructor each give the identifier a fresh array, so
 * it is never shared. Null stays null rather than becoming an empty array.
 */
package com.torvatec.psdz.api.data.tal;

public class IDBackupTA extends TA {
	private byte[] mMemoryObjectIdentifier;
	private long mMemorySize;
	private String mSavedToFile;

	public IDBackupTA() {
	}

	public IDBackupTA(IDBackupTA pTa) {
		super(pTa);
		// When the source has no identifier, the field stays null, as in a new instance.
		if (pTa.mMemoryObjectIdentifier != null) {
			int memObjIdLength = pTa.mMemoryObjectIdentifier.length;
			this.mMemoryObjectIdentifier = new byte[memObjIdLength];
			System.arraycopy(pTa.mMemoryObjectIdentifier, 0, this.mMemoryObjectIdentifier, 0, memObjIdLength);
		}
		this.mMemorySize = pTa.mMemorySize;
		// The memory size and the String are copied as values; Strings cannot be changed, so
		// sharing them is harmless.
		this.mSavedToFile = pTa.mSavedToFile;
	}

	public byte[] getMemoryObjectIdentifier() {
		if (this.mMemoryObjectIdentifier == null) {
			return null;
		}
		return this.mMemoryObjectIdentifier.clone();
	}

	public void setMemoryObjectIdentifier(byte[] pMemoryObjectIdentifier) {
		if (pMemoryObjectIdentifier == null) {
			this.mMemoryObjectIdentifier = null;
		} else {
			this.mMemoryObjectIdentifier = pMemoryObjectIdentifier.clone();
		}
	}

	public long getMemorySize() {
		return this.mMemorySize;
	}

	public void setMemorySize(long pMemorySize) {
		this.mMemorySize = pMemorySize;
	}

	public String getSavedToFile() {
		return this.mSavedToFile;
	}

	public void setSavedToFile(String pSavedToFile) {
		this.mSavedToFile = pSavedToFile;
	}

	public TA getCopyTA() {
		return new IDBackupTA(this);
	}
}
