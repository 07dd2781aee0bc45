package com.lansatra.mc.flightrecorder.internal.parser.binary.factories;

import com.lansatra.mc.flightrecorder.internal.parser.model.ValueDescriptor;
import com.lansatra.mc.flightrecorder.internal.parser.model.ValueDescriptorToolkit;

/**
 * Thread group factory. Gives the name of the group, which JavaThreadFactory puts on the threads.
 */
final class ThreadGroupFactory implements IPoolFactory {
	private final int m_nameIndex;

	ThreadGroupFactory(ValueDescriptor[] descriptors) {
		m_nameIndex = ValueDescriptorToolkit.getIndex(descriptors, "name"); //$NON-NLS-1$
	}

	@Override
	public Object createObject(long identifier, Object object) {
		if (object instanceof Object[] && m_nameIndex != -1) {
			return ((Object[]) object)[m_nameIndex];
		}
		// A group described by its name alone is read as that value.
		return object instanceof String ? object : null;
	}
}
