/*
 * Selects, from a collection of tasks, those that a task extension's rules should run on, with one
 * subclass per XML element. Multiple-ECU filters keep tasks whose class carries a given
 * annotation. Single-ECU filters also resolve their ecu attribute through the alias table and keep
 * only tasks on a resolved ECU. FirstOf returns the result of the first child that matches
 * anything. Matching filters copy their propagateToDock flag onto each selected task, and the
 * doNotRunTaskextensionIfStatus attribute is parsed into execution states.
 */
package com.torvatec.psdz.tasks.extensions.configuration;

import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.tal.ExecutionStatus;
import com.torvatec.psdz.common.base.CollectionUtil;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.tasks.base.SingleEcuTask;
import com.torvatec.psdz.tasks.base.Task;
import com.torvatec.psdz.tasks.base.Tasks;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import org.apache.log4j.Logger;

/**
 * This class defines a filter to filter tasks that should execute the parent
 * rules. This class is extended by specific filters that can select a task
 * based on a specific task type. Enable new task types if you create a new Task
 * subclass.
 */
@XmlType
@XmlSeeAlso({ TaskFilter.PrepareTALExecution.class,
	TaskFilter.FinalizeTALExecution.class, 
		TaskFilter.PrepareVehicleFlash.class,
		TaskFilter.FinalizeVehicleFlash.class, 
		TaskFilter.PrepareVehicleHDDUpdate.class,
		TaskFilter.FinalizeVehicleHDDUpdate.class, 
		TaskFilter.PrepareVehicleCoding.class,
		TaskFilter.FinalizeVehicleCoding.class,
		TaskFilter.PrepareVehicleFSCDeploy.class, 
		TaskFilter.FinalizeVehicleFSCDeploy.class,
		TaskFilter.PrepareVehicleGatewayTableDeploy.class, 
		TaskFilter.FinalizeVehicleGatewayTableDeploy.class,
		TaskFilter.BLFlash.class, 
		TaskFilter.Flash.class, 
		TaskFilter.IBAFlash.class, 	
		TaskFilter.HDDUpdate.class,
		TaskFilter.Coding.class, 
		TaskFilter.FSCBackup.class, 
		TaskFilter.FSCDeploy.class, 
		TaskFilter.IDBackup.class, 	
		TaskFilter.IDDelete.class, 
		TaskFilter.IDRestore.class, 
		TaskFilter.GatewayTableDeploy.class,	
		TaskFilter.FirstOf.class 
})
abstract class TaskFilter {	
	private static final Logger sLogger = LoggerFactory.create();

	// Returns an empty list for any input, so it selects no task.
	public static final TaskFilter FILTER_ALL = new TaskFilter() {

		@Override
		Collection<Task> filter(Collection<Task> pToBeFiltered, EcuAliasTable pResolveAliasFrom) {
			return Collections.emptyList();
		}
	};

	// Raw attribute text, null when absent. It is split by CollectionUtil.asStringList and parsed
	// only when the states are requested.
	@XmlAttribute(name ="doNotRunTaskextensionIfStatus", required = false)
	private String mDoNotRunTaskextensionIfStatus;

	// A primitive, so it is false when the attribute is absent.
	@XmlAttribute(name = "propagateToDock", required = false)
	private boolean mPropagateToDock;


	boolean isPropagateToDock() {
		return mPropagateToDock;
	}
	
	protected String getDoNotRunTaskExtensionIfStatus() {
		return mDoNotRunTaskextensionIfStatus;
	}
	
	// Returns an empty set when the attribute is absent, otherwise the parsed states. A new set is
	// built on each call; FirstOf overrides this method.
	Collection<ExecutionStatus> getDoNotRunTaskextensionIfStatus(){
		Collection<ExecutionStatus> doNotRunStatus = new HashSet<>();
		if (mDoNotRunTaskextensionIfStatus != null) {
			for (ExecutionStatus givenStatus : extractGivenExecutionStates()) {
				doNotRunStatus.add(givenStatus);
			}
		}
		return doNotRunStatus;
	}
	
