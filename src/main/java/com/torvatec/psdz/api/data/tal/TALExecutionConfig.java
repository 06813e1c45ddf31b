/*
 * Mutable settings for executing a TAL, each with its own default: parallel execution, up to 2
 * repeats, FLA mode and the programming counter on, AEP and ROE management off, FA coding, mileage
 * 0, and the programming-mode switch on with no gateways listed. The copy constructor takes the
 * values of an existing config and gives the copy its own gateway list. The gateway list is copied
 * on set and exposed only as an unmodifiable view, so callers cannot change a stored list in
 * place.
 */
package com.torvatec.psdz.api.data.tal;

import com.torvatec.psdz.api.data.CodingType;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.common.base.Precondition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

public class TALExecutionConfig {

  private boolean mParallel = true;
  /**
   * Defaults to 2; setTAMaxRepeat refuses negative values.
   */
  private int mTAMaxRepeat = 2;
  private boolean mUseFlaMode = true;
  private boolean mUseProgrammingCounter = true;
  private boolean mUseAEP = false;
  private CodingType mCodingType = CodingType.FA;
  private int mMileage = 0;
  private boolean mProgrammingModeSwitch = true;
  /**
   * Starts as an immutable empty list and is only ever replaced, never modified in place.
   */
  private List<DiagAddress> mGWsToSwitchToProgrammingMode = Collections.emptyList();
  private String mHddUpdateURL;
  private boolean mManageRoe = false;

  public TALExecutionConfig() {
  }

  /**
   * The gateway list is copied into a new ArrayList, so the copy and the source never share a list
   * instance.
   */
  public TALExecutionConfig(TALExecutionConfig pTALExecutionConfig) {
    mParallel = pTALExecutionConfig.mParallel;
    mTAMaxRepeat = pTALExecutionConfig.mTAMaxRepeat;
    mUseFlaMode = pTALExecutionConfig.mUseFlaMode;
    mUseProgrammingCounter = pTALExecutionConfig.mUseProgrammingCounter;
    mUseAEP = pTALExecutionConfig.mUseAEP;
    mCodingType = pTALExecutionConfig.mCodingType;
    mMileage = pTALExecutionConfig.mMileage;
    mProgrammingModeSwitch = pTALExecutionConfig.mProgrammingModeSwitch;
    mManageRoe = pTALExecutionConfig.isManageRoe();
    mGWsToSwitchToProgrammingMode = new ArrayList<>(
        pTALExecutionConfig.mGWsToSwitchToProgrammingMode);
  }

  public boolean isParallel() {
    return this.mParallel;
  }

  public void setParallel(boolean pParallel) {
    this.mParallel = pParallel;
  }

  public int getTAMaxRepeat() {
    return this.mTAMaxRepeat;
  }

  /**
   * 0 passes the check; -1 fails Precondition.check and the value stays unchanged.
   */
  public void setTAMaxRepeat(int pTAMaxRepeat) {
    Precondition.check(pTAMaxRepeat >= 0, "taMaxRepeat");
    this.mTAMaxRepeat = pTAMaxRepeat;
  }

  public boolean isUseFlaMode() {
    return this.mUseFlaMode;
  }

  public void setUseFlaMode(boolean pUseFlaMode) {
    this.mUseFlaMode = pUseFlaMode;
  }

  public boolean isUseProgrammingCounter() {
    return this.mUseProgrammingCounter;
  }

  public void setUseProgrammingCounter(boolean pUseProgrammingCounter) {
    this.mUseProgrammingCounter = pUseProgrammingCounter;
  }

  public boolean isUseAEP() {
    return this.mUseAEP;
  }

  public void setUseAEP(boolean pUseAEP) {
    this.mUseAEP = pUseAEP;
  }

  public CodingType getCodingType() {
    return this.mCodingType;
  }

  public void setCodingType(CodingType pCodingType) {
    this.mCodingType = pCodingType;
  }

  public int getMileage() {
    return this.mMileage;
  }

  public void setMileage(int pMileage) {
    this.mMileage = pMileage;
  }

  public boolean getProgrammingModeSwitch() {
    return this.mProgrammingModeSwitch;
  }

  public void setProgrammingModeSwitch(boolean pProgrammingModeSwitchActive) {
    this.mProgrammingModeSwitch = pProgrammingModeSwitchActive;
  }

  /**
   * Read-only view; changes go through setGWsToSwitchToProgrammingMode.
   */
  public List<DiagAddress> getGWsToSwitchToProgrammingMode() {
    return Collections.unmodifiableList(this.mGWsToSwitchToProgrammingMode);
  }

  public void setGWsToSwitchToProgrammingMode(
      @Nonnull List<DiagAddress> pGWsToSwitchToProgrammingMode) {
    // The argument is copied, so later changes to the caller's list have no effect here; null
    // makes the ArrayList constructor throw NullPointerException.
    mGWsToSwitchToProgrammingMode = new ArrayList<DiagAddress>(pGWsToSwitchToProgrammingMode);
  }

  public String getHddUpdateURL() {
    return mHddUpdateURL;
  }

  public void setHddUpdateURL(String pHddUpdateURL) {
    mHddUpdateURL = pHddUpdateURL;
  }

  public boolean isManageRoe() {
    return mManageRoe;
  }

  public void setManageRoe(boolean pManageRoe) {
    this.mManageRoe = pManageRoe;
  }

  @Override
  public String toString() {
    return "TALExecutionConfig{" + "mParallel=" + mParallel + ", mTAMaxRepeat=" + mTAMaxRepeat
        + ", mUseFlaMode=" + mUseFlaMode + ", " + "mUseProgrammingCounter="
        + mUseProgrammingCounter + ", mUseAEP=" + mUseAEP + ", mCodingType=" + mCodingType
        + ", mMileage=" + mMileage + ", " + "mProgrammingModeSwitchActive=" + mProgrammingModeSwitch
        + ", mGWsToSwitchToProgrammingMode=" + mGWsToSwitchToProgrammingMode + ", "
        + "mHddUpdateUrl=" + mHddUpdateURL + ", mManageRoe=" + mManageRoe + '}';
  }
}
