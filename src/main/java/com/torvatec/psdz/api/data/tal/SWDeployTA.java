/*
 * Task adapter for deploying software. It accepts an SGBMID only if its process class is PC_SWFL,
 * PC_SWFF, PC_IBAD, PC_ENTD, PC_NAVD or PC_SWFK, and it keeps the preferred and actual protocols
 * as plain fields.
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
 * This task adapter is used to deploy swfl, swff, ibad, entd, navd and swfk files
 */
public class SWDeployTA extends TA {

  private Protocol mPreferredProtocol;
  private Protocol mActualProtocol;

  /**
   * Creates a new, empty {@code SWDeployTA}. All member fields are initialized with their
   * appropriate default values.
   */
  public SWDeployTA() {
    // intentionally blank
  }

  /**
   * Copy constructor
   */
  public SWDeployTA(SWDeployTA pSWDeployTA) {
    // The SGBMID comes over through TA's copy constructor without passing checkSGBMID, and both
    // protocols are copied by reference.
    super(pSWDeployTA);
    this.mPreferredProtocol = pSWDeployTA.mPreferredProtocol;
    this.mActualProtocol = pSWDeployTA.mActualProtocol;
  }

  @Override
  public void setSGBMID(SGBMID pSGBMID) {
    checkSGBMID(pSGBMID);
    super.setSGBMID(pSGBMID);
  }

  /**
   * Null fails the precondition before the process class is read. Any class outside the six listed
   * throws PSdZArgumentException and leaves the stored SGBMID untouched. Unlike SWDeleteTA, which
   * allows only PC_SWFK, this method accepts PC_SWFK as well as the other five.
   */
  private static void checkSGBMID(SGBMID pSGBMID) {
    Precondition.notNull(pSGBMID, "pSGBMID");
    ProcessClass processClass = pSGBMID.getProcessClass();
    if (processClass != ProcessClass.PC_SWFL && processClass != ProcessClass.PC_SWFF
        && processClass != ProcessClass.PC_IBAD && processClass != ProcessClass.PC_ENTD
        && processClass != ProcessClass.PC_NAVD && processClass != ProcessClass.PC_SWFK) {
      throw new PSdZArgumentException(PSdZErrorCodes.SGBMID__IS_NOT_A_SOFTWARE, new Object[] { pSGBMID });
    }
  }

  public Protocol getPreferredProtocol() {
    return mPreferredProtocol;
  }

  public void setPreferredProtocol(Protocol pPreferredProtocol) {
    this.mPreferredProtocol = pPreferredProtocol;
  }

  public Protocol getActualProtocol() {
    return mActualProtocol;
  }

  public void setActualProtocol(Protocol pActualProtocol) {
    this.mActualProtocol = pActualProtocol;
  }

  @Override
  public TA getCopyTA() {
    return new SWDeployTA(this);
  }

}
