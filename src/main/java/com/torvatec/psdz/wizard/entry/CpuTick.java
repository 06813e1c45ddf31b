/*
 * Immutable sample of Java memory, process memory and process and system CPU load taken at one
 * timestamp, ordered by that timestamp.
 */
package com.torvatec.psdz.wizard.entry;

public class CpuTick implements Comparable<CpuTick> {

	private final long timestamp;
	private final long javamem;
	private final long procmem;
	private final double proccpu;	
	private final double systcpu;

	public CpuTick(long timestamp, long javamem, long procmem, double proccpu, double systcpu) {
		super();
		this.timestamp = timestamp;
		this.javamem = javamem;
		this.procmem = procmem;
		this.proccpu = proccpu;
		this.systcpu = systcpu;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public long getJavamem() {
		return javamem;
	}

	public long getProcmem() {
		return procmem;
	}

	public double getProccpu() {
		return proccpu;
	}

	public double getSystcpu() {
		return systcpu;
	}

	@Override
	public int compareTo(CpuTick other) {
		if (other == null) {
			return Integer.MAX_VALUE;
		} 
		// The long difference is clamped into the int range instead of cast, because a gap of 2^32
		// + 1 would cast to 1 and a gap of 2^31 would cast to a negative value.
		long diff = getTimestamp() - other.getTimestamp();
		if (diff > Integer.MAX_VALUE) {
			return Integer.MAX_VALUE;
		} else if (diff < Integer.MIN_VALUE) {
			return Integer.MIN_VALUE;
		} else {
			return (int) diff;
		}
	}

}
