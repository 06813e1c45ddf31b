/*
 * Waits while a coding transaction repeats: a finished transaction returns to CDDEPLOY_RUNNING, a
 * failed one goes to CDDEPLOY_ERROR, and every other event keeps this state.
 */
package com.torvatec.psdz.api.ecustatus.states;

import com.torvatec.psdz.api.events.PSdZTransactionEvent;
import com.torvatec.psdz.api.events.TransactionInfo;

import javax.annotation.Nonnull;

public class StateCDDeployRepeating extends State {

  @Override
  protected State handleTransactionEvent(@Nonnull PSdZTransactionEvent pEvent) {
    if (pEvent.getTAInfo() == TransactionInfo.ACTION_FINISHED) {
      return States.CDDEPLOY_RUNNING;
    } else if (pEvent.getTAInfo() == TransactionInfo.ACTION_FINISHED_WITH_ERROR) {
      return States.CDDEPLOY_ERROR;
    }

    return this;
  }
}
