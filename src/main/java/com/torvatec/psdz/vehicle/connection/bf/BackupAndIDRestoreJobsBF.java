/*
 * Exposes the backup and ID-restore multi-jobs through BackupAndIDRestoreJobsBCI by forwarding
 * each call unchanged to the one PrepareBackupAndIdRestoreJobs instance given at construction. It
 * adds no state, ordering checks or error handling of its own, so any sequencing between the
 * prepare and finalize steps, and any exception, comes from the delegate.
 */
package com.torvatec.psdz.vehicle.connection.bf;

import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.vehicle.connection.bci.BackupAndIDRestoreJobsBCI;
import com.torvatec.psdz.vehicle.connection.wrapper.jobs.idr.PrepareBackupAndIdRestoreJobs;

import javax.annotation.Nonnull;

public class BackupAndIDRestoreJobsBF implements BackupAndIDRestoreJobsBCI {

    private final PrepareBackupAndIdRestoreJobs mPrepareBackupAndIdRestoreJobs;

    public BackupAndIDRestoreJobsBF(@Nonnull PrepareBackupAndIdRestoreJobs pPrepareBackupAndIdRestoreJobs) {
        // Rejects a null delegate up front, because every method dereferences it.
        Precondition.notNull(pPrepareBackupAndIdRestoreJobs, "pPrepareBackupAndIdRestoreJobs");
        this.mPrepareBackupAndIdRestoreJobs = pPrepareBackupAndIdRestoreJobs;
    }

    @Override
    public void executeMultiJobPrepareBackup() {
        this.mPrepareBackupAndIdRestoreJobs.executePrepareBackup();
    }

    @Override
    public void executeMultiJobPrepareIDRestore() {
        this.mPrepareBackupAndIdRestoreJobs.executePrepareIdRestore();
    }

    @Override
    public void executeMultiJobFinalizeBackup() {
        this.mPrepareBackupAndIdRestoreJobs.executeFinalizeBackup();
    }

    @Override
    public void executeMultiJobFinalizeIDRestore() {
        this.mPrepareBackupAndIdRestoreJobs.executeFinalizeIdRestore();
    }
}
