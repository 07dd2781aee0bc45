/*
 * Builds FLRType objects from pool value arrays, using the field found under "name" in the
 * descriptors. Returns one shared instance per equal type, so repeated entries map to the same
 * object.
 */
package com.lansatra.mc.flightrecorder.internal.parser.binary.factories;

import com.lansatra.mc.flightrecorder.internal.model.FLRType;
import com.lansatra.mc.flightrecorder.internal.parser.model.ValueDescriptor;
import com.lansatra.mc.flightrecorder.internal.parser.model.ValueDescriptorToolkit;

import java.util.HashMap;

public final class TypeFactory implements IPoolFactory {

	/**
	 * Position of the name in each value array, where -1 means the descriptors had none.
	 */
	private final int m_nameIndex;
	private final HashMap<EqualityProxy<FLRType>, EqualityProxy<FLRType>> m_map = new HashMap<EqualityProxy<FLRType>, EqualityProxy<FLRType>>();

	public TypeFactory(ValueDescriptor[] descriptors) {
		m_nameIndex = ValueDescriptorToolkit.getIndex(descriptors, "name"); //$NON-NLS-1$
	}

	public synchronized Object createObject(long identifier, Object object) {
		Object[] values = (Object[]) object;
		// A missing name field, absent values or a null name yields null rather than a type.
		if (m_nameIndex == -1 || values == null) {
			return null;
		}
		String name = (String) values[m_nameIndex];
		if (name == null) {
			return null;
		}
		FLRType type = new FLRType(name);
		EqualityProxy<FLRType> newType = new EqualityProxy<FLRType>(type);
		// A new proxy serves as a lookup key, and the first instance stored wins for every later
		// equal one.
		EqualityProxy<FLRType> oldType = m_map.get(newType);
		if (oldType == null) {
			m_map.put(newType, newType);
			return type;
		}
		return oldType.getObject();
	}
}
