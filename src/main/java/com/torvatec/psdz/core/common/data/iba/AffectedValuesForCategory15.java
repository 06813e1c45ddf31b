package com.torvatec.psdz.core.common.data.iba;

/** For category 15 all given values in this enum are affected for IBA. */
enum AffectedValuesForCategory15 {
  FIVE("5"),
  SIX("6"),
  THREE_ZERO_TWO("302"),
  ONE_ZERO_TWO_FIVE("1025"),
  ONE_ONE_FIVE_SIX("1156"),
  TWO_ONE_NINE_TWO("2192");

  private String mValue;

  private AffectedValuesForCategory15(String pValue) {
    mValue = pValue;
  }

  String getValue() {
    return mValue;
  }

  /**
   * @param pToBeCompared value which had to be compared.
   * @return true if pToBeCompared is equal to one of the values of this enum. Otherwise return false.
   */
  static boolean containsValue(String pToBeCompared) {
    // Comparison is exact string equality, so "05" or " 5" does not match. A null pToBeCompared
    // throws NullPointerException because it is the receiver of equals.
    for (AffectedValuesForCategory15 currentValue : values()) {
      if (pToBeCompared.equals(currentValue.getValue())) {
        return true;
      }
    }
    return false;
  }
}
