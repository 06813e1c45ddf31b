/*
 * Holds the unmarshalled root of a task extension document: ECU aliases, extensions and optional
 * dependencies. TaskExtensionParser calls letExtensionsPassOnEcuToTheirRules once after parsing.
 * applyTo then builds an alias table from the aliases and narrows it to the ECUs that the tasks
 * use or that are installed. Each extension applies itself to the tasks using that table. Finally,
 * each task's post- and pre-processors are ordered by the dependencies that concern them.
 */
package com.torvatec.psdz.tasks.extensions.configuration;

import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.tasks.base.TALExecutionParams;
import com.torvatec.psdz.tasks.base.Task;
import com.torvatec.psdz.tasks.base.TaskApi;
import com.torvatec.psdz.tasks.base.Tasks;
import com.torvatec.psdz.tasks.extensions.configuration.Dependency.DockingPosition;
import com.torvatec.psdz.tasks.extensions.impl.TaskExtensionFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import org.apache.log4j.Logger;

/**
 * This is the root object of the task extension XML. It is parsed and the task
 * list is extended.
 */
@XmlType
@XmlRootElement(name = "TaskExtensions")
public class TaskExtensionConfiguration {
	private static final Logger sLogger = LoggerFactory.create();

	/**
	 * JAXB binds this list by field access, as set for the package. One alias can name several ECU
	 * ids.
	 */
	@XmlElement(name = "Alias", required = true)
	private final List<EcuAlias> mAliases;

	@XmlElementRef
	private final List<TaskExtension> mExtensions;

	/**
	 * Stays null when the document has no dependencies element. sortTaskExtensions then returns
	 * without sorting anything.
	 */
	@XmlElement(name = "dependencies")
	private Dependencies mDependencies;

	/**
	 * JAXB needs this no-arg constructor. Both lists start empty, so a document without aliases or
	 * extensions gives empty lists rather than null.
	 */
	public TaskExtensionConfiguration() {
		mAliases = new ArrayList<>();
		mExtensions = new ArrayList<>();
	}

	List<EcuAlias> getAliases() {
		return Collections.unmodifiableList(mAliases);
	}

	List<TaskExtension> getExtensions() {
		return Collections.unmodifiableList(mExtensions);
	}

	Dependencies getDependencies() {
		return mDependencies;
	}

	/**
	 * Builds a new table on each call, with one put per (alias, ECU id) pair. For example, alias N
	 * with ids a and b gives put(N, a) and put(N, b).
	 */
	EcuAliasTable getAliasTable() {
		EcuAliasTable aliasTable = new EcuAliasTable();
		for (EcuAlias alias : mAliases) {
			for (ECUIdentifier ecuId : alias.getEcuIds()) {
				aliasTable.put(alias.getName(), ecuId);
			}
		}
		return aliasTable;
	}

	void letExtensionsPassOnEcuToTheirRules() {
		for (TaskExtension extension : mExtensions) {
			extension.passEcuToRules();
		}
	}

	public void applyTo(Collection<Task> pTasks, Collection<ECUIdentifier> pInstalledEcuList,
			TaskExtensionFactory pFactory, TALExecutionParams pParams, TaskApi pTaskApi) {
		// Union of the ECUs the tasks involve and the installed ECUs. The set keeps an ECU that
		// appears in both only once, and it is passed to filter as the ECUs to keep.
		Set<ECUIdentifier> ecuIdsToRemainInAliasTable = new HashSet<>();
		ecuIdsToRemainInAliasTable.addAll(Tasks.ecusInvovledIn(pTasks));
		ecuIdsToRemainInAliasTable.addAll(pInstalledEcuList);
		EcuAliasTable filteredAliasTable = getAliasTable().filter(ecuIdsToRemainInAliasTable);

		sLogger.trace("applying taskdependencies started");
		// Extensions run in document order. Sorting waits until every extension has run, so it
		// orders the processor lists as they stand after this loop.
		for (TaskExtension extension : getExtensions()) {
			extension.applyTo(pTasks, filteredAliasTable, pFactory, pParams, pTaskApi);
		}
		sLogger.trace("applying taskdependencies finished");

		sLogger.trace("sorting taskdependencies started");
		applyDependencies(pTasks, filteredAliasTable);
		sLogger.trace("sorting taskdependencies finished");
	}

	/**
	 * For each task, post-processors are sorted first and pre-processors second, with separate
	 * dependency selection for each.
	 */
	private void applyDependencies(Collection<Task> pTasks, EcuAliasTable pFilteredAliasTable) {
		for (Task task : pTasks) {
			sLogger.trace("sorting postprocessors");
			sortTaskExtensions(task, Dependency.DockingPosition.After, pFilteredAliasTable);
			sLogger.trace("sorting preprocessors");
			sortTaskExtensions(task, Dependency.DockingPosition.Before, pFilteredAliasTable);
		}
	}

	private void sortTaskExtensions(Task pTask, DockingPosition pDockingPosition, EcuAliasTable pFilteredAliasTable) {
		if (mDependencies == null) {
			return;
		}
		// A HashSet, so dependencies that are equal are applied only once. They are applied in the
		// set's iteration order.
		Collection<Dependency> relevantDependencies = new HashSet<>();
		for (Dependency dependency : mDependencies.getDependencies()) {
			if (dependency.isRelevantFor(pTask, pDockingPosition, pFilteredAliasTable)) {
				relevantDependencies.add(dependency);
			}
		}
		for (Dependency dependency : relevantDependencies) {
			// After sorts the post-processor list and Before sorts the pre-processor list. Any
			// other docking position sorts nothing.
			if (pDockingPosition == DockingPosition.After) {
				dependency.sortTaskExtensions(pTask.getPostProcessors(), pFilteredAliasTable);
			} else if (pDockingPosition == DockingPosition.Before) {
				dependency.sortTaskExtensions(pTask.getPreProcessors(), pFilteredAliasTable);
			}
		}
	}

}
