/*
 * Application-active state. A TAL-execution-finished event leads to States.END, and a progress
 * event that starts a known preparation step switches to the running state for that step.
 */
package com.torvatec.psdz.api.ecustatus.states;

import com.torvatec.psdz.api.events.PSdZProgrammingStatus;
import com.torvatec.psdz.api.events.PSdZProgressEvent;
import com.torvatec.psdz.api.events.PSdZTALExecutionFinishedEvent;
import com.torvatec.psdz.api.events.ProgressInfo;

import javax.annotation.Nonnull;

public class StateApplicationActive extends State {
  @Override
  protected State handleTALExecutionFinishedEvent(@Nonnull PSdZTALExecutionFinishedEvent pEvent) {
    return States.END;
  }

  @Override
  protected State handleProgressEvent(@Nonnull PSdZProgressEvent pEvent) {
    // Only ACTION_STARTED events can switch state, so a step is entered when it begins; finished
    // or failed reports of these steps are ignored here.
    if (pEvent.getAction() == ProgressInfo.ACTION_STARTED) {
      PSdZProgrammingStatus currentAction = pEvent.getStatus();

      if (currentAction == PSdZProgrammingStatus.prepareECUforIDBackupRestoredDelete) {
        return States.IDBACKUP_RESTORE_RUNNING;
      } else if (currentAction == PSdZProgrammingStatus.prepareECUforFSCBackup) {
        return States.FSCBACKUP_RUNNING;
      } else if (currentAction == PSdZProgrammingStatus.prepareVehicalforFlash
        || currentAction == PSdZProgrammingStatus.prepareVehicalforHDDUpdate) {
        return States.APPLICATION_OFF;
      } else if (currentAction == PSdZProgrammingStatus.prepareECUforCoding) {
        return States.CDDEPLOY_RUNNING;
      } else if (currentAction == PSdZProgrammingStatus.prepareECUforFSCDeploy) {
        return States.FSCDEPLOY_RUNNING;
      }
    }
    // Any other status keeps this state; for example, a started prepareECUforFlash is ignored
    // until the vehicle is prepared first.
    return this;
  }
}
