/*
 * Pairs a stack trace with a duration total and an occurrence count that accumulate per iteration.
 * resetForIteration records the iteration and zeroes both counters, and the package-private
 * increase methods then add to them.
 */
package com.lansatra.mc.latency.ui.trace;

import com.lansatra.jra.model.la.StackTrace;

/**
 * Like a {@link TraceTreeNode}, but not limited to any given parent context.
 */
public class TraceInfo {

    private final StackTrace m_stackTRace;

    private long m_duration;

    private int m_occurence;

    private int m_interation;

    public TraceInfo(StackTrace stackTrace) {
        m_stackTRace = stackTrace;

    }

    public StackTrace getStackTrace() {
        return m_stackTRace;
    }

    /**
     * Totals from the previous iteration are discarded here.
     */
    public void resetForIteration(int iteration) {
        this.m_interation = iteration;
        m_duration = 0;
        m_occurence = 0;
    }

    public int getIteration() {
        return m_interation;
    }

    void increaseDuration(long duration) {
        m_duration += duration;
    }

    void increaseOccurence() {
        m_occurence++;
    }

    public int getOccurence() {
        return m_occurence;
    }

    public long getDuration() {
        return m_duration;
    }

}
