package com.lansatra.mc.latency.ui.table.values;

import com.lansatra.jra.model.la.Event;
import com.lansatra.jra.model.la.EventType;
import com.lansatra.jra.model.range.IRange;
import com.lansatra.jra.model.range.IRangeFilter;

/*
 * Allowed if the matching filter type is allowed and the property
 * at the given index is the correct value.
 */
/**
 * A filter that can be used in looking for contents of some specified
 * value with some specified index for an EventType.
 * 
 */
public final class ValueTypeObjectFilter implements IRangeFilter {

	private final EventType m_type;
	private final int m_index;
	private final Object m_valueObject;

	/**
	 * Constructor
	 * 
	 * @param type
	 *            the EventType to look for
	 * @param valueTypeIndex
	 *            the index of the value to look for
	 * @param object
	 *            the unique value to look for
	 */
	public ValueTypeObjectFilter(EventType type, int valueTypeIndex, Object object) {
		m_type = type;
		m_index = valueTypeIndex;
		m_valueObject = object;
	}

	/**
	 * Determines if this event should be a match for this filter.
	 * 
	 * @param range
	 *            the range to use for comparison
	 * @return true if the event matches all fields, false if not.
	 */
	public boolean accept(IRange range) {
		// The range must be an Event, otherwise the cast throws.
		Event e = (Event) range;
		// Event types are compared by identity, not equals.
		if (e.getEventType() != m_type)
			return false;
		Object[] values = e.getValues();
		// Matches by equals on the event's value at m_index. Every event of this type must carry
		// more than m_index values.
		if (values[m_index].equals(m_valueObject)) {
			return true;
		}
		return false;
	}
}
