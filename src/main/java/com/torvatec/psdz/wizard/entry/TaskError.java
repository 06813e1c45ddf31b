/*
 * Records one detected task failure: its error type, the log entry where it was found, and the
 * related service call when there is one. The two-argument constructor leaves service null.
 * Annotations accumulate by plain appending, so callers add any separators themselves.
 */
package com.torvatec.psdz.wizard.entry;

public class TaskError
{
  private TaskErrorType type;

  private PSdZEntry entry;

  private Service service;

  private final StringBuffer annotation = new StringBuffer();

  public TaskError(TaskErrorType type, PSdZEntry entry, Service service)
  {
    this.type = type;
    this.entry = entry;
    this.service = service;
  }

  public TaskError(TaskErrorType type, PSdZEntry entry)
  {
    this.type = type;
    this.entry = entry;
  }

  public TaskError()
  {
    super();
  }

  public TaskErrorType getType()
  {
    return type;
  }

  public void setType(TaskErrorType type)
  {
    this.type = type;
  }

  public PSdZEntry getEntry()
  {
    return entry;
  }

  public void setEntry(PSdZEntry entry)
  {
    this.entry = entry;
  }

  public Service getService()
  {
    return service;
  }

  public void setService(Service service)
  {
    this.service = service;
  }

  public String getAnnotation()
  {
    return annotation.toString();
  }

  public void addAnnotation(String annotation)
  {
    this.annotation.append(annotation);
  }

}
