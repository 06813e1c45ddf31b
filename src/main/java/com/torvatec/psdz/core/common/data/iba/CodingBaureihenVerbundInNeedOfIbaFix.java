/*
 * Lists the vehicle coding Baureihenverbund values that need the IBA fix, each constant wrapping
 * the Baureihenverbund that valueOf builds from its own name; IbaFpInspector walks all constants
 * and compares each wrapped value with the one it is given.
 */
package com.torvatec.psdz.core.common.data.iba;

import com.torvatec.psdz.api.data.Baureihenverbund;

/** Contains the IBA affected coding Baureihenverbuende. */
enum CodingBaureihenVerbundInNeedOfIbaFix {
  F001(Baureihenverbund.valueOf("F001")),
  F010(Baureihenverbund.valueOf("F010")),
  F015(Baureihenverbund.valueOf("F015")),
  F020(Baureihenverbund.valueOf("F020")),
  F025(Baureihenverbund.valueOf("F025")),
  F030(Baureihenverbund.valueOf("F030")),
  F045(Baureihenverbund.valueOf("F045")),
  F056(Baureihenverbund.valueOf("F056")),
  I001(Baureihenverbund.valueOf("I001"));

  private Baureihenverbund mBaureihenverbund;

  private CodingBaureihenVerbundInNeedOfIbaFix(Baureihenverbund pBaureihenverbund) {
    mBaureihenverbund = pBaureihenverbund;
  }

  public Baureihenverbund getBaureihenverbund() {
    return mBaureihenverbund;
  }
}
