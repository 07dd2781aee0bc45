/*
 * Defines a closed set of string-named keys for values read from a remote JVM, plus the lookups an
 * implementation provides between those keys and attribute descriptors. Each Key constant
 * registers itself during class initialization into a list kept in declaration order and into a
 * name-to-key map, and values() and valueOf() read those two collections. Keys compare and hash by
 * name alone, so a key found through valueOf equals the constant. Implementations supply a version
 * string and translate in both directions between Key and AttributeDescriptor.
 */
package com.lansatra.mc.rjmx.proxy;

import com.lansatra.mc.rjmx.subscription.AttributeDescriptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Version neutral names for keys used when retrieving values from the MXBeans
 * in a remote JVM.
 */
public interface IProxyNames {

	/**
	 * Use this instead of enums.
	 */
	public final static class Key {
		/**
		 * Both registries must be declared before the constants because static fields initialize
		 * in textual order, so each Key constructor below adds to collections that already exist;
		 * moving them after the constants would make the first constructor dereference null.
		 */
		private final static List ALL_KEYS = new ArrayList();
		private final static Map STRING_TO_KEY = new HashMap();

		public final static Key OS_AVAILABLE_PROCESSORS = new Key("OS_AVAILABLE_PROCESSORS"); //$NON-NLS-1$
		public final static Key OS_CPU_LOAD = new Key("OS_CPU_LOAD"); //$NON-NLS-1$
		public final static Key OS_CPU_LOADS = new Key("OS_CPU_LOADS"); //$NON-NLS-1$
		public final static Key OS_JVM_CPU_LOAD = new Key("OS_JVM_CPU_LOAD"); //$NON-NLS-1$

		public final static Key THREAD_THREAD_COUNT = new Key("THREAD_THREAD_COUNT"); //$NON-NLS-1$
		public final static Key THREAD_PEAK_THREAD_COUNT = new Key("THREAD_PEAK_THREAD_COUNT"); //$NON-NLS-1$
		public final static Key THREAD_DAEMON_THREAD_COUNT = new Key("THREAD_DAEMON_THREAD_COUNT"); //$NON-NLS-1$

		public final static Key MEMORY_ALLOCATED_HEAP_SIZE = new Key("MEMORY_ALLOCATED_HEAP_SIZE"); //$NON-NLS-1$
		public final static Key MEMORY_PHYSICAL_TOTAL = new Key("MEMORY_PHYSICAL_TOTAL"); //$NON-NLS-1$
		public final static Key MEMORY_PHYSICAL_USED = new Key("MEMORY_PHYSICAL_USED"); //$NON-NLS-1$
		public final static Key MEMORY_PHYSICAL_FREE = new Key("MEMORY_PHYSICAL_FREE"); //$NON-NLS-1$
		public final static Key MEMORY_PHYSICAL_USED_PERCENT = new Key("MEMORY_PHYSICAL_USED_PERCENT"); //$NON-NLS-1$
		public final static Key MEMORY_LIVE_SET_PERCENT = new Key("MEMORY_LIVE_SET_PERCENT"); //$NON-NLS-1$
		public final static Key MEMORY_HEAP_TOTAL = new Key("MEMORY_HEAP_TOTAL"); //$NON-NLS-1$
		public final static Key MEMORY_HEAP_USED = new Key("MEMORY_HEAP_USED"); //$NON-NLS-1$
		public final static Key MEMORY_HEAP_USED_PERCENT = new Key(
				"MEMORY_HEAP_USED_PERCENT"); //$NON-NLS-1$
		public final static Key MEMORY_HEAP_FREE = new Key("MEMORY_HEAP_FREE"); //$NON-NLS-1$
		public final static Key MEMORY_NURSERY_SIZE = new Key("MEMORY_NURSERY_SIZE"); //$NON-NLS-1$
		public final static Key MEMORY_HEAP_SIZE_LOCKED = new Key("MEMORY_HEAP_SIZE_LOCKED"); //$NON-NLS-1$
		public final static Key MEMORY_EXIT_ON_OUT_OF_MEMORY = new Key(
				"MEMORY_EXIT_ON_OUT_OF_MEMORY"); //$NON-NLS-1$

