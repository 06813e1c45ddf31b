/*
 * Holds one vehicle's ECU table together with a format version (default 5, range 0 to 255), the
 * target selector, the bus list fetched at construction, and an optional HO signature with its
 * date. ECUs are kept in a nested list type whose hooks reject invalid ECUs, more than 255 entries
 * and duplicate primary diagnostic address offsets. The bus array, signature and date are handed
 * out as copies. The ECU lists are returned as they are. The HO signature and date must be set
 * before they are read.
 */
package com.torvatec.psdz.vehicle.softwarelogistik.mischverbau;

import com.torvatec.psdz.api.data.TargetSelector;
import com.torvatec.psdz.api.data.ecu.BusName;
import com.torvatec.psdz.api.data.ecu.ECU;
import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.api.exceptions.context.ExecutionContext;
import com.torvatec.psdz.api.impl.api.internal.ConnectionFactoryInternal;
import com.torvatec.psdz.common.base.BaseList;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.registry.Registry;

import java.util.Collection;
import java.util.Date;
import java.util.List;

public class StandardMVT {
  /**
   * Set to true only by setHOSignature; nothing here sets it back to false.
   */
  private boolean mHOSet;
  /**
   * Both HO fields stay null until their setters run, so their getters need the setter called
   * first, since clone() is invoked on the field.
   */
  private Date mHOSignatureDate;
  private byte[] mHOSignature;
  private final TargetSelector mTargetSelector;
  private int mVersion;
  private final List<ECU> mECUs;
  private final List<ECU> mCorruptECUs;
  private final BusName[] mAvailableBusses;
  private static final int HO_SIGNATURE_SIZE = 6;
  /**
   * Upper bound on ECUs per list, used by both the batch check and the per-element check in
   * ECUList.
   */
  private static final int MAX_ECUS = 255;

  StandardMVT(TargetSelector pTargetSelector) {
    this(null, pTargetSelector);
  }

  public StandardMVT() {
    this(null, null);
  }

  /**
   * Starts at version 5 with HO unset; the bus list is asked from the registry's connection
   * factory once, here, for the given selector, and is never refreshed afterwards.
   */
  public StandardMVT(Collection<ECU> pECUs, TargetSelector pTargetSelector) {
    this.mECUs = new ECUList();
    this.mCorruptECUs = new ECUList();
    this.mVersion = 5;
    if (pECUs != null) {
      this.mECUs.addAll(pECUs);
    }
    this.mTargetSelector = pTargetSelector;
    this.mAvailableBusses =
        Registry.getInstance().get(ConnectionFactoryInternal.class).getAvailableBusses(pTargetSelector);
    this.mHOSet = false;
  }

  /**
   * A null or non-ECU element fails the instanceof test and is reported as invalid instead of
   * throwing here.
   */
  private static boolean isValidECU(Object pElement) {
    if (!(pElement instanceof ECU)) {
      return false;
    }
    ECU ecu = (ECU) pElement;
    return ecu.isValid();
  }

  public String getAsString() {
    StringBuilder sb = new StringBuilder();
    sb.append("SVT[").append("ecus=").append(this.mECUs);
    sb.append(']');
    return sb.toString();
  }

  public int getVersion() {
    return this.mVersion;
  }

  public void setVersion(int pVersion) {
    // Accepts 0 through 255 inclusive; 256 or -1 throws.
    if (pVersion < 0 || pVersion > 255) {
      throw new PSdZArgumentException(PSdZErrorCodes.VERSION__IS_OUT_OF_RANGE, pVersion);
    }
    this.mVersion = pVersion;
  }

  /**
   * Returns the internal list, not a copy, so callers edit this table's ECUs directly.
   */
  public List<ECU> getECUs() {
    return this.mECUs;
  }

  public List<ECU> getCorruptECUs() {
    return this.mCorruptECUs;
  }

  public void setECUs(List<ECU> pECUs) {
    Precondition.notNull(pECUs, "pECUs");
    // The old ECUs are cleared before the new ones are added, so if adding throws, the previous
    // content is already gone.
    this.mECUs.clear();
    this.mECUs.addAll(pECUs);
  }

  public BusName[] getAvailableBusses() {
    return this.mAvailableBusses.clone();
  }

  public TargetSelector getTargetSelector() {
    return this.mTargetSelector;
  }

  public byte[] getHOSignature() {
    return this.mHOSignature.clone();
  }

  public void setHOSignature(byte[] pHOSignature) {
    Precondition.notNull(pHOSignature, "pHOSignature");
    if (pHOSignature.length != HO_SIGNATURE_SIZE) {
      throw new PSdZArgumentException(PSdZErrorCodes.HOSIGNATURE_SIZE__INVALID, pHOSignature.length);
    }
    this.mHOSet = true;
    this.mHOSignature = pHOSignature.clone();
  }

  public Date getHOSignatureDate() {
    return (Date) this.mHOSignatureDate.clone();
  }

  public void setHOSignatureDate(Date pHOSignatureDate) {
    Precondition.notNull(pHOSignatureDate, "pHOSignatureDate");
    this.mHOSignatureDate = (Date) pHOSignatureDate.clone();
  }

  public boolean isHOSet() {
    return this.mHOSet;
  }

  /**
   * Backing list for both ECU lists; its hooks enforce validity, the 255-entry cap and unique
   * primary diagnostic address offsets.
   */
  private static class ECUList extends BaseList<ECU> {
    @Override
    protected void checkElements(Collection<? extends ECU> c) {
      // Counts the ECUs held plus the incoming ones: with 250 held, adding 6 gives 256 and throws,
      // while adding 5 passes.
      if (size() + c.size() > MAX_ECUS) {
        throw new PSdZArgumentException(PSdZErrorCodes.TO_MANY_DIAG_ADDRESSES, new Object[0]);
      }
      super.checkElements(c);
    }

    @Override
    protected void checkElement(ECU element) {
      if (!StandardMVT.isValidECU(element)) {
        throw new PSdZArgumentException(PSdZErrorCodes.__IS_NOT_A_VALID_ECU, new Object[] {element});
      }
      // Uses >= because this element would be the next one, so with 255 held it is rejected.
      if (size() >= MAX_ECUS) {
        throw new PSdZArgumentException(PSdZErrorCodes.TO_MANY_ECU_S, new Object[0]);
      }
      // reject a second ECU with the same primary diagnostic address
      int diagAddress = element.getPrimaryDiagAddress().getOffsetAsInt();
      for (int i = 0; i < size(); i++) {
        ECU ecu = get(i);
        if (ecu.getPrimaryDiagAddress().getOffsetAsInt() == diagAddress) {
          throw new PSdZArgumentException(PSdZErrorCodes.DUPLICATE_ECU_ENTRY_FOR_DIAG_ADDRESS__,
              new ExecutionContext(diagAddress, ecu.getBaseVariant()),
              new Object[] {Integer.valueOf(diagAddress)});
        }
      }
    }
  }
}
