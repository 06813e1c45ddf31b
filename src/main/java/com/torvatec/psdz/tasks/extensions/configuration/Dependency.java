package com.torvatec.psdz.tasks.extensions.configuration;

import com.torvatec.psdz.api.data.tal.TALElement;
import com.torvatec.psdz.api.data.tal.TALLine;
import com.torvatec.psdz.tasks.base.Task;
import com.torvatec.psdz.tasks.base.TaskExtension;
import com.torvatec.psdz.tasks.base.annotations.BLFlash;
import com.torvatec.psdz.tasks.base.annotations.Coding;
import com.torvatec.psdz.tasks.base.annotations.FSCBackup;
import com.torvatec.psdz.tasks.base.annotations.FSCDeploy;
import com.torvatec.psdz.tasks.base.annotations.FinalizeTALExecution;
import com.torvatec.psdz.tasks.base.annotations.FinalizeVehicleCoding;
import com.torvatec.psdz.tasks.base.annotations.FinalizeVehicleFSCDeploy;
import com.torvatec.psdz.tasks.base.annotations.FinalizeVehicleFlash;
import com.torvatec.psdz.tasks.base.annotations.FinalizeVehicleGatewayTableDeploy;
import com.torvatec.psdz.tasks.base.annotations.FinalizeVehicleHDDUpdate;
import com.torvatec.psdz.tasks.base.annotations.Flash;
import com.torvatec.psdz.tasks.base.annotations.GatewayTableDeploy;
import com.torvatec.psdz.tasks.base.annotations.HDDUpdate;
import com.torvatec.psdz.tasks.base.annotations.IBAFlash;
import com.torvatec.psdz.tasks.base.annotations.IDBackup;
import com.torvatec.psdz.tasks.base.annotations.IDDelete;
import com.torvatec.psdz.tasks.base.annotations.IDRestore;
import com.torvatec.psdz.tasks.base.annotations.PrepareTALExecution;
import com.torvatec.psdz.tasks.base.annotations.PrepareVehicleCoding;
import com.torvatec.psdz.tasks.base.annotations.PrepareVehicleFSCDeploy;
import com.torvatec.psdz.tasks.base.annotations.PrepareVehicleFlash;
import com.torvatec.psdz.tasks.base.annotations.PrepareVehicleGatewayTableDeploy;
import com.torvatec.psdz.tasks.base.annotations.PrepareVehicleHDDUpdate;

import java.lang.annotation.Annotation;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

@XmlType
class Dependency
{

	/**
	 * The XML values must match these constant names exactly, including case.
	 */
	@XmlType(name = "tDockingPosition")
	@XmlEnum(String.class)
	enum DockingPosition
	{
		Before, After,
	}

	/**
	 * Each XML value maps to the task annotation it docks onto. Renaming a constant breaks
	 * existing configuration files.
	 */
	@XmlType(name = "tDockingElement")
	@XmlEnum(String.class)
	enum DockingElement
	{
		PrepareVehicle(PrepareTALExecution.class),
		FinalizeVehicle(FinalizeTALExecution.class),

		PrepareVehicleFlash(PrepareVehicleFlash.class),
		FinalizeVehicleFlash(FinalizeVehicleFlash.class),

		PrepareVehicleHddUpdate(PrepareVehicleHDDUpdate.class),
		FinalizeVehicleHddUpdate(FinalizeVehicleHDDUpdate.class),

		PrepareVehicleCoding(PrepareVehicleCoding.class),
		FinalizeVehicleCoding(FinalizeVehicleCoding.class),

		PrepareVehicleFscDeploy(PrepareVehicleFSCDeploy.class),
		FinalizeVehicleFscDeploy(FinalizeVehicleFSCDeploy.class),

		PrepareVehicleGatewayTableDeploy(PrepareVehicleGatewayTableDeploy.class),
		FinalizeVehicleGatewayTableDeploy(FinalizeVehicleGatewayTableDeploy.class),

