/*
 * Checks the coding certification stamps of a set of ECUs against one expected stamp. The task
 * factory builds one CheckCodingTask per ECU to check, over a topology built from the installed
 * ECUs. The scheduler runs all tasks while the programming target is locked. The result then keeps
 * only the ECUs whose stamp differs from the expected one.
 */
package com.torvatec.psdz.macros.checkcoding;

import com.torvatec.psdz.api.data.VIN;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.programmer.spec.Programmer;
import com.torvatec.psdz.tasks.base.Task;
import com.torvatec.psdz.tasks.base.scheduler.Scheduler;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.DEFAULT, implementor = CheckCoding.class)
public class CheckCoding {

    //////////////////////////////////////////////////////////////////////////////
    //          Fields
    //////////////////////////////////////////////////////////////////////////////
    private final CheckCodingTaskFactory mTaskFactory;
    /**
     * Runs the task list; it is called only while the programmer lock is held.
     */
    private final Scheduler mScheduler;
    /**
     * Only its lock and unlock calls are used, around task execution.
     */
    private final Programmer mProgrammer;


    //////////////////////////////////////////////////////////////////////////////
    //          Constructors
    //////////////////////////////////////////////////////////////////////////////
    public CheckCoding(CheckCodingTaskFactory pTaskFactory, Scheduler pScheduler, Programmer pProgrammer) {
        mTaskFactory = pTaskFactory;
        mScheduler = pScheduler;
        mProgrammer = pProgrammer;
    }


    //////////////////////////////////////////////////////////////////////////////
    //           Public
    //////////////////////////////////////////////////////////////////////////////
    public Map<ECUIdentifier, byte[]> checkCoding(Collection<ECUIdentifier> pInstalledEcus, 
            Collection<ECUIdentifier> pEcusToCheck, byte[] pExpectedCodingCertificationStamp, VIN pVin){
        
        // The installed ECUs shape the topology, and the ECUs to check decide which tasks exist.
        // An empty check collection yields no tasks and therefore an empty map.
        List<CheckCodingTask> tasks = mTaskFactory.createTasks(pInstalledEcus, pEcusToCheck,
                                                               pExpectedCodingCertificationStamp, pVin);
        // Must come before consolidation, because each task's actual stamp is set only by its
        // execution step.
        executeParallel(tasks);
        return consolidateResult(tasks);
    }
    
    
    //////////////////////////////////////////////////////////////////////////////
    //           Helper methods
    //////////////////////////////////////////////////////////////////////////////
    private void executeParallel(List<? extends Task> tasks){
        // The lock is taken before any task starts, and the finally block releases it even when
        // startSync throws.
        mProgrammer.lockProgrammingTarget();
        try {
            // consolidateResult reads the tasks' stamps as soon as this returns.
            mScheduler.startSync(tasks);
        } finally {
            mProgrammer.unlockProgrammingTarget();
        }
    }
    
    /**
     * Example: if three ECUs are checked and only one returns a stamp that differs from the
     * expected one, the map has one entry. Its value is a copy of that ECU's stamp, and matching
     * ECUs are left out.
     */
    private static Map<ECUIdentifier, byte[]> consolidateResult(List<CheckCodingTask> tasks) {
        Map<ECUIdentifier, byte[]> result = new HashMap<ECUIdentifier, byte[]>();
        for (CheckCodingTask task : tasks) {
            if (task.isCodingCertificationStampOtherThanExpected()) {
                result.put(task.getEcuIdentifier(), task.getActualCodingCertificationStamp());
            }
        }
        return result;
    }

}