	// Each string goes through ExecutionStatus.parse. An IllegalArgumentException only logs a
	// warning and drops that entry, so one valid and one invalid entry yield a set of one status.
	// Repeated states collapse in the HashSet.
	protected Collection<ExecutionStatus> extractGivenExecutionStates() {
		Collection<ExecutionStatus> givenExecutionStates = new HashSet<>();
		List<String> givenExecutionStatesAsString = CollectionUtil.asStringList(mDoNotRunTaskextensionIfStatus);
		for (String givenExecutionState : givenExecutionStatesAsString) {
			try {
				givenExecutionStates.add(ExecutionStatus.parse(givenExecutionState));
			} catch (IllegalArgumentException stringValueInvalidException) {
				sLogger.warn("Argument [" + givenExecutionState + "] is no valid execution state. Ignoring this argument.",
						stringValueInvalidException);
			}

		}
		return givenExecutionStates;
	}

	// SingleEcuTaskFilter overrides this to fill in a missing ecu, and FirstOf forwards it to its
	// children.
	void inheritEcu(String pEcu) {
		// empty implementation, overridden by filters that carry an ecu
	}

	abstract Collection<Task> filter(Collection<Task> pToBeFiltered, EcuAliasTable pResolveAliasFrom);

	// Matches on the task's annotation alone; the task's ECU plays no part.
	abstract static class MultipleEcuTaskFilter extends TaskFilter {

		abstract Class<? extends Annotation> getTaskType();

		@Override
		Collection<Task> filter(Collection<Task> pToBeFiltered, EcuAliasTable pResolveAliasFrom) {
			Collection<Task> result = new ArrayList<>();
			for (Task task : pToBeFiltered) {
				// Looks at the runtime class of the task, so the annotation must be retained at
				// runtime. A superclass annotation counts only if that annotation is @Inherited.
				if (task.getClass().isAnnotationPresent(getTaskType())) {
					// Writes onto the shared Task object itself. A later filter that matches the
					// same task overwrites the flag.
					task.setPropagateToDock(isPropagateToDock());
					result.add(task);
				}
			}
			return result;
		}

		/**
		 * Hash and equality depend only on the concrete class, since these filters hold no ecu.
		 * Two filters of one type are equal even if their attributes differ.
		 */
		@Override
		public int hashCode() {
			return getClass().hashCode();
		}

		@Override
		public boolean equals(Object pObject) {
			if (this == pObject) {
				return true;
			}
			if (pObject == null) {
				return false;
			}
			if (getClass() != pObject.getClass()) {
				return false;
			}
			return true;
		}

		@Override
		public String toString() {
			return getClass().getSimpleName();
		}

	}

	/**
	 * The Global Task Extension filter. This can be used to specify that the
	 * rules are executed globally.
	 */
	@XmlType
	@XmlRootElement(name = "PrepareVehicle")
	static class PrepareTALExecution extends MultipleEcuTaskFilter {

		@Override
		Class<? extends Annotation> getTaskType() {
			return com.torvatec.psdz.tasks.base.annotations.PrepareTALExecution.class;
		}
	}

	/**
	 * The Global Task Extension filter. This can be used to specify that the
	 * rules are executed globally.
	 */
	@XmlType
	@XmlRootElement(name = "FinalizeVehicle")
	static class FinalizeTALExecution extends MultipleEcuTaskFilter {

		@Override
		Class<? extends Annotation> getTaskType() {
			return com.torvatec.psdz.tasks.base.annotations.FinalizeTALExecution.class;
		}
	}

	/**
	 * The PrepareVehicleFlash Task Extension filter. This can be used to specify that
	 * the rules are executed globally.
	 */
	@XmlType
	@XmlRootElement(name = "PrepareVehicleFlash")
	static class PrepareVehicleFlash extends MultipleEcuTaskFilter {

		@Override
		Class<? extends Annotation> getTaskType() {
			return com.torvatec.psdz.tasks.base.annotations.PrepareVehicleFlash.class;
		}
	}

	/**
	 * The FinalizeVehicleFlash Task Extension filter. This can be used to specify that
	 * the rules are executed globally.
	 */
	@XmlType
	@XmlRootElement(name = "FinalizeVehicleFlash")
	static class FinalizeVehicleFlash extends MultipleEcuTaskFilter {

		@Override
		Class<? extends Annotation> getTaskType() {
			return com.torvatec.psdz.tasks.base.annotations.FinalizeVehicleFlash.class;
		}
	}
	
	
	/**
	 * The PrepareVehicleHDDUpdate Task Extension filter. This can be used to specify that
	 * the rules are executed globally.
	 */
	@XmlType
	@XmlRootElement(name = "PrepareVehicleHddUpdate")
	static class PrepareVehicleHDDUpdate extends MultipleEcuTaskFilter {

