/*
 * Holds the data for one ID restore task adapter, namely a file reference, a memory object
 * identifier and a memory size, all mutable fields kept next to the SGBMID and status held by TA.
 */
package com.torvatec.psdz.api.data.tal;

public class IDRestoreTA extends TA {

  private String mLoadFromFile;
  private byte[] mMemoryObjectIdentifier;
  private long mMemorySize;

  public IDRestoreTA() {
    super();
  }

  /**
   * Creates a new ID restore TA, which is a deep copy of the given IDRestoreTA.
   */
  public IDRestoreTA(IDRestoreTA pTa) {
    super(pTa);
    // The identifier array is copied into a fresh array, so the copy never shares it with the
    // source; a null identifier stays null.
    if (pTa.mMemoryObjectIdentifier != null) {
      int memObjIdLength = pTa.mMemoryObjectIdentifier.length;
      this.mMemoryObjectIdentifier = new byte[memObjIdLength];
      System.arraycopy(pTa.mMemoryObjectIdentifier, 0, mMemoryObjectIdentifier, 0, memObjIdLength);
    }
    this.mMemorySize = pTa.mMemorySize;
    this.mLoadFromFile = pTa.mLoadFromFile;
  }

  public String getLoadFromFile() {
    return mLoadFromFile;
  }

  public void setLoadFromFile(String pLoadFromFile) {
    this.mLoadFromFile = pLoadFromFile;
  }

  /**
   * The getter and the setter both clone the array, so a caller can't change the stored identifier
   * through an array it passed in or got back.
   */
  public byte[] getMemoryObjectIdentifier() {
    if (mMemoryObjectIdentifier == null)
      return null;
    return mMemoryObjectIdentifier.clone();
  }

  public void setMemoryObjectIdentifier(byte[] pMemoryObjectIdentifier) {
    if (pMemoryObjectIdentifier == null)
      this.mMemoryObjectIdentifier = null;
    else
      this.mMemoryObjectIdentifier = pMemoryObjectIdentifier.clone();
  }

  public long getMemorySize() {
    return mMemorySize;
  }

  public void setMemorySize(long pMemorySize) {
    this.mMemorySize = pMemorySize;
  }

  @Override
  public TA getCopyTA() {
    return new IDRestoreTA(this);
  }

}
