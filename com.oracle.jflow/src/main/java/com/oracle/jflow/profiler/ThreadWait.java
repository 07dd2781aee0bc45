/*
 * Immutable record of one wait: where it happened, its start and end in nanoseconds, the thread
 * waited on and the waiting thread. Equality and hashing cover all five fields, so two waits match
 * only when every field matches.
 */
package com.oracle.jflow.profiler;

public class ThreadWait {
	private final CodeLocation loc;
	private final long start;
	private final long end;
	
	private final String waitForThread;
	private final String callingThread;
	
	public ThreadWait(CodeLocation loc, long start, long end, String waitForThread, String callingThread) {
		this.loc = loc;
		this.start = start;
		this.end = end;
		this.waitForThread = waitForThread;
		this.callingThread = callingThread;
	}
	
	public CodeLocation getLocation() {
		return loc;
	}
	
	public long getStart() {
		return start;
	}
	
	public long getEnd() {
		return end;
	}
	
	public long getDuration() {
		return end - start;
	}
	
	public String getWaitForThread() {
		return waitForThread;
	}
	
	public String getCallingThread() {
		return callingThread;
	}
	
	@Override
	public String toString() {
		// Integer division truncates: a wait of 7,900,000 ns prints as 7 ms.
		return "Thread wait on " + waitForThread + " at " + loc.toString() + " for " + (getDuration() / 1000000) + " ms";
	}
	
	@Override
	public boolean equals(Object o) {
		if (o instanceof ThreadWait) {
			final ThreadWait other = (ThreadWait)o;
			// loc, waitForThread and callingThread must be non-null here and in hashCode, because
			// their own methods are called on them.
			if (loc.equals(other.loc) && 
					start == other.start && end == other.end &&
					waitForThread.equals(other.waitForThread) && callingThread.equals(other.callingThread))
				return true;
			else
				return false;
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		return loc.hashCode() + (int)(start ^ (start >> 32)) + (int)(end ^ (end >> 32)) +
				waitForThread.hashCode() + callingThread.hashCode();
	}
}
