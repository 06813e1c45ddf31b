package com.torvatec.psdz.common.base.collections;

import com.torvatec.psdz.common.base.Precondition;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Utility-Classe for {@link Map} related operations.
 * 
 */
public final class Maps {

  private Maps() {
  }

  /** @return if all specified pMaps are empty the method will return <code>true</code> */
  public static boolean isEmpty(@Nonnull Map<?, ?>... pMaps) {
    // With no maps passed the loop is skipped and true is returned; a null map in the array throws
    // a NullPointerException.
    for (Map<?, ?> map : pMaps) {
      if (!map.isEmpty()) {
        return false;
      }
    }
    return true;
  }

  /**
   * A util converting a single-entry to {@link Map}
   * 
   * @param pKey
   *          may not be null!
   * @param pValue
   *          may not be null!
   * @return a single-entry {@link Map} with <code>pKey</code> and <code>pValue</code> set. No
   *         <code>null</code> entries are allowed!
   */
  public static <K, V> Map<K, V> asMap(@Nonnull K pKey, @Nonnull V pValue) {
    Precondition.notNull(pKey, "pKey");
    Precondition.notNull(pValue, "pValue");
    // The result is a mutable HashMap, so callers may add further entries.
    Map<K, V> result = new HashMap<K, V>();
    result.put(pKey, pValue);
    return result;
  }
}
