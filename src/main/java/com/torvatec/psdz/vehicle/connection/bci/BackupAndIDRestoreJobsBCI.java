/*
 * Declares four session-scoped multi-job steps: prepare and finalize for backup, and prepare and
 * finalize for ID restore. None of them takes an argument or returns a value.
 */
package com.torvatec.psdz.vehicle.connection.bci;

import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.vehicle.connection.bf.BackupAndIDRestoreJobsBF;

/**
 * The registry annotation names BackupAndIDRestoreJobsBF as the implementor, under session scope.
 */
@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.SESSION, implementor = BackupAndIDRestoreJobsBF.class)
public interface BackupAndIDRestoreJobsBCI {

	void executeMultiJobPrepareBackup();

	void executeMultiJobPrepareIDRestore();

	void executeMultiJobFinalizeBackup();

	void executeMultiJobFinalizeIDRestore();
}
