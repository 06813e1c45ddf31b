package com.torvatec.psdz.api.data;

import com.torvatec.psdz.common.base.Precondition;

import java.util.regex.Pattern;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.jcip.annotations.Immutable;

/**
 * Data object for i-stufen number.
 * 
 * <p>
 * This object is immutable.
 * </p>
 * 
 */
@Immutable
public class IStufe implements Comparable<IStufe> {

  // ----------------------------------------------------------------------------
  // Fields
  // ----------------------------------------------------------------------------

  /**
   * I-stufen pattern.
   */
  private static final Pattern PATTERN = Pattern.compile(Baureihenverbund.PATTERN + "[-_]" + Serieneinsatztermin.PATTERN + "[-_][0-9]{3}");

  /**
   * Baureihenverbund of this i-stufe.
   */
  private final Baureihenverbund mBaureihenverbund;

  /**
   * Serieneinsatztermin of this i-stufe.
   */
  private final Serieneinsatztermin mSerieneinsatztermin;

  /**
   * Number of this i-stufe.
   */
  private final int mNumber;

  // ----------------------------------------------------------------------------
  // Implementation
  // ----------------------------------------------------------------------------

  /**
   * Instanziate a new <code>IStufe</code> object.
   * 
   * @param pBaureihenverbund
   *          IN - the Baureihenverbund of this i-stufe.
   * @param pSerieneinsatztermin
   *          IN - the Serieneinsatztermin of this i-stufe.
   * @param pNumber
   *          IN - the number of this i-stufe. [0-999]
   */
  public IStufe(@Nonnull Baureihenverbund pBaureihenverbund, @Nonnull Serieneinsatztermin pSerieneinsatztermin, int pNumber) {
    // The number must be within 0 to 999, so it always fits the three-digit field.
    Precondition.notNull(pBaureihenverbund, "Baureihenverbund");
    Precondition.notNull(pSerieneinsatztermin, "Serieneinsatztermin");
    Precondition.check(isNumberValid(pNumber), "value IStufenNumber = " + pNumber);

    mBaureihenverbund = pBaureihenverbund;
    mSerieneinsatztermin = pSerieneinsatztermin;
    mNumber = pNumber;
  }

  /**
   * Check, if a given number is valid for an i-stufe number field (0-999).
   * 
   * @param pNumber
   *          IN - given i-stufe number.
   * @return <code>true</code> if number is valid.
   */
  private static boolean isNumberValid(int pNumber) {
    return 0 <= pNumber && pNumber <= 999;
  }

  /**
   * Get Baureihenverbund of this i-stufe.
   * 
   * @return <code>Baureihenverbund</code>.
   */
  public Baureihenverbund getBaureihenverbund() {
    return mBaureihenverbund;
  }

  /**
   * Get Serieneinsatztermin of this i-stufe.
   * 
   * @return <code>Serieneinsatztermin</code>.
   */
  public Serieneinsatztermin getSerieneinsatztermin() {
    return mSerieneinsatztermin;
  }

  /**
   * get number of this i-stufe.
   * 
   * @return number of this i-stufe.
   */
  public int getNumber() {
    return mNumber;
  }

  /**
   * Get string representation of this i-stufe, separated by '-'.
   * 
   * @return string representation.
   */
  @Override
  public String toString() {
    return toString('-');
  }

  /**
   * @param pSeparator
   *          IN - the separator used for separating the Baureihenverbund, Serieneinsatztermin
   *          and number of this i-stufe.
   * @return string representation of this i-stufe.
   */
  public String toString(char pSeparator) {
    // The separator replaces every '-' in the template; for example, '_' with year 18 and month 3
    // gives the form XXXX_18_03_007.
    String format = "%1$s-%2$02d-%3$02d-%4$03d".replace('-', pSeparator);
    return String.format(format, mBaureihenverbund, mSerieneinsatztermin.getYear(), mSerieneinsatztermin.getMonth(), mNumber);
  }

  /**
   * Parse the given string as i-stufe.
   * 
   * @param pValue
   *          IN - i-stufe as string.
   * @return <code>IStufe</code> object.
   */
  public static IStufe valueOf(@Nonnull String pValue) {
    Precondition.notNull(pValue, "value");
    Precondition.check(isValid(pValue), "value " + pValue + " is not a valid i-stufe");

    // These fixed offsets assume a four-character Baureihenverbund, a separator, a five-character
    // Serieneinsatztermin, a separator and three digits, as the pattern implies.
    return new IStufe(Baureihenverbund.valueOf(pValue.substring(0, 4)), Serieneinsatztermin.valueOf(pValue.substring(5, 10)),
                                Integer.parseInt(pValue.substring(11, 14)));
  }

  /**
   * Check if given string represents a valid i-stufe specification and can be used for a
   * call to <code>IStufe#valueOf(String)</code>.
   * 
   * @param pToCheck
   *          IN - string to be checked.
   * @return <code>true</code> if the given string represents a valid i-stufe.
   */
  public static boolean isValid(@Nullable String pToCheck) {
    if (pToCheck == null) {
      return false;
    }
    return PATTERN.matcher(pToCheck).matches();
  }

  /**
   * @see java.lang.Comparable#compareTo(java.lang.Object)
   */
  @Override
  public int compareTo(@Nullable IStufe pOther) {
    // A null other sorts below any IStufe.
    if (pOther == null) {
      return 1;
    }

    // The order is by the '-' string form; zero padding keeps year, month and number in order
    // within the same Baureihenverbund.
    return this.toString().compareTo(pOther.toString());
  }

  /**
   * Overwritten for a stronger semantic equality.
   * 
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(@Nonnull Object pOther) {
    // Equality comes from the '-' string form, so it agrees with hashCode and compareTo.
    return (pOther instanceof IStufe) && toString().equals(pOther.toString());
  }

  /**
   * Overwritten for a stronger semantic hash code.
   * 
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode() {
    return toString().hashCode();
  }

}
