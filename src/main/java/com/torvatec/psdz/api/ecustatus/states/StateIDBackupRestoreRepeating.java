/*
 * Waits while an ID backup or restore transaction repeats: a finished transaction returns to
 * IDBACKUP_RESTORE_RUNNING, a failed one goes to IDBACKUP_RESTORE_ERROR, and every other event
 * keeps this state.
 */
package com.torvatec.psdz.api.ecustatus.states;

import com.torvatec.psdz.api.events.PSdZTransactionEvent;
import com.torvatec.psdz.api.events.TransactionInfo;

import javax.annotation.Nonnull;

public class StateIDBackupRestoreRepeating extends State {

  @Override
  protected State handleTransactionEvent(@Nonnull PSdZTransactionEvent pEvent) {
    if (pEvent.getTAInfo() == TransactionInfo.ACTION_FINISHED) {
      return States.IDBACKUP_RESTORE_RUNNING;
    } else if (pEvent.getTAInfo() == TransactionInfo.ACTION_FINISHED_WITH_ERROR) {
      return States.IDBACKUP_RESTORE_ERROR;
    }

    return this;
  }
}