		@Override
		Class<? extends Annotation> getTaskType() {
			return com.torvatec.psdz.tasks.base.annotations.PrepareVehicleHDDUpdate.class;
		}
	}

	/**
	 * The FinalizeVehicleHDDUpdate Task Extension filter. This can be used to specify that
	 * the rules are executed globally.
	 */
	@XmlType
	@XmlRootElement(name = "FinalizeVehicleHddUpdate")
	static class FinalizeVehicleHDDUpdate extends MultipleEcuTaskFilter {

		@Override
		Class<? extends Annotation> getTaskType() {
			return com.torvatec.psdz.tasks.base.annotations.FinalizeVehicleHDDUpdate.class;
		}
	}


	
	/**
	 * The PrepareVehicleCoding Task Extension filter. This can be used to specify that
	 * the rules are executed globally.
	 */
	@XmlType
	@XmlRootElement(name = "PrepareVehicleCoding")
	static class PrepareVehicleCoding extends MultipleEcuTaskFilter {

		@Override
		Class<? extends Annotation> getTaskType() {
			return com.torvatec.psdz.tasks.base.annotations.PrepareVehicleCoding.class;
		}
	}

	
	/**
	 * The FinalizeVehicleCoding Task Extension filter. This can be used to specify that
	 * the rules are executed globally.
	 */
	@XmlType
	@XmlRootElement(name = "FinalizeVehicleCoding")
	static class FinalizeVehicleCoding extends MultipleEcuTaskFilter {

		@Override
		Class<? extends Annotation> getTaskType() {
			return com.torvatec.psdz.tasks.base.annotations.FinalizeVehicleCoding.class;
		}
	}
	
	/**
	 * The PrepareVehicleFSCDeploy Task Extension filter. This can be used to specify that
	 * the rules are executed globally.
	 */
	@XmlType
	@XmlRootElement(name = "PrepareVehicleFscDeploy")
	static class PrepareVehicleFSCDeploy extends MultipleEcuTaskFilter {

		@Override
		Class<? extends Annotation> getTaskType() {
			return com.torvatec.psdz.tasks.base.annotations.PrepareVehicleFSCDeploy.class;
		}
	}
	
	/**
	 * The FinalizeVehicleFSCDeploy Task Extension filter. This can be used to specify that
	 * the rules are executed globally.
	 */
	@XmlType
	@XmlRootElement(name = "FinalizeVehicleFscDeploy")
	static class FinalizeVehicleFSCDeploy extends MultipleEcuTaskFilter {

		@Override
		Class<? extends Annotation> getTaskType() {
			return com.torvatec.psdz.tasks.base.annotations.FinalizeVehicleFSCDeploy.class;
		}
	}
	
	/**
	 * The PrepareVehicleGatewayTableDeploy Task Extension filter. This can be used to specify that
	 * the rules are executed globally.
	 */
	@XmlType
	@XmlRootElement(name = "PrepareVehicleGatewayTableDeploy")
	static class PrepareVehicleGatewayTableDeploy extends MultipleEcuTaskFilter {

		@Override
		Class<? extends Annotation> getTaskType() {
			return com.torvatec.psdz.tasks.base.annotations.PrepareVehicleGatewayTableDeploy.class;
		}
	}
	
	/**
	 * The FinalizeVehicleGatewayTableDeploy Task Extension filter. This can be used to specify that
	 * the rules are executed globally.
	 */
	@XmlType
	@XmlRootElement(name = "FinalizeVehicleGatewayTableDeploy")
	static class FinalizeVehicleGatewayTableDeploy extends MultipleEcuTaskFilter {

		@Override
		Class<? extends Annotation> getTaskType() {
			return com.torvatec.psdz.tasks.base.annotations.FinalizeVehicleGatewayTableDeploy.class;
		}
	}
	
	
	// The ecu attribute holds an ECU id or alias name, which is resolved through the alias table
	// when filtering.
	@XmlType
	abstract static class SingleEcuTaskFilter extends TaskFilter {

		@XmlAttribute(name = "ecu", required = true)
		private String mEcu;

		/**
		 * JAXB uses this constructor; ecu stays null until the XML or inheritEcu sets it.
		 */
		SingleEcuTaskFilter() {
			this(null);
		}

		SingleEcuTaskFilter(String pEcu) {
			mEcu = pEcu;
		}

		abstract Class<? extends Annotation> getTaskType();

