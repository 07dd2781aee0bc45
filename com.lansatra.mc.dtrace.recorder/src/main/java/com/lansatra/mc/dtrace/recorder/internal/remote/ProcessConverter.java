/*
 * Converts process descriptors to and from JMX composite data with four items, pid, path,
 * executable and arguments, keyed by the shared MBeanConstants names. toCompositeData builds a new
 * CompositeType from the three parallel static arrays on each call, fills a map from the
 * descriptor's getters and wraps both. toObject reads the same keys back with casts into a fresh
 * descriptor. One shared instance is handed out through getInstance.
 */
package com.lansatra.mc.dtrace.recorder.internal.remote;

import com.lansatra.mc.dtrace.recorder.ProcessDescriptor;

import java.util.HashMap;
import java.util.Map;

import javax.management.openmbean.CompositeData;
import javax.management.openmbean.CompositeDataSupport;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.OpenDataException;
import javax.management.openmbean.OpenType;
import javax.management.openmbean.SimpleType;

class ProcessConverter extends AbstractConverter<ProcessDescriptor> {

	private static AbstractConverter<ProcessDescriptor> INSTANCE = new ProcessConverter();
	/**
	 * ITEM_NAME, ITEM_DESCRIPTIONS and ITEM_TYPES are parallel, so index 0 is the Integer pid and
	 * the rest are strings. Keep their order in step.
	 */
	private static String[] ITEM_NAME = new String[] {
			MBeanConstants.PROCESS_PID, MBeanConstants.PROCESS_PATH,
			MBeanConstants.PROCESS_EXECUTABLE, MBeanConstants.PROCESS_ARGS };

	private static String[] ITEM_DESCRIPTIONS = new String[] {
			"A unique identifier for the process",
			"The path to the specified process",
			"The executable name of the process",
			"The arguments the process was started with" };

	private static OpenType<?>[] ITEM_TYPES = new OpenType<?>[] {
			SimpleType.INTEGER, SimpleType.STRING, SimpleType.STRING,
			SimpleType.STRING, };

	@Override
	public CompositeData toCompositeData(ProcessDescriptor pd)
			throws OpenDataException {
		// The CompositeType constructor throws OpenDataException if the three arrays differ in
		// length or repeat a name.
		CompositeType ct = new CompositeType("process", "Process", ITEM_NAME,
				ITEM_DESCRIPTIONS, ITEM_TYPES);
		Map<String, Object> map = new HashMap<String, Object>();
		// The descriptor's identifier travels under the pid key and must be an Integer to match
		// SimpleType.INTEGER.
		map.put(MBeanConstants.PROCESS_PID, pd.getIdentifier());
		map.put(MBeanConstants.PROCESS_PATH, pd.getPath());
		map.put(MBeanConstants.PROCESS_EXECUTABLE, pd.getExecutable());
		map.put(MBeanConstants.PROCESS_ARGS, pd.getArguments());
		// CompositeDataSupport throws OpenDataException if a value's class doesn't match its item
		// type, for example a Long pid against SimpleType.INTEGER.
		return new CompositeDataSupport(ct, map);
	}

	@Override
	public ProcessDescriptor toObject(CompositeData cd) {
		ProcessDescriptor pd = new ProcessDescriptor();
		// A composite whose pid is not an Integer fails here with ClassCastException, and one
		// lacking any of these keys throws InvalidKeyException.
		pd.setIdentifier((Integer)cd.get(MBeanConstants.PROCESS_PID));
		pd.setPath((String)cd.get(MBeanConstants.PROCESS_PATH));
		pd.setExecutable((String)cd.get(MBeanConstants.PROCESS_EXECUTABLE));
		pd.setArguments((String)cd.get(MBeanConstants.PROCESS_ARGS));
		return pd;
	}

	public static AbstractConverter<ProcessDescriptor> getInstance() {
		return INSTANCE;
	}

}
