/*
 * Maps the proxy keys to where their values live on a JRockit JVM. Thread, class loading, heap
 * usage and most runtime values come from the standard java.lang platform beans. CPU load,
 * physical memory, garbage collector and console settings come from beans in the JRockit
 * namespace. Percentages, free amounts, the live set and connection uptime are mapped to synthetic
 * names instead of to a bean of the JVM, and two keys are declared unsupported. ServerWrapper
 * picks this class when it finds, or can create, the JRockit console bean.
 */
package com.lansatra.mc.rjmx.proxy.internal;

import com.lansatra.mc.rjmx.proxy.IProxyNames;
import com.lansatra.mc.rjmx.subscription.internal.LiveSetSubscription;

import javax.management.ObjectName;

/**
 * Name mappings for a JRockit JVM: the JRockit beans sit under JROCKIT_NAMESPACE, the standard
 * platform beans under java.lang.
 */
public class JMXR28Names extends AbstractProxyNames {
	public static final String JROCKIT_NAMESPACE = "bea.jrockit.management"; //$NON-NLS-1$

	/**
	 * Each name joins the namespace and a type key, so MBEAN_PROFILER is
	 * "bea.jrockit.management:type=Profiler".
	 */
	public static final ObjectName MBEAN_PROFILER = createObjectName(JROCKIT_NAMESPACE + ":type=Profiler"); //$NON-NLS-1$
	/**
	 * ServerWrapper looks this bean up, and tries to create it when it is missing, to decide
	 * whether the JVM is a JRockit.
	 */
	public static final ObjectName MXBEAN_CONSOLE = createObjectName(JROCKIT_NAMESPACE + ":type=JRockitConsole"); //$NON-NLS-1$
	public static final ObjectName MBEAN_DIAGNOSTIC_COMMAND = createObjectName(JROCKIT_NAMESPACE
			+ ":type=DiagnosticCommand"); //$NON-NLS-1$
	public static final ObjectName MBEAN_JROCKIT_RUNTIME = createObjectName(JROCKIT_NAMESPACE + ":type=Runtime"); //$NON-NLS-1$
	public static final ObjectName MBEAN_JROCKIT_MEMORY = createObjectName(JROCKIT_NAMESPACE + ":type=Memory"); //$NON-NLS-1$
	public static final ObjectName MBEAN_JRA_MBEAN = createObjectName(JROCKIT_NAMESPACE + ":type=JRA"); //$NON-NLS-1$
	public static final ObjectName MBEAN_MEMLEAK_MBEAN = createObjectName(JROCKIT_NAMESPACE + ":type=MemLeak"); //$NON-NLS-1$
	public static final ObjectName MBEAN_JROCKIT_GARBAGE_COLLECTOR = createObjectName(JROCKIT_NAMESPACE
			+ ":type=GarbageCollector"); //$NON-NLS-1$

	/**
	 * The version goes straight to the base class; ServerWrapper passes the VmVersion attribute of
	 * java.lang:type=Runtime, or null when reading it failed.
	 */
	public JMXR28Names(String version) {
		super(version);
	}

