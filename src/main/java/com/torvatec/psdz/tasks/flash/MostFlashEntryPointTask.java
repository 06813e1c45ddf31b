/*
 * Inserts one task between the TAL's flash tasks for MOST-connected ECUs and their prerequisites.
 * During execution it prepares and authenticates, one ECU at a time, the MOST ECUs that are not
 * ISO 14229-enabled. extractAndRegisterTasksIDependOn must run before execute: it fills the ECU
 * set and the per-ECU flash task map that the Execution step walks. It also makes every MOST flash
 * task wait for this task, while this task takes over their other prerequisites.
 * processDynamicDependency can later take a dependent ECU out of that sequential preparation,
 * switch preparation back on in that ECU's own flash task, and link the remaining flash tasks to
 * it through a shared receiver resource.
 */
package com.torvatec.psdz.tasks.flash;

import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.tal.TALLine;
import com.torvatec.psdz.api.data.tal.TechnicalTALExecutionAction;
import com.torvatec.psdz.api.data.tal.talstatus.PSdZTALThrowable;
import com.torvatec.psdz.api.events.PSdZEvent;
import com.torvatec.psdz.api.events.PSdZProgrammingStatus;
import com.torvatec.psdz.api.events.PSdZProgressEvent;
import com.torvatec.psdz.api.events.ProgressInfo;
import com.torvatec.psdz.api.exceptions.PSdZCommunicationException;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.ThreadUtil;
import com.torvatec.psdz.common.base.codes.PSdZEventCodes;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.core.common.data.tal.ExecutionStatuses;
import com.torvatec.psdz.event.spec.EventManagerInternal;
import com.torvatec.psdz.tasks.base.TALExecutionParams;
import com.torvatec.psdz.tasks.base.Task;
import com.torvatec.psdz.tasks.base.TaskApi;
import com.torvatec.psdz.tasks.base.TaskList;
import com.torvatec.psdz.tasks.base.TaskResult;
import com.torvatec.psdz.tasks.base.TaskReturnCode;
import com.torvatec.psdz.tasks.base.TaskStep;
import com.torvatec.psdz.tasks.base.TechnicalTask;
import com.torvatec.psdz.tasks.base.annotations.Flash;
import com.torvatec.psdz.tasks.base.annotations.MostFlashEntryPoint;
import com.torvatec.psdz.tasks.base.resource.ReceiverResource;
import com.torvatec.psdz.topology.bci.TopologyManager;
import com.torvatec.psdz.vehicle.base.topology.Node;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

@MostFlashEntryPoint
public class MostFlashEntryPointTask extends TechnicalTask {

    /**
     * Rebound delay of 5000 ms between preparing one MOST L4 ECU and the next.
     */
    private static final int MOST_REBOUND = 5000; // 5s waiting time until next MOST L4 ECU is prepared for flash
    private static final Logger sLogger = LoggerFactory.create();
    private static final String MOST_FLASH_ENTRY_POINT_TASK_NAME = "MostFlashEntryPoint";
    /**
     * Flash tasks of MOST ECUs that were made to depend on this task; processDynamicDependency
     * removes a dependent ECU's task from here and gives a sender resource to every task still
     * here.
     */
    private final Collection<Task> mDependentTasks = new HashSet<>();
    private final TaskStep mExecution = new Execution();
    /**
     * ECUs that Execution prepares, in this HashSet's iteration order, so the order between ECUs
     * is unspecified; only extractAndRegisterTasksIDependOn adds to it and only
     * processDynamicDependency removes from it.
     */
    private final Set<ECUIdentifier> mFlashMostL4ECUs;
    /**
     * Flash tasks grouped per L4 MOST ECU; unlike mFlashMostL4ECUs nothing is ever removed from
     * it, so processDynamicDependency still finds an ECU here after that ECU left the set.
     */
    private final Map<ECUIdentifier, List<FlashTask>> mMostL4FlashTasks = new HashMap<>();
    private final TALExecutionParams mParams;

    private final TaskApi mTaskApi;

    private final TaskList mTaskList;

    private final TopologyManager mTopologyManager;

    private final EventManagerInternal mEventManagerInternal;

    /**
     * Single step of this task; its events go to the task's handleEvent, and onFinish sets the
     * task status from its result.
     */
    private class Execution extends TaskStep {
        private Execution() {
        }

