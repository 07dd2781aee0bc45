/*
 * Immutable span of a thread's life, from start to end in nanoseconds, with equality on both ends.
 * toString shows whole milliseconds: start 2,500,000,000 and end 3,000,000,000 print
 * "[2500->3000]".
 */
package com.oracle.jflow.profiler;

public class ThreadLifeTime {
	private final long start, end;
	
	public ThreadLifeTime(long start, long end) {
		this.start = start;
		this.end = end;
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
	
	@Override
	public String toString() {
		return "[" + (start / 1000000) + "->" + (end / 1000000) + "]";
	}
	
	@Override
	public boolean equals(Object o) {
		if (o instanceof ThreadLifeTime) {
			final ThreadLifeTime other = (ThreadLifeTime)o;
			if (start == other.start && end == other.end)
					return true;
			else
				return false;
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		return ((int)start) + ((int)(end ^ (end >> 32)));
	}
}
