/*
 * Task adapter for deleting software whose SGBMID must have process class PC_SWFK. Setting the
 * SGBMID runs that check before the value reaches TA, and the preferred and actual protocols are
 * plain fields copied by reference.
 */
package com.torvatec.psdz.api.data.tal;

import com.torvatec.psdz.api.data.ProcessClass;
import com.torvatec.psdz.api.data.Protocol;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;

/**
 * <p>
 * This task adapter is used to delete an optional software (pc=SWFK).
 */
public class SWDeleteTA extends TA {

  private Protocol mPreferredProtocol;
  private Protocol mActualProtocol;

  /**
   * Creates a new, empty {@code SWDeleteTA}. All member fields are initialized with their
   * appropriate default values.
   */
  public SWDeleteTA() {
    // intentionally blank
  }

  /**
   * Copy constructor
   */
  public SWDeleteTA(SWDeleteTA pSWDeleteTA) {
    // TA's copy constructor assigns the source SGBMID straight to the field, so a copy takes it
    // without running checkSGBMID again.
    super(pSWDeleteTA);
    this.mPreferredProtocol = pSWDeleteTA.mPreferredProtocol;
    this.mActualProtocol = pSWDeleteTA.mActualProtocol;
  }

  @Override
  public void setSGBMID(SGBMID pSGBMID) {
    checkSGBMID(pSGBMID);
    super.setSGBMID(pSGBMID);
  }

  /**
   * A null SGBMID fails the not-null precondition first. Any other process class, for example
   * PC_SWFL, throws PSdZArgumentException with the SGBMID as its argument, and the stored SGBMID
   * stays as it was.
   */
  private void checkSGBMID(SGBMID pSGBMID) {
    Precondition.notNull(pSGBMID, "pSGBMID");
    ProcessClass processClass = pSGBMID.getProcessClass();
    if (processClass != ProcessClass.PC_SWFK) {
      throw new PSdZArgumentException(PSdZErrorCodes.SGBMID__IS_NOT_AN_OPTIONAL_SOFTWARE, new Object[] { pSGBMID });
    }
  }

  public Protocol getPreferredProtocol() {
    return mPreferredProtocol;
  }

  public void setPreferredProtocol(Protocol pPreferredProtocol) {
    mPreferredProtocol = pPreferredProtocol;
  }

  public Protocol getActualProtocol() {
    return mActualProtocol;
  }

  public void setActualProtocol(Protocol pActualProtocol) {
    mActualProtocol = pActualProtocol;
  }

  @Override
  public TA getCopyTA() {
    return new SWDeleteTA(this);
  }

}
