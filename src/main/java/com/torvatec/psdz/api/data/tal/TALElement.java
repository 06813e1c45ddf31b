/*
 * Abstract, thread-safe base for one element of a TAL run: it records the element's ID reference,
 * execution status, start and end times, failure causes, cause description, attached throwables
 * and events, and a set of reference IDs naming the elements that caused failures. Adding a single
 * throwable or event, or a list through the non-"Plain" methods, also records IDs in that
 * reference set. The sets are CopyOnWriteArraySets, so readers iterate over snapshots while other
 * threads add. Getters return unmodifiable views. Dates are cloned on the way in and out. copyFrom
 * and resetTalElement replace or wipe the recorded state in one call.
 */
package com.torvatec.psdz.api.data.tal;

import com.torvatec.psdz.api.data.tal.talstatus.FailureCause;
import com.torvatec.psdz.api.data.tal.talstatus.PSdZTALEvent;
import com.torvatec.psdz.api.data.tal.talstatus.PSdZTALThrowable;
import com.torvatec.psdz.common.base.Precondition;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.annotation.concurrent.ThreadSafe;

@ThreadSafe
public abstract class TALElement {

  /**
   * Reference IDs of failure-cause elements; filled from throwable and event IDs and from
   * addCauseReferenceID(s), and read by hasFailureCauseReference.
   */
  private final Set<String> mFailureCauseTalElements = new CopyOnWriteArraySet<>();
  private volatile Date mStartTime;
  private volatile Date mEndTime;
  private String mCauseDescr;
  private final Set<FailureCause> mFailureCauses = new CopyOnWriteArraySet<>();
  private final Set<PSdZTALThrowable> mPSdZTalThrowables = new CopyOnWriteArraySet<>();
  private final Set<PSdZTALEvent> mPSdZTalEvents = new CopyOnWriteArraySet<>();
  private volatile String mIDReference;
  private volatile ExecutionStatus mExecutionStatus;

  protected TALElement() {
  }

  /**
   * Only the ID is set; the status stays null until setStatus, setStatusToExecutable or
   * resetTalElement is called.
   */
  protected TALElement(String pIDReference) {
    mIDReference = pIDReference;
  }

  /**
   * Takes state through copyFrom, which leaves the ID reference alone, so a copy made here has a
   * null ID until setIDReference is called.
   */
  protected TALElement(TALElement pTALElement) {
    copyFrom(pTALElement);
  }

  /**
   * Times, status, cause description and ID are kept; only the failure-cause and reference sets,
   * the throwables and the events are emptied.
   */
  public void clearAllErrorInfo() {
    clearFailures();
    mPSdZTalThrowables.clear();
    mPSdZTalEvents.clear();
  }

  public void setStatusToExecutable() {
    mExecutionStatus = ExecutionStatus.EXECUTABLE;
  }

  public void clearFailures() {
    mFailureCauses.clear();
    mFailureCauseTalElements.clear();
  }

  public String getIDReference() {
    return mIDReference;
  }

  public void setIDReference(String pIDReference) {
    mIDReference = pIDReference;
  }

  /**
   * Each set is cleared before addAll, so the target ends up mirroring the source rather than
   * holding a union of both; the ID reference is not touched.
   */
  void copyFrom(TALElement pTALElement) {
    mStartTime = pTALElement.getStartTime();
    mEndTime = pTALElement.getEndTime();
    mFailureCauses.clear();
    mFailureCauses.addAll(pTALElement.getFailureCauses());
    mFailureCauseTalElements.clear();
    mFailureCauseTalElements.addAll(pTALElement.getFailureCauseTalElements());
    setStatus(pTALElement.getStatus());
    mPSdZTalThrowables.clear();
    mPSdZTalThrowables.addAll(pTALElement.getPSdZTALThrowables());
    mPSdZTalEvents.clear();
    mPSdZTalEvents.addAll(pTALElement.getPSdZTALEvents());
    setCauseDescr(pTALElement.getCauseDescr());
  }

  /**
   * Returns the element to EXECUTABLE with no times, causes, events or description, but keeps its
   * ID reference.
   */
  public void resetTalElement() {
    mStartTime = null;
    mEndTime = null;
    mFailureCauses.clear();
    mExecutionStatus = ExecutionStatus.EXECUTABLE;
    mFailureCauseTalElements.clear();
    mPSdZTalEvents.clear();
    mPSdZTalThrowables.clear();
    mCauseDescr = null;
  }

  /**
   * Cloning here and in setStartTime means a caller changing its own Date cannot alter the stored
   * time; null is passed through both ways.
   */
  public Date getStartTime() {
    if (mStartTime == null) {
      return null;
    }
    return (Date) mStartTime.clone();
  }

  public void setStartTime(Date pStartTime) {
    if (pStartTime == null) {
      this.mStartTime = null;
    } else {
      this.mStartTime = (Date) pStartTime.clone();
    }
  }

  public Date getEndTime() {
    if (mEndTime == null) {
      return null;
    }
    return (Date) mEndTime.clone();
  }

  public void setEndTime(Date pEndTime) {
    if (pEndTime == null) {
      this.mEndTime = null;
    } else {
      this.mEndTime = (Date) pEndTime.clone();
    }
  }

