package com.torvatec.psdz.api.data.caf;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The memory layout defines the order of bytes of a word value in the memory of a device.
 */
public enum MemoryLayout {
  ML_WORDLSB("WORDLSB"),
  ML_WORDMSB("WORDMSB"),
  ML_BYTE("BYTE"),
  ML_UNKNOWN("UNKNOWN");

  /**
   * These constants equal getValue() of their constants, so string comparisons and parse agree.
   */
  public static final String WORDLSB = ML_WORDLSB.toString();
  public static final String WORDMSB = ML_WORDMSB.toString();
  public static final String BYTE = ML_BYTE.toString();

  private final String mValue;

  private MemoryLayout(@Nonnull String pName) {
    mValue = pName;
  }

  @Override
  public String toString() {
    return mValue;
  }

  /**
   * Get the memory layout value. It contains one of WORDLSB, WORDMSB, BYTE or UNKNOWN.
   * 
   * @return layout value
   */
  public String getValue() {
    return mValue;
  }

  /**
   * Parse the given value. If the given value can not be parsed the return value is UNKNOWN.
   * 
   * @param pValue the value to parse
   * @return the derived memory layout
   */
  public static MemoryLayout parse(@Nullable String pValue) {
    // The match is exact and case-sensitive. Null or any other text yields ML_UNKNOWN, and the
    // literal "UNKNOWN" also maps to ML_UNKNOWN.
    for (MemoryLayout memoryLayout : MemoryLayout.values()) {
      if (memoryLayout.toString().equals(pValue)) {
        return memoryLayout;
      }
    }
    return ML_UNKNOWN;
  }
}
