/*
 * Application-off state, entered on vehicle flash or HDD preparation and on a finished boot-loader
 * or HDD update. Progress events are split by action: a started per-ECU step opens its running
 * state, a failed vehicle prepare or finalize step opens the matching error state, and a finished
 * vehicle finalize step returns to APPLICATION_ACTIVE.
 */
package com.torvatec.psdz.api.ecustatus.states;

import com.torvatec.psdz.api.events.PSdZProgrammingStatus;
import com.torvatec.psdz.api.events.PSdZProgressEvent;
import com.torvatec.psdz.api.events.ProgressInfo;

import javax.annotation.Nonnull;

public class StateApplicationOff extends State {
  @Override
  protected State handleProgressEvent(@Nonnull PSdZProgressEvent pEvent) {
    PSdZProgrammingStatus currentAction = pEvent.getStatus();
    ProgressInfo progressInfo = pEvent.getAction();
    if (progressInfo == ProgressInfo.ACTION_STARTED) {
      if (currentAction == PSdZProgrammingStatus.prepareECUforBLUpdate) {
        return States.BLUPDATE_RUNNING;
      } else if (currentAction == PSdZProgrammingStatus.prepareECUforFlash) {
        return States.SWDEPLOY_RUNNING;
      } else if (currentAction == PSdZProgrammingStatus.prepareECUforHDDUpdate) {
        return States.HDDUPDATE_RUNNING;
      }
    } else if (progressInfo == ProgressInfo.ACTION_FINISHED_WITH_ERROR) {
      if (currentAction == PSdZProgrammingStatus.prepareVehicalforFlash
        || currentAction == PSdZProgrammingStatus.prepareVehicalforHDDUpdate) {
        return States.PREPARATION_ERROR;
      } else if (currentAction == PSdZProgrammingStatus.finalizeVehicalFlash
        || currentAction == PSdZProgrammingStatus.finalizeVehicalHDDUpdate) {
        return States.FINALIZATION_ERROR;
      }
    } else if (progressInfo == ProgressInfo.ACTION_FINISHED) {
      if (currentAction == PSdZProgrammingStatus.finalizeVehicalFlash
        || currentAction == PSdZProgrammingStatus.finalizeVehicalHDDUpdate) {
        return States.APPLICATION_ACTIVE;
      }
    }
    // Transaction and TAL-finished events use the base defaults, so they never move this state.
    return this;
  }
}
