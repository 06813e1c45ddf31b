/*
 * Time span with start, end and duration that can be ordered.
 */
package com.torvatec.psdz.wizard.entry;

public interface Interval extends Comparable<Interval> {
	
	public long getStart();

	public long getEnd();
	
	public long getDuration();
}
