/*
 * Groups what a repeated run carries: an authentication element, a preparation element, one TA and
 * a number. Its status is set to REPEAT as soon as it is built.
 */
package com.torvatec.psdz.api.data.tal;

public class PreviousRun extends TACategory {
  private TALElement mAuthentication;
  private TALElement mPreparation;
  private TA mTa;
  private int mNo;

  public PreviousRun() {
    setStatus(ExecutionStatus.REPEAT);
  }

  public TALElement getAuthentication() {
    return mAuthentication;
  }

  public void setAuthentication(TALElement pAuthentication) {
    this.mAuthentication = pAuthentication;
  }

  public TALElement getPreparation() {
    return mPreparation;
  }

  public void setPreparation(TALElement pPreparation) {
    this.mPreparation = pPreparation;
  }

  public TA getmTa() {
    return mTa;
  }

  public void setmTa(TA mTa) {
    this.mTa = mTa;
  }

  public int getmNo() {
    return mNo;
  }

  public void setmNo(int mNo) {
    this.mNo = mNo;
  }

  /**
   * Accepts any object without checking its type.
   */
  @Override
  protected void checkTA(Object pObject) {
  }

}
