package com.torvatec.psdz.tasks.extensions.configuration;

import com.torvatec.psdz.tasks.base.Task;

import java.util.ArrayList;
import java.util.Collection;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * A rule defines a set of tasks before or after which a TaskExtension should be run.
 */
@XmlType(propOrder = {"mTaskFilter", "mCondition"})
@XmlSeeAlso({Rule.PreProcessorRule.class, Rule.PostProcessorRule.class})
abstract class Rule {

    enum PreOrPostProcessor {PRE_PROCESSOR, POST_PROCESSOR}

    // Defaults to FILTER_ALL when the XML has no filter element.
    @XmlElementRef
    private TaskFilter mTaskFilter = TaskFilter.FILTER_ALL;

    // Wraps the condition so that the If element can hold any Condition subtype through its
    // element reference.
    @XmlElement(name = "If", required = true)
    private final WrappedCondition mCondition = new WrappedCondition();

    Condition getCondition() {
        // An absent If condition behaves as always true.
        return mCondition.mCondition != null ? mCondition.mCondition : Condition.TRUE;
    }

    void setCondition(Condition pCondition) {
        mCondition.mCondition = pCondition;
    }

    TaskFilter getTaskFilter() {
        return mTaskFilter;
    }

    void setTaskFilter(TaskFilter pTaskFitler) {
        mTaskFilter = pTaskFitler;
    }

    abstract PreOrPostProcessor getPreOrPostProcessor();

    // Pushes the owning extension's ecu into both the condition and the filter, so unqualified
    // references in them refer to that ECU.
    void inheritEcu(String pEcu) {
        getCondition().inheritEcu(pEcu);
        mTaskFilter.inheritEcu(pEcu);
    }

    /**
     * Filters out all inactive and irrelevant Tasks from <code>pTasksToFilter</code>
     * and returns all relevant Tasks.
     * <p>
     * If the condition of this rule is active for the given tasks, the tasks accepted by the
     * task filter are returned, otherwise the result is empty.
     *
     * @param pTasksToFilter All tasks to filter out inactive and irrelevant tasks from
     * @param pEcuAliasTable The alias table used to resolve the ECUs of condition and filter.
     * @return A collection of tasks which do not contain any irrelevant and inactive Task
     */
    Collection<Task> filterOutInactiveAndIrrelevant(Collection<Task> pTasksToFilter,
        EcuAliasTable pEcuAliasTable) {
        // Always returns a new collection, which is empty when the condition is inactive for the
        // given tasks.
        Collection<Task> result = new ArrayList<>();
        // The condition is evaluated against the whole collection of tasks, not per task.
        if (getCondition().isActiveFor(pTasksToFilter, pEcuAliasTable)) {
            result.addAll(mTaskFilter.filter(pTasksToFilter, pEcuAliasTable));
        }
        return result;
    }

    @XmlType
    private static class WrappedCondition {

        @XmlElementRef
        private Condition mCondition;
    }

    // The XML element Before maps to a pre-processor and After maps to a post-processor.
    @XmlType
    @XmlRootElement(name = "Before")
    static class PreProcessorRule extends Rule {

        @Override
        PreOrPostProcessor getPreOrPostProcessor() {
            return PreOrPostProcessor.PRE_PROCESSOR;
        }
    }

    @XmlType
    @XmlRootElement(name = "After")
    static class PostProcessorRule extends Rule {

        @Override
        PreOrPostProcessor getPreOrPostProcessor() {
            return PreOrPostProcessor.POST_PROCESSOR;
        }
    }
}
