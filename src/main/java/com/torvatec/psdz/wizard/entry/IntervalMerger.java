/*
 * Each add merges a copy of the new interval with every stored interval merge accepts, drops
 * those, then appends the copy and re-sorts the list. getSum adds the durations of what remains,
 * and main runs a sample sequence and prints the running sum.
 */
package com.torvatec.psdz.wizard.entry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Liste von Intervallen die keine Überschneidungen hat.
 * Kann verwendet werden um z. B. die tatsächliche Ausführungszeit zu errechnen,
 * wenn es Überschneidungen gibt.
 *  
 *
 */
public class IntervalMerger {
	
	public static void main(String[] args) {
		IntervalMerger iList = new IntervalMerger();		
		iList.add(new SimpleInterval(0, 100));
		System.out.println(iList.getSum());
		iList.add(new SimpleInterval(0, 100));             
		System.out.println(iList.getSum());
		iList.add(new SimpleInterval(50, 50));             
		System.out.println(iList.getSum());
		iList.add(new SimpleInterval(200, 300));   
		System.out.println(iList.getSum());
		iList.add(new SimpleInterval(250, 350));         
		System.out.println(iList.getSum());
		iList.add(new SimpleInterval(150, 250));         
		System.out.println(iList.getSum());
		iList.add(new SimpleInterval(-50, 450));         
		System.out.println(iList.getSum());
	}
	
	
	private final List<Interval> list = new ArrayList<Interval>();
	
	public void add(Interval interval) {
		// merge is called on this new object, and stored items it absorbs are removed through the
		// iterator so the list is not modified behind the loop.
		SimpleInterval fittedInterval = new SimpleInterval(interval);
		Iterator<Interval> iterator = list.iterator();
		while (iterator.hasNext()) {
			Interval item = iterator.next();			
			if (fittedInterval.merge(item)) {
				iterator.remove();
			}
		}
		list.add(fittedInterval);
		Collections.sort(list);
	}
	
	public void addAll(Collection<? extends Interval> intervals) {
		for (Interval interval: intervals) {
			add(interval);
		}
	}
	
	/**
	 * Returns the live internal list, so changes made by a caller bypass merging.
	 */
	public List<Interval> getList() {
		return list;
	}
	
	public long getSum() {
		long sum = 0;
		for (Interval interval: list) {
			sum += interval.getDuration();
		}
		return sum;
	}

	@Override
	public String toString(){
		StringBuffer buffer = new StringBuffer();
		long last = 0;
		for (Interval interval: list) {
			// Each interval is preceded by the gap since the previous end, with the first gap
			// measured from 0; intervals 200-300 and 400-450 print gaps of 200 and then 100.
			buffer.append(interval.getStart() - last).append("\n");
			buffer.append(interval.toString()).append("\n");
			last = interval.getEnd();
		}
		return buffer.toString();
	}
	
}
