/*
 * Holds a named time span in epoch milliseconds and provides the arithmetic the log tools use on
 * it: duration as end minus start, ordering by start, widening by an overlapping span, and a
 * bounding span over a collection. Text output goes through one shared HH:mm:ss,SSS formatter,
 * which reads the longs as milliseconds in the default time zone.
 */
package com.torvatec.psdz.wizard.entry;

import java.text.SimpleDateFormat;
import java.util.Collection;

public class SimpleInterval implements Interval
{
  protected static final SimpleDateFormat HHMMSSSSS = new SimpleDateFormat("HH:mm:ss,SSS");

  private long start;

  private long end;

  private String name;

  /**
   * Takes the smallest start and largest end across all intervals, so 10–20 and 15–30 give 10–30.
   * Each interval's toString goes into the name with a trailing ', ' before ']'. An empty
   * collection yields start Long.MAX_VALUE and end Long.MIN_VALUE.
   */
  public static Interval getSurroundingIntervall(Collection<Interval> pIntervalls)
  {
    long earliestStart = Long.MAX_VALUE;
    long latestEnd = Long.MIN_VALUE;

    StringBuffer name = new StringBuffer("surrounding intervall of [");

    for (Interval interval : pIntervalls)
    {
      if (interval.getStart() < earliestStart)
      {
        earliestStart = interval.getStart();
      }
      if (interval.getEnd() > latestEnd)
      {
        latestEnd = interval.getEnd();
      }

      name.append(interval).append(", ");
    }
    name.append("]");

    return new SimpleInterval(earliestStart, latestEnd, name.toString());
  }

  public SimpleInterval()
  {
    super();
  }

  /**
   * Copies only the times; name stays null.
   */
  public SimpleInterval(Interval interval)
  {
    this.start = interval.getStart();
    this.end = interval.getEnd();
  }

  public SimpleInterval(long start, long end)
  {
    super();
    this.start = start;
    this.end = end;
  }

  public SimpleInterval(long start, long end, String name)
  {
    super();
    this.start = start;
    this.end = end;
    this.name = name;
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  @Override
  public long getStart()
  {
    return start;
  }

  public void setStart(long start)
  {
    this.start = start;
  }

  @Override
  public long getEnd()
  {
    return end;
  }

  public void setEnd(long end)
  {
    this.end = end;
  }

  @Override
  public long getDuration()
  {
    return end - start;
  }

  /**
   * Orders by start only. The long difference is clamped to the int range, so a gap of
   * 5,000,000,000 ms returns Integer.MAX_VALUE instead of a wrapped cast that could flip sign. A
   * null argument returns a positive value.
   */
  @Override
  public int compareTo(Interval other)
  {
    if (other == null)
    {
      return Integer.MAX_VALUE;
    }
    long diff = getStart() - other.getStart();

    if (diff > Integer.MAX_VALUE)
    {
      return Integer.MAX_VALUE;
    }
    else if (diff < Integer.MIN_VALUE)
    {
      return Integer.MIN_VALUE;
    }
    else
    {
      return (int)diff;
    }

  }

  /**
   * Widens this interval to cover other when they overlap or merely touch, and returns true; 10–20
   * with 20–25 becomes 10–25. 10–20 with 21–25 returns false and changes nothing, and other itself
   * is never modified.
   */
  public boolean merge(Interval other)
  {
    long otherStart = other.getStart();
    long otherEnd = other.getEnd();

    if (otherStart > getEnd())
    {
      return false;
    }

    if (otherEnd < getStart())
    {
      return false;
    }

    if (otherStart < getStart())
    {
      setStart(otherStart);
    }

    if (otherEnd > getEnd())
    {
      setEnd(otherEnd);
    }

    return true;
  }

  @Override
  public String toString()
  {
    return HHMMSSSSS.format(getStart()) + " " + HHMMSSSSS.format(getEnd());
  }

  /**
   * Adds a gap column, start minus predecessorEnd, after duration: start 1500 after an end of 1200
   * gives 300. Like toCsv(), it ends with a separator.
   */
  public String toCsv(long predecessorEnd)
  {
    StringBuffer buffer = new StringBuffer();
    buffer.append(HHMMSSSSS.format(getStart())).append(";");
    buffer.append(HHMMSSSSS.format(getEnd())).append(";");
    buffer.append(getDuration()).append(";");
    buffer.append(getStart() - predecessorEnd).append(";");
    buffer.append(getName()).append(";");

    return buffer.toString();
  }

  public String toCsv()
  {
    StringBuffer buffer = new StringBuffer();
    buffer.append(HHMMSSSSS.format(getStart())).append(";");
    buffer.append(HHMMSSSSS.format(getEnd())).append(";");
    buffer.append(getDuration()).append(";");
    buffer.append(getName()).append(";");

    return buffer.toString();
  }

}
