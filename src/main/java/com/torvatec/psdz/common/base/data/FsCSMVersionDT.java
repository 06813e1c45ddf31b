package com.torvatec.psdz.common.base.data;

import javax.annotation.concurrent.Immutable;

/**
 * A simple data-bean for holding a single (integer) FsCSM version.
 *
 */
@Immutable
public final class FsCSMVersionDT {

  private final int mFsCSMVersion;

  /**
   * @param pFsCSMVersion
   *          an FsCSM version number; must be a valid value (currently &gt; = 10); otherwise 1 will
   *          be set as default
   */
  public FsCSMVersionDT(int pFsCSMVersion) {
    // Any value below 10, including zero and negatives, is stored as 1, so 1 marks an out-of-range
    // input; for example 9 gives 1 and 10 gives 10.
    if (pFsCSMVersion < 10) {
      mFsCSMVersion = 1;
    } else {
      mFsCSMVersion = pFsCSMVersion;
    }
  }

  public int getFsCSMVersion() {
    return mFsCSMVersion;
  }
}
