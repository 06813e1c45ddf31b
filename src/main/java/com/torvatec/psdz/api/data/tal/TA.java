package com.torvatec.psdz.api.data.tal;

import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.common.base.Precondition;

/**
 * <p>
 * This class contains the common elements of all TAs
 *
 */
public abstract class TA extends TALElement {

  private SGBMID mSGBMID;

  /**
   * Creates a new, empty {@code TA}. All member fields are initialized with their appropriate
   * default values.
   */
  public TA() {
    super();
    setStatus(ExecutionStatus.EXECUTABLE);
  }

  public TA(TA pTA) {
    super(pTA);
    // EXECUTABLE is set first, then copyTAData overwrites it with the source's status, so a copy
    // ends up with the source's status.
    setStatus(ExecutionStatus.EXECUTABLE);
    copyTAData(pTA);
  }

  public void copyTAData(TA pTA) {
    Precondition.notNull(pTA, "pTA");
    // The SGBMID reference is shared with the source, not copied.
    this.mSGBMID = pTA.mSGBMID;
    setStatus(pTA.getStatus());
    setIDReference(pTA.getIDReference());
  }

  /**
   * @return The SGBMID to which the process of this task belongs.
   */
  public SGBMID getSGBMID() {
    return mSGBMID;
  }

  /**
   * Sets the SGBMID that specifies the SG and process, to which this task belongs.
   *
   * @param pSGBMID
   *          The SGBMID to be set. This parameter cannot be {@code null}.
   */
  public void setSGBMID(SGBMID pSGBMID) {
    Precondition.notNull(pSGBMID, "pSGBMID");
    this.mSGBMID = pSGBMID;
  }

  /**
   * Only EXECUTABLE moves to NOT_EXECUTABLE; a TA that is finished or failed keeps its status.
   */
  public void disable() {
    if (getStatus() == ExecutionStatus.EXECUTABLE) {
      setStatus(ExecutionStatus.NOT_EXECUTABLE);
    }
  }

  public abstract TA getCopyTA();

  @Override
  public String toString() {
    return "TA [SGBMID=" + mSGBMID + ", ExecutionStatus=" + getStatus() + "]";
  }

}
