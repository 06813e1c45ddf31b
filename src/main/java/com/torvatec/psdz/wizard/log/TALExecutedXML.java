/*
 * Turns the execution result of one TAL into a flat set of TaskXML records, together with run-wide
 * header data such as start and end time, host and project. SetTALExecutedEntry reads this
 * instance's executed TAL and, for every TAL line, adds to a target instance one record for the
 * line plus records for its preparation, authentication, each TA, each pre- and postprocessor and
 * its finalization. It then does the same for the TAL's technical actions. The query methods
 * search that task set by diagnostic address, category or type, and toCsv renders a
 * semicolon-separated summary. The executed TAL must be set before SetTALExecutedEntry, toCsv,
 * getSchemaVersion or getEndTALExecuted is called.
 */
package com.torvatec.psdz.wizard.log;

import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.tal.BLFlash;
import com.torvatec.psdz.api.data.tal.CDDeploy;
import com.torvatec.psdz.api.data.tal.ExecutionStatus;
import com.torvatec.psdz.api.data.tal.FSCBackup;
import com.torvatec.psdz.api.data.tal.FSCDeploy;
import com.torvatec.psdz.api.data.tal.GatewayTableDeploy;
import com.torvatec.psdz.api.data.tal.HDDUpdate;
import com.torvatec.psdz.api.data.tal.HWDeinstall;
import com.torvatec.psdz.api.data.tal.HWInstall;
import com.torvatec.psdz.api.data.tal.IBADeploy;
import com.torvatec.psdz.api.data.tal.IDBackup;
import com.torvatec.psdz.api.data.tal.IDDelete;
import com.torvatec.psdz.api.data.tal.IDRestore;
import com.torvatec.psdz.api.data.tal.Postprocessor;
import com.torvatec.psdz.api.data.tal.Preprocessor;
import com.torvatec.psdz.api.data.tal.SWDeploy;
import com.torvatec.psdz.api.data.tal.TA;
import com.torvatec.psdz.api.data.tal.TACategories;
import com.torvatec.psdz.api.data.tal.TAL;
import com.torvatec.psdz.api.data.tal.TALLine;
import com.torvatec.psdz.api.data.tal.TechnicalTALExecutionAction;
import com.torvatec.psdz.api.data.tal.talstatus.Authentication;
import com.torvatec.psdz.api.data.tal.talstatus.Finalization;
import com.torvatec.psdz.api.data.tal.talstatus.Preparation;
import com.torvatec.psdz.wizard.entry.CpuTick;
import com.torvatec.psdz.wizard.entry.PSdZGlobalExecutionEstimation;
import com.torvatec.psdz.wizard.entry.SimpleInterval;
import com.torvatec.psdz.wizard.entry.TALExecutedEntry;
import com.torvatec.psdz.wizard.factory.TALExecutedIntervalCollector;
import com.torvatec.psdz.wizard.util.Const;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Instances sort by their start timestamp; see compareTo.
 */
public class TALExecutedXML implements Comparable<TALExecutedXML>
{
	
	/**
	 * Replaced by a fresh collector for every TAL line in SetTALExecutedEntry, so it only ever
	 * holds the intervals of the line handled last.
	 */
	private TALExecutedIntervalCollector comCollector = null;
	/**
	 * The four formatters render the epoch-millisecond start and end values in the JVM default
	 * time zone and locale. For an end at 14:05:09 they give "14:05:09", "14:05" and "1405"; the
	 * five-letter month pattern yields the full month name after the day number.
	 */
	private final SimpleDateFormat DATE_FORMAT_HH_MM_SS = new SimpleDateFormat("HH:mm:ss");
	private final SimpleDateFormat DATE_FORMAT_HH_MM = new SimpleDateFormat("HH:mm");
	private final SimpleDateFormat DATE_FORMAT_HHMM = new SimpleDateFormat("HHmm");
	private final SimpleDateFormat DATE_FORMAT_D_MMMMM = new SimpleDateFormat("d. MMMMM");
	
	/**
	 * The vin field is filled from the TAL context in SetTALExecutedEntry and stamped on every
	 * line-level task. The other fields are header values that toCsv prints, with the vehicle
	 * value printed under the label "vin".
	 */
	private String vin, psdzVersion, vehicle, vehicleInfo, project, host, comm;
	/**
	 * Printed by toCsv as the "par cdDeploy", "par swDeploy", "par blFlash" and "par fscDeploy"
	 * rows.
	 */
	private int parBLF, parSWD, parCDD, parFSC;
	/**
	 * A HashSet, so iteration order is unspecified. Every "first match" lookup below can therefore
	 * return a different one of several matching tasks.
	 */
	private Set<TaskXML> tasks = new HashSet<>();
	private TAL executedTal;
	/**
	 * Keyed by Date, so a second dependency added with an equal Date replaces the first.
	 */
	private final Map<Date, String> mTaskDependencyMap = new HashMap<>();
	/**
	 * After setThreads this becomes an unmodifiable view, and addThread then throws
	 * UnsupportedOperationException.
	 */
	private Set<String> threads = new HashSet<>();
	
	/**
	 * Epoch milliseconds set through setStart and setEnd; both stay 0 until set.
	 */
	private long start, end;
	private final List<CpuTick> ticks = new ArrayList<>();
	private final List<SimpleInterval> usecaseCalls = new ArrayList<SimpleInterval>();
	private final List<PSdZGlobalExecutionEstimation> mEstimations = new ArrayList<PSdZGlobalExecutionEstimation>();
	private final List<String> cascadeErrors = new ArrayList<>();
	private final List<String> funkErrors = new ArrayList<>();
	
	/**
	 * Static flags shared by all instances; SetTALExecutedEntry only ever sets them to true.
	 */
	public static boolean SortedByVin = false;
	public static boolean SortedByBus = false; 
	
	private File file;
	
	/**
	 * Only stores the file and rejects null; nothing is read from it here.
	 */
	public TALExecutedXML(File XmlFile)
	{
		if (XmlFile == null)
			throw new IllegalArgumentException("Given File not valid");
		
		file = XmlFile;
	}
	
	public void setExecutedTal(TAL executedTal)
	{
		this.executedTal = executedTal;
	}
	
	public File getFile()
	{
		return file;
	}
	
	public TAL getExecutedTal()
	{
		return executedTal;
	}
	
	public Collection<TaskXML> getTaskLogs()
	{
		return tasks;
	}
	
	/**
	 * Linear scan returning the first task whose thread equals the argument, or null. Every task
	 * must have a non-null thread, or the equals call throws.
	 */
	public TaskXML getTaskLogByThread(final String pThread)
	{
		for (TaskXML taskLog : tasks)
		{
			if (taskLog.getThread().equals(pThread))
			{
				return taskLog;
			}
		}
		
		return null;
	}
	
	/**
	 * Builds a new set on each call, so changes made by the caller do not reach the internal task
	 * set.
	 */
	public Collection<TaskXML> getCodingTaskLogs()
	{
		Set<TaskXML> taskLogs = new HashSet<>();
		
		for (TaskXML log : tasks)
		{
			if (!log.isCodingTask())
			{
				continue;
			}
			taskLogs.add(log);
		}
		
		return taskLogs;
	}
	
