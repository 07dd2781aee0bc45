/*
 * Wraps a range filter so that it only sees events of one event type.
 */
package com.lansatra.mc.latency.ui.table.values;

import com.lansatra.jra.model.la.Event;
import com.lansatra.jra.model.la.EventType;
import com.lansatra.jra.model.range.IRange;
import com.lansatra.jra.model.range.IRangeFilter;

public final class EventTypeFilterDecorator implements IRangeFilter {

	private final EventType m_type;
	private final IRangeFilter m_filter;

	public EventTypeFilterDecorator(IRangeFilter filter, EventType type) {
		m_type = type;
		m_filter = filter;
	}

	public boolean accept(IRange range) {
		Event e = (Event) range;
		// Identity comparison: only the same EventType instance passes; other types are rejected
		// without consulting the wrapped filter.
		if (e.getEventType() == m_type) {
			return m_filter.accept(e);
		}
		return false;
	}

};
