package com.torvatec.psdz.core.common.data.iba;

/** For category 9 all given values in this enum are affected for IBA. */
enum AffectedValuesForCategory9 {
  ONE_NINE_ONE("191"),
  ONE_ONE_NINE_SIX("1196"),
  ONE_FOUR_FOUR_FIVE("1445"),
  TWO_ZERO_ZERO_ZERO("2000"),
  TWO_ZERO_ZERO_ONE("2001"),
  TWO_ONE_ZERO_ZERO("2100");

  private String mValue;

  private AffectedValuesForCategory9(String pValue) {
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
    // Comparison is exact string equality on the crit value. A null argument throws
    // NullPointerException, and an empty string never matches any constant.
    for (AffectedValuesForCategory9 currentValue : values()) {
      if (pToBeCompared.equals(currentValue.getValue())) {
        return true;
      }
    }
    return false;
  }
}
