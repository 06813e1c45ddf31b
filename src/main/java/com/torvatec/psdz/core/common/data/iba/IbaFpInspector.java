package com.torvatec.psdz.core.common.data.iba;

import com.torvatec.psdz.api.data.Baureihenverbund;
import com.torvatec.psdz.common.base.Precondition;

import javax.annotation.Nonnull;

public final class IbaFpInspector {

  private IbaFpInspector() {}

  /**
   * @param pBaureihenverbund - the coding Baureihenverbund. Keep in mind, that not the ECU baureihenverbund is meant, but the baureihenverbund of the vehicle.
   * @return true if the given Baureihenverbund is affected by the IBA fix, otherwise false
   * @throws IllegalArgumentException if invalid values are given for pBaureihenverbund.
   */
  public static boolean isBaureihenverbundAffected(@Nonnull Baureihenverbund pBaureihenverbund) throws IllegalArgumentException {
    Precondition.notNull(pBaureihenverbund, "pBaureihenverbund");
    // Matching relies on Baureihenverbund.equals, so the vehicle's coding Baureihenverbund must be
    // passed and not the ECU's.
    for (CodingBaureihenVerbundInNeedOfIbaFix current : CodingBaureihenVerbundInNeedOfIbaFix.values()) {
      if (pBaureihenverbund.equals(current.getBaureihenverbund())) {
        return true;
      }
    }
    return false;
  }
}