		public final static Key GARBAGE_COLLECTOR_STRATEGY_DESCRIPTION = new Key(
				"GARBAGE_COLLECTOR_STRATEGY_DESCRIPTION"); //$NON-NLS-1$
		public final static Key GARBAGE_COLLECTOR_HEURISTIC_NAME = new Key(
				"GARBAGE_COLLECTOR_HEURISTIC_NAME"); //$NON-NLS-1$
		public final static Key GARBAGE_COLLECTOR_NAME = new Key(
				"GARBAGE_COLLECTOR_NAME"); //$NON-NLS-1$

		public final static Key RUNTIME_UPTIME = new Key("RUNTIME_UPTIME"); //$NON-NLS-1$
		public final static Key RUNTIME_START_TIME = new Key("RUNTIME_START_TIME"); //$NON-NLS-1$
		public final static Key RUNTIME_PROCESS_AFFINITY = new Key("RUNTIME_PROCESS_AFFINITY"); //$NON-NLS-1$
		public final static Key RUNTIME_SYSTEM_PROPERTIES = new Key("RUNTIME_SYSTEM_PROPERTIES"); //$NON-NLS-1$
		public final static Key SYNTHETIC_CONNECTION_UPTIME = new Key(
				"SYNTHETIC_CONNECTION_UPTIME"); //$NON-NLS-1$

		public final static Key CLASSLOADING_LOADED_CLASS_COUNT = new Key(
				"CLASSLOADING_LOADED_CLASS_COUNT"); //$NON-NLS-1$
		public final static Key CLASSLOADING_UNLOADED_CLASS_COUNT = new Key(
				"CLASSLOADING_UNLOADED_CLASS_COUNT"); //$NON-NLS-1$
		public final static Key CLASSLOADING_TOTAL_LOADED_CLASS_COUNT = new Key(
				"CLASSLOADING_TOTAL_LOADED_CLASS_COUNT"); //$NON-NLS-1$

		/**
		 * Only these two constants are built with the notification flag set; every other key goes
		 * through the one-argument constructor, which passes false.
		 */
		public final static Key NOTIFICATION_GARBAGE_COLLECTION = new Key(
				true, "NOTIFICATION_GARBAGE_COLLECTION"); //$NON-NLS-1$
		public final static Key NOTIFICATION_GARBAGE_COLLECTOR_STRATEGY_CHANGE = new Key(
				true, "NOTIFICATION_GARBAGE_COLLECTOR_STRATEGY_CHANGE"); //$NON-NLS-1$

		public final static Key COUNTER_FREQUENCY = new Key("COUNTER_FREQUENCY"); //$NON-NLS-1$

		private String name;
		private boolean isNotification;

		private Key(String name) {
			this(false, name);
		}

		/**
		 * Registration happens in the constructor, so values() lists keys in declaration order; a
		 * repeated name would add a second list entry and replace the earlier map entry, so
		 * valueOf would return the later key.
		 */
		private Key(boolean isNotification, String name) {
			// A null name is rejected before registration, since hashCode and equals dereference
			// it.
			if (name == null) {
				throw new IllegalArgumentException("Name must not be null!"); //$NON-NLS-1$
			} else {
				this.name = name;
				this.isNotification = isNotification;
				ALL_KEYS.add(this);
				STRING_TO_KEY.put(name, this);
			}
		}

		public boolean isNotifcation() {
			return isNotification;
		}

		public String toString() {
			return name;
		}

		public int hashCode() {
			return name.hashCode();
		}

		/**
		 * The other key's toString is its name, so two keys are equal exactly when their names
		 * match, which keeps this consistent with hashCode.
		 */
		public boolean equals(Object o) {
			if (o instanceof Key) {
				return name.equals(o.toString());
			}

			return false;
		}

		/**
		 * Builds a new array on each call, in registration order, from OS_AVAILABLE_PROCESSORS
		 * first to COUNTER_FREQUENCY last.
		 */
		public static Key[] values() {
			return (Key[]) ALL_KEYS.toArray(new Key[0]);
		}

		/**
		 * The map lookup is exact, so a string no constant carries, such as lowercase
		 * "os_cpu_load", yields null.
		 */
		public static Key valueOf(String s) {
			return (Key) STRING_TO_KEY.get(s);
		}
	}

	public String getVersion();

	public AttributeDescriptor getAttributeDescriptor(Key key);

	public Key getKeyByAttribute(AttributeDescriptor descriptor);
}