		BootloaderFlash(BLFlash.class),
		SoftwareDeploy(Flash.class),
		IbaDeploy(IBAFlash.class),
		HddUpdate(HDDUpdate.class),
		Coding(Coding.class),
		FscBackup(FSCBackup.class),
		FscDeploy(FSCDeploy.class),
		IdBackup(IDBackup.class),
		IdRestore(IDRestore.class),
		IdDelete(IDDelete.class),
		GatewayTableDeploy(GatewayTableDeploy.class);

		private final Class<? extends Annotation> mDockingElementType;

		DockingElement(Class<? extends Annotation> pDockingelementType)
		{
			mDockingElementType = pDockingelementType;
		}

		Class<? extends Annotation> getDockingElementType()
		{
			return mDockingElementType;
		}
	}

	@XmlElement(name = "preconditions")
	private Preconditions mPreconditions;

	@XmlElement(name = "dependors")
	private Dependors mDependors;

	@XmlAttribute(name = "dockingElement")
	private DockingElement mDockingElement;

	@XmlAttribute(name = "ecu")
	private String mEcu;

	@XmlAttribute(name = "dockingPosition")
	private DockingPosition mDockingPosition;

	/**
	 * Map of each dependor task extension to its precondition task extensions, rebuilt on every sort
	 */
	@XmlTransient
	private final Map<TaskExtension, List<TaskExtension>> mDependenciesMap = new HashMap<>();

	/**
	 * @param pDockingElement the docking element
	 */
	void setDockingElement(DockingElement pDockingElement)
	{
		this.mDockingElement = pDockingElement;
	}

	/**
	 * @param pDockingPosition the docking position which is either: Before | After
	 */
	void setDockingPosition(DockingPosition pDockingPosition)
	{
		this.mDockingPosition = pDockingPosition;
	}

	/**
	 * @param pEcuString the ecu name
	 */
	void setEcu(String pEcuString)
	{
		this.mEcu = pEcuString;
	}

	/**
	 * checks dependency. To return a positive response, the docking element, docking position and ecu of this
	 * dependency must match the specified task.
	 * 
	 * @param pTask task to run check for
	 * @param pDockingPosition docking position to hook task in
	 * @param pFilteredAliasTable alias table
	 * @return true if this dependency applies
	 */
	boolean isRelevantFor(Task pTask, DockingPosition pDockingPosition, EcuAliasTable pFilteredAliasTable)
	{
		final boolean relevantForDockingElement;
		if (null != mDockingElement)
		{
			final Class<? extends Annotation> elementType = mDockingElement.getDockingElementType();
			// A task is relevant only if its class itself carries the annotation. A task with no
			// docking element never matches.
			relevantForDockingElement = elementType != null && pTask.getClass().getAnnotation(elementType) != null;
		}
		else
			relevantForDockingElement = false;
		if (!relevantForDockingElement)
		{
			// early exit
			return false;
		}
		// A missing dockingPosition attribute is null and equals no position, so such a dependency
		// never applies.
		final boolean relevantForDockingPosition = (mDockingPosition == pDockingPosition);
		if (!relevantForDockingPosition)
		{
			// early exit
			return false;
		}
		final boolean relevantForAttrEcu;
		TALElement accordingTalElement = pTask.getAccordingTalElement();
		// The ECU filter applies only to tasks bound to a TALLine. Other tasks, and dependencies
		// without an ecu attribute, match any ECU.
		if (accordingTalElement instanceof TALLine)
		{
			TALLine accordingTalline = (TALLine) accordingTalElement;
			if (null != mEcu)
			{
				relevantForAttrEcu = pFilteredAliasTable.ecuMatches(mEcu, accordingTalline.getECUIdentifier());
			}
			else
			{
				relevantForAttrEcu = true;
			}
		}
		else
		{
			relevantForAttrEcu = true;
		}
		return relevantForDockingElement && relevantForDockingPosition && relevantForAttrEcu;
	}