	/**
	 * @return {@link TaskXML}s of TAL executions for example CDDeploy, SWDeploy or BLFlash
	 */
	public Collection<TaskXML> getTATasks()
	{
		Set<TaskXML> taskLogs = new HashSet<>();
		
		for (TaskXML log : tasks)
		{
			if (!log.isTATask())
			{
				continue;
			}
			taskLogs.add(log);
		}
		
		return taskLogs;
	}
	
	public long getStart()
	{
		return start;
	}
	
	public long getEnd()
	{
		return end;
	}
	
	/**
	 * Throws NullPointerException when no TAL has been set.
	 */
	public Date getEndTALExecuted()
	{
		return executedTal.getEndTime();
	}
	
	public void addTask(TaskXML task)
	{
		tasks.add(task);
	}
	
	/**
	 * Copies the given set, so later changes to the argument are not seen here.
	 */
	public void setTasks(Set<TaskXML> tasks)
	{
		this.tasks = new HashSet<>(tasks);
	}
	
	public Set<String> getThreads()
	{
		return threads;
	}
	
	/**
	 * Wraps the argument without copying it, so changes the caller makes to its set show through,
	 * while addThread is rejected from then on.
	 */
	public void setThreads(Set<String> threads)
	{
		this.threads = Collections.unmodifiableSet(threads);
	}
	
	public void addThread(String thread)
	{
		threads.add(thread);
	}
	
	public String getVehicle()
	{
		return vehicle;
	}
	
	public void setVehicle(String vehicle)
	{
		this.vehicle = vehicle;
	}
	
	public String getPsdzVersion()
	{
		return psdzVersion;
	}
	
	/**
	 * Needs a TAL whose schema version is non-null.
	 */
	public String getSchemaVersion()
	{
		return executedTal.getTalSchemaVersion().toString();
	}
	
	public int getParCDD()
	{
		return parCDD;
	}
	
	public void setParCDD(int parCDD)
	{
		this.parCDD = parCDD;
	}
	
	public int getParSWD()
	{
		return parSWD;
	}
	
	public void setParSWD(int parSWD)
	{
		this.parSWD = parSWD;
	}
	
	public int getParBLF()
	{
		return parBLF;
	}
	
	public void setParBLF(int parBLF)
	{
		this.parBLF = parBLF;
	}
	
	public int getParFSC()
	{
		return parFSC;
	}
	
	public void setParFSC(int parFSC)
	{
		this.parFSC = parFSC;
	}
	
	public String getComm()
	{
		return comm;
	}
	
	public void setComm(String comm)
	{
		this.comm = comm;
	}
	
	public String getHost()
	{
		return host;
	}
	
	public void setHost(String host)
	{
		this.host = host;
	}
	
	public String getProject()
	{
		return project;
	}
	
	public void setProject(String project)
	{
		this.project = project;
	}
	
	public String getVehicleInfo()
	{
		return vehicleInfo;
	}
	
	public void setVehicleInfo(String vehicleInfo)
	{
		this.vehicleInfo = vehicleInfo;
	}
	
	/**
	 * @return count of {@link TaskXML}s for example CDDeploy, SWDeploy or BLFlash
	 */
	public int getNoTasks()
	{
		// Uses the same isTATask filter as getTATasks, so it equals that collection's size.
		int no = 0;
		
		for (TaskXML log : tasks)
		{
			if (log.isTATask())
				no++;
		}
		
		return no;
	}
	
	public int getNoNIOTasks()
	{
		// Counts TA tasks whose status text is neither "Finished" nor "FinishedWithWarnings". A
		// null status also counts, because equals against null is false. For example, TA tasks
		// with Finished, FinishedWithWarnings and Error give 1.
		int no = 0;
		
		for (TaskXML log : tasks)
		{
			if (log.isTATask())
			{
				if (!("Finished".equals(log.wasSuccessful()) || "FinishedWithWarnings".equals(log.wasSuccessful())))
				{
					no++;
				}
			}
		}
		
		return no;
	}
	
	/**
	 * Returns 0 when neither time has been set, and a negative value if end lies before start.
	 */
	public long getDuration()
	{
		return getEnd() - getStart();
	}
	
	public String getStartHHMM()
	{
		return DATE_FORMAT_HHMM.format(getStart());
	}
	
	public String getStartHH_MM()
	{
		return DATE_FORMAT_HH_MM.format(getStart());
	}
	
	public String getEndHH_MM()
	{
		return DATE_FORMAT_HH_MM.format(getEnd());
	}
	
	public String getEndHHMM()
	{
		return DATE_FORMAT_HHMM.format(getEnd());
	}
	
	public String getDateDMMMMM()
	{
		return DATE_FORMAT_D_MMMMM.format(getEnd());
	}
	
	/**
	 * Emits the header rows followed by one row per TAL line in the form
	 * category;bus;baseVariant;0xDA;status;duration. The bus and duration come from the task found
	 * through getTaskLog with the line's DA and category, and both columns stay empty when no such
	 * task exists.
	 */
	public String toCsv()
	{
		if (executedTal == null)
			return "no TAL set";
		
		List<String> summaryLines = new ArrayList<>();
		List<TALLine> lines = executedTal.getTALLines();
		for (TALLine line : lines)
		{
			DiagAddress da = line.getECUIdentifier().getDiagAddress();
			
			TACategories category = line.getTACategories();
			// The lookup only finds a task whose own category equals the line's category, so plain
			// line tasks without a category leave these columns empty.
			TaskXML log = getTaskLog(da.getOffsetAsInt(), category);
			
			StringBuffer buffer = new StringBuffer();
			buffer.append(line.getTACategories()).append(';');
			if (log != null)
				buffer.append(log.getBus());
			buffer.append(";");
			buffer.append(line.getECUIdentifier().getBaseVariant()).append(';');
			buffer.append("0x").append(da.getOffsetAsHex()).append(';');
			buffer.append(line.getStatus()).append(';');
			if (log != null)
				buffer.append(log.getDuration());
			buffer.append(";");
			buffer.append(Const.LINE_SEP);
			summaryLines.add(buffer.toString());
		}
		// The rows are sorted as plain strings, so they group by category text first and then by
		// bus, not by TAL order.
		Collections.sort(summaryLines);
		
		StringBuffer summary = new StringBuffer();
		summary.append("start; ").append(DATE_FORMAT_HH_MM_SS.format(getStart())).append(" ").append(Const.LINE_SEP);
		summary.append("end; ").append(DATE_FORMAT_HH_MM_SS.format(getEnd())).append(" ").append(Const.LINE_SEP);
		// Integer division truncates, so 95,999 ms prints as 95.
		summary.append("duration (s);").append(getDuration() / 1000).append(Const.LINE_SEP);
		summary.append("version;").append(getPsdzVersion()).append(Const.LINE_SEP);
		summary.append("host;").append(getHost()).append(Const.LINE_SEP);
		summary.append("vin;").append(getVehicle()).append(Const.LINE_SEP);
		summary.append("project;").append(getProject()).append(Const.LINE_SEP);
		summary.append("vehicleinfo;").append(getVehicleInfo()).append(Const.LINE_SEP);
		summary.append("communication;").append(getComm()).append(Const.LINE_SEP);
		summary.append("par cdDeploy;").append(getParCDD()).append(Const.LINE_SEP);
		summary.append("par swDeploy;").append(getParSWD()).append(Const.LINE_SEP);
		summary.append("par blFlash;").append(getParBLF()).append(Const.LINE_SEP);
		summary.append("par fscDeploy;").append(getParFSC()).append(Const.LINE_SEP);
		
		for (String line : summaryLines)
		{
			summary.append(line);
		}
		return summary.toString();
	}
	
