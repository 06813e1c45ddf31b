/*
 * Holds the list of TAIS part numbers under which an FSC can be ordered.
 */
package com.torvatec.psdz.api.data.svb;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Nonnull;

public class FSCBestellInfo {
   private List<String> mSachNrTAIS = new ArrayList();

   public FSCBestellInfo() {
   }

   /**
    * Copies each string into this object's own list, so later changes to the source list do not
    * affect the copy.
    */
   public FSCBestellInfo(@Nonnull FSCBestellInfo pFSCBestellInfo) {
      this();
      this.mSachNrTAIS.clear();
      Iterator<String> iterator = pFSCBestellInfo.getSachNrTAIS().iterator();

      while (iterator.hasNext()) {
         String o = iterator.next();
         this.mSachNrTAIS.add(o);
      }
   }

   public List<String> getSachNrTAIS() {
      return this.mSachNrTAIS;
   }

   /**
    * Keeps the given list itself, not a copy.
    */
   public void setSachNrTAIS(@Nonnull List<String> pSachNrTAIS) {
      this.mSachNrTAIS = pSachNrTAIS;
   }
}
