/*
 * Holds the list of dependency entries bound by JAXB and checks whether a given runtime task
 * extension is one of them.
 */
package com.torvatec.psdz.tasks.extensions.configuration;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Defines a list of taskextension states on which can be dependend
 */
@XmlType
class Dependors {

    /**
     * Starts as an empty list, so getTaskExtensions never returns null.
     */
    @XmlElement(name = "taskextension")
    private final List<DependencyTaskExtension> mTaskExtensions = new ArrayList<>();

    public List<DependencyTaskExtension> getTaskExtensions() {
        return mTaskExtensions;
    }

    /**
     * Returns true at the first entry whose type equals the extension's name exactly, with case
     * counting, and whose ECU matches through the filtered alias table. An empty list gives false.
     */
    boolean isTaskExtensionDependor(com.torvatec.psdz.tasks.base.TaskExtension taskExtensionFromTask,
        EcuAliasTable pFilteredAliasTable) {
        for (DependencyTaskExtension dependor : mTaskExtensions) {
            boolean taskExtensionNameMatches =
                dependor.getTaskExtensionType().equals(taskExtensionFromTask.getName());
            boolean ecuMatches = dependor.isEcuEmptyOrMatches(taskExtensionFromTask,
                pFilteredAliasTable);
            if (taskExtensionNameMatches && ecuMatches) {
                return true;
            }
        }
        return false;
    }

    /**
     * string representation of all stored dependors
     */
    @Override
    public String toString() {
        StringBuilder dependorsString = new StringBuilder();
        dependorsString.append("dependors[").append(mTaskExtensions).append("]");
        return dependorsString.toString();
    }
}
