/*
 * Waits while a boot-loader update transaction repeats: a finished transaction returns to
 * BLUPDATE_RUNNING, a failed one goes to BLUPDATE_ERROR, and every other event keeps this state.
 */
package com.torvatec.psdz.api.ecustatus.states;

import com.torvatec.psdz.api.events.PSdZTransactionEvent;
import com.torvatec.psdz.api.events.TransactionInfo;

import javax.annotation.Nonnull;

public class StateBLUpdateRepeating extends State {

  @Override
  protected State handleTransactionEvent(@Nonnull PSdZTransactionEvent pEvent) {
    if (pEvent.getTAInfo() == TransactionInfo.ACTION_FINISHED) {
      return States.BLUPDATE_RUNNING;
    } else if (pEvent.getTAInfo() == TransactionInfo.ACTION_FINISHED_WITH_ERROR) {
      return States.BLUPDATE_ERROR;
    }

    return this;
  }
}
