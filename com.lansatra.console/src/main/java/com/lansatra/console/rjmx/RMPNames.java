/*
 * Fills the inherited attributeNameMap so that each logical key resolves to an AttributeName on a
 * concrete MBean. Every entry is built in the constructor, so the map is complete once an instance
 * exists. RMPOperations casts its names to this class and reads the shared bean name through
 * getRMPBeanName, so every operation it performs targets that same ObjectName. The map is not
 * one-to-one: MEMORY_HEAP_TOTAL and MEMORY_ALLOCATED_HEAP_SIZE both map to "TotalHeapMemory", and
 * GARBAGE_COLLECTOR_STRATEGY_CHANGE and NOTIFICATION_GARBAGE_COLLECTION both map to
 * "GarbageCollectorChange".
 */
package com.lansatra.console.rjmx;

import com.lansatra.console.attribute.AttributeName;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

/**
 * Maps the logical ServerNames keys to attributes. All of them live on com.lansatra:type=RMPBean
 * except SYNTHETIC_CONNECTION_UPTIME and DUMMY, which name their own MBean.
 */
public class RMPNames extends AbstractServerNames {
	private ObjectName RMPBeanName;

	public RMPNames() {
		// This must run before any call to the one-argument createAttributeName, because that
		// method reads RMPBeanName; if it ran later, those AttributeNames would carry a null
		// ObjectName.
		RMPBeanName = createObjectName("com.lansatra:type=RMPBean");
		attributeNameMap.put(OS_AVAILABLE_PROCESSORS, createAttributeName("AvailableProcessors"));
		
		attributeNameMap.put(OS_CPU_LOAD, createAttributeName("CPULoad"));
		attributeNameMap.put(OS_JVM_CPU_LOAD, createAttributeName("VMGeneratedCPULoad"));
		attributeNameMap.put(THREAD_THREAD_STACK_DUMP, createAttributeName("ThreadStackDump"));

		attributeNameMap.put(THREAD_THREAD_COUNT, createAttributeName("ThreadCount"));
		attributeNameMap.put(MEMORY_PHYSICAL_TOTAL,createAttributeName("TotalPhysicalMemory"));
		
		attributeNameMap.put(MEMORY_PHYSICAL_USED, createAttributeName("UsedPhysicalMemory"));
		attributeNameMap.put(MEMORY_PHYSICAL_FREE, createAttributeName("FreePhysicalMemory"));
		
		attributeNameMap.put(MEMORY_HEAP_TOTAL, createAttributeName("TotalHeapMemory"));
		// This key is an alias: it yields an AttributeName equal in bean and attribute to the
		// MEMORY_HEAP_TOTAL entry.
		attributeNameMap.put(MEMORY_ALLOCATED_HEAP_SIZE, createAttributeName("TotalHeapMemory"));		
		
		attributeNameMap.put(MEMORY_HEAP_USED, createAttributeName("UsedHeapMemory"));
		attributeNameMap.put(MEMORY_HEAP_FREE, createAttributeName("FreeHeapMemory"));
		
		attributeNameMap.put(MEMORY_HEAP_USED_PERCENT, createAttributeName("HeapMemoryUsagePercent"));
		attributeNameMap.put(MEMORY_PHYSICAL_USED_PERCENT, createAttributeName("PhysicalMemoryUsagePercent"));
		attributeNameMap.put(MEMORY_LIVE_SET_PERCENT, createAttributeName("LiveSet"));
		
		attributeNameMap.put(MEMORY_NURSERY_SIZE, createAttributeName("NurserySize"));
		attributeNameMap.put(MEMORY_HEAP_SIZE_LOCKED, createAttributeName("HeapSizeLocked"));
		attributeNameMap.put(MEMORY_EXIT_ON_OUT_OF_MEMORY, createAttributeName("ExitOnOutOfMemory"));

		attributeNameMap.put(RUNTIME_START_TIME, createAttributeName("StartTime"));
		attributeNameMap.put(RUNTIME_UPTIME, createAttributeName("Uptime"));

		attributeNameMap.put(RUNTIME_PROCESS_AFFINITY, createAttributeName("CPUAffinity"));
		attributeNameMap.put(RUNTIME_SYSTEM_PROPERTIES, createAttributeName("SystemProperties"));

		attributeNameMap.put(GARBAGE_COLLECTOR_STRATEGY_CHANGE, createAttributeName("GarbageCollectorChange"));
		attributeNameMap.put(GARBAGE_COLLECTOR_STRATEGY_DESCRIPTION, createAttributeName("GarbageCollectorStrategy"));
		attributeNameMap.put(GARBAGE_COLLECTOR_NAME, createAttributeName("GarbageCollectorName"));
		attributeNameMap.put(GARBAGE_COLLECTOR_HEURISTIC_NAME, createAttributeName("Heuristic"));

        // This uses the same attribute as GARBAGE_COLLECTOR_STRATEGY_CHANGE, so both keys resolve
        // to one attribute on the RMP bean.
        attributeNameMap.put(NOTIFICATION_GARBAGE_COLLECTION, createAttributeName("GarbageCollectorChange"));

		// The static two-argument form places this attribute on the MBean named by
		// SYNTHETIC_CONNECTION_UPTIME_NAME instead of on RMPBeanName.
		attributeNameMap.put(SYNTHETIC_CONNECTION_UPTIME, createAttributeName(SYNTHETIC_CONNECTION_UPTIME_NAME, "ConnectionUptime"));
		attributeNameMap.put(DUMMY, createAttributeName("com.lansatra:type=Dummy", "Dummy"));
	}

	/**
	 * This is protected, so RMPOperations, in the same package, reads the bean name here after
	 * casting its names to RMPNames.
	 */
	protected ObjectName getRMPBeanName() {
		return RMPBeanName;
	}

    /**
     * The given attribute is bound to RMPBeanName, so results are only meaningful after the
     * constructor has assigned that field.
     */
    public AttributeName createAttributeName(String attribute) {
        return new AttributeName(RMPBeanName,attribute);
    }
    /**
     * If the MBean name is malformed, assert(false) stops execution only when assertions are
     * enabled. Otherwise the method returns null, and that null is stored in the map as the key's
     * value.
     */
    public static AttributeName createAttributeName(String mbeanName, String attribute) {
        try {
            return new AttributeName(mbeanName, attribute);
        } catch (MalformedObjectNameException e){
            assert(false);
            return null;
        }
    }
    /**
     * On a malformed name this behaves like createAttributeName: it throws AssertionError when
     * assertions are enabled and returns null otherwise.
     */
    public static ObjectName createObjectName(String name) {
        try {
            return new ObjectName(name);
        } catch (MalformedObjectNameException e){
            assert(false);
            return null;
        }
    }
}
