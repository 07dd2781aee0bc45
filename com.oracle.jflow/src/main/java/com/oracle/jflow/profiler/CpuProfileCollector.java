package com.oracle.jflow.profiler;

import com.oracle.jflow.profiler.CpuProfile.StackSampleTimeUnits;

import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;

/**
 * A thread collecting the thread's CPU samples into a CpuProfile. To use the object, simple call
 * start() on it.
 * The objects of this class should not be reused (after you obtained their CpuProfile's, they
 * should be garbage collected).
 */
public class CpuProfileCollector extends Thread {

	/**
	 * Passed to getThreadInfo, so each sample holds at most 16 innermost frames and deeper callers
	 * are cut off.
	 */
	public final static int MAX_DEPTH = 16; // controls ThreadInfo.getStackTrace() behavior

	private final CpuProfileBuilder builder;
	private final int samplingIntervalMs, durationMs;
	private final long targetThreadId;
	private final ThreadMXBean threadMXBean;
	private long ownTimeNanos;

	CpuProfileCollector(int samplingIntervalMs, int durationMs, long targetThreadId,
			ThreadMXBean threadMXBean) {
		// MICROS units, no descriptors, with line numbers: this matches addStackTrace's use of
		// stackTraceStart(long) and the three-argument addStackFrame.
		this.builder = new CpuProfileBuilder(StackSampleTimeUnits.MICROS, false, true);
		this.samplingIntervalMs = samplingIntervalMs;
		// -1 means run until the target thread ends; Integer.MAX_VALUE ms is about 24.8 days.
		this.durationMs = (durationMs != -1) ? durationMs : Integer.MAX_VALUE;
		this.targetThreadId = targetThreadId;
		this.threadMXBean = threadMXBean;
	}

	@Override
	public void run() {
		long curTimeNanos = System.nanoTime();
		final long endTimeNanos = curTimeNanos + durationMs * 1000000L;
		long prevTimeNanos = curTimeNanos;
		while (prevTimeNanos < endTimeNanos) {
			try {
				sleep(this.samplingIntervalMs);
			} catch (InterruptedException e) {
				// Not significant; timing is not critical
			}
			curTimeNanos = System.nanoTime();
			// Measured from the end of the previous sample's processing, so the profiler's own
			// work is not counted as sampled time.
			long actualIntervalNanos = curTimeNanos - prevTimeNanos;
			ThreadInfo mainThread = threadMXBean.getThreadInfo(targetThreadId, MAX_DEPTH);
			// getThreadInfo returns null once the target thread is no longer alive.
			if (mainThread == null)
				// thread is really finished
				break;
			StackTraceElement[] stack = mainThread.getStackTrace();
			builder.addStackTrace(stack, (int) (actualIntervalNanos / 1000));
			prevTimeNanos = System.nanoTime();
			ownTimeNanos += (prevTimeNanos - curTimeNanos); // excluding sleep
		}
	}

	/**
	 * Get the CpuProfile representing the collected stack samples.
	 */
	CpuProfile getProfile() {
		System.out.println("Profiler's overhead: " + (ownTimeNanos / 1000000) + " ms");
		return builder.getProfile();
	}
}
