/*
 * Collects the tag and attribute names of the task-dependency XML as string constants; the private
 * constructor keeps the class from being instantiated. TaskDependenciesXML writes a
 * TaskDependencies root with date and creator attributes, a Tasks section whose Task elements
 * point to other tasks and resources through DependsOnTask and DependsOnResource, and a Resources
 * section whose Resource elements may hold a ResourceToSignal child.
 */
package com.torvatec.psdz.tasks.base.scheduler;

public final class XMLConstants {

	private XMLConstants() {}
	public static final String ATTRIB_ACTUALENDTIME = "ActualEndTime";
	public static final String ATTRIB_ACTUALSTARTTIME = "ActualStartTime";
	public static final String ATTRIB_BASEVARIANT = "Basevariant";
	public static final String ATTRIB_CAPACITY = "Capacity";
	public static final String ATTRIB_DATE = "date";
	public static final String ATTRIB_DIAGADDRESS = "DiagAddress";
	public static final String ATTRIB_ECUVARIANT = "ECUVariant";
	public static final String ATTRIB_ESTIMATEDEXECUTIONTIME = "EstimatedExecutionTime";
	/**
	 * Id values are numbered within one document: tasks from 1 in list order, resources as they
	 * are first met, and the DependsOn and ResourceToSignal elements refer back to these numbers.
	 */
	public static final String ATTRIB_ID = "Id";
	public static final String ATTRIB_PLANNEDENDTIME = "PlannedEndTime";
	public static final String ATTRIB_PLANNEDSTARTTIME = "PlannedStartTime";
	public static final String ATTRIB_PRIO = "Priority";
	public static final String ATTRIB_PSDZVERSION = "creator";
	public static final String ATTRIB_RESOURCEDESC = "Desc";
	public static final String ATTRIB_RESOURCETYPE = "ResourceType";
	public static final String ATTRIB_TASKFINISHED = "Finished";
	public static final String ATTRIB_TASKHASALLRESOURCES = "HasAllResoures";
	public static final String ATTRIB_TASKSTARTED = "Started";
	public static final String ATTRIB_TASKTYPE = "Type";
	public static final String TAG_DEPENDSONRESOURCE = "DependsOnResource";
	public static final String TAG_DEPENDSONTASK = "DependsOnTask";
	public static final String TAG_RESOURCE = "Resource";
	public static final String TAG_RESOURCES = "Resources";
	public static final String TAG_RESOURCETOSIGNAL = "ResourceToSignal";
	public static final String TAG_TASK = "Task";
	public static final String TAG_TASKDEPENDENCIES = "TaskDependencies";
	public static final String TAG_TASKS = "Tasks";

}
