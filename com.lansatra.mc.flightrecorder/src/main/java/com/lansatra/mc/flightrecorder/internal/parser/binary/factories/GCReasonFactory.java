/*
 * Turns a constant pool entry into a GCReason, copying the description, artificial and systemgc
 * values into it when the pool's descriptors define those fields.
 */
package com.lansatra.mc.flightrecorder.internal.parser.binary.factories;

import com.lansatra.mc.flightrecorder.internal.model.GCReason;
import com.lansatra.mc.flightrecorder.internal.parser.model.ValueDescriptor;
import com.lansatra.mc.flightrecorder.internal.parser.model.ValueDescriptorToolkit;

final class GCReasonFactory implements IPoolFactory {

	private final int m_descriptionIndex;
	private final int m_artificialIndex;
	private final int m_systemGCIndex;

	GCReasonFactory(ValueDescriptor[] descs) {
		m_descriptionIndex = ValueDescriptorToolkit.getIndex(descs, "desc");
		m_artificialIndex = ValueDescriptorToolkit.getIndex(descs, "artificial");
		m_systemGCIndex = ValueDescriptorToolkit.getIndex(descs, "systemgc");
	}

	@Override
	public Object createObject(long identifier, Object objectValues) {
		// A null entry yields null; any other value is cast to Object[] without a type check.
		if (objectValues == null)
			return null;

		Object[] values = (Object[]) objectValues;
		GCReason reason = new GCReason();
		// Each field is set only if its index was resolved; a missing field leaves that setter
		// uncalled.
		if (m_descriptionIndex != -1) {
			reason.setDescription((String) values[m_descriptionIndex]);
		}
		if (m_artificialIndex != -1) {
			reason.setArtificial((Boolean) values[m_artificialIndex]);
		}
		if (m_systemGCIndex != -1) {
			reason.setSystemGc((Boolean) values[m_systemGCIndex]);
		}
		return reason;
	}

}
