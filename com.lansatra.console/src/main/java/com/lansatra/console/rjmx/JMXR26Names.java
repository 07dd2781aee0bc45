/*
 * Builds the ObjectNames of the management beans this console queries and fills the inherited
 * attributeNameMap with AttributeName entries, each pairing a bean with an attribute on it. The
 * entries are keyed by logical constants, so callers look attributes up by key and not by bean.
 * Some keys point to synthetic bean names from AbstractServerNames rather than beans on the
 * server. Three names are field initializers; the rest are created in the constructor body, which
 * runs after super() and those initializers, so every field is set before the map is filled.
 */
package com.lansatra.console.rjmx;

import com.lansatra.console.attribute.AttributeName;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

public class JMXR26Names extends AbstractServerNames {

	protected ObjectName MXBEAN_METHOD_PROFILER = createObjectName("com.lansatra:type=MethodProfiler");

	/**
	 * Field initializers run after super() returns and before the constructor body, so this name
	 * is ready for the strategy-change and notification entries below.
	 */
	protected ObjectName MXBEAN_JROCKIT_CONSOLE = createObjectName("com.lansatra:type=JRockitConsole");

	protected ObjectName MXBEAN_CLASS_LOADING = createObjectName("java.lang:type=ClassLoading");

	protected ObjectName MXBEAN_MEMORY;

	protected ObjectName MXBEAN_THREAD;

	protected ObjectName MXBEAN_HEAP_POOL;

	protected ObjectName MXBEAN_NURSERY_POOL;

	protected ObjectName MXBEAN_OLD_GARBAGE_COLLECTOR;

	protected ObjectName MXBEAN_MARK_AND_SWEEP_GARBAGE_COLLECTOR;

	protected ObjectName MXBEAN_RUNTIME;

	protected ObjectName MXBEAN_OPERATING_SYSTEM;

	protected ObjectName MBEAN_JROCKIT_PERF_COUNTERS;

	
	