	/**
	 * Sorts the given list of task extensions using the precondition and dependor conditions.
	 * Preconditions are put before the task extensions which depend on them.
	 * @param pTaskExtensions the list of task extensions which shall be sorted
	 * @param pFilteredAliasTable alias table
	 */
	void sortTaskExtensions(List<TaskExtension> pTaskExtensions, EcuAliasTable pFilteredAliasTable)
	{
		// The map is cleared first so that entries from an earlier sort do not carry over. Without
		// both dependors and preconditions the list is left unchanged.
		mDependenciesMap.clear();
		if (null == mDependors || null == mPreconditions)
		{
			// early exit
			return;
		}
		// build a map of Dependor --> List<Dependencies> for the given task extensions
		for (TaskExtension possibleDependor : pTaskExtensions)
		{
			boolean isTaskExtensionDependor = mDependors.isTaskExtensionDependor(possibleDependor, pFilteredAliasTable);
			if (isTaskExtensionDependor)
			{
				// build a list of all preconditions
				List<TaskExtension> preconditionTaskDependencies = mPreconditions.getPreconditions(pTaskExtensions,
						pFilteredAliasTable);
				// Every dependor receives the same precondition list, because getPreconditions
				// does not depend on the dependor. The map is a HashMap, so dependors are
				// processed in no fixed order.
				mDependenciesMap.put(possibleDependor, preconditionTaskDependencies);
			}
		}
		// move all dependencies in front of their dependors
		for (Map.Entry<TaskExtension, List<TaskExtension>> taskextensionAndDependency : mDependenciesMap.entrySet())
		{
			moveDependenciesBeforeDependor(taskextensionAndDependency, pTaskExtensions);
		}
	}

	/**
	 * moves the preconditions of the specified dependor in front of the dependor extension
	 * @param pTaskextensionAndDependency entry with dependor and dependency TaskExtensions
	 * @param pTaskExtensions list to modify
	 */
	private static void moveDependenciesBeforeDependor(Map.Entry<TaskExtension, List<TaskExtension>> pTaskextensionAndDependency, List<TaskExtension> pTaskExtensions)
	{
		TaskExtension dependor = pTaskextensionAndDependency.getKey();
		for (TaskExtension precondition : pTaskextensionAndDependency.getValue())
		{
			// Preconditions that are missing from the list, or already stand before the dependor,
			// are left where they are.
			if (pTaskExtensions.contains(precondition))
			{
				// find index of dependor and precondition and re-arrange the list
				int indexOfDependor = pTaskExtensions.indexOf(dependor);
				int indexOfPrecondition = pTaskExtensions.indexOf(precondition);

				// move precondition in front of dependor
				if (indexOfPrecondition != -1 && indexOfPrecondition >= indexOfDependor && indexOfDependor >= 0)
				{
					boolean removedDependencySuccessful = pTaskExtensions.remove(precondition);
					if (removedDependencySuccessful)
					{
						if (indexOfDependor == 0)
						{
							pTaskExtensions.add(indexOfDependor, precondition);
						}
						else
						{
							// The precondition stood after the dependor, so removing it leaves
							// the dependor at indexOfDependor. Inserting at that index puts the
							// precondition just before it. For example, with dependor at 2 and
							// precondition at 4 in [a,b,D,c,P], the result is [a,b,P,D,c].
							pTaskExtensions.add(indexOfDependor, precondition);
						}
					}
				}
			}
		}
	}

	/**
	 * @return dependency attributes and content as string representation
	 */
	@Override
	public String toString()
	{
		StringBuilder dependencyString = new StringBuilder();
		dependencyString.append("dependency[").//
				append("dockingElement[").append(mDockingElement).append("],").//
				append("dockingPosition[").append(mDockingPosition).append("],").//
				append("ecu[").append(mEcu).append("],").//
				append("dependors[").append(mDependors).append("],").//
				append("preconditions[").append(mPreconditions).append("],").//
				append("]");
		return dependencyString.toString();
	}
}