	/**
	 * Reads this instance's TAL but writes every task into targetXML. The sub-task helpers look up
	 * the bus in targetXML's TAL, so the target needs an executed TAL as well; passing this
	 * instance itself satisfies that. Without a TAL context the vin keeps its previous value,
	 * which is null at first.
	 */
	public void SetTALExecutedEntry(TALExecutedXML targetXML)
	{
		if (executedTal.getContext() != null)
		{
			this.vin = executedTal.getContext().getVin();
			SortedByVin = true;
		}
		List<TALLine> lines = executedTal.getTALLines();
		for (TALLine line : lines)
		{
			
			if (line.getDiagBus() != null)
			{
				SortedByBus = true;
			}
			
			// The line task is named "tl_<id>: <kind>_TalLine", for example "tl_7:
			// SWDeploy_TalLine". When getCategory returns 0, the default branch gives just "tl_7"
			// and an empty TAL type.
			TaskXML taskXML = new TaskXML();
			taskXML.setVin(this.vin);
			taskXML.setBus(line.getDiagBus());
			taskXML.setSuccess(line.getStatus().toString());
			
			int Category = 0;
			
			// getCategory returns the first non-empty action kind in a fixed order; each case
			// below maps that number to the type text.
			Category = getCategory(line); // get Category 
			
			switch (Category)
			{
				case 1:
					taskXML.setType("tl_" + line.getID() + ": " + IDBackup.class.getSimpleName() +"_TalLine");
					taskXML.setTALType(IDBackup.class.getSimpleName());
					break;
					
				case 2:
					taskXML.setType("tl_" + line.getID() + ": " + IDRestore.class.getSimpleName() +"_TalLine");
					taskXML.setTALType(IDRestore.class.getSimpleName());
					break;
					
				case 3:
					taskXML.setType("tl_" + line.getID() + ": " + IDDelete.class.getSimpleName()+"_TalLine");
					taskXML.setTALType(IDDelete.class.getSimpleName());
					break;
					
				case 4:
					taskXML.setType("tl_" + line.getID() + ": " + HWInstall.class.getSimpleName()+"_TalLine");
					taskXML.setTALType(HWInstall.class.getSimpleName());
					break;
					
				case 5:
					taskXML.setType("tl_" + line.getID() + ": " + HWDeinstall.class.getSimpleName()+"_TalLine");
					taskXML.setTALType(HWDeinstall.class.getSimpleName());
					break;
					
				case 6:
					taskXML.setType("tl_" + line.getID() + ": " + BLFlash.class.getSimpleName()+"_TalLine");
					taskXML.setTALType(BLFlash.class.getSimpleName());
					break;
					
				case 7:
					taskXML.setType("tl_" + line.getID() + ": " + IBADeploy.class.getSimpleName()+"_TalLine");
					taskXML.setTALType(IBADeploy.class.getSimpleName());
					break;
					
				case 8:
					taskXML.setType("tl_" + line.getID() + ": " + HDDUpdate.class.getSimpleName()+"_TalLine");
					taskXML.setTALType(HDDUpdate.class.getSimpleName());
					break;
					
				case 9:
					taskXML.setType("tl_" + line.getID() + ": " + SWDeploy.class.getSimpleName()+"_TalLine");
					taskXML.setTALType(SWDeploy.class.getSimpleName());
					break;
					
				case 10:
					taskXML.setType("tl_" + line.getID() + ": " + "SWDelete"+"_TalLine");
					taskXML.setTALType("SWDelete");
					break;
					
				case 11:
					taskXML.setType("tl_" + line.getID() + ": " + GatewayTableDeploy.class.getSimpleName()+"_TalLine");
					taskXML.setTALType(GatewayTableDeploy.class.getSimpleName());
					break;
					
				case 12:
					taskXML.setType("tl_" + line.getID() + ": " + CDDeploy.class.getSimpleName()+"_TalLine");
					taskXML.setTALType(CDDeploy.class.getSimpleName());
					break;
					
				case 13:
					taskXML.setType("tl_" + line.getID() + ": " + FSCBackup.class.getSimpleName()+"_TalLine");
					taskXML.setTALType(FSCBackup.class.getSimpleName());
					break;
					
				case 14:
					taskXML.setType("tl_" + line.getID() + ": " + FSCDeploy.class.getSimpleName()+"_TalLine");
					taskXML.setTALType(FSCDeploy.class.getSimpleName());
					break;
					
				default:
					taskXML.setType("tl_" + line.getID() + "");
					taskXML.setTALType("");
			}
			
			String ecu = line.getECUIdentifier().getBaseVariant();
			taskXML.setEcu(ecu);
			
			DiagAddress da = line.getECUIdentifier().getDiagAddress();
			taskXML.setDa(da.getOffsetAsInt());
			
			// Missing start or end times leave the task's corresponding value unset rather than
			// zeroed explicitly.
			Date start = line.getStartTime();
			if (start != null)
				taskXML.setStart(start.getTime());
			
			Date end = line.getEndTime();
			if (end != null)
				taskXML.setEnd(end.getTime());
			
			TALExecutedEntry entry = new TALExecutedEntry();
			entry.setEcu(ecu);
			
			entry.setname(taskXML.getName());
			
			if (start != null)
				entry.setStartTimestamp(start.getTime());
			if (end != null)
			{
				if (end != null)
				{
					entry.setEndTimestamp(end.getTime());
				}
			}
			
			// The collector sees only this one line's start, end and name, and its resulting
			// intervals are attached to the line task.
			this.comCollector = new TALExecutedIntervalCollector();
			this.comCollector.process(entry.getStartTimestamp(), entry.getEndTimestamp(), entry.Getname());
			taskXML.addComTimes(this.comCollector.getIntervals());
			entry.addTask(entry);
			
			taskXML.setTAL_Id(line.getID());
			
			// The sub-records below are added separately, each through its own helper that calls
			// targetXML.addTask.
			targetXML.addTask(taskXML);
			
			SetTALPreparation(line, targetXML);
			SetTALAuthentication(line, targetXML);
			SetTALSw(line, targetXML);
			SetTALPreprocessor(line, targetXML);
			SetTALPostprocessor(line, targetXML);
			SetTALFinalization(line, targetXML);
		}
		
		// Tasks for technical actions and their pre- and postprocessors get no VIN, bus, ECU or
		// DA, so DA-based lookups do not target them.
		List<TechnicalTALExecutionAction> technicalActions = executedTal.getTechnicalActions();
		for (TechnicalTALExecutionAction technicalTALExecutionAction : technicalActions)
		{
			setGetTechActions(technicalTALExecutionAction, targetXML);
			
			List<Preprocessor> TechnicalActionsPreproccesors = technicalTALExecutionAction.getPreprocessors();
			String ID_reference = technicalTALExecutionAction.getIDReference();
			for (Preprocessor technicalActionsPreproccesors : TechnicalActionsPreproccesors)
			{
				setGetPreproccessors(technicalActionsPreproccesors,targetXML, ID_reference);
			}
			
			List<Postprocessor> TechnicalActionsPostproccesors = technicalTALExecutionAction.getPostprocessors();
			for (Postprocessor TechnicalActionsPostproccesor : TechnicalActionsPostproccesors)
			{
				setGetPostproccessors(TechnicalActionsPostproccesor,targetXML, ID_reference);
			}
		}
	}
	
