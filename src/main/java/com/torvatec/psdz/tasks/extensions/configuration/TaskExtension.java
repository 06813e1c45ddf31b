package com.torvatec.psdz.tasks.extensions.configuration;

import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.tasks.base.TALExecutionParams;
import com.torvatec.psdz.tasks.base.Task;
import com.torvatec.psdz.tasks.base.TaskApi;
import com.torvatec.psdz.tasks.base.annotations.BLFlash;
import com.torvatec.psdz.tasks.extensions.impl.TaskExtensionFactory;
import com.google.common.annotations.VisibleForTesting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

import org.apache.log4j.Logger;

/**
 * The definition of a task step.
 * <p/>
 * A Task step has a name (taskextensiontype) and a list of Rules which say
 * <b>Before</b> or <b>After</b> which Tasks the task step is run.
 */
@XmlType
@XmlSeeAlso({
        // Each subclass must be listed here so that JAXB can map its root element name when
        // parsing.
        TaskExtension.UpdateSvtSoll.class,
        TaskExtension.ActivateProgrammingMode.class,
        TaskExtension.DeactivateProgrammingMode.class,
        TaskExtension.Reset.class,
        TaskExtension.SwitchToProgrammingSession.class,
        TaskExtension.ExecuteAsamJob.class,
        TaskExtension.DelayedReset.class,
})
abstract class TaskExtension {

    private static final Logger sLogger = LoggerFactory.create();

    /**
     * Base class for <b>Multiple ECU</b> TaskExtensions.
     * <p/>
     * <b>Multiple ECU</b> TaskExtensions are not bound to a single ECU address.
     */
    @XmlType
    abstract static class MultipleEcuTaskExtension extends TaskExtension {

        /**
         * Hint: only Multiple ECU TaskExtensions have no ECU Address.
         */
        @Override
        List<com.torvatec.psdz.tasks.base.TaskExtension>
        createFor(Task pTask, Rule.PreOrPostProcessor pAtPreOrPostProcessor,
            EcuAliasTable pEcuAliasTable, TaskExtensionFactory pFactory,
            TALExecutionParams pParams, TaskApi pTaskApi) {
            // Ignores the task, the position and the alias table. One step is always created per
            // matching task.
            return Arrays.asList(createMultipleECUTaskStep(pFactory, pParams, pTaskApi));
        }

        abstract com.torvatec.psdz.tasks.base.TaskExtension createMultipleECUTaskStep(TaskExtensionFactory pFactory,
            TALExecutionParams pParams, TaskApi pTaskApi);
    }

    /**
     * Base class for <b>Single ECU</b> TaskExtensions
     * <p/>
     * <b>Single ECU</b> TaskExtensions are created for the ECU given by their ecu attribute
     * (an alias or an ECUIdentifier).
     */
    @XmlType
    abstract static class SingleEcuTaskExtension extends TaskExtension {

        @XmlAttribute(name = "ecu", required = true)
        private String mEcu;

        @SuppressWarnings("squid:S1144")
        @VisibleForTesting
        String getEcu() {
            return mEcu;
        }

        @VisibleForTesting
        void setEcu(String pEcu) {
            mEcu = pEcu;
        }

        @Override
        void passEcuToRules() {
            for (Rule rule : getRules()) {
                rule.inheritEcu(mEcu);
            }
        }

