package com.torvatec.psdz.wizard.entry;

import java.util.HashSet;

/**
 * One executed TAL entry with its name and both timestamps; the task set is static, so every
 * instance adds to the same set.
 */
public class TALExecutedEntry
{
  private String ecu;

  private String name;

  private long timestamp;

  private long StartTimestap;

  private long EndTimestap;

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
    this.name = name;
  }

  public String Getname()
  {
    return name;
  }

  public void setStartTimestamp(long StartTimestap)
  {
    this.StartTimestap = StartTimestap;
  }

  public void setEndTimestamp(long EndTimestap)
  {
    this.EndTimestap = EndTimestap;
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
