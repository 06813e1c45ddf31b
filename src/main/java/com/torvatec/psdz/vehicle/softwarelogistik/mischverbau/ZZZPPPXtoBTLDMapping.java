/*
 * Two-way lookup between a hardware reference and its BTLD SGBMID; map and doReverseMap return
 * null for unknown keys.
 */
package com.torvatec.psdz.vehicle.softwarelogistik.mischverbau;

import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.mvb.HWRef;

import java.util.HashMap;
import java.util.Map;

public class ZZZPPPXtoBTLDMapping {
  private final Map<HWRef, SGBMID> mMapping = new HashMap<>();
  private final Map<SGBMID, HWRef> mReverse = new HashMap<>();

  public SGBMID map(HWRef pHWRef) {
    return this.mMapping.get(pHWRef);
  }

  public void addEntry(HWRef pHWRef, SGBMID pBTLD) {
    this.mMapping.put(pHWRef, pBTLD);
    // If two references share one BTLD, the reverse lookup keeps only the later one.
    this.mReverse.put(pBTLD, pHWRef);
  }

  public HWRef doReverseMap(SGBMID pBTLD) {
    return this.mReverse.get(pBTLD);
  }
}
