/*
 * Maps one dependency entry, read by JAXB from a type name in the element text and an optional ecu
 * attribute, and matches it against runtime task extensions. A candidate matches when its name
 * equals the entry's type and its ECU agrees with the entry's ecu through the filtered alias
 * table.
 */
package com.torvatec.psdz.tasks.extensions.configuration;

import com.torvatec.psdz.common.base.Precondition;

import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * Defines the taskextension state for which currently a taskextension will be searched
 */
@XmlType(name = "taskextension")
class DependencyTaskExtension {

    @XmlEnum(String.class)
    @XmlType(name = "tTaskExtensionType")
    private enum TaskExtensionType {
        Reset,
        SwitchToProgrammingSession,
        UpdateSvtSoll,
        ActivateProgrammingMode,
        DeactivateProgrammingMode,
        ExecuteAsamJob,
        DelayedReset
    }

    @XmlAttribute(name = "ecu")
    private String mEcu;

    @XmlValue
    private TaskExtensionType mTaskExtensionType;

    String getEcu() {
        return mEcu;
    }

    /**
     * Gives an empty string when no type was bound, so the name comparisons fail instead of
     * throwing.
     */
    String getTaskExtensionType() {
        if (mTaskExtensionType != null) {
            return mTaskExtensionType.toString();
        } else {
            return "";
        }
    }

    /**
     * Matches when neither side names an ECU, or when both do and the alias resolves to the
     * candidate's ECU. An entry with an ECU never matches a candidate without one, and the reverse
     * also fails. An empty ecu string counts as unset. For example, if alias A resolves to {X}, a
     * candidate on X matches and one on Y does not.
     */
    boolean isEcuEmptyOrMatches(com.torvatec.psdz.tasks.base.TaskExtension pTaskExtension,
        EcuAliasTable pFilteredAliasTable) {
        boolean ecuIsSetInDependor = getEcu() != null && !getEcu().isEmpty();
        boolean ecuIsSetInTaskExtension = pTaskExtension.getEcu() != null;

        boolean ecuMatches = ecuIsSetInDependor && ecuIsSetInTaskExtension &&
            pFilteredAliasTable.ecuMatches(getEcu(), pTaskExtension.getEcu());

        return ((!ecuIsSetInDependor) && (!ecuIsSetInTaskExtension)) || ecuMatches;
    }

    /**
     * Returns the first taskextension found in the given task steps
     *
     * @param taskExtensionsToSearchIn collection of task steps to search for
     * @return The taskextension which was asked for
     */
    com.torvatec.psdz.tasks.base.TaskExtension findTaskExtension(
        List<com.torvatec.psdz.tasks.base.TaskExtension> taskExtensionsToSearchIn,
        EcuAliasTable pFilteredAliasTable) {
        Precondition.notNull(taskExtensionsToSearchIn, "taskExtensionsToSearchIn");
        for (com.torvatec.psdz.tasks.base.TaskExtension taskExtension : taskExtensionsToSearchIn) {
            // Case-insensitive here, unlike the exact comparison in Dependors.
            boolean nameMatches = getTaskExtensionType().equalsIgnoreCase(taskExtension.getName());
            boolean ecuMatches = isEcuEmptyOrMatches(taskExtension, pFilteredAliasTable);
            if (nameMatches && ecuMatches) {
                return taskExtension;
            }
        }
        // Reached when no candidate matches, including when the list is empty.
        return null;
    }

    /**
     * String representation of this task extension.
     */
    @Override
    public String toString() {
        StringBuilder taskextensionString = new StringBuilder();
        taskextensionString.append("taskextension[").append("taskextensiontype[").append(
            mTaskExtensionType).append("],").append("ecu[").append(mEcu).append("],").append("]");
        return taskextensionString.toString();
    }
}
