/*
 * Defines the logical keys that name server-side values, and the contract that maps a key to an
 * AttributeName and back. Each key's string value equals its constant name, except
 * NOTIFICATION_GARBAGE_COLLECTOR_STRATEGY_CHANGE. ALL_KEYS lists the 26 non-notification keys;
 * implementations such as RMPNames fill their maps from these keys.
 */
package com.lansatra.console.rjmx;

import com.lansatra.console.attribute.AttributeName;

public interface ServerNames {
	public static final String OS_AVAILABLE_PROCESSORS = "OS_AVAILABLE_PROCESSORS";
	public static final String OS_CPU_LOAD = "OS_CPU_LOAD";
	public static final String OS_JVM_CPU_LOAD = "OS_JVM_CPU_LOAD";

	public static final String THREAD_THREAD_COUNT = "THREAD_THREAD_COUNT";
	public static final String THREAD_THREAD_STACK_DUMP = "THREAD_THREAD_STACK_DUMP";

	public static final String MEMORY_ALLOCATED_HEAP_SIZE = "MEMORY_ALLOCATED_HEAP_SIZE";
	public static final String MEMORY_PHYSICAL_TOTAL = "MEMORY_PHYSICAL_TOTAL";
	public static final String MEMORY_PHYSICAL_USED = "MEMORY_PHYSICAL_USED";
	public static final String MEMORY_PHYSICAL_FREE = "MEMORY_PHYSICAL_FREE";
	public static final String MEMORY_PHYSICAL_USED_PERCENT = "MEMORY_PHYSICAL_USED_PERCENT";
	public static final String MEMORY_LIVE_SET_PERCENT = "MEMORY_LIVE_SET_PERCENT";
	public static final String MEMORY_HEAP_TOTAL = "MEMORY_HEAP_TOTAL";
	public static final String MEMORY_HEAP_USED = "MEMORY_HEAP_USED";
	public static final String MEMORY_HEAP_USED_PERCENT = "MEMORY_HEAP_USED_PERCENT";
	public static final String MEMORY_HEAP_FREE = "MEMORY_HEAP_FREE";
	public static final String MEMORY_NURSERY_SIZE = "MEMORY_NURSERY_SIZE";
	public static final String MEMORY_HEAP_SIZE_LOCKED = "MEMORY_HEAP_SIZE_LOCKED";
	public static final String MEMORY_EXIT_ON_OUT_OF_MEMORY = "MEMORY_EXIT_ON_OUT_OF_MEMORY";

	public static final String GARBAGE_COLLECTOR_STRATEGY_DESCRIPTION = "GARBAGE_COLLECTOR_STRATEGY_DESCRIPTION";
	public static final String GARBAGE_COLLECTOR_HEURISTIC_NAME = "GARBAGE_COLLECTOR_HEURISTIC_NAME";
	public static final String GARBAGE_COLLECTOR_NAME = "GARBAGE_COLLECTOR_NAME";

	public static final String RUNTIME_START_TIME = "RUNTIME_START_TIME";
	public static final String RUNTIME_UPTIME = "RUNTIME_UPTIME";

	public static final String RUNTIME_PROCESS_AFFINITY = "RUNTIME_PROCESS_AFFINITY";

    public static final String RUNTIME_SYSTEM_PROPERTIES = "RUNTIME_SYSTEM_PROPERTIES";

    public static final String SYNTHETIC_CONNECTION_UPTIME = "SYNTHETIC_CONNECTION_UPTIME";

    public static final String NOTIFICATION_GARBAGE_COLLECTION = "NOTIFICATION_GARBAGE_COLLECTION";
    /**
     * The value here is "GARBAGE_COLLECTOR_STRATEGY_CHANGE", not the constant's own name, so
     * lookups by string must use that value.
     */
    public static final String NOTIFICATION_GARBAGE_COLLECTOR_STRATEGY_CHANGE = "GARBAGE_COLLECTOR_STRATEGY_CHANGE";

	/**
	 * The array omits NOTIFICATION_GARBAGE_COLLECTION and
	 * NOTIFICATION_GARBAGE_COLLECTOR_STRATEGY_CHANGE, so code that iterates it never visits the
	 * notification keys. The trailing comma adds no element.
	 */
	public static final String[] ALL_KEYS = {
		OS_AVAILABLE_PROCESSORS,
		OS_CPU_LOAD,
		OS_JVM_CPU_LOAD,
		THREAD_THREAD_COUNT,
		MEMORY_ALLOCATED_HEAP_SIZE,
		MEMORY_PHYSICAL_TOTAL,
		MEMORY_PHYSICAL_USED,
		MEMORY_PHYSICAL_FREE,
		MEMORY_PHYSICAL_USED_PERCENT,
		MEMORY_LIVE_SET_PERCENT,
		MEMORY_HEAP_TOTAL,
		MEMORY_HEAP_USED,
		MEMORY_HEAP_USED_PERCENT,
		MEMORY_HEAP_FREE,
		MEMORY_NURSERY_SIZE,
		MEMORY_HEAP_SIZE_LOCKED,
		MEMORY_EXIT_ON_OUT_OF_MEMORY,
		GARBAGE_COLLECTOR_STRATEGY_DESCRIPTION,
		GARBAGE_COLLECTOR_HEURISTIC_NAME,
		GARBAGE_COLLECTOR_NAME,
		RUNTIME_UPTIME,
		RUNTIME_START_TIME,
		RUNTIME_PROCESS_AFFINITY,
        RUNTIME_SYSTEM_PROPERTIES,
		SYNTHETIC_CONNECTION_UPTIME,
		THREAD_THREAD_STACK_DUMP,
	};

	/**
	 * Keys are passed as the string values defined above, so a caller may pass either the constant
	 * or its literal value.
	 */
	public AttributeName getAttributeName(String key);
	public String getKeyByAttribute(AttributeName name);
	public AttributeName getDUMMY();
}
