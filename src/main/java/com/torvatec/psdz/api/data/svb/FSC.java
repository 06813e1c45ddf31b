/*
 * Pairs an SGBM ID with the ordering information for that FSC. FSCECU.getFSC finds an FSC by this
 * ID, and FSCTable writes the ID and each TAIS part number of the ordering information as XML.
 */
package com.torvatec.psdz.api.data.svb;

import com.torvatec.psdz.api.data.SGBMID;

import javax.annotation.Nonnull;

public class FSC {
   private SGBMID mID;
   private FSCBestellInfo mBestellInfo;

   public FSC(@Nonnull SGBMID pID, @Nonnull FSCBestellInfo pBestellInfo) {
      this.mID = pID;
      this.mBestellInfo = pBestellInfo;
   }

   public SGBMID getID() {
      return this.mID;
   }

   public FSCBestellInfo getBestellInfo() {
      return this.mBestellInfo;
   }

   public void setID(@Nonnull SGBMID pID) {
      this.mID = pID;
   }

   public void setBestellInfo(@Nonnull FSCBestellInfo pBestellInfo) {
      this.mBestellInfo = pBestellInfo;
   }
}