        /**
         * Returns a new TaskExtension for the ECU defined in this TaskExtensionDefinition.
         *
         * @param pTask The task associated with the created TaskExtension. (This is where the
         * TaskExtension will be attached.)
         * @param pAtPreOrPostProcessor Specifies if the TaskExtension will be attached as pre or
         * post processor.
         * @return A list with the new TaskExtension for the first ECU the ecu attribute resolves
         * to, or an empty list if it resolves to no ECU.
         */
        @Override
        List<com.torvatec.psdz.tasks.base.TaskExtension>
        createFor(Task pTask, Rule.PreOrPostProcessor pAtPreOrPostProcessor,
            EcuAliasTable pEcuAliasTable, TaskExtensionFactory pFactory,
            TALExecutionParams pParams, TaskApi pTaskApi) {
            List<com.torvatec.psdz.tasks.base.TaskExtension> result = new ArrayList<>();
            // An empty set means no extension is created. This covers an unknown alias, an invalid
            // name, or ECUs that were filtered out.
            Set<ECUIdentifier> resolvedEcus = pEcuAliasTable.resolveAlias(mEcu);
            Iterator<ECUIdentifier> ecuIterator = resolvedEcus.iterator();
            // Only the first ECU is used. For a HashSet that order is unspecified, so an alias
            // that resolves to several ECUs yields just one, and which one is arbitrary.
            if (ecuIterator.hasNext()) {
                ECUIdentifier ecuResolved = ecuIterator.next();
                com.torvatec.psdz.tasks.base.TaskExtension createdTaskExtension =
                    createFor(pTask, ecuResolved.getDiagAddress(), pAtPreOrPostProcessor,
                        pFactory);
                // The ECU is set after creation so the extension carries the resolved identifier
                // as well as the address.
                createdTaskExtension.setEcu(ecuResolved);
                result.add(createdTaskExtension);
            }
            return result;
        }

        abstract com.torvatec.psdz.tasks.base.TaskExtension
        createFor(Task pTask, DiagAddress pEcuAddress,
            Rule.PreOrPostProcessor pAtPreOrPostProcessor, TaskExtensionFactory pFactory);
    }

    @XmlElementRef
    private final List<Rule> mRules = new ArrayList<>();

    List<Rule> getRules() {
        // A read-only view. Use addRule to change the rules.
        return Collections.unmodifiableList(mRules);
    }

    void addRule(Rule pRule) {
        mRules.add(pRule);
    }

    // Multiple ECU extensions have no ecu attribute, so by default there is nothing to pass on.
    void passEcuToRules() {
        // no ecu to append
    }

    abstract List<com.torvatec.psdz.tasks.base.TaskExtension>
    createFor(Task pTask, Rule.PreOrPostProcessor pAtPreOrPostProcessor,
        EcuAliasTable pEcuAliasTable, TaskExtensionFactory pFactory, TALExecutionParams pParams,
        TaskApi pTaskApi);

    /**
     * Applies all rules of this TaskExtensionDefinition to the tasks and adds the corresponding
     * TaskExtensions (created by calling {@link #createFor}) to the tasks as pre or post
     * processors.
     * <p>
     * See also {@link Rule#filterOutInactiveAndIrrelevant}.
     *
     * @param pTasksToApplyOn The Tasks to which each rule has to be applied
     * @param pEcuAliasTable The alias table used to resolve the ECUs of the rules.
     * @param pFactory Factory to create the TaskExtensions.
     */
    public void applyTo(Collection<Task> pTasksToApplyOn, EcuAliasTable pEcuAliasTable,
        TaskExtensionFactory pFactory, TALExecutionParams pParams, TaskApi pTaskApi) {
        // Rules are applied in document order. A task matched by several rules receives one
        // extension per rule, attached in that order.
        for (Rule rule : mRules) {
            Collection<Task> activeAndRelevantTasks =
                rule.filterOutInactiveAndIrrelevant(pTasksToApplyOn, pEcuAliasTable);
            for (Task task : activeAndRelevantTasks) {
                List<com.torvatec.psdz.tasks.base.TaskExtension> createdTaskExtensions =
                    createFor(task, rule.getPreOrPostProcessor(), pEcuAliasTable, pFactory, pParams,
                        pTaskApi);
                for (com.torvatec.psdz.tasks.base.TaskExtension extension : createdTaskExtensions) {
                    // empty extensions are not attached
                    if (!extension.isEmptyTaskStep() && !extension.isEmptyTaskExtension()) {
                        // Copies the rule filter's status setting so the extension can skip itself
                        // for those statuses.
                        if (rule.getTaskFilter() != null) {
                            extension.setDoNotRunTaskextensionIfStatus(
                                rule.getTaskFilter().getDoNotRunTaskextensionIfStatus());
                        }
                        // The rule's Before or After decides whether the extension becomes a
                        // preprocessor or a postprocessor of the task.
                        if (rule.getPreOrPostProcessor() == Rule.PreOrPostProcessor.PRE_PROCESSOR) {
                            sLogger.debug("applying pre processor " + extension + " to " + task);
                            task.addPreprocessor(extension);
                        } else {
                            sLogger.debug("applying post processor " + extension + " to " + task);
                            task.addPostProcessor(extension);
                        }
                    }
                }
            }
        }
    }

