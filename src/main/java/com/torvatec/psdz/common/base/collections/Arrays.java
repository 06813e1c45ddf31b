package com.torvatec.psdz.common.base.collections;

import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nonnull;

public final class Arrays {

  private Arrays() {
  }

  /**
   * <p>
   * null arrays are skipped; null elements of the arrays are added to the resulting set.
   * </p>
   * 
   * @param paramArraysOfT
   *          the arrays to be merged; null arrays are ignored
   * @return result
   */
  public static <T> Set<T> asSet(final T[]... paramArraysOfT) {
    // The result is a new mutable HashSet, so duplicates across the arrays collapse to one element
    // and their order is not kept.
    Set<T> result = new HashSet<T>();
    // A null varargs array itself (not one of its elements) makes this loop throw a
    // NullPointerException.
    for (T[] paramArray : paramArraysOfT) {
      if (paramArray != null) {
        result.addAll(java.util.Arrays.asList(paramArray));
      }
    }
    return result;
  }

  /**
   * Convert an array to a Set. null is supported and ignored.
   * 
   * @param pArray
   *          may be null. <code>null</code> arrays are handled as empty array
   * @return an empty set if the pArray was null, otherwise the Set containing the pArray
   *         elements. null Elements in the array are supported values.
   */
  public static <T> Set<T> asSet(T[] pArray) {
    final Set<T> result = new HashSet<T>();
    if (pArray != null) {
      result.addAll(java.util.Arrays.asList(pArray));
    }
    return result;
  }

  /**
   * @param pOnlyOneElement
   *          must not be null!
   * @return the {@link Set} with the pOnlyOneElement added. If pOnlyOneElement == null then an
   *         empty {@link Set} will be returned
   */
  public static <T> Set<T> asSet(@Nonnull T pOnlyOneElement) {
    final Set<T> result = new HashSet<T>();
    if (pOnlyOneElement != null) {
      result.add(pOnlyOneElement);
    }
    return result;
  }

  /** Determine if one array contains (by reference, '==') a second array. */
  public static <T> boolean firstContainsSecond(T[] pFirst, T[] pSecond) {
    // Tries every start offset where pSecond still fits; an empty pSecond matches at offset 0, and
    // a longer pSecond skips the loop and returns false.
    outer: for (int i = 0; i <= pFirst.length - pSecond.length; i++) {
      for (int ii = 0; ii < pSecond.length; ii++) {
        // Reference comparison only, so equal but distinct objects do not match.
        if (!(pFirst[i + ii] == pSecond[ii])) {
          continue outer;
        }
      }
      return true;
    }

    return false;
  }

}
