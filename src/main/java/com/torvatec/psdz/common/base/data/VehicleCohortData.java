/*
 * Holds a vehicle's Baureihenverbund, Baureihe and IStufe, any of which may be null, and compares
 * instances by value over all three. The Serieneinsatztermin is not stored but read from the
 * IStufe on request. The fields have no setters, so an instance keeps the values passed to its
 * constructor.
 */
package com.torvatec.psdz.common.base.data;

import com.torvatec.psdz.api.data.Baureihe;
import com.torvatec.psdz.api.data.Baureihenverbund;
import com.torvatec.psdz.api.data.IStufe;
import com.torvatec.psdz.api.data.Serieneinsatztermin;

import javax.annotation.concurrent.Immutable;

@Immutable
public class VehicleCohortData {

  /**
   * All three values are null, so equals is true for any instance built with three nulls, and
   * getSerieneinsatzTermin returns null for it.
   */
  public static final VehicleCohortData EMPTY = new VehicleCohortData(null, null, null);

  private Baureihenverbund mBaureihenverbund;
  private Baureihe mBaureihe;
  private IStufe mBauIStufe;

  public VehicleCohortData(Baureihenverbund pBaureihenverbund, Baureihe pBaureihe, IStufe pIStufe) {
    this.mBaureihenverbund = pBaureihenverbund;
    this.mBaureihe = pBaureihe;
    this.mBauIStufe = pIStufe;
  }

  public Baureihenverbund getBaureihenverbund() {
    return mBaureihenverbund;
  }

  public Baureihe getBaureihe() {
    return mBaureihe;
  }

  public IStufe getBauIStufe() {
    return mBauIStufe;
  }

  /**
   * Returns null instead of throwing when no IStufe is set; otherwise the IStufe supplies the
   * value.
   */
  public Serieneinsatztermin getSerieneinsatzTermin() {
    if (mBauIStufe == null) {
      return null;
    }
    return mBauIStufe.getSerieneinsatztermin();
  }

  /**
   * Prints the runtime class and each member's string form; null members appear as null inside the
   * quotes.
   */
  public String formatForLogging() {
    return this.getClass() + " with member variables " + "Baureihenverbund:'" + mBaureihenverbund
        + "', Baureihe:'" + mBaureihe + "', Serieneinsatztermin:'" + mBauIStufe + "'";
  }

  @Override
  public String toString() {
    return "VehicleCohortData [mBaureihenverbund=" + mBaureihenverbund + ", mBaureihe=" + mBaureihe
        + ", mBauIStufe=" + mBauIStufe + "]";
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // Uses the same three fields as equals, with null counted as 0, so equal objects hash alike;
    // for all nulls: 31*1=31, 31*31=961, 961*31=29791.
    result = prime * result + ((mBauIStufe == null) ? 0 : mBauIStufe.hashCode());
    result = prime * result + ((mBaureihe == null) ? 0 : mBaureihe.hashCode());
    result = prime * result + ((mBaureihenverbund == null) ? 0 : mBaureihenverbund.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    // The instanceof check lets a subclass instance equal a VehicleCohortData holding the same
    // three values.
    if (!(obj instanceof VehicleCohortData)) {
      return false;
    }
    VehicleCohortData other = (VehicleCohortData) obj;
    // Each pair of fields matches only when both are null or equals holds.
    if (mBauIStufe == null) {
      if (other.mBauIStufe != null) {
        return false;
      }
    } else if (!mBauIStufe.equals(other.mBauIStufe)) {
      return false;
    }
    if (mBaureihe == null) {
      if (other.mBaureihe != null) {
        return false;
      }
    } else if (!mBaureihe.equals(other.mBaureihe)) {
      return false;
    }
    if (mBaureihenverbund == null) {
      if (other.mBaureihenverbund != null) {
        return false;
      }
    } else if (!mBaureihenverbund.equals(other.mBaureihenverbund)) {
      return false;
    }
    return true;
  }

}
