/*
 * Waits while an FSC deploy transaction repeats: a finished transaction returns to
 * FSCDEPLOY_RUNNING, a failed one goes to FSCDEPLOY_ERROR, and every other event keeps this state.
 */
package com.torvatec.psdz.api.ecustatus.states;

import com.torvatec.psdz.api.events.PSdZTransactionEvent;
import com.torvatec.psdz.api.events.TransactionInfo;

import javax.annotation.Nonnull;

public class StateFSCDeployRepeating extends State {

  @Override
  protected State handleTransactionEvent(@Nonnull PSdZTransactionEvent pEvent) {
    if (pEvent.getTAInfo() == TransactionInfo.ACTION_FINISHED) {
      return States.FSCDEPLOY_RUNNING;
    } else if (pEvent.getTAInfo() == TransactionInfo.ACTION_FINISHED_WITH_ERROR) {
      return States.FSCDEPLOY_ERROR;
    }

    return this;
  }
}
