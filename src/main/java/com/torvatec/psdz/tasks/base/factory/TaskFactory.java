package com.torvatec.psdz.tasks.base.factory;

import com.torvatec.psdz.api.data.tal.TAL;
import com.torvatec.psdz.api.data.tal.TALLine;
import com.torvatec.psdz.tasks.base.Resource;
import com.torvatec.psdz.tasks.base.TALExecutionParams;
import com.torvatec.psdz.tasks.base.Task;
import com.torvatec.psdz.tasks.base.TaskApi;
import com.torvatec.psdz.tasks.base.TaskList;
import com.torvatec.psdz.tasks.base.resource.ResourceBuilder;
import com.torvatec.psdz.tasks.base.resource.ResourcePolicy;
import com.torvatec.psdz.tasks.base.resource.SingleEcuTaskResourcePolicy;
import com.torvatec.psdz.topology.bci.TopologyManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This class creates tasks that correspond to the lines in a given TAL.
 *
 */
public abstract class TaskFactory
{
	/**
	 * Injected through setResourceBuilder; getResourceBuilder() throws if it was never set.
	 */
	private ResourceBuilder mResourceBuilder;

	/**
	 * Not read in this class; it is kept for subclasses.
	 */
	protected TopologyManager mTopology;

	/**
	 * By default this method creates nothing. Override this to create optional
	 * tasks.
	 */
	protected List<Task> createAdditionalTasks(final TAL pTAL,
			final TaskApi pTaskApi, final TaskList pTaskList,
			final TALExecutionParams pParams)
	{
		// An immutable empty list; createTasks only reads it with addAll, so overrides may also
		// return immutable lists.
		return Collections.emptyList();
	}

	/**
	 * Create the prepare and finalize tasks here.
	 */
	protected abstract List<Task> createPrepareAndFinalizeTasks(final TAL pTAL,
			final TaskApi pTaskApi, final TaskList pTaskList,
			final TALExecutionParams pParams);

	/**
	 * By default each task claims the TA and PATH_TO_ECU resources for the ECU of its TAL line.
	 */
	protected ResourcePolicy createResourcePolicy(final TALLine pTALLine)
	{
		return new SingleEcuTaskResourcePolicy(pTALLine.getECUIdentifier());
	}

	protected abstract Task createSingleEcuTask(final TALLine pTALLine,
			final TaskApi pTaskApi, final TaskList pTaskList,
			final TALExecutionParams pParams);

	/**
	 * Create tasks for all TALLines.
	 */
	private List<Task> createSingleEcuTasks(final TAL pTAL,
			final TaskApi pTaskApi, final TaskList pTaskList,
			final TALExecutionParams pParams)
	{
		final List<Task> tasks = new ArrayList<Task>();

		for (final TALLine talLine : pTAL.getTALLines())
		{
			// A subclass may return null for a line, and that line then gets no task and no
			// resource.
			Task task = createSingleEcuTask(talLine, pTaskApi, pTaskList,
					pParams);
			if (task != null)
			{
				ResourcePolicy resourcePolicy = createResourcePolicy(talLine);
				// Every created task gets its own resource from the injected builder, so the
				// builder must be set before createTasks runs.
				Resource resource = getResourceBuilder().createResource(
						resourcePolicy);

				task.addResource(resource);
				tasks.add(task);
			}
		}
		return tasks;
	}

	/**
	 * Creates all the tasks related to a TAL.
	 *
	 * @param pTAL The TAL for which tasks should be created
	 * @param pTaskApi access to the outside world
	 * @param pTaskList add and retrieve tasks from here
	 * @param pParams additional information required for creating the tasks
	 * @return a list of all tasks created for the given TAL
	 */
	public List<Task> createTasks(final TAL pTAL, final TaskApi pTaskApi,
			final TaskList pTaskList, final TALExecutionParams pParams)
	{
		// The result is ordered as prepare/finalize tasks, then one task per non-skipped TAL line,
		// then additional tasks.
		List<Task> tasks = new ArrayList<Task>();

		tasks.addAll(createPrepareAndFinalizeTasks(pTAL, pTaskApi, pTaskList,
				pParams));
		tasks.addAll(createSingleEcuTasks(pTAL, pTaskApi, pTaskList, pParams));
		tasks.addAll(createAdditionalTasks(pTAL, pTaskApi, pTaskList, pParams));

		return tasks;
	}

	public ResourceBuilder getResourceBuilder()
	{
		if (mResourceBuilder == null)
		{
			// Throws explicitly rather than returning null, so a missing injection fails here with
			// a clear message.
			throw new NullPointerException(
					"ResourceBuilder is null - did you forget to inject one?");
		}
		return mResourceBuilder;
	}

	public void setResourceBuilder(ResourceBuilder pResourceBuilder)
	{
		this.mResourceBuilder = pResourceBuilder;
	}

	public void setTopology(TopologyManager pTopology)
	{
		this.mTopology = pTopology;
	}

}