	/**
	 * A preparation record is added only when the line has a preparation whose IDReference
	 * contains "prep"; otherwise the built task is dropped. A null IDReference throws.
	 */
	private void SetTALPreparation(TALLine line, TALExecutedXML tALExecutedXML)
	{
		TaskXML taskXML = new TaskXML();
		taskXML.setVin(this.vin);
		taskXML.setBus(line.getDiagBus());
		taskXML.setType("tl_" + line.getID() + ": " +"Preparation");
		
		
		Preparation linePreparation = line.getPreparation();
		if(linePreparation != null)
		{
			String IDReference = linePreparation.getIDReference();
			if( IDReference.contains("prep"))
			{
				ExecutionStatus PreparationStatus = linePreparation.getStatus();
				String ecu = line.getECUIdentifier().getBaseVariant();
				taskXML.setEcu(ecu);
				DiagAddress da = line.getECUIdentifier().getDiagAddress();
				taskXML.setDa(da.getOffsetAsInt());
				taskXML.setSuccess(PreparationStatus.toString());
				Date start = linePreparation.getStartTime();
				if (start != null)
					taskXML.setStart(start.getTime());
				Date end = linePreparation.getEndTime();
				if (end != null)
					taskXML.setEnd(end.getTime());
				
				taskXML.setTAL_Id(line.getID());
				tALExecutedXML.addTask(taskXML);
			}
		}
	}
	
	/**
	 * Same pattern as preparation, gated on an IDReference that contains "auth".
	 */
	private void SetTALAuthentication(TALLine line, TALExecutedXML tALExecutedXML)
	{
		TaskXML taskXML = new TaskXML();
		taskXML.setVin(this.vin);
		taskXML.setBus(line.getDiagBus());
		taskXML.setType("tl_" + line.getID() + ": " +"Authentication");
		
		Authentication lineAuthentication = line.getAuthentication();
		if(lineAuthentication != null)
		{
			String IDReference = lineAuthentication.getIDReference();
			if( IDReference.contains("auth"))
			{
				ExecutionStatus AuthenticationStatus = lineAuthentication.getStatus();
				String ecu = line.getECUIdentifier().getBaseVariant();
				taskXML.setEcu(ecu);
				DiagAddress da = line.getECUIdentifier().getDiagAddress();
				taskXML.setDa(da.getOffsetAsInt());
				taskXML.setSuccess(AuthenticationStatus.toString());
				Date start = lineAuthentication.getStartTime();
				if (start != null)
					taskXML.setStart(start.getTime());
				Date end = lineAuthentication.getEndTime();
				if (end != null)
					taskXML.setEnd(end.getTime());
				taskXML.setTAL_Id(line.getID());
				tALExecutedXML.addTask(taskXML);
			}
		}
	}
	
