/*
 * Maps a hardware reference, with a ZZZPPP key as fallback, to an SGBMID, and maps an SGBMID back
 * to a hardware number. addEntry fills all three maps. doMap tries the HWRef map first, then the
 * ZZZPPP map, and throws when both miss. reverseMap wraps the stored ZZZPPPX string in an SNR, or
 * returns null when there is none.
 */
package com.torvatec.psdz.vehicle.softwarelogistik.mischverbau;

import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.mvb.HWRef;
import com.torvatec.psdz.api.data.mvb.SNR;
import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;

import java.util.HashMap;
import java.util.Map;

public class HWNRZZZPPPtoHWELMapping {
   private final Map<HWRef, SGBMID> mHWNrHWEL = new HashMap<>();
   private final Map<ZZZPPP, SGBMID> mZZZPPPHWEL = new HashMap<>();
   private final Map<SGBMID, String> mHWELHWNr = new HashMap<>();

   public HWNRZZZPPPtoHWELMapping() {
   }

   /**
    * A repeated HWRef replaces its earlier SGBMID, and a repeated SGBMID keeps the ZZZPPPX of the
    * latest HWRef.
    */
   public void addEntry(HWRef pHWNR, ZZZPPP pZP, SGBMID pHWEL) {
      if (pHWNR != null) {
         this.mHWNrHWEL.put(pHWNR, pHWEL);
         this.mHWELHWNr.put(pHWEL, pHWNR.getZZZPPPX());
      }

      // the first entry for a ZZZPPP wins
      if (pZP != null && this.mZZZPPPHWEL.get(pZP) == null) {
         this.mZZZPPPHWEL.put(pZP, pHWEL);
      }

   }

   public SNR reverseMap(SGBMID pHWEL) {
      String r = this.mHWELHWNr.get(pHWEL);
      return r == null ? null : new SNR(r);
   }

   public SGBMID doMap(HWRef pHWNR, ZZZPPP pZP) {
      // A null HWRef is never stored as a key, so it always misses here and falls through to the
      // ZZZPPP lookup.
      SGBMID res = this.mHWNrHWEL.get(pHWNR);
      if (res != null) {
         return res;
      } else {
         res = this.mZZZPPPHWEL.get(pZP);
         if (res != null) {
            return res;
         } else {
            throw new PSdZArgumentException(PSdZErrorCodes.NO_CORRESPONDING_ENTRY_FOUND_IN_MAPPING);
         }
      }
   }
}
