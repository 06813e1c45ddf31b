package com.torvatec.psdz.tasks.extensions.configuration;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Defines a list of taskextension states which have to be true for a activation of a task extension
 */
@XmlType
class Preconditions {

    @XmlElement(name = "taskextension")
    private final List<DependencyTaskExtension> mTaskExtensions = new ArrayList<>();

    public List<DependencyTaskExtension> getTaskExtensions() {
        return mTaskExtensions;
    }

    /**
     * Return all required tasks stored in this object if they are found in the step list.
     *
     * @param pTaskExtensions The task steps to search for the required tasks
     * @return The taskextensions asked for from the string representation stored in this precondition object
     */
    List<com.torvatec.psdz.tasks.base.TaskExtension> getPreconditions(
        List<com.torvatec.psdz.tasks.base.TaskExtension> pTaskExtensions,
        EcuAliasTable pFilteredAliasTable) {
        List<com.torvatec.psdz.tasks.base.TaskExtension> preconditions = new ArrayList<>();
        // Keeps the order of the definitions. Definitions with no matching extension are left out,
        // so the result may be shorter or empty.
        for (DependencyTaskExtension preconditionDefinition : mTaskExtensions) {
            com.torvatec.psdz.tasks.base.TaskExtension precondition =
                preconditionDefinition.findTaskExtension(pTaskExtensions, pFilteredAliasTable);
            if (precondition != null) {
                preconditions.add(precondition);
            }
        }
        return preconditions;
    }

    /**
     * String representation of all stored preconditions.
     */
    @Override
    public String toString() {
        StringBuilder preconditionsString = new StringBuilder();
        preconditionsString.append("preconditions[").append(mTaskExtensions).append("]");
        return preconditionsString.toString();
    }
}