	/**
	 * Adds one record per TA through SetTALSwTA, then a summary record for the line that carries
	 * the line status, ECU and DA but no type or times. When getCategory returns 0 nothing is
	 * added at all.
	 */
	private void SetTALSw(TALLine line, TALExecutedXML tALExecutedXML)
	{
		
		TaskXML taskXML = new TaskXML();
		taskXML.setVin(this.vin);
		taskXML.setBus(line.getDiagBus());
		
		int Category = 0;
		
		int lineID = line.getID();
		
		Category = getCategory(line); // get Category 
		
		ExecutionStatus SWEStatus = line.getStatus();
		String ecu = line.getECUIdentifier().getBaseVariant();
		taskXML.setEcu(ecu);
		DiagAddress da = line.getECUIdentifier().getDiagAddress();
		taskXML.setDa(da.getOffsetAsInt());
		taskXML.setSuccess(SWEStatus.toString());
		
		// The TAL type is set inside each loop, so an action with no TAs yields a summary record
		// without a TAL type.
		switch (Category)
		{
			case 1:
				IDBackup lineIDBackup = line.getIDBackup();
				List<TA> talineIDBackup = lineIDBackup.getTAs();
				for (TA ta : talineIDBackup)
				{
					SetTALSwTA(ta, tALExecutedXML, ecu, da.getOffsetAsInt(), lineID);
					taskXML.setTALType(IDBackup.class.getSimpleName());
				}
				break;
				
			case 2:
				IDRestore lineIDRestoreTA = line.getIDRestore();
				List<TA> taIDRestoreTA = lineIDRestoreTA.getTAs();
				for (TA ta : taIDRestoreTA)
				{
					SetTALSwTA(ta, tALExecutedXML, ecu, da.getOffsetAsInt(), lineID);
					taskXML.setTALType(IDRestore.class.getSimpleName());
				}
				break;
				
			case 3:
				IDDelete lineIDDeleteTA = line.getIDDelete();
				List<TA> taIDDeleteTA = lineIDDeleteTA.getTAs();
				for (TA ta : taIDDeleteTA)
				{
					SetTALSwTA(ta,tALExecutedXML , ecu, da.getOffsetAsInt(), lineID);
					taskXML.setTALType(IDDelete.class.getSimpleName());
				}
				break;
				
			case 4:
				HWInstall lineHWInstallTA = line.getHWInstall();
				List<TA> taHWInstallTA = lineHWInstallTA.getTAs();
				for (TA ta : taHWInstallTA)
				{
					SetTALSwTA(ta, tALExecutedXML, ecu, da.getOffsetAsInt(), lineID);
					taskXML.setTALType(HWInstall.class.getSimpleName());
				}
				break;
				
			case 5:
				HWDeinstall lineHWDeinstallTA = line.getHWDeinstall();
				List<TA> talineHWDeinstallTA = lineHWDeinstallTA.getTAs();
				for (TA ta : talineHWDeinstallTA)
				{
					SetTALSwTA(ta, tALExecutedXML, ecu, da.getOffsetAsInt(), lineID);
					taskXML.setTALType(HWDeinstall.class.getSimpleName());
				}
				break;
				
			case 6:
				BLFlash lineBLFlashTA = line.getBLFlash();
				List<TA> taBLFlashTA = lineBLFlashTA.getTAs();
				for (TA ta : taBLFlashTA)
				{
					SetTALSwTA(ta, tALExecutedXML, ecu, da.getOffsetAsInt(), lineID);
					taskXML.setTALType(BLFlash.class.getSimpleName());
				}
				break;
				
			case 7:
				IBADeploy lineIBADeployTA = line.getIBADeploy();
				List<TA> taIBADeployTA = lineIBADeployTA.getTAs();
				for (TA ta : taIBADeployTA)
				{
					SetTALSwTA(ta, tALExecutedXML, ecu, da.getOffsetAsInt(), lineID);
					taskXML.setTALType(IBADeploy.class.getSimpleName());
				}
				break;
				
			case 8:
				HDDUpdate lineHDDUpdateTA = line.getHDDUpdate();
				List<TA> taHDDUpdateTA = lineHDDUpdateTA.getTAs();
				for (TA ta : taHDDUpdateTA)
				{
					SetTALSwTA(ta, tALExecutedXML, ecu, da.getOffsetAsInt(), lineID);
					taskXML.setTALType(HDDUpdate.class.getSimpleName());
				}
				break;
				
			case 9:
				SWDeploy lineSWDeployTA = line.getSWDeploy();
				List<TA> taSWDeployTA = lineSWDeployTA.getTAs();
				for (TA ta : taSWDeployTA)
				{
					SetTALSwTA(ta, tALExecutedXML, ecu, da.getOffsetAsInt(), lineID);
					taskXML.setTALType(SWDeploy.class.getSimpleName());
				}
				break;
				
			case 10:
				IDDelete lineSWDeleteTA = line.getIDDelete();
				List<TA> taSWDeleteTA = lineSWDeleteTA.getTAs();
				for (TA ta : taSWDeleteTA)
				{
					SetTALSwTA(ta, tALExecutedXML, ecu, da.getOffsetAsInt(), lineID);
					taskXML.setTALType(IDBackup.class.getSimpleName());
				}
				break;
				
			case 11:
				GatewayTableDeploy lineGatewayTableDeployTA = line.getGatewayTableDeploy();
				List<TA> taGatewayTableDeployTA = lineGatewayTableDeployTA.getTAs();
				for (TA ta : taGatewayTableDeployTA)
				{
					SetTALSwTA(ta, tALExecutedXML, ecu, da.getOffsetAsInt(), lineID);
					taskXML.setTALType(GatewayTableDeploy.class.getSimpleName());
				}
				break;
				
			case 12:
				CDDeploy lineCDDeployTA = line.getCDDeploy();
				List<TA> taCDDeployTA = lineCDDeployTA.getTAs();
				for (TA ta : taCDDeployTA)
				{
					SetTALSwTA(ta, tALExecutedXML, ecu, da.getOffsetAsInt(), lineID);
					taskXML.setTALType(CDDeploy.class.getSimpleName());
				}
				break;
				
			case 13:
				FSCBackup lineFSCBackupTA = line.getFSCBackup();
				List<TA> taFSCBackupTA = lineFSCBackupTA.getTAs();
				for (TA ta : taFSCBackupTA)
				{
					SetTALSwTA(ta, tALExecutedXML, ecu, da.getOffsetAsInt(), lineID);
					taskXML.setTALType(FSCBackup.class.getSimpleName());
				}
				break;
				
			case 14:
				FSCDeploy lineFSCDeployTA = line.getFSCDeploy();
				List<TA> taFSCDeployTA = lineFSCDeployTA.getTAs();
				for (TA ta : taFSCDeployTA)
				{
					SetTALSwTA(ta, tALExecutedXML, ecu, da.getOffsetAsInt(), lineID);
					taskXML.setTALType(FSCDeploy.class.getSimpleName());
				}
				break;
				
			default:
				return;
		}
		
		taskXML.setTAL_Id(line.getID());
		tALExecutedXML.addTask(taskXML);
	}
	
	// add TA SW
	private void SetTALSwTA(TA ta, TALExecutedXML tALExecutedXML, String ECU, int Da,int lineID)
	{
		TaskXML taskXML = new TaskXML();
		taskXML.setVin(this.vin);
		String Bus = null;
		for (TALLine talline : tALExecutedXML.getExecutedTal().getTALLines())
		{
			if (talline.getID() == lineID)
			{
				Bus = talline.getDiagBus();
				break;
			}
		}
		taskXML.setBus(Bus);
		
		taskXML.setEcu(ECU);
		
		taskXML.setDa(Da);
		
		String Category = ta.getClass().getSimpleName().toString();
		
		taskXML.setType("tl_" + lineID + ": " + Category);
		ExecutionStatus TAStatus = ta.getStatus();
		taskXML.setSuccess(TAStatus.toString());
		// The SGBMID is optional; without it the SWE name stays unset.
		if (ta.getSGBMID() != null)
		{
			taskXML.setSWEName(ta.getSGBMID().toString());
		}
		
		Date start = ta.getStartTime();
		if (start != null)
			taskXML.setStart(start.getTime());
		Date end = ta.getEndTime();
		if (end != null)
			taskXML.setEnd(end.getTime());
		
		TALExecutedEntry entry = new TALExecutedEntry();
		entry.setEcu(ECU);
		
		entry.setname(taskXML.getName());
		if (start != null)
			entry.setStartTimestamp(start.getTime());
		if (end != null)
			entry.setEndTimestamp(end.getTime());
		
		entry.addTask(entry);
		
		taskXML.setTAL_Id(lineID);
		tALExecutedXML.addTask(taskXML);
	}
	
	/**
	 * Returns at once for an empty list, so lines without preprocessors add nothing. Otherwise it
	 * adds one record per preprocessor plus a line-level record that has ECU, DA and line ID but
	 * no type or status.
	 */
	private void SetTALPreprocessor(TALLine line, TALExecutedXML tALExecutedXML)
	{
		
		List<Preprocessor> linePreprocessors = line.getPreprocessors();
		if (linePreprocessors.isEmpty())
		{
			return;
		}
		TaskXML taskXML = new TaskXML();
		taskXML.setVin(this.vin);
		taskXML.setBus(line.getDiagBus());
		
		String ecu = line.getECUIdentifier().getBaseVariant();
		taskXML.setEcu(ecu);
		
		DiagAddress da = line.getECUIdentifier().getDiagAddress();
		taskXML.setDa(da.getOffsetAsInt());
		
		for (Preprocessor preprocessor : linePreprocessors)
		{
			SetPreprocessorTA(preprocessor, tALExecutedXML, ecu, da.getOffsetAsInt(), line.getID());
		}
		taskXML.setTAL_Id(line.getID());
		tALExecutedXML.addTask(taskXML);
	}
	
