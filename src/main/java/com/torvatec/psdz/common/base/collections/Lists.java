package com.torvatec.psdz.common.base.collections;

import com.torvatec.psdz.common.base.Precondition;

import java.util.List;

/**
 * Utility-package to work with {@link List}
 * 
 */
public final class Lists {

  private Lists() {
  }

  /**
   * @param pStack
   *          must be non-<code>null</code>
   * @param pNeedle
   *          must be non-<code>null</code>
   * @return <code>true</code>, only if a byte[] is found that matches the searched byte[] on its
   *         inner elements (= contains)
   */
  public static boolean contains(List<byte[]> pStack, byte[] pNeedle) {
    Precondition.notNull(pStack, "pStack");
    Precondition.notNull(pNeedle, "pNeedle");
    // Arrays.equals compares contents, unlike List.contains, which would compare byte[] by
    // reference; a null element never matches the non-null needle.
    for (byte[] stackElement : pStack) {
      if (java.util.Arrays.equals(stackElement, pNeedle)) {
        return true;
      }
    }
    return false;
  }
}
