/*
 * Builds the ObjectNames of the JRockit R27 management beans and of the standard java.lang
 * MXBeans. It then fills the inherited attributeNameMap, which maps the superclass's logical keys
 * to AttributeName pairs of bean and attribute. Names are created both by field initializers,
 * which run first, and in the constructor body, so the map is complete only when the constructor
 * returns. Synthetic entries point at bean names supplied by the superclass rather than at real
 * beans. The static helpers turn a MalformedObjectNameException into an assertion failure and a
 * null return.
 */
package com.lansatra.console.rjmx;

import com.lansatra.console.attribute.AttributeName;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

public class JMXR27Names extends AbstractServerNames
{
	/**
	 * Public and non-final. Each instance reads it when built, so a change affects only instances
	 * built afterwards.
	 */
	public static String JROCKIT_NAMESPACE = "bea.jrockit.management";

    /**
     * Names without an initializer stay null until the constructor body assigns them.
     */
    protected ObjectName MBEAN_PROFILER;
    protected ObjectName MXBEAN_CONSOLE = createObjectName( JROCKIT_NAMESPACE + ":type=JRockitConsole");
    protected ObjectName MXBEAN_COMPILATION = createObjectName( JROCKIT_NAMESPACE + ":type=Compilation");
    protected ObjectName MBEAN_DIAGNOSTIC_COMMAND;
    protected ObjectName MBEAN_JROCKIT_PERF_COUNTERS;
    protected ObjectName MBEAN_JROCKIT_RUNTIME;
    protected ObjectName MBEAN_JROCKIT_MEMORY;
    protected ObjectName MBEAN_JRA_MBEAN;
    protected ObjectName MBEAN_JROCKIT_MBEAN;
    protected ObjectName MBEAN_MEMLEAK_MBEAN;
	protected ObjectName MBEAN_JROCKIT_GARBAGE_COLLECTOR;
	protected ObjectName MXBEAN_CLASS_LOADING;
	protected ObjectName MXBEAN_MEMORY;
	protected ObjectName MXBEAN_THREAD;
	protected ObjectName MXBEAN_HEAP_POOL;
	protected ObjectName MXBEAN_NURSERY_POOL;
	protected ObjectName MXBEAN_RUNTIME;
	protected ObjectName MXBEAN_OPERATING_SYSTEM;
	