	/**
	 * The java.lang names are built locally on each call; only the JRockit names are shared
	 * constants.
	 */
	protected void initializeMappings() {
		ObjectName classLoading = createObjectName("java.lang:type=ClassLoading"); //$NON-NLS-1$
		ObjectName thread = createObjectName("java.lang:type=Threading"); //$NON-NLS-1$
		ObjectName memory = createObjectName("java.lang:type=Memory"); //$NON-NLS-1$
		ObjectName runtime = createObjectName("java.lang:type=Runtime"); //$NON-NLS-1$
		ObjectName operatingSystem = createObjectName("java.lang:type=OperatingSystem"); //$NON-NLS-1$

		// The processor count comes from the standard OperatingSystem bean, but both CPU loads
		// come from the JRockit Runtime bean.
		addMapping(Key.OS_AVAILABLE_PROCESSORS, createAttributeName(operatingSystem, "AvailableProcessors")); //$NON-NLS-1$
		addMapping(Key.OS_CPU_LOAD, createAttributeName(MBEAN_JROCKIT_RUNTIME, "CPULoad")); //$NON-NLS-1$
		addMapping(Key.OS_JVM_CPU_LOAD, createAttributeName(MBEAN_JROCKIT_RUNTIME, "VMGeneratedCPULoad")); //$NON-NLS-1$
		// Per-CPU loads have no source on this JVM, so the key is marked unsupported.
		addUnsupported(Key.OS_CPU_LOADS);

		addMapping(Key.THREAD_THREAD_COUNT, createAttributeName(thread, "ThreadCount")); //$NON-NLS-1$
		addMapping(Key.THREAD_PEAK_THREAD_COUNT, createAttributeName(thread, "PeakThreadCount")); //$NON-NLS-1$
		addMapping(Key.THREAD_DAEMON_THREAD_COUNT, createAttributeName(thread, "DaemonThreadCount")); //$NON-NLS-1$

		// Physical memory is read from the JRockit Memory bean, heap values from the standard
		// java.lang Memory bean.
		addMapping(Key.MEMORY_PHYSICAL_TOTAL, createAttributeName(MBEAN_JROCKIT_MEMORY, "TotalPhysicalMemory")); //$NON-NLS-1$
		addMapping(Key.MEMORY_PHYSICAL_USED, createAttributeName(MBEAN_JROCKIT_MEMORY, "UsedPhysicalMemory")); //$NON-NLS-1$
		// The '#' form selects an item of the composite HeapMemoryUsage value, so heap total is
		// the committed size and heap used is the used size.
		addMapping(Key.MEMORY_HEAP_TOTAL, createAttributeName(memory, "HeapMemoryUsage#committed")); //$NON-NLS-1$
		addMapping(Key.MEMORY_HEAP_USED, createAttributeName(memory, "HeapMemoryUsage#used")); //$NON-NLS-1$
		// From here through FreeHeapMemory the keys point at synthetic object names from the base
		// class, not at a bean of the JVM.
		addMapping(Key.MEMORY_HEAP_USED_PERCENT, createAttributeName(SYNTHETIC_DIVISION_ATTRIBUTE_NAME,
				"HeapMemoryUsagePercent")); //$NON-NLS-1$
		addMapping(Key.MEMORY_PHYSICAL_USED_PERCENT, createAttributeName(SYNTHETIC_DIVISION_ATTRIBUTE_NAME,
				"PhysicalMemoryUsagePercent")); //$NON-NLS-1$
		// The live set object name is SYNTHETIC_DOMAIN_PREFIX followed by the fully qualified
		// class name of LiveSetSubscription.
		addMapping(Key.MEMORY_LIVE_SET_PERCENT, createAttributeName(SYNTHETIC_DOMAIN_PREFIX
				+ LiveSetSubscription.class.getName(), "LiveSet")); //$NON-NLS-1$
		addMapping(Key.MEMORY_PHYSICAL_FREE, createAttributeName(SYNTHETIC_DIFFERENCE_ATTRIBUTE_NAME,
				"FreePhysicalMemory")); //$NON-NLS-1$
		addMapping(Key.MEMORY_HEAP_FREE, createAttributeName(SYNTHETIC_DIFFERENCE_ATTRIBUTE_NAME, "FreeHeapMemory")); //$NON-NLS-1$
		addMapping(Key.MEMORY_NURSERY_SIZE, createAttributeName(MBEAN_JROCKIT_GARBAGE_COLLECTOR, "NurserySize")); //$NON-NLS-1$
		addMapping(Key.MEMORY_HEAP_SIZE_LOCKED, createAttributeName(MBEAN_JROCKIT_GARBAGE_COLLECTOR, "HeapSizeLocked")); //$NON-NLS-1$
		// ExitOnOutOfMemory is the one memory key read from the console bean rather than from the
		// GarbageCollector or Memory bean.
		addMapping(Key.MEMORY_EXIT_ON_OUT_OF_MEMORY, createAttributeName(MXBEAN_CONSOLE, "ExitOnOutOfMemory")); //$NON-NLS-1$
		addMapping(Key.MEMORY_ALLOCATED_HEAP_SIZE, createAttributeName(MBEAN_JROCKIT_GARBAGE_COLLECTOR,
				"AllocatedHeapSizeTarget")); //$NON-NLS-1$

		// GARBAGE_COLLECTOR_STRATEGY_DESCRIPTION and GARBAGE_COLLECTOR_NAME both read the Strategy
		// attribute, so they yield the same value.
		addMapping(Key.GARBAGE_COLLECTOR_STRATEGY_DESCRIPTION, createAttributeName(MBEAN_JROCKIT_GARBAGE_COLLECTOR,
				"Strategy")); //$NON-NLS-1$
		addMapping(Key.GARBAGE_COLLECTOR_NAME, createAttributeName(MBEAN_JROCKIT_GARBAGE_COLLECTOR, "Strategy")); //$NON-NLS-1$
		addMapping(Key.GARBAGE_COLLECTOR_HEURISTIC_NAME, createAttributeName(MBEAN_JROCKIT_GARBAGE_COLLECTOR,
				"Heuristic")); //$NON-NLS-1$

		// Start time, uptime and system properties use the standard Runtime bean, while process
		// affinity uses the JRockit Runtime bean: the same type key in a different domain.
		addMapping(Key.RUNTIME_START_TIME, createAttributeName(runtime, "StartTime")); //$NON-NLS-1$
		addMapping(Key.RUNTIME_UPTIME, createAttributeName(runtime, "Uptime")); //$NON-NLS-1$
		addMapping(Key.RUNTIME_PROCESS_AFFINITY, createAttributeName(MBEAN_JROCKIT_RUNTIME, "ProcessAffinity")); //$NON-NLS-1$
		addMapping(Key.RUNTIME_SYSTEM_PROPERTIES, createAttributeName(runtime, "SystemProperties")); //$NON-NLS-1$
		// Connection uptime also maps to a synthetic name rather than to a bean of the JVM.
		addMapping(Key.SYNTHETIC_CONNECTION_UPTIME, createAttributeName(SYNTHETIC_CONNECTION_UPTIME_NAME,
				"ConnectionUptime")); //$NON-NLS-1$

		addMapping(Key.CLASSLOADING_LOADED_CLASS_COUNT, createAttributeName(classLoading, "LoadedClassCount")); //$NON-NLS-1$
		addMapping(Key.CLASSLOADING_UNLOADED_CLASS_COUNT, createAttributeName(classLoading, "UnloadedClassCount")); //$NON-NLS-1$
		addMapping(Key.CLASSLOADING_TOTAL_LOADED_CLASS_COUNT, createAttributeName(classLoading,
				"TotalLoadedClassCount")); //$NON-NLS-1$

		// Notification keys put the notification type where an attribute name would go, for
		// example "bea.jrockit.management.garbage_collection" on the JRockit GarbageCollector
		// bean.
		addMapping(Key.NOTIFICATION_GARBAGE_COLLECTION, createAttributeName(MBEAN_JROCKIT_GARBAGE_COLLECTOR,
				JROCKIT_NAMESPACE + ".garbage_collection")); //$NON-NLS-1$
		addMapping(Key.NOTIFICATION_GARBAGE_COLLECTOR_STRATEGY_CHANGE, createAttributeName(
				MBEAN_JROCKIT_GARBAGE_COLLECTOR, JROCKIT_NAMESPACE + ".garbage_collector_strategy_change")); //$NON-NLS-1$
		// COUNTER_FREQUENCY is likewise marked unsupported on this JVM.
		addUnsupported(Key.COUNTER_FREQUENCY);
	}
}
