package com.torvatec.psdz.api.data.tal;

import com.torvatec.psdz.common.base.Precondition;

/**
 * Represents a prerequisite fulfilled by a {@code TA}
 */
public class Prerequisite {

  private final int mTALLineID;

  /**
   * Creates a {@code Prerequisite} with the specified {@code tal_line_id}
   */
  public Prerequisite(int pTALLineID) {
    this.mTALLineID = pTALLineID;
  }

  /**
   * Creates a {@code Prerequisite} which is a copy of the given {@code Prerequisite}.
   *
   * @param pPrerequisite
   *          The {@code Prerequisite} to copy.
   */
  public Prerequisite(Prerequisite pPrerequisite) {
    Precondition.notNull(pPrerequisite, "pPrerequisite");
    this.mTALLineID = pPrerequisite.mTALLineID;
  }

  /**
   * @return The {@code tal_line_id}
   */
  public int getTALLineID() {
    return mTALLineID;
  }

  // --------------------------------------------------------------------------
  // Methods overridden from Object
  // --------------------------------------------------------------------------

  @Override
  public int hashCode() {
    // Hashes only the line ID, to match equals, which compares nothing else.
    return Integer.valueOf(mTALLineID).hashCode();
  }

  @Override
  public boolean equals(Object pObject) {
    if (this == pObject)
      return true;
    if (pObject == null)
      return false;
    // Exact class comparison, so an instance of a subclass is never equal to a plain Prerequisite
    // with the same ID.
    if (getClass() != pObject.getClass())
      return false;
    Prerequisite other = (Prerequisite) pObject;
    if (mTALLineID != other.mTALLineID)
      return false;
    return true;
  }

}
