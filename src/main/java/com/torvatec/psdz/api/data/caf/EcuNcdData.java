package com.torvatec.psdz.api.data.caf;

import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;

import javax.annotation.Nonnull;
import javax.annotation.concurrent.Immutable;

/**
 * ECU NCD Data container class
 *
 */
@Immutable
public final class EcuNcdData {
  private ECUIdentifier mEcuIdentifier;
  private SGBMID mSgbmId;
  private NCD mNcd;

  /**
   * Arguments are stored as given; nothing here checks them for null.
   */
  public EcuNcdData(@Nonnull ECUIdentifier pEcuIdentifier, @Nonnull SGBMID pSgbmId,
      @Nonnull NCD pNcd) {
    mEcuIdentifier = pEcuIdentifier;
    mSgbmId = pSgbmId;
    mNcd = pNcd;
  }

  /**
   * The identifier of the related ECU.
   * 
   * @return the ECU identifier
   */
  public ECUIdentifier getEcuIdentifier() {
    return mEcuIdentifier;
  }

  /**
   * The system identifier of the calculated data.
   * 
   * @return the system identifier; this value is never null.
   */
  public SGBMID getSgbmId() {
    return mSgbmId;
  }

  /**
   * The NCD code as object. This value is never null.
   * 
   * @return the NCD code
   */
  public NCD getNcd() {
    return mNcd;
  }

  @Override
  public String toString() {
    return "EcuNcdData [mEcuIdentifier=" + mEcuIdentifier + ", mSgbmId=" + mSgbmId + ", mNcd="
        + mNcd + "]";
  }

  /**
   * Hashes all three fields, so it stays consistent with equals. A null field contributes 0.
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((mEcuIdentifier == null) ? 0 : mEcuIdentifier.hashCode());
    result = prime * result + ((mNcd == null) ? 0 : mNcd.hashCode());
    result = prime * result + ((mSgbmId == null) ? 0 : mSgbmId.hashCode());
    return result;
  }

  /**
   * Two instances are equal only when ECU identifier, NCD and SGBMID are all equal. Two null
   * fields count as equal. Subclasses never match because of the getClass check.
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    EcuNcdData other = (EcuNcdData) obj;
    if (mEcuIdentifier == null) {
      if (other.mEcuIdentifier != null)
        return false;
    } else if (!mEcuIdentifier.equals(other.mEcuIdentifier))
      return false;
    if (mNcd == null) {
      if (other.mNcd != null)
        return false;
    } else if (!mNcd.equals(other.mNcd))
      return false;
    if (mSgbmId == null) {
      if (other.mSgbmId != null)
        return false;
    } else if (!mSgbmId.equals(other.mSgbmId))
      return false;
    return true;
  }

}
