package com.lansatra.mc.common;

/**
 * A Java thread as shown by the program. Each value may be null when it was not recorded.
 */
public interface IMCThread {

	Long getThreadId();

	String getThreadName();

	String getThreadState();

	Boolean isDeadlocked();
}