        @Override
        public void onEvent(PSdZEvent pEvent) {
            handleEvent(pEvent);
        }

        @Override
        public TaskResult doExecute() {
            MostFlashEntryPointTask.sLogger.trace("entered execute()");
            // A failure on one ECU is recorded but does not stop the loop, so the remaining ECUs
            // are still prepared and only the final result turns to FAILED.
            boolean errorOccurred = false;
            Iterator<ECUIdentifier> itFlashMostECUs = MostFlashEntryPointTask.this.mFlashMostL4ECUs.iterator();
            while (itFlashMostECUs.hasNext()) {
                ECUIdentifier ecuId = itFlashMostECUs.next();
                PSdZProgrammingStatus status = PSdZProgrammingStatus.prepareECUforFlash;
                MostFlashEntryPointTask.this.mEventManagerInternal.firePSdZEvent(new PSdZProgressEvent(this, PSdZEventCodes.PREPARE_ECUFOR_FLASH_STARTED, ProgressInfo.ACTION_STARTED, status, ecuId, MostFlashEntryPointTask.this.mEventManagerInternal.getCurrentEventID()));
                try {
                    // Every ECU in mFlashMostL4ECUs was put into this map together with a list in
                    // the same pass, so the lookup returns a list.
                    List<FlashTask> tasksForECU = (List) MostFlashEntryPointTask.this.mMostL4FlashTasks.get(ecuId);
                    for (FlashTask ft : tasksForECU) {
                        // Only flash tasks for which ExecutionStatuses.doesSomething reports work
                        // on their TAL line and actions are prepared; the ECU still gets the
                        // finished event if all are skipped.
                        if (ExecutionStatuses.doesSomething(ft.getTALLine(), ft.getTAs())) {
                            ft.prepareAndAuthenticateL4(getTALElement());
                        }
                    }
                    MostFlashEntryPointTask.this.mEventManagerInternal.firePSdZEvent(new PSdZProgressEvent(this, PSdZEventCodes.PREPARE_ECUFOR_FLASH_FINISHED, ProgressInfo.ACTION_FINISHED, status, ecuId, MostFlashEntryPointTask.this.mEventManagerInternal.getCurrentEventID()));
                } catch (PSdZCommunicationException pExcp) {
                    // Communication errors are also stored on the TAL as a throwable with this
                    // task's TAL element as cause, while any other throwable below is only added
                    // as a cause; both cases fire the error event for the ECU.
                    MostFlashEntryPointTask.this.addCause(pExcp);
                    PSdZTALThrowable throwable = new PSdZTALThrowable(pExcp, getTALElement(), null);
                    MostFlashEntryPointTask.this.mParams.getTAL().addPSdZTALThrowable(throwable);
                    MostFlashEntryPointTask.this.mEventManagerInternal.firePSdZEvent(new PSdZProgressEvent(this, PSdZEventCodes.PREPARE_ECUFOR_FLASH_ERROR, ProgressInfo.ACTION_FINISHED_WITH_ERROR, status, ecuId, MostFlashEntryPointTask.this.mEventManagerInternal.getCurrentEventID()));
                    errorOccurred = true;
                } catch (Throwable pThrowable) {
                    MostFlashEntryPointTask.this.addCause(pThrowable);
                    MostFlashEntryPointTask.this.mEventManagerInternal.firePSdZEvent(new PSdZProgressEvent(this, PSdZEventCodes.PREPARE_ECUFOR_FLASH_ERROR, ProgressInfo.ACTION_FINISHED_WITH_ERROR, status, ecuId, MostFlashEntryPointTask.this.mEventManagerInternal.getCurrentEventID()));
                    errorOccurred = true;
                }
                // The rebound pause falls only between ECUs, so for three ECUs the loop sleeps
                // twice, 10000 ms in total.
                if (itFlashMostECUs.hasNext()) {
                    waitForNextECUPrepare();
                }
            }
            // FINISHED is returned even when the set is empty and nothing was prepared.
            return new TaskResult(errorOccurred ? TaskReturnCode.FAILED : TaskReturnCode.FINISHED);
        }

