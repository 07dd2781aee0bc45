package com.oracle.jflow.profiler;

public interface StackTraceFilter {
    /** Returns true if the stack top passes the filter. */
    public boolean stackTopPasses(String className, String methodName, String methodDesc);
}
