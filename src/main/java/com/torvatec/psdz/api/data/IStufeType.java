package com.torvatec.psdz.api.data;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * I-stufen type for a specified version.
 * 
 */
public enum IStufeType {
  UNKNOWN("UNKNOWN"),

  CURRENT("current"),

  SHIPMENT("shipment"),

  LAST("last");

  private String mType;

  /**
   * Instantiate a new IStufeType object.
   * 
   * @param pVersion IN - type name of the i-stufe
   */
  IStufeType(@Nonnull String pVersion) {
    // The enum name and the type string can differ; for example, CURRENT stands as "current".
    this.mType = pVersion;
  }

  /**
   * get type of IStufeType.
   */
  public String getType() {
    return mType;
  }

  /**
   * get string representation of IStufeType.
   */
  @Override
  public String toString() {
    return mType;
  }

  /**
   * parse IStufeType from given string, UNKNOWN if none matches.
   */
  public static IStufeType parse(@Nullable String pValue) {
    // The match is exact and case-sensitive, so "Current" or null give UNKNOWN; the string
    // "UNKNOWN" also maps to UNKNOWN.
    for (IStufeType iStufeType : IStufeType.values()) {
      if (iStufeType.toString().equals(pValue)) {
        return iStufeType;
      }
    }
    return UNKNOWN;
  }
}
