/*
 * Samples the main thread of this same JVM for a fixed time and returns the collected CpuProfile.
 * collectProfile may first sleep, then finds the target thread through the platform ThreadMXBean.
 * It runs a CpuProfileCollector at the configured interval and duration, waits for it with join,
 * and then takes its profile.
 */
package com.oracle.jflow.profiler;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;

public class SamplingCpuProfiler {
    private final int samplingIntervalMs;
    private final int durationMs;

    public SamplingCpuProfiler(int samplingIntervalMs, int durationMs) {
        this.samplingIntervalMs = samplingIntervalMs;
        this.durationMs = durationMs;
    }

    public CpuProfile collectProfile(int startDelayMs) {
        // An interrupt cuts the delay short, and profiling still goes ahead.
        if (startDelayMs > 0) {
            try {
                Thread.sleep(startDelayMs);
            } catch (InterruptedException e) {}
        }

        ThreadMXBean threadMXBean = ManagementFactory.getThreadMXBean();
        final long targetThreadId = getMainThreadId(threadMXBean);
        // No thread has a main root frame, so no profile is collected.
        if (targetThreadId == -1)
            return null;

        final CpuProfileCollector collector = new CpuProfileCollector(samplingIntervalMs, durationMs, targetThreadId, threadMXBean);
        System.out.println("Starting profiling...");
        collector.start();
        try {
            collector.join();
        } catch (InterruptedException e) {}
        System.out.println("Finished profiling.");
        return collector.getProfile();
    }

    private long getMainThreadId(ThreadMXBean threadMXBean) {
        // Picks the first thread whose root frame is a method named "main".
        final ThreadInfo[] threads = threadMXBean.dumpAllThreads(false, false);
        for (ThreadInfo thread : threads) {
            final StackTraceElement[] stack = thread.getStackTrace();
            // Threads with no stack frames are skipped, so the root lookup below never uses index
            // -1.
            if (stack.length == 0)
                continue;
            final StackTraceElement rootFrame = stack[stack.length - 1];
            if (rootFrame.getMethodName().equals("main"))
                return thread.getThreadId();
        }
        return -1;
    }
}
