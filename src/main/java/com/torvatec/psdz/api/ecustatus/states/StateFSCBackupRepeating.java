/*
 * Waits while an FSC backup transaction repeats: a finished transaction returns to
 * FSCBACKUP_RUNNING, a failed one goes to FSCBACKUP_ERROR, and every other event keeps this state.
 */
package com.torvatec.psdz.api.ecustatus.states;

import com.torvatec.psdz.api.events.PSdZTransactionEvent;
import com.torvatec.psdz.api.events.TransactionInfo;

import javax.annotation.Nonnull;

public class StateFSCBackupRepeating extends State {

  @Override
  protected State handleTransactionEvent(@Nonnull PSdZTransactionEvent pEvent) {
    if (pEvent.getTAInfo() == TransactionInfo.ACTION_FINISHED) {
      return States.FSCBACKUP_RUNNING;
    } else if (pEvent.getTAInfo() == TransactionInfo.ACTION_FINISHED_WITH_ERROR) {
      return States.FSCBACKUP_ERROR;
    }

    return this;
  }
}
