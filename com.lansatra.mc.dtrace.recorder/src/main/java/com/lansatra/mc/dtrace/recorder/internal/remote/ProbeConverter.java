/*
 * Converts ProbeDescriptor objects to and from CompositeData with four items: identifier,
 * provider, module and function name. A shared instance is reached through getInstance, and the
 * item keys come from MBeanConstants so the decoding side finds the same names.
 */
package com.lansatra.mc.dtrace.recorder.internal.remote;

import com.lansatra.mc.dtrace.recorder.ProbeDescriptor;

import java.util.HashMap;
import java.util.Map;

import javax.management.openmbean.CompositeData;
import javax.management.openmbean.CompositeDataSupport;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.OpenDataException;
import javax.management.openmbean.OpenType;
import javax.management.openmbean.SimpleType;

class ProbeConverter extends AbstractConverter<ProbeDescriptor> {
	private static AbstractConverter<ProbeDescriptor> INSTANCE = new ProbeConverter();

	/**
	 * itemNames, itemDescriptions and types are parallel arrays: entry i of each describes the
	 * same item, so reordering one without the others breaks the CompositeType.
	 */
	String[] itemNames = new String[] {
			MBeanConstants.PROBE_IDENTIFIER, MBeanConstants.PROBE_PROVIDER,
			MBeanConstants.PROBE_MODULE, MBeanConstants.PROBE_FUNCTION_NAME };

	String[] itemDescriptions = new String[] { "A unique identigier for the probe",
			"The probe provider", "The module the probe belongs to",
			"The function name of the probe" };

	OpenType<?>[] types = new OpenType<?>[] { SimpleType.INTEGER,
			SimpleType.STRING, SimpleType.STRING, SimpleType.STRING};

	@Override
	public CompositeData toCompositeData(ProbeDescriptor probe)
			throws OpenDataException {
		// A new CompositeType is built on every call, and the map's values must fit the declared
		// types (an Integer identifier and String text), or CompositeDataSupport throws
		// OpenDataException.
		CompositeType t = new CompositeType("probe", "DTrace probe", itemNames,
				itemDescriptions, types);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(MBeanConstants.PROBE_IDENTIFIER, probe.getIdentifier());
		map.put(MBeanConstants.PROBE_PROVIDER, probe.getProvider());
		map.put(MBeanConstants.PROBE_MODULE, probe.getModule());
		map.put(MBeanConstants.PROBE_FUNCTION_NAME, probe.getFunctionName());
		return new CompositeDataSupport(t, map);
	}

	@Override
	public ProbeDescriptor toObject(CompositeData cd) {
		// Each value is cast to the type declared for its item, so a CompositeData built with
		// other types fails here with a ClassCastException.
		Integer identifier = (Integer)cd.get(MBeanConstants.PROBE_IDENTIFIER);
		String module = (String)cd.get(MBeanConstants.PROBE_MODULE);
		String functionName = (String)cd.get(MBeanConstants.PROBE_FUNCTION_NAME);
		String provider = (String)cd.get(MBeanConstants.PROBE_PROVIDER);

		ProbeDescriptor pd = new ProbeDescriptor();
		pd.setModule(module);
		pd.setFunctionName(functionName);
		pd.setProvider(provider);
		pd.setIdentifier(identifier);
		return pd;
	}

	public static AbstractConverter<ProbeDescriptor> getInstance() {
		return INSTANCE;
	}
}
