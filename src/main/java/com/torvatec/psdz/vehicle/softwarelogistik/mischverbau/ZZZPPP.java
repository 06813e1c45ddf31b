/*
 * Holds two three-character strings whose concatenation is the combined six-character value, e.g.
 * "ABC" and "123" give "ABC123". The setters reject any other length, and a null string fails on
 * length().
 */
package com.torvatec.psdz.vehicle.softwarelogistik.mischverbau;

import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;

public class ZZZPPP {
  private String mZZZ;
  private String mPPP;

  public ZZZPPP(String pZZZ, String pPPP) {
    setZZZ(pZZZ);
    setPPP(pPPP);
  }

  public String getZZZPPP() {
    return new StringBuilder().append(this.mZZZ).append(this.mPPP).toString();
  }

  public String getPPP() {
    return this.mPPP;
  }

  public void setPPP(String pPPP) {
    if (pPPP.length() != 3) {
      throw new PSdZArgumentException(PSdZErrorCodes.LENGTH_OF_P_PPP_MUST_BE_3);
    }
    this.mPPP = pPPP;
  }

  public String getZZZ() {
    return this.mZZZ;
  }

  public void setZZZ(String pZZZ) {
    if (pZZZ.length() != 3) {
      throw new PSdZArgumentException(PSdZErrorCodes.LENGTH_OF_P_ZZZ_MUST_BE_3);
    }
    this.mZZZ = pZZZ;
  }

  @Override
  public boolean equals(Object o) {
    if (o == null) {
      return false;
    }
    if (!(o instanceof ZZZPPP)) {
      return false;
    }
    ZZZPPP b = (ZZZPPP) o;
    // Both parts are always three characters, so equal concatenations imply equal parts, which
    // keeps this consistent with hashCode.
    return b.getZZZPPP().equals(getZZZPPP());
  }

  @Override
  public int hashCode() {
    return this.mPPP.hashCode() ^ this.mZZZ.hashCode();
  }
}