    @XmlType
    @XmlRootElement(name = "UpdateSvtSoll")
    static class UpdateSvtSoll extends MultipleEcuTaskExtension {
        @Override
        com.torvatec.psdz.tasks.base.TaskExtension
        createMultipleECUTaskStep(TaskExtensionFactory pFactory, TALExecutionParams pParams,
            TaskApi pTaskApi) {
            return pFactory.createUpdateSvtSoll();
        }
    }

    @XmlType
    @XmlRootElement(name = "ActivateProgrammingMode")
    static class ActivateProgrammingMode extends MultipleEcuTaskExtension {
        @Override
        com.torvatec.psdz.tasks.base.TaskExtension createMultipleECUTaskStep(TaskExtensionFactory pFactory,
            TALExecutionParams pParams, TaskApi pTaskApi) {
            // Takes its gateways from the execution config, not from an ecu attribute.
            return pFactory.createActivateProgrammingMode(
                pParams.getTALExecutionConfig().getGWsToSwitchToProgrammingMode());
        }
    }

    @XmlType
    @XmlRootElement(name = "DeactivateProgrammingMode")
    static class DeactivateProgrammingMode extends MultipleEcuTaskExtension {
        @Override
        com.torvatec.psdz.tasks.base.TaskExtension createMultipleECUTaskStep(TaskExtensionFactory pFactory,
            TALExecutionParams pParams, TaskApi pTaskApi) {
            return pFactory.createDeactivateProgrammingMode(pParams, pTaskApi);
        }
    }

    @XmlType
    @XmlRootElement(name = "SwitchToProgrammingSession")
    static class SwitchToProgrammingSession extends SingleEcuTaskExtension {
        @Override
        com.torvatec.psdz.tasks.base.TaskExtension createFor(Task pTask, DiagAddress pEcuAddress,
            Rule.PreOrPostProcessor pAtPreOrPostProcessor, TaskExtensionFactory pFactory) {
            return pFactory.createSwitchToProgrammingSession(pEcuAddress);
        }
    }

    @XmlType
    @XmlRootElement(name = "DelayedReset")
    static class DelayedReset extends MultipleEcuTaskExtension {
        @Override
        com.torvatec.psdz.tasks.base.TaskExtension
        createMultipleECUTaskStep(TaskExtensionFactory pFactory, TALExecutionParams pParams,
            TaskApi pTaskApi) {
            return pFactory.createDelayedReset();
        }
    }

    @XmlType
    @XmlRootElement(name = "Reset")
    static class Reset extends SingleEcuTaskExtension {
        @Override
        com.torvatec.psdz.tasks.base.TaskExtension createFor(Task pTask, DiagAddress pEcuAddress,
            Rule.PreOrPostProcessor pAtPreOrPostProcessor, TaskExtensionFactory pFactory) {
            // This is true only when the reset runs After a task whose class carries BLFlash. A
            // Before rule never sets it.
            boolean isAfterBootloaderFlash = pAtPreOrPostProcessor
                == Rule.PreOrPostProcessor.POST_PROCESSOR && pTask.getClass()
                .isAnnotationPresent(BLFlash.class);
            return pFactory.createReset(pEcuAddress, isAfterBootloaderFlash);
        }
    }

    @XmlType
    @XmlRootElement(name = "ExecuteAsamJob")
    static class ExecuteAsamJob extends SingleEcuTaskExtension {
        @XmlAttribute(name = "job")
        private String mJob;

        @SuppressWarnings("squid:S1144")
        String getJob() {
            return mJob;
        }

        void setJob(String pJob) {
            mJob = pJob;
        }

        @Override
        com.torvatec.psdz.tasks.base.TaskExtension
        createFor(Task pTask, DiagAddress pEcuAddress,
            Rule.PreOrPostProcessor pAtPreOrPostProcessor, TaskExtensionFactory pFactory) {
            // The job attribute is optional, so mJob may be null here.
            return pFactory.createExecuteAsamJob(pEcuAddress, mJob);
        }
    }
}
