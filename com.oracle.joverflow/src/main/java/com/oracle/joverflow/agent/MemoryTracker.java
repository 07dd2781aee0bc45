/*
 * Runs a daemon thread that repeatedly sleeps, requests a GC, and records the highest used heap
 * seen. The volatile maximum is written only by that thread and read by printMemoryStats.
 */
package com.oracle.joverflow.agent;

/**
 * MemoryTracker keeps track of and prints out the max amount of
 * memory after an attempted major collection.
 */
public class MemoryTracker {
    private static volatile long maxMemAfterMajorGC = 0;

    public static void startMemoryTracking(final int intervalMs) {
        Thread mt = new Thread("JOverflow Memory Tracker thread") {
            @Override
            public void run() {
                while (true) {
                    // An interrupt is swallowed, so the loop goes straight on to the next
                    // collection.
                    try {
                        Thread.sleep(intervalMs);
                    } catch (InterruptedException e) {
                    }
                    System.gc();
                    Runtime r = Runtime.getRuntime();
                    // For example, 64 MB total with 40 MB free gives 24 MB used.
                    long usedMemory = r.totalMemory() - r.freeMemory();
                    if (usedMemory > maxMemAfterMajorGC) {
                        maxMemAfterMajorGC = usedMemory;
                    }
                }
            }
        };
        // As a daemon, the endless loop does not keep the JVM from exiting.
        mt.setDaemon(true);
        mt.start();
    }

    public static void printMemoryStats() {
        System.out.println("Memory usage:");
        // Integer division truncates, so 1500 bytes prints as 1K.
        System.out.println("Max old gen memory after collection = " + maxMemAfterMajorGC / 1024 + "K");
    }
}
