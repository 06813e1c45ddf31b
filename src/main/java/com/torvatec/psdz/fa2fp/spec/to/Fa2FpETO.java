package com.torvatec.psdz.fa2fp.spec.to;

import com.torvatec.psdz.api.data.ProcessClass;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.fa2fp.ElementMap;
import com.torvatec.psdz.api.data.fa2fp.FAElement;
import com.torvatec.psdz.api.data.fa2fp.FPElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Transfer object holding FA elements and the element mappings that resolve category/criterion
 * pairs to FP elements.
 */
public class Fa2FpETO {

    /**
     * Process-wide flag; once set by noSignatureVerify() it is never reset by the code here.
     */
    private static boolean sNoSignatureVerify = false;
    private Date mCreationDate;
    private SGBMID mSGBMID;
    private String mBaureihenverbund;
    private String mCreatedBy;
    private final List<ElementMap> mMappings;
    private final List<FAElement> mFAElements;

    public Fa2FpETO() {
        mCreationDate = new Date();
        // Placeholder SGBMID with unknown process class and zero parts, so getSGBMID never returns
        // null on a default instance.
        mSGBMID = new SGBMID(ProcessClass.PC_UNKNOWN_A, 0L, 0, 0, 0);
        mBaureihenverbund = null;
        mMappings = new ArrayList<>();
        mFAElements = new ArrayList<>();
    }

    /**
     * Both lists are stored as given, so later addElement calls write into the caller's lists and
     * nulls make lookups and adds throw.
     */
    public Fa2FpETO(Date pCreationDate, SGBMID pSgbmid, String pBaureihenverbund,
                    List<ElementMap> pMappings, List<FAElement> pFAElements) {
        mCreationDate = pCreationDate;
        mSGBMID = pSgbmid;
        mBaureihenverbund = pBaureihenverbund;
        mMappings = pMappings;
        mFAElements = pFAElements;
    }

    /**
     * Looks up an FP element, preferring mappings whose target is -1 over all others.
     *
     * @param pCategoryID the category id
     * @param pCriterionID the criterion id
     * @return the FP element, or null if none matches
     */
    public FPElement getFPElement(int pCategoryID, int pCriterionID) {
        // First pass considers only mappings with mTo == -1, so their elements win even when an
        // earlier mapping also matches.
        for (ElementMap elementMap : mMappings) {
            if (elementMap.mTo == -1) {
                for (int j = 0; j < elementMap.mFPElements.size(); j++) {
                    FPElement fpElement = elementMap.mFPElements.get(j);
                    if (fpElement.getCategoryId() == pCategoryID
                            && fpElement.getCriteriaValue() == pCriterionID) {
                        return fpElement;
                    }
                }
            }
        }

        // Second pass scans every mapping in list order, so the first match wins; mTo == -1
        // mappings are scanned again but cannot match here.
        for (ElementMap elementMap : mMappings) {
            for (int j = 0; j < elementMap.mFPElements.size(); j++) {
                FPElement fpElement = elementMap.mFPElements.get(j);
                if (fpElement.getCategoryId() == pCategoryID
                        && fpElement.getCriteriaValue() == pCriterionID) {
                    return fpElement;
                }
            }
        }
        return null;
    }

    /**
     * Returns all FA values in a list
     * 
     * @return list of all FA values
     */
    public List<FAElement> getFAElements() {
        // Read-only view over the live list: later addElement calls show through, but callers
        // cannot modify it.
        return Collections.unmodifiableList(mFAElements);
    }

    /**
     * @return Returns the creator.
     */
    public String getCreatedBy() {
        return mCreatedBy;
    }

    /**
     * @return Returns the date.
     */
    public Date getDate() {
        // Returns a copy so callers cannot change the stored date; null stays null.
        if (mCreationDate == null) {
            return null;
        }
        return (Date) mCreationDate.clone();
    }

    /**
     * @return Returns the SGBMID.
     */
    public SGBMID getSGBMID() {
        return mSGBMID;
    }

    /**
     * @return Returns the baureihenverbund.
     */
    public String getBaureihenverbund() {
        return mBaureihenverbund;
    }

    public static void noSignatureVerify() {
        sNoSignatureVerify = true;
    }

    /**
     * @param pCreationDate The date to set.
     */
    public void setCreationDate(Date pCreationDate) {
        this.mCreationDate = pCreationDate;
    }

    /**
     * @param pSGBMID The SGBMID to set.
     */
    public void setSGBMID(SGBMID pSGBMID) {
        this.mSGBMID = pSGBMID;
    }

    /**
     * @param pBaureihenverbund The baureihenverbund to set.
     */
    public void setBaureihenverbund(String pBaureihenverbund) {
        this.mBaureihenverbund = pBaureihenverbund;
    }

    /**
     * @param pCreatedBy The creator to set.
     */
    public void setCreatedBy(String pCreatedBy) {
        this.mCreatedBy = pCreatedBy;
    }

    /**
     * Returns the live list, unlike getFAElements, so callers can modify the mappings directly.
     */
    public List<ElementMap> getMappings() {
        return mMappings;
    }

    public void addElement(FAElement pFaElement) {
        mFAElements.add(pFaElement);
    }

    public void addElement(ElementMap pElementMap) {
        mMappings.add(pElementMap);
    }
}
