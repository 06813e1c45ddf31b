package com.torvatec.psdz.wizard.entry;

import java.util.HashSet;

/**
 * Name, both timestamps and the task set are static, so every instance reads and overwrites the
 * same values.
 */
public class TALExecutedEntry
{
  private String ecu;

  private static String name;

  private long timestamp;

  private static long StartTimestap;

  private static long EndTimestap;

  /**
   * A single HashSet shared by all instances; because equals is not overridden, each instance is
   * stored separately.
   */
  private static HashSet<TALExecutedEntry> tasks = new HashSet<>();

  public String getEcu()
  {
    return ecu;
  }

  public void setEcu(String ecu)
  {
    this.ecu = ecu;
  }

  public long getTimestamp()
  {
    return timestamp;
  }

  public void setname(final String name)
  {
    TALExecutedEntry.name = name;
  }

  public String Getname()
  {
    return name;
  }

  public void setStartTimestamp(long StartTimestap)
  {
    TALExecutedEntry.StartTimestap = StartTimestap;
  }

  public void setEndTimestamp(long EndTimestap)
  {
    TALExecutedEntry.EndTimestap = EndTimestap;
  }

  public long getStartTimestamp()
  {
    return StartTimestap;
  }

  public long getEndTimestamp()
  {
    return EndTimestap;
  }

  public void addTask(TALExecutedEntry task)
  {
    tasks.add(task);
  }

  public static HashSet<TALExecutedEntry> getTasks()
  {
    return tasks;
  }

}
