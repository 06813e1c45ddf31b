/*
 * Holds the file-level settings that the internal and external forms share: identifier, signature
 * node, creation data, default fill value, memory layout, signature and TLID addresses, FP
 * identifiers per main series, and a status. createEmptyNcd builds a fresh NCD from these
 * settings. copyWithCorrectMemoryLayout merges an existing NCD into such an empty one, so the
 * result carries this object's layout, defaults and addresses. Setters for the identifier,
 * signature, creation date, memory layout and status reject null through Precondition.
 * setDefaultValue rejects values outside 0..65535 with a PSdZArgumentException.
 */
package com.torvatec.psdz.tasks.coding.ncd.data;

import com.torvatec.psdz.api.data.ProcessClass;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.caf.MemoryLayout;
import com.torvatec.psdz.api.data.caf.NCD;
import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Node;

public abstract class AbstractCaf {
    /**
     * A non-null initial identifier, so createEmptyNcd can build a header even before setCafId is
     * called.
     */
    private SGBMID mCafId = new SGBMID(ProcessClass.PC_UNKNOWN_A, 0L, 0, 0, 0);
    private Node mCafSignature;
    private String mCjlInfoVersion = "";
    private String mComment;
    /**
     * Defaults to the moment this object is constructed.
     */
    private Date mCreated = new Date();
    private String mCreatedBy;
    private int mDefaultValue;
    /**
     * Keyed by main series. A missing key makes getFpIdForMainSeries return null, which
     * CafInternal.supportsFpVersion reads as unsupported.
     */
    private Map<String, SGBMID> mFpIdsForMainSeries = new HashMap();
    private MemoryLayout mMemoryLayout = MemoryLayout.ML_UNKNOWN;
    private int mNcdSignatureAddress;
    private int mNcdTlidAddress;
    private String mOBDCRC32;
    /**
     * Initial status text; setStatus refuses null, so the status is never null.
     */
    private String mStatus = "not set";
    private boolean mIsNcdCaf;

    /**
     * The result starts from createEmptyNcd, so its layout, default value and addresses come from
     * this object. Whatever NCD.merge takes from pToCopy is then layered on top, and a new NCD is
     * returned.
     */
    public NCD copyWithCorrectMemoryLayout(NCD pToCopy) {
        NCD result = createEmptyNcd();
        result.merge(pToCopy);
        return result;
    }

    public NCD createEmptyNcd() {
        SGBMID cafIdent = getCafId();
        // Header text built from the identifier and then its main, sub and patch version, in that
        // order, with no separator.
        String motorolaHeader = cafIdent.getID() + cafIdent.getMainVersion() + cafIdent.getSubVersion()
                + cafIdent.getPatchVersion();

        NCD ncd = new NCD(motorolaHeader, getMemoryLayout(), getDefaultValue(), getNcdSignatureAddress(),
                getNcdTlidAddress());

        // The signed flag mirrors isNcdCaf, so only NCD-type objects produce signed NCDs.
        ncd.setIsSigned(isNcdCaf());
        return ncd;
    }

    public SGBMID getCafId() {
        return this.mCafId;
    }

    public Node getCafSignature() {
        return this.mCafSignature;
    }

    public String getCjlInfoVersion() {
        return this.mCjlInfoVersion;
    }

    public String getComment() {
        return this.mComment;
    }

    public Date getCreated() {
        return this.mCreated;
    }

    public String getCreatedBy() {
        return this.mCreatedBy;
    }

    public int getDefaultValue() {
        return this.mDefaultValue;
    }

    public SGBMID getFpIdForMainSeries(String pMainSeries) {
        return this.mFpIdsForMainSeries.get(pMainSeries);
    }

    /**
     * Returns the live map, so changes made through it change this object.
     */
    public Map<String, SGBMID> getFpIDForMainSeriesMap() {
        return this.mFpIdsForMainSeries;
    }

    public Set<String> getMainSeriesWithFpId() {
        // A copy of the key set, so callers can change it without touching the stored map.
        return new HashSet(this.mFpIdsForMainSeries.keySet());
    }

    public MemoryLayout getMemoryLayout() {
        return this.mMemoryLayout;
    }

    public int getNcdSignatureAddress() {
        return this.mNcdSignatureAddress;
    }

    public int getNcdTlidAddress() {
        return this.mNcdTlidAddress;
    }

    public String getOBDCRC32() {
        return this.mOBDCRC32;
    }

    public String getStatus() {
        return this.mStatus;
    }

    public boolean isNcdCaf() {
        return this.mIsNcdCaf;
    }

    public void setIsNcdCaf(boolean pIsNcdCaf) {
        this.mIsNcdCaf = pIsNcdCaf;
    }

    public void setCafId(SGBMID pId) {
        Precondition.notNull(pId, "pId");
        this.mCafId = pId;
    }

    public void setCafSignature(Node pCafSignature) {
        Precondition.notNull(pCafSignature, "pCafSignature");
        this.mCafSignature = pCafSignature;
    }

    public void setCjlInfoVersion(String pCjlInfoVersion) {
        this.mCjlInfoVersion = pCjlInfoVersion;
    }

    public void setComment(String pComment) {
        this.mComment = pComment;
    }

    public void setCreated(Date pCreated) {
        Precondition.notNull(pCreated, "pCreated");
        this.mCreated = pCreated;
    }

    public void setCreatedBy(String pCreatedBy) {
        this.mCreatedBy = pCreatedBy;
    }

    public void setDefaultValue(int pDefaultValue) {
        // The value must fit in 16 unsigned bits. For example 65535 is accepted, while 65536 or -1
        // throws and leaves the old value in place.
        if ((pDefaultValue < 0) || (pDefaultValue > 65535)) {
            throw new PSdZArgumentException(PSdZErrorCodes.INVALID_DEFAULT_VALUE__,
                    new Object[]{Integer.valueOf(pDefaultValue)});
        }
        this.mDefaultValue = pDefaultValue;
    }

    public void setFpIdForMainSeries(String pMainSeries, SGBMID pFpId) {
        // A second call for the same main series replaces the earlier identifier.
        this.mFpIdsForMainSeries.put(pMainSeries, pFpId);
    }

    public void setFpIDForMainSeriesMap(Map<String, SGBMID> pToSet) {
        // Stores the caller's map itself rather than a copy; CafConverter uses this, so internal
        // and external objects end up sharing one map.
        this.mFpIdsForMainSeries = pToSet;
    }

    public void setMemoryLayout(MemoryLayout pMemoryLayout) {
        Precondition.notNull(pMemoryLayout, "pMemoryLayout");
        this.mMemoryLayout = pMemoryLayout;
    }

    public void setNcdSignatureAddress(int pNcdSignatureAddress) {
        this.mNcdSignatureAddress = pNcdSignatureAddress;
    }

    public void setNcdTlidAddress(int pNCDTesterLicenseId) {
        this.mNcdTlidAddress = pNCDTesterLicenseId;
    }

    public void setOBDCRC32(String pOBDCRC32) {
        this.mOBDCRC32 = pOBDCRC32;
    }

    public void setStatus(String pStatus) {
        Precondition.notNull(pStatus, "pStatus");
        this.mStatus = pStatus;
    }
}