        @Override
        public void onFinish(TaskResult pTaskResult) {
            MostFlashEntryPointTask.this.setStatusOnExecutionFinished(pTaskResult);
        }
    }

    /**
     * The ECU set starts empty, so execute before extractAndRegisterTasksIDependOn prepares
     * nothing.
     */
    public MostFlashEntryPointTask(TechnicalTALExecutionAction pTechnicalTALExecutionActionTalElement, TaskApi pTaskApi, TaskList pTaskList, TALExecutionParams pParams, TopologyManager pTopologyManager) {
        super(pTaskApi, pTechnicalTALExecutionActionTalElement, pParams.getVin());
        this.mEventManagerInternal = Registry.getInstance().get(EventManagerInternal.class);
        Precondition.notNull(pTaskApi, "pTaskApi");
        Precondition.notNull(pTaskList, "pTaskList");
        Precondition.notNull(pTopologyManager, "pTopologyManager");
        this.mTaskApi = pTaskApi;
        this.mTaskList = pTaskList;
        this.mParams = pParams;
        this.mTopologyManager = pTopologyManager;
        this.mFlashMostL4ECUs = new HashSet();
    }

    /**
     * Calls removeDependency on pPrereqTask with pDependantTask; a null prerequisite changes
     * nothing, and only a removal that actually happened is logged.
     */
    private static void releasePredefinedTALLineDependency(Task pPrereqTask, Task pDependantTask) {
        if (pPrereqTask != null && pPrereqTask.removeDependency(pDependantTask)) {
            sLogger.trace("removed existing dependency " + pDependantTask + " -> " + pPrereqTask);
        }
    }

    public static String getUniqueTaskName() {
        return MOST_FLASH_ENTRY_POINT_TASK_NAME;
    }

    private static void waitForNextECUPrepare() {
        ThreadUtil.sleep(MOST_REBOUND);
    }

    /**
     * True while the ECU is still scheduled for preparation here; an ECU removed by
     * processDynamicDependency answers false.
     */
    public boolean containsECU(ECUIdentifier pECUIdentifier) {
        return this.mFlashMostL4ECUs.contains(pECUIdentifier);
    }

    public TaskResult execute() {
        return this.mExecution.execute();
    }

    /**
     * First pass: each ECU of the TAL is checked once; it counts as MOST when its topology node is
     * connected to MOST and TaskApi.isMostParallelEnabled is true, and as L4 when it is MOST and
     * its node is not ISO 14229-enabled.
     */
    public void extractAndRegisterTasksIDependOn(TaskList pAllTasks) {
        Collection<ECUIdentifier> checkedIDs = new HashSet();
        Collection<ECUIdentifier> mostECUsL4 = new HashSet();
        Collection<ECUIdentifier> allMostECUs = new HashSet();
        for (TALLine line : this.mParams.getTAL().getTALLines()) {
            ECUIdentifier ecuid = line.getECUIdentifier();
            if (checkedIDs.add(ecuid)) {
                Node ecu = this.mTopologyManager.getNode(ecuid.getDiagAddress());
                boolean isMost = ecu.isConnectedToMost() && this.mTaskApi.isMostParallelEnabled(ecuid);
                if (isMost) {
                    allMostECUs.add(ecuid);
                }
                boolean isL4MostECU = isMost && !ecu.isISO14229Enabled();
                if (isL4MostECU) {
                    mostECUsL4.add(ecuid);
                }
            }
        }
        sLogger.info("collected all ecus on MOST to be treated: " + allMostECUs);
        sLogger.info("collected all L4 ecus on MOST to be treated: " + mostECUsL4);
        Collection<Task> requirements = new HashSet();
        Collection<Task> dependants = new HashSet();
        // Second pass over all Flash-annotated tasks, each cast to FlashTask: tasks of L4 ECUs are
        // grouped for preparation, and the prerequisites of every MOST ECU's task are collected as
        // requirements for this task.
        for (Task task : pAllTasks.getTasksByAnnotation(Flash.class)) {
            ECUIdentifier ecuid = ((FlashTask) task).getTALLine().getECUIdentifier();
            if (mostECUsL4.contains(ecuid)) {
                this.mFlashMostL4ECUs.add(ecuid);
                if (!this.mMostL4FlashTasks.containsKey(ecuid)) {
                    this.mMostL4FlashTasks.put(ecuid, new ArrayList());
                }
                ((List) this.mMostL4FlashTasks.get(ecuid)).add((FlashTask) task);
            }
            if (allMostECUs.contains(ecuid)) {
                requirements.addAll(task.getDependencies());
                dependants.add(task);
            }
        }
        // Removing the dependants keeps this task from depending on a task that will itself depend
        // on this task; e.g. if MOST flash task A requires MOST flash task B, B stays out of the
        // requirements and both wait for this task.
        requirements.removeAll(dependants);
        addDependencies(requirements);
        for (Task task2 : dependants) {
            task2.addDependency(this);
        }
        this.mDependentTasks.addAll(dependants);
    }

