/*
 * Collects the details of one configuration error: a numeric code, optional text, a diagnostic
 * address, and three lists of configuration terms, part numbers and SGBM IDs. Values are only
 * added to the lists, never removed.
 */
package com.torvatec.psdz.api.data.svb;

import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.ecu.DiagAddress;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class ConfigError {
   private int mErrorCode;
   private String mErrorText;
   private DiagAddress mDiagAddr;
   /**
    * The three list fields are final and their getters return the live lists, so callers see each
    * later add and can also change them directly.
    */
   private final List<String> mConfigTerms = new ArrayList();
   private final List<String> mSNRs = new ArrayList();
   private final List<SGBMID> mIDs = new ArrayList();

   public void addSGBMID(@Nonnull SGBMID pID) {
      this.mIDs.add(pID);
   }

   public void addConfigTerm(@Nonnull String pTerm) {
      this.mConfigTerms.add(pTerm);
   }

   public void addSNR(@Nonnull String pSNR) {
      this.mSNRs.add(pSNR);
   }

   public List<String> getConfigTerms() {
      return this.mConfigTerms;
   }

   public List<String> getSNRs() {
      return this.mSNRs;
   }

   public List<SGBMID> getSGBMIDs() {
      return this.mIDs;
   }

   public int getErrorCode() {
      return this.mErrorCode;
   }

   public void setErrorCode(int pErrorCode) {
      this.mErrorCode = pErrorCode;
   }

   public String getErrorText() {
      return this.mErrorText;
   }

   public void setErrorText(@Nullable String pErrorText) {
      this.mErrorText = pErrorText;
   }

   public DiagAddress getDiagAddress() {
      return this.mDiagAddr;
   }

   public void setDiagAddress(@Nonnull DiagAddress pDiagAddr) {
      this.mDiagAddr = pDiagAddr;
   }
}
