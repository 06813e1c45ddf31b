/*
 * Keeps a mutable list of TAs together with the category's own execution status, an id, a set of
 * failure causes and a list of expected SGBMIDs. The copy constructor copies each TA by reflection
 * through its concrete class's copy constructor. The reset methods return the category and its TAs
 * to EXECUTABLE and clear error information, either for unfinished work only or for everything.
 */
package com.torvatec.psdz.api.data.tal;

import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A task data container, containing some task adapter data<br>
 * See {@link com.torvatec.psdz.api.data.tal.TA}
 * <p>
 * <b> This is not an immutable class !!!</b>
 * 
 */
public abstract class TACategory {

  private List<TA> mTAs;
  private ExecutionStatus mExecutionStatus;
  private Set<String> mFailureCauses;
  private List<SGBMID> mExpectedSGBMIDs;
  /**
   * Volatile, so a value set by one thread is seen by other threads calling getId.
   */
  private volatile String mId;

  protected TACategory() {
    mTAs = new ArrayList<>();
    mExecutionStatus = ExecutionStatus.EXECUTABLE;
    // Collections.synchronizedSet makes each single add, clear or contains call lock on the
    // wrapper.
    mFailureCauses = Collections.synchronizedSet(new HashSet<String>());
    mExpectedSGBMIDs = new ArrayList<>();
  }

  protected TACategory(TACategory pTACategory) {
    super();

    Precondition.notNull(pTACategory, "pTACategory ");
    mTAs = new ArrayList<>();
    mFailureCauses = Collections.synchronizedSet(new HashSet<String>());

    this.mExecutionStatus = pTACategory.mExecutionStatus;
    this.mId = pTACategory.getId();

    // Each TA goes through copyOf, so the new category shares no TA objects with the source. The
    // expected-SGBMID list assigned below, by contrast, is the same list object in both.
    for (TA ta : pTACategory.mTAs) {
      add(copyOf(ta));
    }

    this.mExpectedSGBMIDs = pTACategory.mExpectedSGBMIDs;

    for (String taId : pTACategory.getFailureCauses())
      addFailureCause(taId);

  }

  /**
   * Copies the given TA via the copy constructor of its concrete class.
   */
  private static TA copyOf(TA ta) {
    try {
      // getConstructor looks for a public constructor whose single parameter is exactly the TA's
      // runtime class, such as SWDeployTA(SWDeployTA). A TA class without one makes the copy fail
      // with a PSdZStateException carrying ERROR_CREATING_TACATEGORY.
      Constructor<? extends TA> c = ta.getClass().getConstructor(ta.getClass());
      Object[] args = { ta };
      return c.newInstance(args);
    } catch (NoSuchMethodException | IllegalArgumentException | InstantiationException
        | IllegalAccessException | InvocationTargetException e) {
      throw wrapTaCreationException(e);
    }
  }

  private static PSdZStateException wrapTaCreationException(Throwable pCause) {
    return new PSdZStateException(PSdZErrorCodes.ERROR_CREATING_TACATEGORY, pCause);
  }

  public boolean isEmpty() {
    return mTAs.isEmpty();
  }

  /**
   * Returns the live list, so a caller's changes act directly on this category; setTAs instead
   * copies the given list into a new one.
   */
  public List<TA> getTAs() {
    return mTAs;
  }

  public void add(TA pTA) {
    this.mTAs.add(pTA);
  }

  public ExecutionStatus getStatus() {
    return mExecutionStatus;
  }

  public void setTAs(List<? extends TA> pTAs) {
    mTAs = new ArrayList<>(pTAs);
  }

  public void setStatus(ExecutionStatus pExecutionStatus) {
    Precondition.notNull(pExecutionStatus, "pExecutionStatus");
    this.mExecutionStatus = pExecutionStatus;
  }

  protected abstract void checkTA(Object pObject);

  /**
   * If this task is not finished, sets it to {@code executable} and resets its unfinished TAs
   * (or all TAs, if none is unfinished).
   */
  void resetNotFinished() {
    // Failure causes are cleared before any TA is touched. For example, with two TAs of which one
    // is unfinished, only that one returns to EXECUTABLE; with neither unfinished, both do.
    if (!isEmpty() && getStatus().isNotFinished()) {
      setStatus(ExecutionStatus.EXECUTABLE);
      mFailureCauses.clear();

      if (hasTAsNotFinished()) {
        resetNotFinishedTAs();
      } else {
        resetAllTAs();
      }

    }
  }

  boolean hasTAsNotFinished() {
    boolean erg = false;
    for (TA ta : getTAs()) {
      if (ta.getStatus().isNotFinished()) {
        erg = true;
        break;
      }
    }
    return erg;
  }

  /**
   * Sets the {@code executable} status for all TAs that are not finished.
   */
  void resetNotFinishedTAs() {
    for (TA ta : getTAs()) {
      if (ta.getStatus().isNotFinished()) {
        ta.setStatus(ExecutionStatus.EXECUTABLE);
        ta.clearAllErrorInfo();
      }
    }

  }

  /**
   * Resets all TAs to status executable.
   */
  void resetAllTAs() {
    for (TA ta : getTAs()) {
      ta.setStatus(ExecutionStatus.EXECUTABLE);
      ta.clearAllErrorInfo();
    }
  }

  /**
   * Fully resets the task and all TAs to {@code executable}.
   */
  void resetCompletely() {
    // Unlike resetNotFinished, this ignores emptiness and the current status.
    setStatus(ExecutionStatus.EXECUTABLE);
    mFailureCauses.clear();
    resetAllTAs();

  }

  public List<SGBMID> getExpectedSGBMIDs() {
    return mExpectedSGBMIDs;
  }

  public void addExpectedSGBMID(SGBMID pSGBMID) {
    mExpectedSGBMIDs.add(pSGBMID);
  }

  public void setExpectedSGBMIDs(List<SGBMID> pExpectedSGBMIDs) {
    this.mExpectedSGBMIDs = pExpectedSGBMIDs;
  }

  public String getId() {
    return mId;
  }

  public void setId(String mId) {
    this.mId = mId;
  }

  public Set<String> getFailureCauses() {
    return mFailureCauses;
  }

  public void addFailureCause(String pFailedTaId) {
    this.mFailureCauses.add(pFailedTaId);
  }

}