	/**
	 * The type reads "tl_<id>:<IDReference>: <name>", with no space after the first colon. The bus
	 * lookup works the same way as in SetTALSwTA.
	 */
	private void SetPreprocessorTA(Preprocessor preprocessor, TALExecutedXML tALExecutedXML, String ECU, int Da,int lineID)
	{
		TaskXML taskXML = new TaskXML();
		taskXML.setVin(this.vin);
		String Bus = null;
		for (TALLine talline : tALExecutedXML.getExecutedTal().getTALLines())
		{
			if (talline.getID() == lineID)
			{
				Bus = talline.getDiagBus();
				break;
			}
		}
		taskXML.setBus(Bus);
		
		String preprocessorStr = preprocessor.getName().toString();
		// Only the first literal " ECUId:" marker is removed, and the text after it is kept. For
		// example, "Check ECUId:0x12" becomes "Check0x12". The name must be non-null.
		if(preprocessor.getName().contains(" ECUId:"))
		{
			preprocessorStr = preprocessor.getName().substring(0, preprocessor.getName().indexOf(" ECUId:")) +preprocessor.getName().substring(preprocessor.getName().indexOf(" ECUId:") + " ECUId:".length() , preprocessor.getName().length());
		}
		
		taskXML.setType("tl_"+ lineID +":" + preprocessor.getIDReference() + ": " + preprocessorStr);
		taskXML.setEcu(ECU);
		taskXML.setDa(Da);
		ExecutionStatus PreprocessorStatus = preprocessor.getStatus();
		taskXML.setSuccess(PreprocessorStatus.toString());
		Date start = preprocessor.getStartTime();
		if (start != null)
			taskXML.setStart(start.getTime());
		Date end = preprocessor.getEndTime();
		if (end != null)
			taskXML.setEnd(end.getTime());
		
		TALExecutedEntry entry = new TALExecutedEntry();
		entry.setEcu(ECU);
		
		entry.setname(taskXML.getName());
		if (start != null)
			entry.setStartTimestamp(start.getTime());
		if (end != null)
			entry.setEndTimestamp(end.getTime());
		
		entry.addTask(entry);
		
		tALExecutedXML.addTask(taskXML);
	}
	
	/**
	 * Mirrors SetTALPreprocessor for postprocessors: nothing on an empty list, otherwise one
	 * record each plus a line-level record.
	 */
	private void SetTALPostprocessor(TALLine line, TALExecutedXML tALExecutedXML)
	{
		
		List<Postprocessor> linePreprocessors = line.getPostprocessors();
		if (linePreprocessors.isEmpty())
		{
			return;
		}
		TaskXML taskXML = new TaskXML();
		taskXML.setVin(this.vin);
		taskXML.setBus(line.getDiagBus());
		String ecu = line.getECUIdentifier().getBaseVariant();
		taskXML.setEcu(ecu);
		
		DiagAddress da = line.getECUIdentifier().getDiagAddress();
		taskXML.setDa(da.getOffsetAsInt());
		
		for (Postprocessor postprocessor : linePreprocessors)
		{
			SetPostprocessorTA(postprocessor, tALExecutedXML, ecu, da.getOffsetAsInt(), line.getID());
		}
		taskXML.setTAL_Id(line.getID());
		tALExecutedXML.addTask(taskXML);
	}
	
	/**
	 * Mirrors SetPreprocessorTA, including removal of the " ECUId:" marker and the
	 * "tl_<id>:<IDReference>: <name>" type.
	 */
	private void SetPostprocessorTA(Postprocessor postprocessor, TALExecutedXML tALExecutedXML, String ECU, int Da,int lineID)
	{
		TaskXML taskXML = new TaskXML();
		taskXML.setVin(this.vin);
		String Bus = null;
		for (TALLine talline : tALExecutedXML.getExecutedTal().getTALLines())
		{
			if (talline.getID() == lineID)
			{
				Bus = talline.getDiagBus();
				break;
			}
		}
		taskXML.setBus(Bus);
		

		String postprocessorStr = postprocessor.getName().toString();
		if(postprocessor.getName().contains(" ECUId:"))
		{
			postprocessorStr = postprocessor.getName().substring(0, postprocessor.getName().indexOf(" ECUId:"))+ postprocessor.getName().substring(postprocessor.getName().indexOf(" ECUId:") + " ECUId:".length() , postprocessor.getName().length());
		}
		
		taskXML.setType("tl_" + lineID  +  ":" + postprocessor.getIDReference() + ": " + postprocessorStr);
		taskXML.setEcu(ECU);
		taskXML.setDa(Da);
		ExecutionStatus postprocessorStatus = postprocessor.getStatus();
		taskXML.setSuccess(postprocessorStatus.toString());
		Date start = postprocessor.getStartTime();
		if (start != null)
			taskXML.setStart(start.getTime());
		Date end = postprocessor.getEndTime();
		if (end != null)
			taskXML.setEnd(end.getTime());
		
		TALExecutedEntry entry = new TALExecutedEntry();
		entry.setEcu(ECU);
		
		entry.setname(taskXML.getName());
		if (start != null)
			entry.setStartTimestamp(start.getTime());
		if (end != null)
		{
			if (end != null)
			{
				entry.setEndTimestamp(end.getTime());
			}
		}
		
		entry.addTask(entry);
		
		tALExecutedXML.addTask(taskXML);
	}
	
	/**
	 * Same pattern as preparation, gated on an IDReference that contains "final".
	 */
	private void SetTALFinalization(TALLine line, TALExecutedXML tALExecutedXML)
	{
		TaskXML taskXML = new TaskXML();
		taskXML.setVin(this.vin);
		taskXML.setBus(line.getDiagBus());
		taskXML.setType("tl_" + line.getID() + ": " +"Finalization");
		
		Finalization lineFinalization = line.getFinalization();
		if(lineFinalization != null)
		{
			String IDReference = lineFinalization.getIDReference();
			if( IDReference.contains("final"))
			{
				ExecutionStatus FinalizationStatus = lineFinalization.getStatus();
				String ecu = line.getECUIdentifier().getBaseVariant();
				taskXML.setEcu(ecu);
				DiagAddress da = line.getECUIdentifier().getDiagAddress();
				taskXML.setDa(da.getOffsetAsInt());
				taskXML.setSuccess(FinalizationStatus.toString());
				Date start = lineFinalization.getStartTime();
				if (start != null)
					taskXML.setStart(start.getTime());
				Date end = lineFinalization.getEndTime();
				if (end != null)
					taskXML.setEnd(end.getTime());
				
				taskXML.setTAL_Id(line.getID());
				tALExecutedXML.addTask(taskXML);
			}
		}
	}
	