  public void addPSdZTALThrowable(PSdZTALThrowable pPSdZTALThrowable) {
    Precondition.notNull(pPSdZTALThrowable, "pPSdZTALThrowable");
    mPSdZTalThrowables.add(pPSdZTALThrowable);
    mFailureCauseTalElements.add(pPSdZTALThrowable.getID());
  }

  /**
   * After adding, this rescans the whole throwable set. Throwables added earlier through the Plain
   * variant therefore get their IDs recorded too: with stored throwable ID "C" and new IDs "A" and
   * "B", the reference set gains A, B and C, and IDs already present are ignored.
   */
  public void addPSdZTALThrowables(List<PSdZTALThrowable> pPSdZTALThrowables) {
    Precondition.notNull(pPSdZTALThrowables, "pPSdZTALThrowables");
    mPSdZTalThrowables.addAll(pPSdZTALThrowables);
    addMissingThrowablesToCause();
  }

  /**
   * Unlike addPSdZTALThrowables, this leaves the failure-cause reference set unchanged.
   */
  public void addPSdZTALThrowablesPlain(List<PSdZTALThrowable> pPSdZTALThrowables) {
    Precondition.notNull(pPSdZTALThrowables, "pPSdZTALThrowables");
    mPSdZTalThrowables.addAll(pPSdZTALThrowables);
  }

  /**
   * The view is live, so it reflects throwables added after it was returned.
   */
  public Set<PSdZTALThrowable> getPSdZTALThrowables() {
    return Collections.unmodifiableSet(mPSdZTalThrowables);
  }

  public void addPSdZTALEvent(PSdZTALEvent pPSdZTALEvent) {
    Precondition.notNull(pPSdZTALEvent, "pPSdZTALEvent");
    mPSdZTalEvents.add(pPSdZTALEvent);
    mFailureCauseTalElements.add(pPSdZTALEvent.getID());
  }

  public void addPSdZTALEvents(List<PSdZTALEvent> pPSdZTALEvents) {
    Precondition.notNull(pPSdZTALEvents, "pPSdZTALEvents");
    mPSdZTalEvents.addAll(pPSdZTALEvents);
    addMissingEventsToCause();
  }

  public void addPSdZTALEventsPlain(List<PSdZTALEvent> pPSdZTALEvents) {
    Precondition.notNull(pPSdZTALEvents, "pPSdZTALEvents");
    mPSdZTalEvents.addAll(pPSdZTALEvents);
  }

  public Set<PSdZTALEvent> getPSdZTALEvents() {
    return Collections.unmodifiableSet(mPSdZTalEvents);
  }

  private void addMissingThrowablesToCause() {
    for (PSdZTALThrowable throwableElement : mPSdZTalThrowables) {
      String id = throwableElement.getID();
      mFailureCauseTalElements.add(id);
    }
  }

  private void addMissingEventsToCause() {
    for (PSdZTALEvent eventElement : mPSdZTalEvents) {
      String id = eventElement.getID();
      mFailureCauseTalElements.add(id);
    }
  }

  public ExecutionStatus getStatus() {
    return mExecutionStatus;
  }

  public void setStatus(ExecutionStatus pExecutionStatus) {
    this.mExecutionStatus = pExecutionStatus;
  }

  public void addCauseReferenceID(String pReferenceID) {
    mFailureCauseTalElements.add(pReferenceID);
  }

  /**
   * IDs not in the set are ignored; a null list throws NullPointerException from the for-each
   * loop.
   */
  public void removePreviousRunReferenceIDs(List<PreviousRun> previousRuns) {
    for (PreviousRun p : previousRuns) {
      mFailureCauseTalElements.remove(p.getId());
    }
  }

  public void addCauseReferenceIDs(Set<String> pReferenceIDs) {
    mFailureCauseTalElements.addAll(pReferenceIDs);
  }

  public Set<String> getFailureCauseTalElements() {
    return Collections.unmodifiableSet(mFailureCauseTalElements);
  }

  public void addFailureCause(FailureCause pFailureCause) {
    mFailureCauses.add(pFailureCause);
  }

  public void addFailureCauses(Set<FailureCause> pFailureCauses) {
    mFailureCauses.addAll(pFailureCauses);
  }

  public Set<FailureCause> getFailureCauses() {
    return Collections.unmodifiableSet(mFailureCauses);
  }

  /**
   * Looks only at FailureCause objects; an element with reference IDs but no FailureCause returns
   * false.
   */
  public boolean hasFailureCauses() {
    return !this.mFailureCauses.isEmpty();
  }

  public boolean hasFailureCauseReference(String pFailureCause) {
    return this.mFailureCauseTalElements.contains(pFailureCause);
  }

  public String getCauseDescr() {
    return mCauseDescr;
  }

  public void setCauseDescr(String pCauseDescr) {
    mCauseDescr = pCauseDescr;
  }

  @Override
  public String toString() {
    return new StringBuilder().append("TALElement [mStartTime=").append(mStartTime).append(", ")
        .append("mEndTime=").append(mEndTime).append(", ").append("mID=").append(mIDReference)
        .append(", ").append("mExecutionStatus=").append(mExecutionStatus).append(", ")
        .append("mCause_descr=").append(mCauseDescr).append("]").toString();
  }
}
