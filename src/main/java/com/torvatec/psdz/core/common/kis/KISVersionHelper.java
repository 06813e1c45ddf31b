/*
 * Checks whether an installed KIS version meets a fixed minimum of 4.11.1 by comparing the main,
 * sub and patch numbers in that order.
 */
package com.torvatec.psdz.core.common.kis;

import com.torvatec.psdz.api.data.KISVersion;
import com.google.common.primitives.Ints;

import java.util.Date;

public class KISVersionHelper {
  /**
   * The date is taken at class load and plays no part in the comparison.
   */
  private static final KISVersion
      MINIMUM_REQUIRED_KIS_VERSION = new KISVersion(4, 11, 1, new Date());

  public static KISVersion getMinimumRequiredKISVersion() {
    return MINIMUM_REQUIRED_KIS_VERSION;
  }

  public static boolean greaterOrEqualThanMininumRequired(KISVersion pInstalled) {
    final KISVersion minRequiredVersion = getMinimumRequiredKISVersion();
    final int[] minRequiredVersionIntArray =
        new int[] {minRequiredVersion.getALHauptversion(), minRequiredVersion.getALUnterversion(),
            minRequiredVersion.getALPatchversion()};

    final int[] installedVersionIntArray = new int[] {pInstalled.getALHauptversion(),
        pInstalled.getALUnterversion(), pInstalled.getALPatchversion()};

    final int versionArrayLength = installedVersionIntArray.length;
    // The first differing part decides the result: installed 4.10.9 against 4.11.1 ties on 4, then
    // 10 < 11 returns false. A full tie, as with 4.11.1, falls through to true.
    for (int i = 0; i < versionArrayLength; i++) {
      final int result = Ints.compare(installedVersionIntArray[i], minRequiredVersionIntArray[i]);
      if (result != 0) {
        return result > 0;
      }
    }
    return true;
  }
}
