/*
 * Tracks a running FSC deploy. Progress events end it: a finished finalize step returns to
 * APPLICATION_ACTIVE, and a failure in its prepare, authenticate or finalize step goes to
 * FSCDEPLOY_ERROR. A repeating transaction goes to FSCDEPLOY_REPEATING, which returns here once
 * the transaction finishes.
 */
package com.torvatec.psdz.api.ecustatus.states;

import com.torvatec.psdz.api.events.PSdZProgrammingStatus;
import com.torvatec.psdz.api.events.PSdZProgressEvent;
import com.torvatec.psdz.api.events.PSdZTransactionEvent;
import com.torvatec.psdz.api.events.ProgressInfo;
import com.torvatec.psdz.api.events.TransactionInfo;

import javax.annotation.Nonnull;

public class StateFSCDeployRunning extends State {

  @Override
  protected State handleProgressEvent(@Nonnull PSdZProgressEvent pEvent) {
    PSdZProgrammingStatus currentAction = pEvent.getStatus();
    ProgressInfo progressInfo = pEvent.getAction();

    // Success needs both finalizeECUFSCDeploy and ACTION_FINISHED; finished prepare or
    // authenticate steps keep this state.
    if (currentAction == PSdZProgrammingStatus.finalizeECUFSCDeploy
      && progressInfo == ProgressInfo.ACTION_FINISHED) {
      return States.APPLICATION_ACTIVE;
    } else if ((currentAction == PSdZProgrammingStatus.prepareECUforFSCDeploy
      || currentAction == PSdZProgrammingStatus.authenticateECUforFSCDeploy
      || currentAction == PSdZProgrammingStatus.finalizeECUFSCDeploy)
      && progressInfo == ProgressInfo.ACTION_FINISHED_WITH_ERROR) {
      return States.FSCDEPLOY_ERROR;
    }

    return this;
  }

  @Override
  protected State handleTransactionEvent(@Nonnull PSdZTransactionEvent pEvent) {
    if (pEvent.getTAInfo() == TransactionInfo.ACTION_REPEATING) {
      return States.FSCDEPLOY_REPEATING;
    } else if (pEvent.getTAInfo() == TransactionInfo.ACTION_FINISHED_WITH_ERROR) {
      return States.FSCDEPLOY_ERROR;
    }

    return this;
  }
}
