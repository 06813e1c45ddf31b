/*
 * Parses a PSdZ log through the base class and writes a plain-text sanity report next to it. One
 * pass over the task logs tallies tasks per bus, services, communication and sleep intervals,
 * failed tasks, and tasks whose start or end is zero. The report then derives from these tallies
 * the task counts a chart view is expected to show.
 */
package com.torvatec.psdz.wizard.action;

import com.torvatec.psdz.wizard.log.PSdZLog;
import com.torvatec.psdz.wizard.log.TaskLog;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DebugAction extends PSdZLogAction {

	@Override
	public void process(File file) throws IOException {
		super.process(file);

		PSdZLog psdzLog = getLog();
		
		String ls = System.getProperty("line.separator");
		
	    // The path joins getDir() and the input name with a backslash, e.g. psdz.log gives
	    // psdz.log_debug.txt.
	    FileWriter fstream = new FileWriter(getDir() + "\\" + file.getName() +"_debug.txt");
	    BufferedWriter debugFile = new BufferedWriter(fstream);

	    debugFile.write("PSdZ Version: " + psdzLog.getPsdzVersion() + ls);
	    debugFile.write("Start: " + psdzLog.getStartHH_MM() + " (HH_MM)" + ls);
	    debugFile.write("End: " + psdzLog.getEndHH_MM() + " (HH_MM)" + ls + ls);
	    
	    int unstartedTasks = 0;
	    int unfinishedTasks = 0;
	    int failedTasks = 0;
	    int commIntervals = 0;
	    int services = 0;
	    int sleepIntervals = 0;
	    
	    Map<String, Integer> busMap = new HashMap<>();
	    
	    System.out.println("Nach init");
	    
	    TaskLog taskLog; 
	    for(Iterator<TaskLog> i = psdzLog.getTaskLogs().iterator(); i.hasNext();) {
	    	taskLog = i.next();
	    	
	    	// The first sighting of a bus stores 1 and later ones add 1; a task with an empty bus
	    	// string is counted under the key "".
	    	if (busMap.containsKey(taskLog.getBus())) {
				busMap.put(taskLog.getBus(), (busMap.get(taskLog.getBus()) + 1));
	    	} else {
				busMap.put(taskLog.getBus(), 1);
	    	}
	    	  
	    	services += taskLog.getServices().size();
	    	commIntervals += taskLog.getComTimes().size();
	    	sleepIntervals += taskLog.getSleeps().size();
	    	
	    	if (!taskLog.wasSuccessful()) {
	    		failedTasks++;
	    	}
	    	
	    	// A start or end of zero marks a timestamp that was never set, and one task can count
	    	// in both tallies.
	    	if (taskLog.getEnd() == 0) {
	    		unfinishedTasks++;
	    	}
	    	
	    	if (taskLog.getStart() == 0) {
	    		unstartedTasks++;
	    	}
	    }
	    
	    debugFile.write("Number of threads: " + psdzLog.getTaskLogs().size() + ls);
	    debugFile.write("Number of CPUTicks: " + psdzLog.getTicks().size() + ls);
	    // Visible tasks are all task logs minus those without a start, e.g. 10 logs with 2
	    // unstarted give 8.
	    debugFile.write("Number of proper tasks (starttime not zero): " + (psdzLog.getTaskLogs().size() - unstartedTasks) + ls);
	    debugFile.write("Number of Tasks with one of the following types CodingTask, FlashTask, BLFlashTask, FscDeployTask: " + psdzLog.getNoTasks() + ls);
	    debugFile.write("Number of Tasks without start: " + unstartedTasks + ls);
	    debugFile.write("Number of Tasks without end: " + unfinishedTasks + ls);
	    debugFile.write("Number of failed Tasks: " + failedTasks + ls);
	    
	    debugFile.write(ls + "Bus summary: " + ls);
	    
	    // HashMap keeps no fixed order, so bus lines may come out in any order between runs.
	    for (String key : busMap.keySet()) {
	    	debugFile.write(key + ": " + busMap.get(key) + " Tasks" + ls);
	    }
	    
	    debugFile.write("=> The ChartTask should have " + (psdzLog.getTaskLogs().size() - unstartedTasks) +
	    		" visible Tasks" + ls);
	    
	    int unAssignedTasks = 0;
	    
	    // Unassigned tasks are those under the empty bus key, and the count stays 0 without that
	    // key. The written figure subtracts every unstarted task, e.g. 5 unassigned and 2
	    // unstarted give 3, and no key with 2 unstarted gives -2.
	    if (null != busMap.get("")) {
	    	unAssignedTasks = busMap.get("");
	    }
	    
	    debugFile.write("=> There should be " + (unAssignedTasks - unstartedTasks) +
	    		" tasks that are not assigned to a bus visible" + ls);
	    
	    debugFile.write("=> The number of tasks for each Bus should also be the same as tasks are visible for that bus in the chart" + ls + ls);

	    debugFile.write(services + " services were found within all tasks" + ls);
	    debugFile.write(commIntervals + " communication intervals were found within all tasks" + ls);
	    debugFile.write(sleepIntervals + " sleep intervals were found within all tasks" + ls);
	    
	    debugFile.close();  
	}
}
