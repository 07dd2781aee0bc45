/*
 * Builds CompilerPhase objects from constant pool entries, reading the name and description at
 * field positions resolved once in the constructor.
 */
package com.lansatra.mc.flightrecorder.internal.parser.binary.factories;

import com.lansatra.mc.flightrecorder.internal.model.CompilerPhase;
import com.lansatra.mc.flightrecorder.internal.parser.model.ValueDescriptor;
import com.lansatra.mc.flightrecorder.internal.parser.model.ValueDescriptorToolkit;

public final class CompilerPhaseFactory implements IPoolFactory {

	private final int m_nameIndex;
	private final int m_descriptionIndex;

	public CompilerPhaseFactory(ValueDescriptor[] descs) {
		m_nameIndex = ValueDescriptorToolkit.getIndex(descs, "name");
		m_descriptionIndex = ValueDescriptorToolkit.getIndex(descs, "desc");
	}

	@Override
	public Object createObject(long identifier, Object objectValues) {
		if (objectValues instanceof Object[]) {
			Object[] values = (Object[]) objectValues;
			// If either the name or desc field is missing from the descriptors, no phase can be
			// built, so every entry yields null.
			if ((m_nameIndex == -1) || (m_descriptionIndex == -1)) {
				return null;
			}

			String name = (String) values[m_nameIndex];
			String description = (String) values[m_descriptionIndex];

			return new CompilerPhase(name, description);
		}
		return null;
	}

}
