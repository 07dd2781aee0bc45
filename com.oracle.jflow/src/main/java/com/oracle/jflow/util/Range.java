/*
 * An immutable pair of long bounds; covers() counts both ends as included, while length() is end
 * minus start.
 */
package com.oracle.jflow.util;

/**
 * A range of values from start to end, both ends included in covers().
 */
public class Range {

	private final long start;
	private final long end;

	public Range(long start, long end) {
		this.start = start;
		this.end = end;
	}

	public long start() {
		return start;
	}

	public long end() {
		return end;
	}

	public long length() {
		// Example: [3, 7] has length 4 but covers five values.
		return end - start;
	}

	public boolean covers(int value) {
		return value >= start && value <= end;
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof Range)) {
			return false;
		}
		Range r = (Range) other;
		return start == r.start && end == r.end;
	}

	@Override
	public int hashCode() {
		// Equal ranges give equal hashes; the long result is cut to an int.
		return (int) (start * 31 + end);
	}

	@Override
	public String toString() {
		return "[" + start + ", " + end + "]";
	}
}