	/**
	 * The type is "<IDReference>:<name>". The record is added only when the name is non-empty, and
	 * a null name throws at isEmpty.
	 */
	private void setGetTechActions(TechnicalTALExecutionAction technicalTALExecutionAction, TALExecutedXML tALExecutedXML)
	{
		TaskXML taskXML = new TaskXML();
		String IDReference = technicalTALExecutionAction.getIDReference();
		String name = technicalTALExecutionAction.getName();
		taskXML.setType(IDReference +":" + name);
		if(!technicalTALExecutionAction.getName().isEmpty())
		{
			ExecutionStatus technicalTALExecutionActionStatus = technicalTALExecutionAction.getStatus();
			taskXML.setSuccess(technicalTALExecutionActionStatus.toString()); 
			Date start = technicalTALExecutionAction.getStartTime();
			if (start != null)
				taskXML.setStart(start.getTime()); 
			Date end = technicalTALExecutionAction.getEndTime();
			if (end != null)
				taskXML.setEnd(end.getTime()); 
			tALExecutedXML.addTask(taskXML);
		}
	}
	
	/**
	 * The type joins the technical action's reference, the preprocessor's reference and its name
	 * with colons. The record is added only when the preprocessor reference contains "pr", which
	 * also matches any reference containing "prep".
	 */
	private void setGetPreproccessors(Preprocessor technicalActionsPreproccesors, TALExecutedXML tALExecutedXML, String ID_reference_tech)
	{	
		TaskXML taskXML = new TaskXML();
		String IDReference = technicalActionsPreproccesors.getIDReference();
		String name = technicalActionsPreproccesors.getName();
		taskXML.setType(ID_reference_tech +":" + IDReference + ":" + name);
		if(IDReference.contains("pr"))
		{
			ExecutionStatus technicalActionsPreproccesorsStatus = technicalActionsPreproccesors.getStatus();
			taskXML.setSuccess(technicalActionsPreproccesorsStatus.toString()); 
			Date start = technicalActionsPreproccesors.getStartTime();
			if (start != null)
				taskXML.setStart(start.getTime()); 
			Date end = technicalActionsPreproccesors.getEndTime();
			if (end != null)
				taskXML.setEnd(end.getTime()); 
			tALExecutedXML.addTask(taskXML);
		}
	}
	
	/**
	 * Same as setGetPreproccessors, gated on a postprocessor reference that contains "ps".
	 */
	private void setGetPostproccessors(Postprocessor technicalActionsPostproccesor, TALExecutedXML tALExecutedXML, String ID_reference_tech)
	{	
		TaskXML taskXML = new TaskXML();
		String IDReference = technicalActionsPostproccesor.getIDReference();
		String name = technicalActionsPostproccesor.getName();
		taskXML.setType(ID_reference_tech +":" + IDReference + ":" + name);
		if(IDReference.contains("ps"))
		{
			ExecutionStatus technicalActionsPostproccesorsStatus = technicalActionsPostproccesor.getStatus();
			taskXML.setSuccess(technicalActionsPostproccesorsStatus.toString()); 
			Date start = technicalActionsPostproccesor.getStartTime();
			if (start != null)
				taskXML.setStart(start.getTime()); 
			Date end = technicalActionsPostproccesor.getEndTime();
			if (end != null)
			{
				if (end != null)
				{
					taskXML.setEnd(end.getTime()); 
				}
			}
			tALExecutedXML.addTask(taskXML);
		}
	}
	
	/**
	 * Collects into a set, so several coding tasks on one DA count once.
	 */
	public Set<Integer> getCodingDas()
	{
		Set<Integer> das = new HashSet<Integer>();
		
		for (TaskXML task : tasks)
		{
			if (!task.isCodingTask())
				continue;
			das.add(task.getDa());
		}
		
		return das;
	}
	
	/**
	 * Returns the first CD_DEPLOY line in TAL order whose DA equals the request. It returns null
	 * when no TAL is set or no line matches.
	 */
	private TALLine getCodingLine(final int requested)
	{
		if (executedTal == null)
			return null;
		
		List<TALLine> lines = executedTal.getTALLines();
		for (TALLine line : lines)
		{
			TACategories category = line.getTACategories();
			if (!TACategories.CD_DEPLOY.equals(category))
				continue;
			
			Integer da = line.getECUIdentifier().getDiagAddress().getOffsetAsInt();
			if (da != null && da.intValue() == requested)
				return line;
		}
		return null;
	}
	
	/**
	 * Matches on both the task's category and its DA. It returns null for a null task, a task
	 * without a category, a missing TAL or no match.
	 */
	private TALLine getTALLine(final TaskXML task)
	{
		if (task == null)
			return null;
		
		int requestedDa = task.getDa();
		TACategories requestedCat = task.getCategory();
		if (requestedCat == null)
			return null;
		
		if (executedTal == null)
			return null;
		
		List<TALLine> lines = executedTal.getTALLines();
		for (TALLine line : lines)
		{
			if (!requestedCat.equals(line.getTACategories()))
				continue;
			
			Integer da = line.getECUIdentifier().getDiagAddress().getOffsetAsInt();
			if (da != null && da.intValue() == requestedDa)
				return line;
		}
		return null;
	}
	
	/**
	 * Checks CD_DEPLOY, then SW_DEPLOY, then BL_FLASH. The first task found decides the result,
	 * even when its bus is null; later categories are not tried.
	 */
	public String getBus(int da)
	{
		TaskXML taskLog = getTaskLog(da,TACategories.CD_DEPLOY );
		if(taskLog != null)
		{
			return taskLog.getBus();
		}
		taskLog = getTaskLog(da,TACategories.SW_DEPLOY );
		if(taskLog != null)
		{
			return taskLog.getBus();
		}
		taskLog = getTaskLog(da,TACategories.BL_FLASH );
		if(taskLog != null)
		{
			return taskLog.getBus();
		}
		
		return null;
	}
	
	/**
	 * Uses the same priority and early return as getBus, but yields the ECU name.
	 */
	public String getEcu(int da)
	{
		TaskXML taskLog = getTaskLog(da,TACategories.CD_DEPLOY );
		if(taskLog != null)
		{
			return taskLog.getEcu();
		}
		taskLog = getTaskLog(da,TACategories.SW_DEPLOY );
		if(taskLog != null)
		{
			return taskLog.getEcu();
		}
		taskLog = getTaskLog(da,TACategories.BL_FLASH );
		if(taskLog != null)
		{
			return taskLog.getEcu();
		}
		return null;
	}
	
	/**
	 * Three-way result: null when no CD_DEPLOY line exists for the DA, true only for FINISHED, and
	 * false for any other status.
	 */
	public Boolean wasCodingSuccessful(final int da)
	{
		// find TL in TAL for DA, otherwise return null
		TALLine line = getCodingLine(da);
		if (line == null)
			return null;
		
		ExecutionStatus status = line.getStatus();
		return ExecutionStatus.FINISHED.equals(status);
	}
	
	/**
	 * Same three-way rule, applied to the TAL line matched by the task's category and DA.
	 */
	public Boolean wasSuccessful(final TaskXML task)
	{
		if (task == null)
			return null;
		
		TALLine line = getTALLine(task);
		if (line == null)
			return null;
		
		ExecutionStatus status = line.getStatus();
		return ExecutionStatus.FINISHED.equals(status);
	}
	
