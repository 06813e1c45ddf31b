/*
 * Type-safe enumeration of TAL execution states, with ten fixed instances and a private
 * constructor, so states can be compared with ==. A name-to-instance map backs parse, listStatuses
 * and deserialization. readResolve maps deserialized objects back to the shared instances so
 * identity checks keep working. The isX predicates group states into ok, warning, running and
 * error.
 */
package com.torvatec.psdz.api.data.tal;

import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class TALExecutionStatus implements Serializable {

  public static final TALExecutionStatus EXECUTABLE = new TALExecutionStatus("Executable");
  public static final TALExecutionStatus FINISHED = new TALExecutionStatus("Finished");
  public static final TALExecutionStatus RUNNING = new TALExecutionStatus("Running");
  public static final TALExecutionStatus FINISHED_WITH_WARNINGS = new TALExecutionStatus(
          "FinishedWithWarnings");
  public static final TALExecutionStatus FINISHED_WITH_ERROR = new TALExecutionStatus(
          "FinishedWithError");
  public static final TALExecutionStatus ABORTED_BY_ERROR = new TALExecutionStatus("AbortedByError");
  public static final TALExecutionStatus ABORTED_BY_USER = new TALExecutionStatus("AbortedByUser");
  public static final TALExecutionStatus FINISHED_FOR_HW_TRANSACTIONS_WITH_WARNINGS = new TALExecutionStatus(
          "FinishedForHWTransactionsWithWarnings");
  public static final TALExecutionStatus FINISHED_FOR_HW_TRANSACTIONS = new TALExecutionStatus(
          "FinishedForHWTransactions");
  public static final TALExecutionStatus FINISHED_FOR_HW_TRANSACTIONS_WITH_ERROR = new TALExecutionStatus(
          "FinishedForHWTransactionsWithError");
  /**
   * Must stay below the constants: static fields are initialised in source order, and
   * initializeSNameMapper reads each constant's mName. If it were declared above them, the
   * constants would still be null and the first put would throw NullPointerException.
   */
  private static final Map<String, TALExecutionStatus> S_NAME_MAPPER = initializeSNameMapper();
  private static final long serialVersionUID = -5370842262611259891L;
  private final String mName;

  private TALExecutionStatus(String pName) {
    this.mName = pName;
  }

  /**
   * Keys are the exact names; putting a name already present replaces it with the same instance,
   * so the map ends with one entry per constant, ten in all.
   */
  private static Map<String, TALExecutionStatus> initializeSNameMapper() {
    Map<String, TALExecutionStatus> result = new HashMap<String, TALExecutionStatus>();
    result.put(EXECUTABLE.mName, EXECUTABLE);
    result.put(FINISHED.mName, FINISHED);
    result.put(FINISHED_FOR_HW_TRANSACTIONS_WITH_WARNINGS.mName,
        FINISHED_FOR_HW_TRANSACTIONS_WITH_WARNINGS);
    result.put(FINISHED_FOR_HW_TRANSACTIONS_WITH_ERROR.mName,
        FINISHED_FOR_HW_TRANSACTIONS_WITH_ERROR);
    result.put(FINISHED_WITH_ERROR.mName, FINISHED_WITH_ERROR);
    result.put(FINISHED_WITH_ERROR.mName, FINISHED_WITH_ERROR);
    result.put(FINISHED_WITH_ERROR.mName, FINISHED_WITH_ERROR);
    result.put(FINISHED_WITH_ERROR.mName, FINISHED_WITH_ERROR);
    result.put(RUNNING.mName, RUNNING);
    result.put(FINISHED_WITH_WARNINGS.mName, FINISHED_WITH_WARNINGS);
    result.put(FINISHED_WITH_ERROR.mName, FINISHED_WITH_ERROR);
    result.put(ABORTED_BY_ERROR.mName, ABORTED_BY_ERROR);
    result.put(ABORTED_BY_USER.mName, ABORTED_BY_USER);
    result.put(FINISHED_WITH_ERROR.mName, FINISHED_WITH_ERROR);
    result.put(FINISHED_FOR_HW_TRANSACTIONS_WITH_WARNINGS.mName,
        FINISHED_FOR_HW_TRANSACTIONS_WITH_WARNINGS);
    result.put(FINISHED_FOR_HW_TRANSACTIONS.mName, FINISHED_FOR_HW_TRANSACTIONS);
    result.put(FINISHED_FOR_HW_TRANSACTIONS_WITH_ERROR.mName,
        FINISHED_FOR_HW_TRANSACTIONS_WITH_ERROR);
    return result;
  }

  /**
   * The array is sized from the map, so it holds one name per constant; the order follows HashMap
   * iteration, not declaration order.
   */
  public static String[] listStatuses() {
    String[] statuses = new String[S_NAME_MAPPER.size()];
    int i = 0;
    final Set<String> keySet = S_NAME_MAPPER.keySet();
    for (Iterator<String> iter = keySet.iterator(); iter.hasNext();) {
      statuses[i++] = iter.next();
    }
    return statuses;
  }

  /**
   * Lookup is exact and case-sensitive. "Finished" returns FINISHED, while "finished" throws
   * PSdZArgumentException with the name as its argument; null is rejected by Precondition.
   */
  public static TALExecutionStatus parse(String pName) throws PSdZArgumentException {
    Precondition.notNull(pName, "pName");
    TALExecutionStatus talExecutionStatus = S_NAME_MAPPER.get(pName);
    if (talExecutionStatus == null) {
      throw new PSdZArgumentException(
          PSdZErrorCodes.UNKNOWN_EXECUTION_STATUS__,
          new Object[] {pName});
    }
    return talExecutionStatus;
  }

  /**
   * Adds RUNNING to the states accepted by isOkOrWarning.
   */
  public boolean isOkOrWarningOrRunning() {
    return isOkOrWarning() || (this == RUNNING);
  }

  /**
   * FINISHED_FOR_HW_TRANSACTIONS and EXECUTABLE return false here, from isWarning and from
   * isError.
   */
  public boolean isOkOrWarning() {
    return isWarning() || (this == FINISHED);
  }

  public boolean isWarning() {
    return (this == FINISHED_WITH_WARNINGS) || (this == FINISHED_FOR_HW_TRANSACTIONS_WITH_WARNINGS);
  }

  public boolean isError() {
    return (this == ABORTED_BY_USER) || (this == ABORTED_BY_ERROR)
        || (this == FINISHED_FOR_HW_TRANSACTIONS_WITH_ERROR) || (this == FINISHED_WITH_ERROR);
  }

  /**
   * Deserialization creates a new object, which would fail the == checks in the predicates;
   * returning the shared instance for a known name avoids that, and an unknown name keeps the
   * deserialized object.
   */
  private Object readResolve() {
    TALExecutionStatus resolved = S_NAME_MAPPER.get(mName);
    return (resolved != null) ? resolved : this;
  }

  public String getName() {
    return mName;
  }

  @Override
  public String toString() {
    return mName;
  }
}
