/*
 * Collects one thread's lifetimes and waits to report what share of its live time was spent
 * waiting. The constructor sums the lifetime durations once. addWait adds each wait's duration to
 * a running total, while addWaitedFor only stores the wait in a separate list.
 */
package com.oracle.jflow.profiler;

import java.util.ArrayList;

public class ThreadStats {
	private final String threadName;
	
	private long waitTimeNs;
	private long liveTimeNs;
	
	private final ArrayList<ThreadWait> waits = new ArrayList<ThreadWait>();
	private final ArrayList<ThreadWait> waitedFor = new ArrayList<ThreadWait>();
	
	private final ArrayList<ThreadLifeTime> lifetimes;
	
	public ThreadStats(String threadName, ArrayList<ThreadLifeTime> lifetimes) {
		this.threadName = threadName;
		this.lifetimes = lifetimes;
		if (lifetimes != null)  {
			for (ThreadLifeTime life : lifetimes) {
				liveTimeNs += life.getDuration();
			}
		}
	}
	
	public void addWait(ThreadWait wait) {
		waitTimeNs += wait.getDuration();
		waits.add(wait);
	}
	
	public void addWaitedFor(ThreadWait wait) {
		waitedFor.add(wait);
	}
	
	public double getWaitTimeInPercent() {
		// Null or empty lifetimes leave liveTimeNs at 0, and 0 is returned instead of dividing by
		// zero.
		if (liveTimeNs == 0)
			return 0;
		double perc = waitTimeNs * 100d / liveTimeNs;
		// Capped at 100: 3 s of waits against 2 s of life gives 150, which is reported as 100.
		if (perc > 100d)
			return 100d;
		return perc;
	}

	public ArrayList<ThreadWait> getWaits() {
		return waits;
	}

	public ArrayList<ThreadLifeTime> getLifeTimes() {
		return lifetimes;
	}

	public ArrayList<ThreadWait> getWaitedFor() {
		return waitedFor;
	}
	
	public String waitedOnString() {
		StringBuilder buffer = new StringBuilder();
		int i = 0;
		
		for (ThreadWait wait : waitedFor) {
			buffer.append(wait.getLocation().toString());
			// The separator goes between entries only, so three waits give "a, b, c".
			if (i < waitedFor.size() - 1)  
				buffer.append(", ");
			i++;
		}
		
		return buffer.toString();
	}

	public String getThreadName() {
		return threadName;
	}
}