		/**
		 * Fills in only a null or empty ecu, so a value given in the XML wins over an inherited
		 * one.
		 */
		@Override
		void inheritEcu(String pEcu) {
			if (mEcu == null || mEcu.length() == 0) {
				mEcu = pEcu;
			}
		}

		@Override
		Collection<Task> filter(Collection<Task> pToBeFiltered, EcuAliasTable pResolveAliasFrom) {
			// Without an ecu, the filter logs a warning and selects nothing.
			if (notEmpty(mEcu)) {
				Collection<Task> result = new ArrayList<>();
				// Only single-ECU tasks can match; other tasks in the input are skipped.
				Collection<SingleEcuTask> singleEcuTasks = Tasks.onlySingleEcuTasks(pToBeFiltered);
				for (SingleEcuTask task : singleEcuTasks) {
					// The alias is resolved again for each task. A task is added once per resolved
					// id equal to its ECU identifier; with ids a and b resolved, a task on b is
					// added once.
					for (ECUIdentifier ecuId : pResolveAliasFrom.resolveAlias(mEcu)) {
						if (task.getClass().isAnnotationPresent(getTaskType())
								&& ecuId.equals(task.getEcuIdentifier())) {
							task.setPropagateToDock(isPropagateToDock());
							result.add(task);
						}
					}
				}
				return result;
			} else {
				sLogger.warn("ignoring task reference " + getTaskType().getSimpleName()
						+ " because neither an ecu id nor an alias is set");
				return Collections.emptyList();
			}
		}

		private static boolean notEmpty(String pString) {
			return pString != null && pString.length() > 0;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			// With a null ecu this is 31, and the next step gives 961 plus the class hash. This
			// matches equals, which compares both class and ecu.
			int result = 31 + ((mEcu == null) ? 0 : mEcu.hashCode());
			result = prime * result + getClass().hashCode();
			return result;
		}

		@Override
		public boolean equals(Object pObject) {
			if (this == pObject) {
				return true;
			}
			if (pObject == null) {
				return false;
			}
			if (getClass() != pObject.getClass()) {
				return false;
			}
			SingleEcuTaskFilter other = (SingleEcuTaskFilter) pObject;
			if (mEcu == null) {
				if (other.mEcu != null) {
					return false;
				}
			} else if (!mEcu.equals(other.mEcu)) {
				return false;
			}
			return true;
		}

		@Override
		public String toString() {
			return getClass().getSimpleName() + ": " + mEcu;
		}
	}

	// The XML element names differ from the class names here: BootloaderFlash selects tasks
	// annotated BLFlash, and SoftwareDeploy below selects Flash.
	@XmlType
	@XmlRootElement(name = "BootloaderFlash")
	static class BLFlash extends SingleEcuTaskFilter {

		BLFlash() {
		}

		BLFlash(String pEcu) {
			super(pEcu);
		}

		@Override
		Class<? extends Annotation> getTaskType() {
			return com.torvatec.psdz.tasks.base.annotations.BLFlash.class;
		}
	}

	@XmlType
	@XmlRootElement(name = "SoftwareDeploy")
	static class Flash extends SingleEcuTaskFilter {

		Flash() {
		}

		Flash(String pEcu) {
			super(pEcu);
		}

		@Override
		Class<? extends Annotation> getTaskType() {
			return com.torvatec.psdz.tasks.base.annotations.Flash.class;
		}
	}

	@XmlType
	@XmlRootElement(name = "IbaDeploy")
	static class IBAFlash extends SingleEcuTaskFilter {

		IBAFlash() {
		}

		IBAFlash(String pEcu) {
			super(pEcu);
		}

		@Override
		Class<? extends Annotation> getTaskType() {
			return com.torvatec.psdz.tasks.base.annotations.IBAFlash.class;
		}
	}

	@XmlType
	@XmlRootElement(name = "HddUpdate")
	static class HDDUpdate extends SingleEcuTaskFilter {

		HDDUpdate() {
		}

		HDDUpdate(String pEcu) {
			super(pEcu);
		}

		@Override
		Class<? extends Annotation> getTaskType() {
			return com.torvatec.psdz.tasks.base.annotations.HDDUpdate.class;
		}
	}

	@XmlType
	@XmlRootElement(name = "Coding")
	static class Coding extends SingleEcuTaskFilter {

		Coding() {
		}

		Coding(String pEcu) {
			super(pEcu);
		}

		@Override
		Class<? extends Annotation> getTaskType() {
			return com.torvatec.psdz.tasks.base.annotations.Coding.class;
		}
	}

