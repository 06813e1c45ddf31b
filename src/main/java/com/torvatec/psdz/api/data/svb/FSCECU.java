/*
 * Links a diagnostic address to the FSCs of one ECU. The array is copied when it comes in and when
 * it goes out, so neither the caller's array nor a returned array can change the stored one. The
 * FSC objects inside the array are still shared.
 */
package com.torvatec.psdz.api.data.svb;

import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.common.base.Precondition;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class FSCECU {
   private DiagAddress mDiagAddress;
   private FSC[] mFSC;

   public FSCECU(@Nonnull DiagAddress pDiagAddress, @Nonnull FSC[] pFSC) {
      Precondition.notNull(pDiagAddress, "pIdentifier");
      Precondition.notNull(pFSC, "pFSC");
      this.mDiagAddress = pDiagAddress;
      // clone copies only the array, so the FSC elements are the same objects the caller passed
      // in.
      this.mFSC = pFSC.clone();
   }

   public DiagAddress getDiagAddress() {
      return this.mDiagAddress;
   }

   public FSC[] getFSCs() {
      return this.mFSC == null ? null : this.mFSC.clone();
   }

   public void setDiagAddress(@Nonnull DiagAddress pDiagAddress) {
      this.mDiagAddress = pDiagAddress;
   }

   public void setFSC(@Nonnull FSC[] pFSC) {
      if (pFSC == null) {
         this.mFSC = null;
      } else {
         this.mFSC = pFSC.clone();
      }
   }

   /**
    * Searches the stored array in order and returns the first FSC whose ID equals pID, or null if
    * none matches.
    */
   public FSC getFSC(@Nullable SGBMID pID) {
      for (int i = 0; i < this.mFSC.length; i++) {
         FSC fsc = this.mFSC[i];
         if (fsc.getID().equals(pID)) {
            return fsc;
         }
      }

      return null;
   }
}
