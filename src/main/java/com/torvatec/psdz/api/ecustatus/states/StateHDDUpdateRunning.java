/*
 * Tracks a running HDD update. Progress events end it: a finished finalize step returns to
 * APPLICATION_OFF, not APPLICATION_ACTIVE, and a failure in its prepare, authenticate or finalize
 * step goes to HDDUPDATE_ERROR. A repeating transaction goes to HDDUPDATE_REPEATING, which returns
 * here once the transaction finishes.
 */
package com.torvatec.psdz.api.ecustatus.states;

import com.torvatec.psdz.api.events.PSdZProgrammingStatus;
import com.torvatec.psdz.api.events.PSdZProgressEvent;
import com.torvatec.psdz.api.events.PSdZTransactionEvent;
import com.torvatec.psdz.api.events.ProgressInfo;
import com.torvatec.psdz.api.events.TransactionInfo;

import javax.annotation.Nonnull;

public class StateHDDUpdateRunning extends State {

  @Override
  protected State handleProgressEvent(@Nonnull PSdZProgressEvent pEvent) {
    PSdZProgrammingStatus currentAction = pEvent.getStatus();
    ProgressInfo progressInfo = pEvent.getAction();

    // Success needs both finalizeECUHDDUpdate and ACTION_FINISHED; finished prepare or
    // authenticate steps keep this state.
    if (currentAction == PSdZProgrammingStatus.finalizeECUHDDUpdate
      && progressInfo == ProgressInfo.ACTION_FINISHED) {
      return States.APPLICATION_OFF;
    } else if ((currentAction == PSdZProgrammingStatus.prepareECUforHDDUpdate
      || currentAction == PSdZProgrammingStatus.authenticateECUforHDDUpdate
      || currentAction == PSdZProgrammingStatus.finalizeECUHDDUpdate)
      && progressInfo == ProgressInfo.ACTION_FINISHED_WITH_ERROR) {
      return States.HDDUPDATE_ERROR;
    }

    return this;
  }

  @Override
  protected State handleTransactionEvent(@Nonnull PSdZTransactionEvent pEvent) {
    if (pEvent.getTAInfo() == TransactionInfo.ACTION_REPEATING) {
      return States.HDDUPDATE_REPEATING;
    } else if (pEvent.getTAInfo() == TransactionInfo.ACTION_FINISHED_WITH_ERROR) {
      return States.HDDUPDATE_ERROR;
    }

    return this;
  }
}