	@XmlType
	@XmlRootElement(name = "FscBackup")
	static class FSCBackup extends SingleEcuTaskFilter {

		FSCBackup() {
		}

		FSCBackup(String pEcus) {
			super(pEcus);
		}

		@Override
		Class<? extends Annotation> getTaskType() {
			return com.torvatec.psdz.tasks.base.annotations.FSCBackup.class;
		}
	}

	@XmlType
	@XmlRootElement(name = "FscDeploy")
	static class FSCDeploy extends SingleEcuTaskFilter {

		FSCDeploy() {
		}

		FSCDeploy(String pEcu) {
			super(pEcu);
		}

		@Override
		Class<? extends Annotation> getTaskType() {
			return com.torvatec.psdz.tasks.base.annotations.FSCDeploy.class;
		}
	}

	@XmlType
	@XmlRootElement(name = "IdBackup")
	static class IDBackup extends SingleEcuTaskFilter {

		IDBackup() {
		}

		IDBackup(String pEcu) {
			super(pEcu);
		}

		@Override
		Class<? extends Annotation> getTaskType() {
			return com.torvatec.psdz.tasks.base.annotations.IDBackup.class;
		}
	}

	@XmlType
	@XmlRootElement(name = "IdDelete")
	static class IDDelete extends SingleEcuTaskFilter {

		IDDelete() {
		}

		IDDelete(String pEcu) {
			super(pEcu);
		}

		@Override
		Class<? extends Annotation> getTaskType() {
			return com.torvatec.psdz.tasks.base.annotations.IDDelete.class;
		}
	}

	@XmlType
	@XmlRootElement(name = "IdRestore")
	static class IDRestore extends SingleEcuTaskFilter {

		IDRestore() {
		}

		IDRestore(String pEcu) {
			super(pEcu);
		}

		@Override
		Class<? extends Annotation> getTaskType() {
			return com.torvatec.psdz.tasks.base.annotations.IDRestore.class;
		}
	}

	@XmlType
	@XmlRootElement(name = "GatewayTableDeploy")
	static class GatewayTableDeploy extends SingleEcuTaskFilter {

		GatewayTableDeploy() {
		}

		GatewayTableDeploy(String pEcu) {
			super(pEcu);
		}

		@Override
		Class<? extends Annotation> getTaskType() {
			return com.torvatec.psdz.tasks.base.annotations.GatewayTableDeploy.class;
		}
	}

	// Tries its child filters in document order and keeps only the first non-empty result.
	@XmlType
	@XmlRootElement(name = "FirstOf")
	static class FirstOf extends TaskFilter {

		@XmlElementRef
		private final List<TaskFilter> mTaskFilters = new ArrayList<>();
		/**
		 * Never read from XML. It is filled during filter from the winning child's states and
		 * never cleared, so repeated calls add to it.
		 */
		@XmlTransient
		private final Collection<ExecutionStatus> mDoNotRunTaskextensionIfStatus = new HashSet<>();

		List<TaskFilter> getAllFilters() {
			return Collections.unmodifiableList(mTaskFilters);
		}

		void add(TaskFilter pFilter) {
			mTaskFilters.add(pFilter);
		}

		/**
		 * Passes the ECU to every child, so nested single-ECU filters without their own ecu all
		 * get it.
		 */
		@Override
		void inheritEcu(String pEcu) {
			for (TaskFilter taskFilter : mTaskFilters) {
				taskFilter.inheritEcu(pEcu);
			}
		}

		@Override
		Collection<Task> filter(Collection<Task> pToBeFiltered, EcuAliasTable pResolveAliasFrom) {
			// For children Flash and Coding where Flash matches two tasks, those two are returned
			// and Coding is never called. If no child matches, the result is empty.
			for (TaskFilter taskFilter : mTaskFilters) {
				Collection<Task> result = taskFilter.filter(pToBeFiltered, pResolveAliasFrom);
				if (!result.isEmpty()) {
					// Records the winning child's own parsed states, not those of FirstOf's own
					// attribute.
					mDoNotRunTaskextensionIfStatus.addAll(taskFilter.extractGivenExecutionStates());
					return result;
				}
			}
			return Collections.emptyList();
		}

		/**
		 * Returns the live set rather than a copy. It stays empty until a filter call has matched.
		 */
		@Override
		Collection<ExecutionStatus> getDoNotRunTaskextensionIfStatus() {
			return mDoNotRunTaskextensionIfStatus;
		}
	}
}