	/**
	 * Clamps the millisecond difference into int range so the sign survives. A difference of
	 * 3,000,000,000 ms returns Integer.MAX_VALUE, and a null argument sorts this instance after
	 * it.
	 */
	@Override
	public int compareTo(TALExecutedXML other)
	{
		if (other == null)
			return Integer.MAX_VALUE;
		
		long diff = getStart() - other.getStart();
		if (diff > Integer.MAX_VALUE)
			return Integer.MAX_VALUE;
		
		if (diff < Integer.MIN_VALUE)
			return Integer.MIN_VALUE;
		
		return (int)diff;
	}
	
	/**
	 * Delegates to each task; what condensing does is defined by TaskXML.
	 */
	public void condense()
	{
		for (TaskXML taskLog : tasks)
		{
			taskLog.condense();
		}
	}
	
	/**
	 * @param da
	 * @param category can be NULL to use no constraint
	 * @return first {@link TaskXML} taskLog fitting given da/category
	 */
	public TaskXML getTaskLog(int da, TACategories category)
	{
		for (TaskXML log : tasks)
		{
			if (log.getDa() != da)
				continue;
			
			if (category == null)
				return log;
			
			if (category.equals(log.getCategory()))
				return log;
		}
		
		return null;
	}
	
	/**
	 * @param da
	 * @param type can be NULL to use no constraint
	 * @return first {@link TaskXML} taskLog fitting given da/type
	 */
	public TaskXML getTaskLog(int da, String type)
	{
		for (TaskXML log : tasks)
		{
			if (log.getDa() != da)
				continue;
			
			if (type == null)
				return log;
			
			if (type.equals(log.getType()))
				return log;
		}
		
		return null;
	}
	
	public void setStart(long start)
	{
		this.start = start;
	}
	
	public void setEnd(long end)
	{
		this.end = end;
	}
	
	public void addCpuTick(CpuTick tick)
	{
		this.ticks.add(tick);
	}
	
	/**
	 * Returns null for an index at or past the end; a negative index still throws from
	 * ArrayList.get.
	 */
	public SimpleInterval getUsecase(int index)
	{
		if (usecaseCalls.size() <= index)
			return null;
		
		return usecaseCalls.get(index);
	}
	
	/**
	 * Read-only views of the live lists, so later additions are visible through them.
	 */
	public List<SimpleInterval> getUsecaseCalls()
	{
		return Collections.unmodifiableList(usecaseCalls);
	}
	
	public void addUsecaseCall(SimpleInterval call)
	{
		this.usecaseCalls.add(call);
	}
	
	public void addUsecaseCalls(Collection<? extends SimpleInterval> calls)
	{
		for (SimpleInterval call : calls)
		{
			this.addUsecaseCall(call);
		}
	}
	
	public List<CpuTick> getTicks()
	{
		return Collections.unmodifiableList(ticks);
	}
	
	public List<String> getCascadeErrors()
	{
		return Collections.unmodifiableList(cascadeErrors);
	}
	
	public void addCascadeError(String error)
	{
		cascadeErrors.add(error);
	}
	
	public List<String> getFunkErrors()
	{
		return Collections.unmodifiableList(funkErrors);
	}
	
	public void addFunkError(String error)
	{
		funkErrors.add(error);
	}
	
	/**
	 * A later call with an equal Date overwrites the earlier XML.
	 */
	public void addTaskDependency(Date pDate, String pDependecyAsXML)
	{
		mTaskDependencyMap.put(pDate, pDependecyAsXML);
	}
	
	public Map<Date, String> getTaskDependencyMap()
	{
		return Collections.unmodifiableMap(mTaskDependencyMap);
	}
	
	/**
	 * Appends in list order and keeps duplicates; a null list throws.
	 */
	public void addEstimations(List<PSdZGlobalExecutionEstimation> pEstimations)
	{
		for (PSdZGlobalExecutionEstimation estimation : pEstimations)
		{
			this.mEstimations.add(estimation);
		}
	}
	
	public List<PSdZGlobalExecutionEstimation> getEstimations()
	{
		return Collections.unmodifiableList(this.mEstimations);
	}
	
	/**
	 * An action counts as present when it has an ID or at least one TA, and the first present
	 * action in this fixed order wins. For example, a line with an empty IDBackup and a SWDeploy
	 * holding one TA gives 9. Every action getter must return a non-null object.
	 */
	private int getCategory(TALLine line)
	{
		
		if((line.getIDBackup().getId() == null && line.getIDBackup().getTAs().isEmpty()) == false)
		{
			return 1; // getCategory = 1 in case of backup
		}
		else if((line.getIDRestore().getId() == null && line.getIDRestore().getTAs().isEmpty()) == false)
		{
			return 2; // getCategory = 2 in case of Restore
		}
		else if((line.getIDDelete().getId() == null && line.getIDDelete().getTAs().isEmpty()) == false)
		{
			return 3; // getCategory = 3 in case of Delete
		}
		else if((line.getHWInstall().getId() == null && line.getHWInstall().getTAs().isEmpty()) == false)
		{
			return 4; // getCategory = 4 in case of HWInstall
		}
		else if((line.getHWDeinstall().getId() == null && line.getHWDeinstall().getTAs().isEmpty()) == false)
		{
			return 5; // getCategory = 5 in case of HWDeinstall
		}
		else if((line.getBLFlash().getId() == null && line.getBLFlash().getTAs().isEmpty()) == false)
		{
			return 6; // getCategory = 6 in case of BLFlash
		}
		else if((line.getIBADeploy().getId() == null && line.getIBADeploy().getTAs().isEmpty()) == false)
		{
			return 7; // getCategory = 7 in case of IBADeploy
		}
		else if((line.getHDDUpdate().getId() == null && line.getHDDUpdate().getTAs().isEmpty()) == false)
		{
			return 8; // getCategory = 8 in case of HDDUpdate
		}
		else if((line.getSWDeploy().getId() == null && line.getSWDeploy().getTAs().isEmpty()) == false)
		{
			return 9; // getCategory = 9 in case of SWDeploy
		}
		else if((line.getIDDelete().getId() == null && line.getIDDelete().getTAs().isEmpty()) == false)
		{
			return 10; // getCategory = 10 in case of IDDeleteExe
		}
		else if((line.getGatewayTableDeploy().getId() == null && line.getGatewayTableDeploy().getTAs().isEmpty()) == false)
		{
			return 11; // getCategory = 11 in case of GatewayTableDeploy
		}
		else if((line.getCDDeploy().getId() == null && line.getCDDeploy().getTAs().isEmpty()) == false)
		{
			return 12; // getCategory = 12 in case of CDDeploy
		}
		else if((line.getFSCBackup().getId() == null && line.getFSCBackup().getTAs().isEmpty()) == false)
		{
			return 13; // getCategory = 13 in case of FSCBackup
		}
		else if((line.getFSCDeploy().getId() == null && line.getFSCDeploy().getTAs().isEmpty()) == false)
		{
			return 14; // getCategory = 14 in case of FSCDeploy
		}
		return 0; // unknown getCategory
	}
}
