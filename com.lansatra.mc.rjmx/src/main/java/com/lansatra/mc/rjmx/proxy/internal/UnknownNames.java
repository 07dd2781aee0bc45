/*
 * Maps each IProxyNames key to an attribute descriptor for a JVM of unknown type, using only the
 * standard java.lang platform MXBeans. initializeMappings first gives every key a placeholder
 * descriptor and then adds real MBean attributes for the keys it can serve. Two percentage keys
 * point at the synthetic division MBean. The version passed to the constructor becomes part of
 * every placeholder object name.
 */
package com.lansatra.mc.rjmx.proxy.internal;

import com.lansatra.mc.rjmx.proxy.IProxyNames;
import com.lansatra.mc.rjmx.subscription.AttributeDescriptor;

import javax.management.ObjectName;

public class UnknownNames extends AbstractProxyNames {

	/**
	 * Not final: they are assigned in initializeMappings, not in the constructor, and are only
	 * read there.
	 */
	private ObjectName MXBEAN_CLASS_LOADING;
	private ObjectName MXBEAN_MEMORY;
	private ObjectName MXBEAN_THREAD;
	private ObjectName MXBEAN_RUNTIME;
	private ObjectName MXBEAN_OPERATING_SYSTEM;
	

	public UnknownNames(String version) {
		super(version);
	}

	
	protected void initializeMappings() {
		MXBEAN_CLASS_LOADING = createObjectName("java.lang:type=ClassLoading");
		MXBEAN_THREAD = createObjectName("java.lang:type=Threading");
		MXBEAN_MEMORY = createObjectName("java.lang:type=Memory");
		MXBEAN_RUNTIME = createObjectName("java.lang:type=Runtime");
		MXBEAN_OPERATING_SYSTEM = createObjectName("java.lang:type=OperatingSystem");

		// Defaults come before the specific mappings, so every key has some descriptor and the
		// real attributes are added after, for the same keys.
		initializeDefaults();
		addMapping(IProxyNames.Key.OS_AVAILABLE_PROCESSORS, createAttributeName(MXBEAN_OPERATING_SYSTEM, "AvailableProcessors"));
		addMapping(IProxyNames.Key.THREAD_THREAD_COUNT, createAttributeName(MXBEAN_THREAD, "ThreadCount"));
		addMapping(IProxyNames.Key.THREAD_DAEMON_THREAD_COUNT, createAttributeName(MXBEAN_THREAD, "DaemonThreadCount"));
		addMapping(IProxyNames.Key.THREAD_PEAK_THREAD_COUNT, createAttributeName(MXBEAN_THREAD, "PeakThreadCount"));
		// Heap total maps to the committed member of the HeapMemoryUsage composite, heap used to
		// its used member.
		addMapping(IProxyNames.Key.MEMORY_HEAP_TOTAL, createAttributeName(MXBEAN_MEMORY, "HeapMemoryUsage#committed"));
		addMapping(IProxyNames.Key.MEMORY_HEAP_USED, createAttributeName(MXBEAN_MEMORY, "HeapMemoryUsage#used"));
		addMapping(IProxyNames.Key.RUNTIME_START_TIME, createAttributeName(MXBEAN_RUNTIME, "StartTime"));
		addMapping(IProxyNames.Key.RUNTIME_UPTIME, createAttributeName(MXBEAN_RUNTIME, "Uptime"));
		addMapping(IProxyNames.Key.RUNTIME_SYSTEM_PROPERTIES, createAttributeName(MXBEAN_RUNTIME, "SystemProperties"));
		addMapping(IProxyNames.Key.CLASSLOADING_LOADED_CLASS_COUNT, createAttributeName(MXBEAN_CLASS_LOADING, "LoadedClassCount"));
		addMapping(IProxyNames.Key.CLASSLOADING_UNLOADED_CLASS_COUNT, createAttributeName(MXBEAN_CLASS_LOADING, "UnloadedClassCount"));
		addMapping(IProxyNames.Key.CLASSLOADING_TOTAL_LOADED_CLASS_COUNT, createAttributeName(MXBEAN_CLASS_LOADING, "TotalLoadedClassCount"));

		// Percentages have no single platform attribute, so they name the inherited
		// SYNTHETIC_DIVISION_ATTRIBUTE_NAME MBean instead.
		addMapping(IProxyNames.Key.MEMORY_HEAP_USED_PERCENT, createAttributeName(SYNTHETIC_DIVISION_ATTRIBUTE_NAME, "HeapMemoryUsagePercent"));
		addMapping(IProxyNames.Key.MEMORY_PHYSICAL_USED_PERCENT, createAttributeName(SYNTHETIC_DIVISION_ATTRIBUTE_NAME, "PhysicalMemoryUsagePercent"));
	}	
	
	/**
	 * Each placeholder uses the key's toString as its attribute name. If the version text makes
	 * the object name malformed, the AttributeDescriptor constructor throws
	 * IllegalArgumentException.
	 */
	private void initializeDefaults() {
		IProxyNames.Key[] keys = IProxyNames.Key.values();
		for (int i = 0; i < keys.length; i++) {
			addMapping(keys[i], new AttributeDescriptor("oracle.jrockit.management:type=Dummy,jvm=NotAJRockit,version=" + getVersion(), keys[i].toString()));
		}
	}		
}
