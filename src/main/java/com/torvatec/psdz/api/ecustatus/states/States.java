/*
 * Holds one shared instance of each ECU status state, which state handlers return as their next
 * state instead of creating new objects. Because transitions hand out these same instances, a
 * state can be recognised by reference, and each instance is shared by all code that reaches it.
 */
package com.torvatec.psdz.api.ecustatus.states;

public final class States
{
  /**
   * START is the entry state; StateStart leaves it for APPLICATION_ACTIVE once TAL execution
   * preparation finishes.
   */
  public static final StateStart START = new StateStart();
  public static final StateEnd END = new StateEnd();
  public static final StateApplicationActive APPLICATION_ACTIVE = new StateApplicationActive();
  public static final StateApplicationOff APPLICATION_OFF = new StateApplicationOff();
  public static final StatePreparationError PREPARATION_ERROR =
      new StatePreparationError();
  public static final StateFinalizationError FINALIZATION_ERROR =
      new StateFinalizationError();
  /**
   * From here on each operation has a running, repeating and error state. StateSWDeployRunning,
   * for example, moves to SWDEPLOY_REPEATING on a repeating transaction and to SWDEPLOY_ERROR on a
   * failed one.
   */
  public static final StateIDBackupRestoreRunning IDBACKUP_RESTORE_RUNNING =
      new StateIDBackupRestoreRunning();
  public static final StateIDBackupRestoreRepeating IDBACKUP_RESTORE_REPEATING =
      new StateIDBackupRestoreRepeating();
  public static final StateIDBackupRestoreError IDBACKUP_RESTORE_ERROR =
      new StateIDBackupRestoreError();
  public static final StateFSCBackupRunning FSCBACKUP_RUNNING =
      new StateFSCBackupRunning();
  public static final StateFSCBackupRepeating FSCBACKUP_REPEATING =
      new StateFSCBackupRepeating();
  public static final StateFSCBackupError FSCBACKUP_ERROR =
      new StateFSCBackupError();
  public static final StateFSCDeployRunning FSCDEPLOY_RUNNING =
      new StateFSCDeployRunning();
  public static final StateFSCDeployRepeating FSCDEPLOY_REPEATING =
      new StateFSCDeployRepeating();
  public static final StateFSCDeployError FSCDEPLOY_ERROR =
      new StateFSCDeployError();
  public static final StateBLUpdateRunning BLUPDATE_RUNNING =
      new StateBLUpdateRunning();
  public static final StateBLUpdateRepeating BLUPDATE_REPEATING =
      new StateBLUpdateRepeating();
  public static final StateBLUpdateError BLUPDATE_ERROR =
      new StateBLUpdateError();
  /**
   * SWDEPLOY_RUNNING is left for APPLICATION_OFF once the flash finalize step finishes without
   * error.
   */
  public static final StateSWDeployRunning SWDEPLOY_RUNNING =
      new StateSWDeployRunning();
  public static final StateSWDeployRepeating SWDEPLOY_REPEATING =
      new StateSWDeployRepeating();
  public static final StateSWDeployError SWDEPLOY_ERROR =
      new StateSWDeployError();
  public static final StateCDDeployRunning CDDEPLOY_RUNNING =
      new StateCDDeployRunning();
  public static final StateCDDeployRepeating CDDEPLOY_REPEATING =
      new StateCDDeployRepeating();
  public static final StateCDDeployError CDDEPLOY_ERROR =
      new StateCDDeployError();

  public static final StateHDDUpdateRunning HDDUPDATE_RUNNING =
      new StateHDDUpdateRunning();
  public static final StateHDDUpdateRepeating HDDUPDATE_REPEATING =
      new StateHDDUpdateRepeating();
  public static final StateHDDUpdateError HDDUPDATE_ERROR =
      new StateHDDUpdateError();

  /**
   * Private constructor: the class only holds constants and cannot be instantiated from outside.
   */
  private States()
  {
  }
}
