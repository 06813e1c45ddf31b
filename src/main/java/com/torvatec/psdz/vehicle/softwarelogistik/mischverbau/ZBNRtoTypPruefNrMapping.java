/*
 * Keeps two lookups from a ZB number, one to a software number and one to a type test number. Null
 * values are not stored, so they leave any earlier mapping in place, and a missing type test
 * number reads as SNR.DEFAULT.
 */
package com.torvatec.psdz.vehicle.softwarelogistik.mischverbau;

import com.torvatec.psdz.api.data.mvb.SNR;

import java.util.HashMap;
import java.util.Map;

public class ZBNRtoTypPruefNrMapping {
  private final Map<SNR, SNR> mSWNr = new HashMap<>();
  private final Map<SNR, SNR> mTPNr = new HashMap<>();

  public void addEntry(SNR pZBNr, SNR pSWNr, SNR pTPNr) {
    if (pSWNr != null) {
      this.mSWNr.put(pZBNr, pSWNr);
    }
    if (pTPNr != null) {
      this.mTPNr.put(pZBNr, pTPNr);
    }
  }

  public SNR getSWNr(SNR pZBNr) {
    return this.mSWNr.get(pZBNr);
  }

  public SNR getTPNr(SNR pZBNr) {
    SNR res = this.mTPNr.get(pZBNr);
    if (res == null) {
      return SNR.DEFAULT;
    }
    return res;
  }
}
