/*
 * Mutable holder for one entry returned by a check-if-address-is-valid request: address and size
 * formats, memory object identifier, section size, entry status, four processing times and an
 * optional application specific parameter array. Both byte array fields are copied on every set
 * and every get, so no caller ever holds the stored array itself. IDRListEntryCache keys its maps
 * with the copy returned by getMemoryObjectIdentifier(), so later changes to a caller's array do
 * not move a cached entry. Access is not synchronized, as the NotThreadSafe annotation states.
 */
package com.torvatec.psdz.backupdata.idr;

import javax.annotation.concurrent.NotThreadSafe;

/**
 * Class to store the result of a checkIfAddressIsValid request
 */
@NotThreadSafe
public class ListEntryResult {
    
    /**
     * Format of the address of the section.
     */
    private byte mAddressFormatIdentifier;
    
    /**
     * optional application specific parameter
     */
    private byte[] mApplicationSpecificParameter;
    
    /**
     * post processing time for download.
     */
    private int mDownloadPostProcessingTime;
    
    /**
     * processing time for download.
     */
    private int mDownloadPreProcessingTime;
    
    /**
     * memory object identifier or expected memory object id.
     */
    private byte[] mMemoryObjectIdentifier;
    
    /**
     * length of the section.
     */
    private long mMemorySize;
    
    /**
     * format of the section.
     */
    private byte mMemorySizeLength;
    
    /**
     * status of entry
     */
    private StatusOfEntry mStatusOfEntry;
    
    /**
     * post processing time for resume. (upload)
     */
    private int mUploadPostProcessingTime;
    
    /**
     * processing time for resume. (upload)
     */
    private int mUploadPreProcessingTime;

    public byte getAddressFormatIdentifier() {
        return this.mAddressFormatIdentifier;
    }

    public void setAddressFormatIdentifier(byte pAddressFormatIdentifier) {
        this.mAddressFormatIdentifier = pAddressFormatIdentifier;
    }

    /**
     * Returns a new copy on each call, so changes to the result never reach this object; an unset
     * parameter stays null.
     */
    public byte[] getApplicationSpecificParameter() {
        if (this.mApplicationSpecificParameter == null) {
            return null;
        }
        return this.mApplicationSpecificParameter.clone();
    }

    /**
     * Copies the whole array and then reads one byte at the constant's index; for example,
     * TESTER_ALGORITHM reads element 3. This throws NullPointerException when no array is set, and
     * ArrayIndexOutOfBoundsException when the array is shorter than index plus one.
     */
    public byte getApplicationSpecificParameter(ApplicationSpecificParameter mAppSpecParam) {
        return getApplicationSpecificParameter()[mAppSpecParam.getIndex()];
    }

    /**
     * Stores a copy, so later writes to the passed array do not change this entry; null clears the
     * parameter.
     */
    public void setApplicationSpecificParameter(byte[] pApplicationSpecificParameter) {
        if (pApplicationSpecificParameter == null) {
            this.mApplicationSpecificParameter = null;
        }
        else {
            this.mApplicationSpecificParameter = pApplicationSpecificParameter.clone();
        }
    }

    public int getDownloadPostProcessingTime() {
        return this.mDownloadPostProcessingTime;
    }

    public void setDownloadPostProcessingTime(int pDownloadPostProcessingTime) {
        this.mDownloadPostProcessingTime = pDownloadPostProcessingTime;
    }

    public int getDownloadPreProcessingTime() {
        return this.mDownloadPreProcessingTime;
    }

    public void setDownloadPreProcessingTime(int pDownloadPreProcessingTime) {
        this.mDownloadPreProcessingTime = pDownloadPreProcessingTime;
    }

    /**
     * Returns a copy, or null when no identifier has been set.
     */
    public byte[] getMemoryObjectIdentifier() {
        if (this.mMemoryObjectIdentifier == null) {
            return null;
        }
        return this.mMemoryObjectIdentifier.clone();
    }

    /**
     * Stores a copy for the same reason as the parameter array; null clears the identifier.
     */
    public void setMemoryObjectIdentifier(byte[] pMemoryObjectIdentifier) {
        if (pMemoryObjectIdentifier == null) {
            this.mMemoryObjectIdentifier = null;
        }
        else {
            this.mMemoryObjectIdentifier = pMemoryObjectIdentifier.clone();
        }
    }

    public long getMemorySize() {
        return this.mMemorySize;
    }

    public void setMemorySize(long pMemorySize) {
        this.mMemorySize = pMemorySize;
    }

    public byte getMemorySizeLength() {
        return this.mMemorySizeLength;
    }

    public void setMemorySizeLength(byte pMemorySizeLength) {
        this.mMemorySizeLength = pMemorySizeLength;
    }

    public StatusOfEntry getStatusOfEntry() {
        return this.mStatusOfEntry;
    }

    public void setStatusOfEntry(StatusOfEntry pStatusOfEntry) {
        this.mStatusOfEntry = pStatusOfEntry;
    }

    public int getUploadPostProcessingTime() {
        return this.mUploadPostProcessingTime;
    }

    public void setUploadPostProcessingTime(int pUploadPostProcessingTime) {
        this.mUploadPostProcessingTime = pUploadPostProcessingTime;
    }

    public int getUploadPreProcessingTime() {
        return this.mUploadPreProcessingTime;
    }

    public void setUploadPreProcessingTime(int pUploadPreProcessingTime) {
        this.mUploadPreProcessingTime = pUploadPreProcessingTime;
    }
}
