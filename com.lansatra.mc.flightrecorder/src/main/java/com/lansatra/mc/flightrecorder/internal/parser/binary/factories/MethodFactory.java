/*
 * Builds a method object from each method pool entry and returns the first equal instance already
 * made, so equal entries share one object. Field positions are found once by name from the pool's
 * value descriptors, and createObject reads each entry at those positions.
 */
package com.lansatra.mc.flightrecorder.internal.parser.binary.factories;

import com.lansatra.mc.flightrecorder.internal.model.FLRMethod;
import com.lansatra.mc.flightrecorder.internal.model.FLRType;
import com.lansatra.mc.flightrecorder.internal.parser.model.ValueDescriptor;
import com.lansatra.mc.flightrecorder.internal.parser.model.ValueDescriptorToolkit;

import java.util.HashMap;

/**
 * Method factory. Given the values [class, name, signature] of a method pool entry, with the class
 * from the class pool (TypeFactory), it creates an {@link FLRMethod}. Equal methods are shared.
 */
final class MethodFactory implements IPoolFactory {
	private final int m_classIndex;
	private final int m_nameIndex;
	private final int m_signatureIndex;
	private final HashMap<FLRMethod, FLRMethod> m_methods = new HashMap<FLRMethod, FLRMethod>();

	MethodFactory(ValueDescriptor[] descriptors) {
		// An index of -1 makes createObject leave that part of the method unset.
		m_classIndex = ValueDescriptorToolkit.getIndex(descriptors, "class"); //$NON-NLS-1$
		m_nameIndex = ValueDescriptorToolkit.getIndex(descriptors, "name"); //$NON-NLS-1$
		m_signatureIndex = ValueDescriptorToolkit.getIndex(descriptors, "signature"); //$NON-NLS-1$
	}

	@Override
	public synchronized Object createObject(long identifier, Object object) {
		// Any value other than an Object array, null included, gives null.
		if (!(object instanceof Object[])) {
			return null;
		}
		Object[] values = (Object[]) object;
		FLRMethod method = new FLRMethod();
		// Type, package and class name are set only when the class value is an FLRType.
		if (m_classIndex != -1 && values[m_classIndex] instanceof FLRType) {
			FLRType type = (FLRType) values[m_classIndex];
			method.setType(type);
			method.setPackageName(type.getPackageName());
			method.setClassName(type.getTypeName());
		}
		if (m_nameIndex != -1) {
			method.setMethodName((String) values[m_nameIndex]);
		}
		if (m_signatureIndex != -1) {
			method.setFormalDescriptor((String) values[m_signatureIndex]);
		}
		// The lookup uses FLRMethod's own equals and hashCode, so every field must be set before
		// this and left unchanged after, or the map entry could no longer be found.
		FLRMethod known = m_methods.get(method);
		if (known == null) {
			// The first instance is both key and value, so later equal entries get this same
			// object.
			m_methods.put(method, method);
			return method;
		}
		return known;
	}
}
