/*
 * Tracks a running boot-loader update. Progress events end it: a finished finalize step returns to
 * APPLICATION_OFF, and a failure in its prepare, authenticate or finalize step goes to
 * BLUPDATE_ERROR. A repeating transaction goes to BLUPDATE_REPEATING, which returns here once the
 * transaction finishes.
 */
package com.torvatec.psdz.api.ecustatus.states;

import com.torvatec.psdz.api.events.PSdZProgrammingStatus;
import com.torvatec.psdz.api.events.PSdZProgressEvent;
import com.torvatec.psdz.api.events.PSdZTransactionEvent;
import com.torvatec.psdz.api.events.ProgressInfo;
import com.torvatec.psdz.api.events.TransactionInfo;

import javax.annotation.Nonnull;

public class StateBLUpdateRunning extends State {

  @Override
  protected State handleProgressEvent(@Nonnull PSdZProgressEvent pEvent) {
    PSdZProgrammingStatus currentAction = pEvent.getStatus();
    ProgressInfo progressInfo = pEvent.getAction();

    // Success needs both the finalize status and ACTION_FINISHED; a finished prepare or
    // authenticate step keeps this state.
    if (currentAction == PSdZProgrammingStatus.finalizeECUBLUpdate
      && progressInfo == ProgressInfo.ACTION_FINISHED) {
      return States.APPLICATION_OFF;
    } else if ((currentAction == PSdZProgrammingStatus.prepareECUforBLUpdate
      || currentAction == PSdZProgrammingStatus.authenticateECUforBLUpdate
      || currentAction == PSdZProgrammingStatus.finalizeECUBLUpdate)
      && progressInfo == ProgressInfo.ACTION_FINISHED_WITH_ERROR) {
      return States.BLUPDATE_ERROR;
    }

    return this;
  }

  @Override
  protected State handleTransactionEvent(@Nonnull PSdZTransactionEvent pEvent) {
    if (pEvent.getTAInfo() == TransactionInfo.ACTION_REPEATING) {
      return States.BLUPDATE_REPEATING;
    } else if (pEvent.getTAInfo() == TransactionInfo.ACTION_FINISHED_WITH_ERROR) {
      return States.BLUPDATE_ERROR;
    }

    return this;
  }
}
