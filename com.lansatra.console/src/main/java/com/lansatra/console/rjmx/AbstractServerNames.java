package com.lansatra.console.rjmx;

import com.lansatra.console.attribute.AttributeName;
import com.lansatra.console.attribute.ConnectionUptimeSubscription;
import com.lansatra.console.attribute.DivisionAttributeSubscription;
import com.lansatra.console.attribute.LongDifferenceAttributeSubscription;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Abstract version of ServerNames. The upper-case static String fields
 * declared in this class are set to their own names in the static
 * initializer. The hashmap is populated with "key to attribute name"
 * mappings.
 */
public abstract class AbstractServerNames implements ServerNames {

	public static final String SYNTHETIC_DOMAIN = "jrockit.synthetic";
	public static final String SYNTHETIC_DOMAIN_PREFIX = SYNTHETIC_DOMAIN
			+ ":class=";
	public static final String SYNTHETIC_DIVISION_ATTRIBUTE_NAME = SYNTHETIC_DOMAIN_PREFIX
			+ DivisionAttributeSubscription.class.getName();
	public static final String SYNTHETIC_DIFFERENCE_ATTRIBUTE_NAME = SYNTHETIC_DOMAIN_PREFIX
			+ LongDifferenceAttributeSubscription.class.getName();
	public static final String SYNTHETIC_CONNECTION_UPTIME_NAME = SYNTHETIC_DOMAIN_PREFIX
			+ ConnectionUptimeSubscription.class.getName();

	/**
	 * Holds key-to-AttributeName entries, read through getAttributeName and getKeyByAttribute.
	 */
	protected HashMap attributeNameMap = new HashMap();
	/* Reverse attributeNameMap, initializing if/when needed. */
	private HashMap reverseMap;

	// Set to their own names (the key String) when looping through the static
	// fields of this class
	protected static String OS_AVAILABLE_PROCESSORS;
	protected static String OS_CPU_LOAD;
	protected static String OS_JVM_CPU_LOAD;
	protected static String THREAD_THREAD_COUNT;
	protected static String THREAD_THREAD_STACK_DUMP;
	protected static String MEMORY_ALLOCATED_HEAP_SIZE;
	protected static String MEMORY_PHYSICAL_TOTAL;
	protected static String MEMORY_PHYSICAL_USED;
	protected static String MEMORY_PHYSICAL_FREE;
	protected static String MEMORY_PHYSICAL_USED_PERCENT;
	protected static String MEMORY_LIVE_SET_PERCENT;
	protected static String MEMORY_HEAP_TOTAL;
	protected static String MEMORY_HEAP_USED;
	protected static String MEMORY_HEAP_USED_PERCENT;
	protected static String MEMORY_HEAP_FREE;
	protected static String MEMORY_NURSERY_SIZE;
	protected static String MEMORY_HEAP_SIZE_LOCKED;
	protected static String MEMORY_EXIT_ON_OUT_OF_MEMORY;
	protected static String GARBAGE_COLLECTOR_STRATEGY_CHANGE;
	protected static String GARBAGE_COLLECTOR_STRATEGY_DESCRIPTION;
	protected static String GARBAGE_COLLECTOR_HEURISTIC_NAME;
	protected static String GARBAGE_COLLECTOR_NAME; 
	protected static String RUNTIME_START_TIME;
	protected static String RUNTIME_UPTIME;
	protected static String RUNTIME_PROCESS_AFFINITY;
	protected static String RUNTIME_SYSTEM_PROPERTIES;
	protected static String SYNTHETIC_CONNECTION_UPTIME;
	protected static String DUMMY;

	static {
		// Only String fields declared here with all upper-case names get their own name as value,
		// so RUNTIME_UPTIME becomes "RUNTIME_UPTIME". Renaming such a field changes the map key
		// that callers pass as a literal, as AbstractServerOperations does with "RUNTIME_UPTIME".
		Field[] fields = AbstractServerNames.class.getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			String fieldName = fields[i].getName();
			if (fields[i].getDeclaringClass().equals(
					AbstractServerNames.class)
					&& fields[i].getType().equals(String.class)
					&& !Modifier.isFinal(fields[i].getModifiers())
					&& fieldName.equals(fieldName.toUpperCase())) {
				try {
					// Final constants cannot be set and are skipped above
					fields[i].set(null, fields[i].getName());
				} catch (IllegalArgumentException e) {
					assert false;
				} catch (IllegalAccessException e) {
					assert false;
				} catch (NullPointerException e) {
					assert false;
				}
			}
		}
	}

	/*
	 * @param AttributeName (from an AttributeDescriptor). @return String (the
	 * key to the attribute descriptor). Null if none found.
	 */
	public String getKeyByAttribute(AttributeName attributeName) {
		// The reverse map is built once, on first use. Entries put into attributeNameMap
		// afterwards are never seen here. If two keys share an AttributeName, which key wins
		// depends on HashMap iteration order.
		if (reverseMap == null) {
			reverseMap = new HashMap();
			Iterator iter = attributeNameMap.keySet().iterator();
			while (iter.hasNext()) {
				Object key = iter.next();
				Object value = attributeNameMap.get(key);
				reverseMap.put(value, key);
			}
		}
		// Returns null for an AttributeName that has no key.
		return (String) reverseMap.get(attributeName);
	}

	public AttributeName getDUMMY() {
		// DUMMY holds "DUMMY" once the static initializer has run, so this looks up that key.
		return (AttributeName) attributeNameMap.get(DUMMY);
	}

	public AttributeName getAttributeName(String key) {
		return (AttributeName) attributeNameMap.get(key);
	}
}
