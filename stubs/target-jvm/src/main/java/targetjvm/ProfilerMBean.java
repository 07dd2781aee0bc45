package targetjvm;

import bea.jrockit.management.MethodID;

/**
 * Stand-in for the interface of the vendor JVM's profiler MBean: method timing and invocation
 * counting, exception counting.
 */
public interface ProfilerMBean {
	MethodID[] getMethods(String className) throws ClassNotFoundException;

	void setTimingEnabled(MethodID method, boolean enable);

	boolean isTimingEnabled(MethodID method);

	/**
	 * @return the milliseconds spent in the method while timing was enabled, the unit the
	 *         console's method profiler shows
	 */
	long getTiming(MethodID method);

	void setInvocationCountEnabled(MethodID method, boolean enable);

	boolean isInvocationCountEnabled(MethodID method);

	long getInvocationCount(MethodID method);

	void setExceptionCountEnabled(String className, boolean enable, boolean includeSubclasses)
			throws ClassNotFoundException;

	long getExceptionCount(String className);
}