    /**
     * One rebound period per ECU still in the set, e.g. 3 ECUs give 15000 ms; the estimate shrinks
     * when processDynamicDependency removes an ECU.
     */
    public long getEstimatedDuration() {
        return ((long) this.mFlashMostL4ECUs.size()) * MOST_REBOUND;
    }

    public List<TaskStep> getExecutionSteps() {
        return Arrays.asList(this.mExecution);
    }

    /**
     * Returns the first Flash-annotated task in the full task list whose TAL line has the given
     * ECU, or null when none does.
     */
    private FlashTask getFlashTask(ECUIdentifier pEcuId) {
        for (Task task : this.mTaskList.getTasksByAnnotation(Flash.class)) {
            if (((FlashTask) task).getTALLine().getECUIdentifier().equals(pEcuId)) {
                return (FlashTask) task;
            }
        }
        return null;
    }

    /**
     * Acts only when both ECUs have flash tasks grouped as L4 MOST ECUs; any other pair is only
     * logged.
     */
    public void processDynamicDependency(ECUIdentifier pPrerequisiteEcuId, ECUIdentifier pDependentEcuId) {
        sLogger.trace("entered processDynamicDependency()");
        if (this.mMostL4FlashTasks.containsKey(pPrerequisiteEcuId) && this.mMostL4FlashTasks.containsKey(pDependentEcuId)) {
            sLogger.trace("processing ECUPrerequisite(pre: " + pPrerequisiteEcuId + ", post: " + pDependentEcuId);
            FlashTask prereqTask = getFlashTask(pPrerequisiteEcuId);
            sLogger.error("MostFlashEntryPointTaks FlashTask for " + pPrerequisiteEcuId + (prereqTask != null ? " found " : " not found ") + "in MostFlashEntryPointTask");
            FlashTask dependentTask = getFlashTask(pDependentEcuId);
            sLogger.trace("FlashTask for " + pDependentEcuId + (dependentTask != null ? " found " : " not found ") + "in MostFlashEntryPointTask");
            // The dependency between the two flash tasks is released, then the dependent ECU
            // leaves both the dependant set and the sequential preparation in Execution.
            releasePredefinedTALLineDependency(prereqTask, dependentTask);
            boolean removed = this.mDependentTasks.remove(dependentTask);
            sLogger.trace("FlashTask for " + pDependentEcuId + (removed ? " will not " : " will ") + "acquire SendSignalResource");
            removed = this.mFlashMostL4ECUs.remove(pDependentEcuId);
            sLogger.trace("FlashTask for " + pDependentEcuId + (removed ? " will not " : " will ") + "be prepared in MostFlashEntryPointTask");
            // Since this task no longer prepares the dependent ECU, that ECU's own flash task gets
            // preparation and authentication enabled.
            if (dependentTask != null) {
                dependentTask.setPrepareEnabled(true);
                dependentTask.setAuthenticationEnabled(true);
            }
            // Each call makes a new receiver resource: the dependent task holds the receiver, and
            // every task still in mDependentTasks gets its own sender created from it.
            ReceiverResource receiverResource = new ReceiverResource("MOSTFlashTasks");
            if (dependentTask != null) {
                dependentTask.addResource(receiverResource);
            }
            for (Task task : this.mDependentTasks) {
                ((FlashTask) task).addResource(receiverResource.createSender());
            }
            return;
        }
        sLogger.trace("nothing to do for processDynamicDependency, not both MMC Addresses are to be flashed");
    }

    public String toString() {
        return "PrepareMostFlash";
    }
}
