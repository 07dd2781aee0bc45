package targetjvm;

import bea.jrockit.management.MethodID;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the profiler MBean of the vendor JVM. Without byte code instrumentation it can
 * only see the methods and exceptions that report to it: those of this program's workload.
 */
public class Profiler implements ProfilerMBean {
	/** Counters of a method: timing and invocation counting are switched on separately. */
	private static class MethodCounters {
		volatile boolean m_timing;
		volatile boolean m_counting;
		/** Nanoseconds. */
		final AtomicLong m_time = new AtomicLong();
		final AtomicLong m_invocations = new AtomicLong();
	}

	/** Counter of an exception class, with or without its subclasses. */
	private static class ExceptionCounter {
		final Class<?> m_class;
		final boolean m_includeSubclasses;
		final AtomicLong m_count = new AtomicLong();

		ExceptionCounter(Class<?> exceptionClass, boolean includeSubclasses) {
			m_class = exceptionClass;
			m_includeSubclasses = includeSubclasses;
		}
	}

	private final Map<MethodID, MethodCounters> m_methods = new ConcurrentHashMap<MethodID, MethodCounters>();
	private final Map<String, ExceptionCounter> m_exceptions = new ConcurrentHashMap<String, ExceptionCounter>();

	private MethodCounters counters(MethodID method) {
		return m_methods.computeIfAbsent(method, m -> new MethodCounters());
	}

	public MethodID[] getMethods(String className) throws ClassNotFoundException {
		Method[] methods = Class.forName(className).getDeclaredMethods();
		MethodID[] ids = new MethodID[methods.length];
		for (int i = 0; i < methods.length; i++) {
			ids[i] = new MethodID(methods[i]);
		}
		return ids;
	}

	public void setTimingEnabled(MethodID method, boolean enable) {
		counters(method).m_timing = enable;
	}

	public boolean isTimingEnabled(MethodID method) {
		return counters(method).m_timing;
	}

	public long getTiming(MethodID method) {
		return counters(method).m_time.get() / 1000000;
	}

	public void setInvocationCountEnabled(MethodID method, boolean enable) {
		counters(method).m_counting = enable;
	}

	public boolean isInvocationCountEnabled(MethodID method) {
		return counters(method).m_counting;
	}

	public long getInvocationCount(MethodID method) {
		return counters(method).m_invocations.get();
	}

	public void setExceptionCountEnabled(String className, boolean enable, boolean includeSubclasses)
			throws ClassNotFoundException {
		if (enable) {
			m_exceptions.put(className, new ExceptionCounter(Class.forName(className), includeSubclasses));
		} else {
			m_exceptions.remove(className);
		}
	}

	public long getExceptionCount(String className) {
		ExceptionCounter counter = m_exceptions.get(className);
		return counter == null ? 0 : counter.m_count.get();
	}

	/**
	 * Called by a profiled method when it returns, with the nanoTime it was entered at.
	 */
	void exited(MethodID method, long enteredNanos) {
		MethodCounters counters = m_methods.get(method);
		if (counters != null) {
			if (counters.m_counting) {
				counters.m_invocations.incrementAndGet();
			}
			if (counters.m_timing) {
				counters.m_time.addAndGet(System.nanoTime() - enteredNanos);
			}
		}
	}

	/**
	 * Called where the workload throws an exception.
	 */
	void thrown(Throwable exception) {
		for (ExceptionCounter counter : m_exceptions.values()) {
			if (counter.m_includeSubclasses ? counter.m_class.isInstance(exception)
					: counter.m_class == exception.getClass()) {
				counter.m_count.incrementAndGet();
			}
		}
	}
}