    public JMXR27Names()
    {
        MBEAN_PROFILER = createObjectName( JROCKIT_NAMESPACE + ":type=Profiler");
        MBEAN_DIAGNOSTIC_COMMAND = createObjectName( JROCKIT_NAMESPACE + ":type=DiagnosticCommand");
        MBEAN_JROCKIT_PERF_COUNTERS = createObjectName( JROCKIT_NAMESPACE + ":type=PerfCounters");
        MBEAN_JROCKIT_RUNTIME = createObjectName( JROCKIT_NAMESPACE + ":type=Runtime");
        MBEAN_JRA_MBEAN = createObjectName( JROCKIT_NAMESPACE + ":type=JRA");
        MBEAN_MEMLEAK_MBEAN = createObjectName( JROCKIT_NAMESPACE + ":type=MemLeak");
		MBEAN_JROCKIT_MEMORY = createObjectName( JROCKIT_NAMESPACE + ":type=Memory");
        MBEAN_JROCKIT_GARBAGE_COLLECTOR = createObjectName( JROCKIT_NAMESPACE + ":type=GarbageCollector");
        MXBEAN_CLASS_LOADING = createObjectName( "java.lang:type=ClassLoading" );
        MXBEAN_THREAD = createObjectName( "java.lang:type=Threading" );
        MXBEAN_MEMORY = createObjectName( "java.lang:type=Memory" );
        // The pool names "Old Space" and "Nursery" are ObjectName key values and must match the
        // remote JVM's memory pool names exactly.
        MXBEAN_HEAP_POOL = createObjectName( "java.lang:type=MemoryPool,name=Old Space" );
        MXBEAN_NURSERY_POOL = createObjectName( "java.lang:type=MemoryPool,name=Nursery" );
        MXBEAN_RUNTIME = createObjectName( "java.lang:type=Runtime" );
        MXBEAN_OPERATING_SYSTEM = createObjectName( "java.lang:type=OperatingSystem" );

        // The same key always replaces a previous entry, so each key keeps only its last put.
        attributeNameMap.put(OS_AVAILABLE_PROCESSORS, createAttributeName(MXBEAN_OPERATING_SYSTEM, "AvailableProcessors"));
		attributeNameMap.put(OS_CPU_LOAD, createAttributeName(MBEAN_JROCKIT_RUNTIME, "CPULoad"));
		attributeNameMap.put(OS_JVM_CPU_LOAD, createAttributeName(MBEAN_JROCKIT_RUNTIME, "VMGeneratedCPULoad"));

		attributeNameMap.put(THREAD_THREAD_COUNT, createAttributeName(MXBEAN_THREAD, "ThreadCount"));
		attributeNameMap.put(THREAD_THREAD_STACK_DUMP, createAttributeName(MXBEAN_THREAD, "ThreadStackDump"));

		attributeNameMap.put(MEMORY_PHYSICAL_TOTAL, createAttributeName(MBEAN_JROCKIT_MEMORY, "TotalPhysicalMemory"));
		attributeNameMap.put(MEMORY_PHYSICAL_USED, createAttributeName(MBEAN_JROCKIT_MEMORY, "UsedPhysicalMemory"));
		// HeapMemoryUsage on java.lang:type=Memory is a MemoryUsage composite with committed and
		// used items, which these two entries name after the #.
		attributeNameMap.put(MEMORY_HEAP_TOTAL, createAttributeName(MXBEAN_MEMORY, "HeapMemoryUsage#committed"));
		attributeNameMap.put(MEMORY_HEAP_USED, createAttributeName(MXBEAN_MEMORY, "HeapMemoryUsage#used"));
		// The bean name comes from the superclass's synthetic division name, and the attribute
		// string identifies the derived percentage.
		attributeNameMap.put(MEMORY_HEAP_USED_PERCENT,
			createAttributeName(SYNTHETIC_DIVISION_ATTRIBUTE_NAME,"HeapMemoryUsagePercent"));
		attributeNameMap.put(MEMORY_PHYSICAL_USED_PERCENT,
			createAttributeName(SYNTHETIC_DIVISION_ATTRIBUTE_NAME,"PhysicalMemoryUsagePercent"));
		// The bean is given as a String and parsed by the String overload, which stores null in
		// the map if the name is malformed.
		attributeNameMap.put(MEMORY_LIVE_SET_PERCENT, createAttributeName("jrockit.synthetic:class=com.lansatra.console.attribute.LiveSetSubscription", "LiveSet"));
		// Free values come from the superclass's synthetic difference name rather than from a
		// remote attribute.
		attributeNameMap.put(MEMORY_PHYSICAL_FREE, createAttributeName(SYNTHETIC_DIFFERENCE_ATTRIBUTE_NAME,"FreePhysicalMemory"));
		attributeNameMap.put(MEMORY_HEAP_FREE, createAttributeName(SYNTHETIC_DIFFERENCE_ATTRIBUTE_NAME, "FreeHeapMemory"));
        attributeNameMap.put(MEMORY_NURSERY_SIZE, createAttributeName(MBEAN_JROCKIT_GARBAGE_COLLECTOR, "NurserySize"));
        attributeNameMap.put(MEMORY_HEAP_SIZE_LOCKED, createAttributeName(MBEAN_JROCKIT_GARBAGE_COLLECTOR, "HeapSizeLocked"));
        attributeNameMap.put(MEMORY_EXIT_ON_OUT_OF_MEMORY, createAttributeName(MXBEAN_CONSOLE, "ExitOnOutOfMemory"));
        attributeNameMap.put(MEMORY_ALLOCATED_HEAP_SIZE, createAttributeName(MBEAN_JROCKIT_GARBAGE_COLLECTOR, "AllocatedHeapSizeTarget"));

        attributeNameMap.put(RUNTIME_START_TIME, createAttributeName(MXBEAN_RUNTIME,"StartTime"));
		attributeNameMap.put(RUNTIME_UPTIME, createAttributeName(MXBEAN_RUNTIME,"Uptime"));
        attributeNameMap.put(RUNTIME_PROCESS_AFFINITY, createAttributeName(MBEAN_JROCKIT_RUNTIME, "ProcessAffinity"));
        attributeNameMap.put(RUNTIME_SYSTEM_PROPERTIES, createAttributeName(MXBEAN_RUNTIME, "SystemProperties"));

		// The attribute slot holds a namespace-prefixed dotted name, like the garbage-collection
		// notification entry below.
		attributeNameMap.put(GARBAGE_COLLECTOR_STRATEGY_CHANGE,
			createAttributeName(MBEAN_JROCKIT_GARBAGE_COLLECTOR, JROCKIT_NAMESPACE + ".garbage_collector_strategy_change"));
		attributeNameMap.put(GARBAGE_COLLECTOR_STRATEGY_DESCRIPTION,
			createAttributeName(MBEAN_JROCKIT_GARBAGE_COLLECTOR, "Strategy"));
		// GARBAGE_COLLECTOR_NAME and GARBAGE_COLLECTOR_STRATEGY_DESCRIPTION both resolve to the
		// same Strategy attribute.
		attributeNameMap.put(GARBAGE_COLLECTOR_NAME,
			createAttributeName(MBEAN_JROCKIT_GARBAGE_COLLECTOR, "Strategy"));
		attributeNameMap.put(GARBAGE_COLLECTOR_HEURISTIC_NAME,
			createAttributeName(MBEAN_JROCKIT_GARBAGE_COLLECTOR, "Heuristic"));

		// Connection uptime uses the superclass's synthetic connection name, not a bean on the
		// remote JVM.
		attributeNameMap.put(SYNTHETIC_CONNECTION_UPTIME, createAttributeName(SYNTHETIC_CONNECTION_UPTIME_NAME, "ConnectionUptime"));
        // Maps the notification key to the connection specific notification name
        attributeNameMap.put("NOTIFICATION_GARBAGE_COLLECTION",
            createAttributeName(MBEAN_JROCKIT_GARBAGE_COLLECTOR,
                                "bea.jrockit.management.garbage_collection"));
		// The DUMMY key points at a fixed com.lansatra bean name parsed from a String.
		attributeNameMap.put(DUMMY, createAttributeName("com.lansatra:type=Dummy", "Dummy"));
    }

    /**
     * Takes an already parsed ObjectName, so unlike the String overload it has no
     * MalformedObjectNameException path.
     */
    public static AttributeName createAttributeName(ObjectName mbean, String attribute)
    {
		return new AttributeName(mbean, attribute);
    }
	public static AttributeName createAttributeName(String mbeanName, String attribute)
	{
		try
		{
			return new AttributeName(mbeanName, attribute);
		}
		catch (MalformedObjectNameException e)
		{
			// The names are fixed in code, so this should never fail.
			assert(false);
			// With assertions disabled, the null return ends up stored in attributeNameMap.
			return null;
		}
	}
 	public static ObjectName createObjectName(String name)
	{
		try
		{
			return new ObjectName(name);
		}
		catch (MalformedObjectNameException e)
		{
				assert(false);
				// With assertions disabled, the null is stored in the calling field, and later
				// uses of that field get null.
				return null;
		}
	}

}
