/*
 * Turns a constant pool entry into a GCStrategy. It copies the description and the generational,
 * concurrent sweep and concurrent mark flags, using field positions looked up once from the pool's
 * descriptors.
 */
package com.lansatra.mc.flightrecorder.internal.parser.binary.factories;

import com.lansatra.mc.flightrecorder.internal.model.GCStrategy;
import com.lansatra.mc.flightrecorder.internal.parser.model.ValueDescriptor;
import com.lansatra.mc.flightrecorder.internal.parser.model.ValueDescriptorToolkit;

final class GCStrategyFactory implements IPoolFactory {

	private final int m_descriptionIndex;
	private final int m_generationalIndex;
	private final int m_concurrentSweepIndex;
	private final int m_concurrentMarkIndex;

	/**
	 * createObject treats an index of -1 as an absent field and skips its setter.
	 */
	GCStrategyFactory(ValueDescriptor[] descs) {
		m_descriptionIndex = ValueDescriptorToolkit.getIndex(descs, "desc");
		m_generationalIndex = ValueDescriptorToolkit.getIndex(descs, "generational");
		m_concurrentSweepIndex = ValueDescriptorToolkit.getIndex(descs, "consweep");
		m_concurrentMarkIndex = ValueDescriptorToolkit.getIndex(descs, "conmark");
	}

	@Override
	public Object createObject(long identifier, Object objectValues) {
		// Null input yields null rather than an empty GCStrategy.
		if (objectValues == null)
			return null;

		Object[] values = (Object[]) objectValues;
		GCStrategy strategy = new GCStrategy();
		if (m_descriptionIndex != -1) {
			strategy.setDescription((String) values[m_descriptionIndex]);
		}
		// Flag values are cast to Boolean, so a field holding another type throws
		// ClassCastException.
		if (m_generationalIndex != -1) {
			strategy.setGenerational((Boolean) values[m_generationalIndex]);
		}
		if (m_concurrentSweepIndex != -1) {
			strategy.setConcurrentSweep((Boolean) values[m_concurrentSweepIndex]);
		}
		if (m_concurrentMarkIndex != -1) {
			strategy.setConcurrentMark((Boolean) values[m_concurrentMarkIndex]);
		}

		return strategy;
	}

}
