package com.torvatec.psdz.backupdata;

/**
 * One saved memory object of an ECU's individual data: its identifier, its size and the file its
 * content was saved to.
 */
public class ApplicationMemoryObject {

	private final byte[] mKey;
	private final long mMemorySize;
	private final String mSavedToFile;

	public ApplicationMemoryObject(byte[] pKey, long pMemorySize, String pSavedToFile) {
		// The key is copied here and again in getKey, so neither the caller's array nor a returned
		// one can change the stored key. Null stays null.
		mKey = pKey == null ? null : pKey.clone();
		mMemorySize = pMemorySize;
		mSavedToFile = pSavedToFile;
	}

	/**
	 * @return the memory object identifier
	 */
	public byte[] getKey() {
		return mKey == null ? null : mKey.clone();
	}

	public long getMemorySize() {
		return mMemorySize;
	}

	public String getSavedToFile() {
		return mSavedToFile;
	}
}