	/**
	 * Creates a new container for the names used by RJMX.
	 */
	public JMXR26Names() {
		super();
		// Each bean name is created before the map entries below that refer to it.
		MXBEAN_MEMORY = createObjectName("java.lang:type=Memory");

		MXBEAN_THREAD = createObjectName("java.lang:type=Threading");

		MXBEAN_HEAP_POOL = createObjectName("java.lang:type=MemoryPool,name=Java Heap");

		MXBEAN_NURSERY_POOL = createObjectName("java.lang:type=MemoryPool,name=Nursery");

		MXBEAN_OLD_GARBAGE_COLLECTOR = createObjectName("java.lang:type=MemoryManager,name=Dynamic GC");

		MXBEAN_MARK_AND_SWEEP_GARBAGE_COLLECTOR = createObjectName("java.lang:type=MemoryManager,name=Mark and Sweep");

		MXBEAN_RUNTIME = createObjectName("java.lang:type=Runtime");

		MXBEAN_OPERATING_SYSTEM = createObjectName("java.lang:type=OperatingSystem");

		MBEAN_JROCKIT_PERF_COUNTERS = createObjectName("com.lansatra:type=JRockitPerfCounters");

		attributeNameMap.put(OS_AVAILABLE_PROCESSORS, JMXR26Names.createAttributeName(MXBEAN_OPERATING_SYSTEM,
				"AvailableProcessors"));
		attributeNameMap.put(OS_CPU_LOAD, JMXR26Names.createAttributeName(MXBEAN_OPERATING_SYSTEM, "CPULoad"));
		attributeNameMap.put(OS_JVM_CPU_LOAD, JMXR26Names.createAttributeName(MXBEAN_OPERATING_SYSTEM,
				"VMGeneratedCPULoad"));
		attributeNameMap.put(THREAD_THREAD_COUNT, createAttributeName(MXBEAN_THREAD, "ThreadCount"));
		attributeNameMap.put(THREAD_THREAD_STACK_DUMP, createAttributeName(MXBEAN_THREAD, "ThreadStackDump"));
		attributeNameMap.put(MEMORY_PHYSICAL_TOTAL, JMXR26Names.createAttributeName(MXBEAN_MEMORY,
				"TotalPhysicalMemory"));
		attributeNameMap.put(MEMORY_PHYSICAL_USED, JMXR26Names.createAttributeName(MXBEAN_MEMORY,
				"UsedPhysicalMemory"));
		// The attribute string, '#' included, is handed to AttributeName unchanged.
		attributeNameMap.put(MEMORY_HEAP_TOTAL, JMXR26Names.createAttributeName(MXBEAN_MEMORY,
				"HeapMemoryUsage#committed"));
		attributeNameMap.put(MEMORY_HEAP_USED, JMXR26Names.createAttributeName(MXBEAN_MEMORY,
				"HeapMemoryUsage#used"));
		// Percent, free and live-set entries name synthetic beans given as strings, so they go
		// through the String overload that parses and can fail.
		attributeNameMap.put(MEMORY_HEAP_USED_PERCENT, JMXR26Names.createAttributeName(
				AbstractServerNames.SYNTHETIC_DIVISION_ATTRIBUTE_NAME, "HeapMemoryUsagePercent"));
		attributeNameMap.put(MEMORY_PHYSICAL_USED_PERCENT, JMXR26Names.createAttributeName(
				AbstractServerNames.SYNTHETIC_DIVISION_ATTRIBUTE_NAME, "PhysicalMemoryUsagePercent"));
		attributeNameMap.put(MEMORY_LIVE_SET_PERCENT, JMXR26Names.createAttributeName(
				"jrockit.synthetic:class=com.lansatra.console.attribute.LiveSetSubscription", "LiveSet"));
		attributeNameMap.put(MEMORY_PHYSICAL_FREE, JMXR26Names.createAttributeName(
				AbstractServerNames.SYNTHETIC_DIFFERENCE_ATTRIBUTE_NAME, "FreePhysicalMemory"));
		attributeNameMap.put(MEMORY_HEAP_FREE, JMXR26Names.createAttributeName(
				AbstractServerNames.SYNTHETIC_DIFFERENCE_ATTRIBUTE_NAME, "FreeHeapMemory"));
		attributeNameMap.put(MEMORY_NURSERY_SIZE, JMXR26Names.createAttributeName(MXBEAN_NURSERY_POOL, "NurserySize"));
		attributeNameMap.put(MEMORY_HEAP_SIZE_LOCKED, JMXR26Names.createAttributeName(MXBEAN_MEMORY,
				"HeapSizeLocked"));
		attributeNameMap.put(MEMORY_EXIT_ON_OUT_OF_MEMORY, JMXR26Names.createAttributeName(MXBEAN_MEMORY,
				"ExitOnOutOfMemory"));
		attributeNameMap.put(MEMORY_ALLOCATED_HEAP_SIZE, JMXR26Names.createAttributeName(MXBEAN_MEMORY,
				"AllocatedHeapSize"));
		attributeNameMap.put(RUNTIME_START_TIME, JMXR26Names.createAttributeName(MXBEAN_RUNTIME, "StartTime"));
		attributeNameMap.put(RUNTIME_UPTIME, JMXR26Names.createAttributeName(MXBEAN_RUNTIME, "Uptime"));
		attributeNameMap.put(RUNTIME_PROCESS_AFFINITY, JMXR26Names.createAttributeName(MXBEAN_RUNTIME,
				"ProcessAffinity"));
		attributeNameMap.put(RUNTIME_SYSTEM_PROPERTIES, JMXR26Names.createAttributeName(MXBEAN_RUNTIME,
				"SystemProperties"));
		attributeNameMap.put(GARBAGE_COLLECTOR_STRATEGY_CHANGE, JMXR26Names.createAttributeName(MXBEAN_JROCKIT_CONSOLE,
				"jrockit.management.garbage_collection_strategy_change"));
		attributeNameMap.put(GARBAGE_COLLECTOR_STRATEGY_DESCRIPTION, JMXR26Names.createAttributeName(
				MXBEAN_MARK_AND_SWEEP_GARBAGE_COLLECTOR, "Strategy#description"));
		attributeNameMap.put(GARBAGE_COLLECTOR_NAME, JMXR26Names.createAttributeName(
				MXBEAN_MARK_AND_SWEEP_GARBAGE_COLLECTOR, "Name"));
		attributeNameMap.put(GARBAGE_COLLECTOR_HEURISTIC_NAME, JMXR26Names.createAttributeName(
				MXBEAN_MARK_AND_SWEEP_GARBAGE_COLLECTOR, "Heuristic#name"));
		attributeNameMap.put(SYNTHETIC_CONNECTION_UPTIME, JMXR26Names.createAttributeName(
				AbstractServerNames.SYNTHETIC_CONNECTION_UPTIME_NAME, "ConnectionUptime"));
		// Create the notification names also
		attributeNameMap.put("NOTIFICATION_GARBAGE_COLLECTION", JMXR26Names.createAttributeName(MXBEAN_JROCKIT_CONSOLE,
				"jrockit.management.garbage_collection"));
		// Creating a dummy attribute.
		attributeNameMap.put(DUMMY, JMXR26Names.createAttributeName("com.lansatra:type=Dummy", "Dummy"));
	}

	/**
	 * Wraps an ObjectName that is already parsed, so no parsing error can arise here.
	 */
	public static AttributeName createAttributeName(ObjectName mbean, String attribute) {
		return new AttributeName(mbean, attribute);
	}

	/**
	 * If the bean name is malformed, the assertion fails when assertions are on; otherwise null is
	 * returned and put in the map as the entry.
	 */
	public static AttributeName createAttributeName(String mbeanName, String attribute) {
		try {
			return new AttributeName(mbeanName, attribute);
		} catch (MalformedObjectNameException e) {
			assert false;
			return null;
		}
	}

	/**
	 * A malformed name fails the assertion when assertions are on, and otherwise yields null, so a
	 * field built from it stays null.
	 */
	public static ObjectName createObjectName(String name) {
		try {
			return new ObjectName(name);
		} catch (MalformedObjectNameException e) {
			assert false;
			return null;
		}
	}

	/**
	 * The profiler and console bean names are public; the memory, runtime, operating system and
	 * thread names are protected.
	 */
	public ObjectName getMethodProfilerBeanName() {
		return MXBEAN_METHOD_PROFILER;
	}

	public ObjectName getJRockitConsoleBeanName() {
		return MXBEAN_JROCKIT_CONSOLE;
	}

	protected ObjectName getMemoryBeanName() {
		return MXBEAN_MEMORY;
	}

	protected ObjectName getRuntimeBeanName() {
		return MXBEAN_RUNTIME;
	}

	protected ObjectName getOperatingSystemBean() {
		return MXBEAN_OPERATING_SYSTEM;
	}

	protected ObjectName getThreadBean() {
		return MXBEAN_THREAD;
	}
}
