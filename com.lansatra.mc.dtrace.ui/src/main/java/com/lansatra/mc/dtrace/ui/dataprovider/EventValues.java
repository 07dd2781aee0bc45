/*
 * Key for pairing begin and end records: equality and hash look only at the values at the key
 * indices, so two records of the same event type match when those values agree, whatever their
 * other fields or timestamps.
 */
package com.lansatra.mc.dtrace.ui.dataprovider;

import com.lansatra.mc.flightrecorder.spi.IEventType;
import com.lansatra.mc.flightrecorder.util.EqualsToolkit;

final class EventValues {
	
	EventValues(IEventType type, int[] keyIndices, Object[] values, long timestamp) {
		m_keyIndices = keyIndices;
		m_values = values;
		m_timestamp = timestamp;
		// calculateHash reads the fields, not its parameters, so m_keyIndices and m_values must be
		// assigned before this line; the hash is cached, so the values array must not change
		// afterwards.
		m_hashCode = calculateHash(type, values);
		m_type = type;
	}

	private final int m_hashCode;
	private final Object [] m_values;
	private final int[] m_keyIndices;
	private final long m_timestamp;
	private final IEventType m_type;

	private int calculateHash(IEventType type, Object[] values) {
		int hash = 23;
		for (int keyIndex : m_keyIndices) {
			Object keyValue = m_values[keyIndex];
			hash = EqualsToolkit.hash(hash, keyValue);
		}
		return hash;
	}

	@Override
	public boolean equals(Object object) {
		if (!(object instanceof EventValues)) {
			return false;
		}
		EventValues that = (EventValues) object;
		// Types are compared by identity, and the key counts must also match.
		if (this.m_type == that.m_type) {
			Object[] thoseValue = that.m_values;
			int[] thoseIndices = that.m_keyIndices;

			if (m_keyIndices.length == that.m_keyIndices.length) {
				for (int n = 0; n < m_keyIndices.length; n++) {
					Object a = m_values[m_keyIndices[n]];
					Object b = thoseValue[thoseIndices[n]];
					if (!EqualsToolkit.nullSafeEquals(a, b)) {
						return false;
					}
				}
				return true;
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		return m_hashCode;
	}
	
	public Object[] getValues() {
		return m_values;
	}
	
	public long getTimestamp() {
		return m_timestamp;
	}
}
