/*
 * Names one value column of an event type, holding the value's descriptor and its position index.
 */
package com.lansatra.mc.latency.ui.uimodel;

import com.lansatra.jra.model.la.values.IValueDescriptor;

public class UIEventValueType {

	private final UIEventType m_eventType;
	private final IValueDescriptor m_valueDescriptor;
	private final int m_index;

	public UIEventValueType(UIEventType eventType, IValueDescriptor valueDescriptor, int index) {
		m_eventType = eventType;
		m_valueDescriptor = valueDescriptor;
		m_index = index;
	}

	public IValueDescriptor getValueDescriptor() {
		return m_valueDescriptor;
	}

	public UIEventType getEventType() {
		return m_eventType;
	}

	public String getEventTypeName() {
		return m_eventType.getName();
	}

	public String getValueTypeName() {
		return m_valueDescriptor.getName();
	}

	public String getName() {
		// Joins event and value names, for example event "Lock" and value "Wait" give "Lock -
		// Wait"; a null event name prints as "null".
		return new StringBuffer(String.valueOf(getEventTypeName())).append(" - ").append(getValueTypeName()).toString(); //$NON-NLS-1$
	}

	public String toString() {
		return getName();
	}

	public int getIndex() {
		return m_index;
	}

}
