/*
 * Keeps only the latest event, with each new event overwriting the previous one. A query returns
 * that event when its timestamp falls inside the requested interval. None of the methods are
 * synchronized.
 */
package com.lansatra.mc.rjmx.subscription.storage.internal;

import com.lansatra.mc.rjmx.subscription.AttributeValueEvent;
import com.lansatra.mc.rjmx.subscription.internal.Range;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Attribute storage that stores a single value. 
 */
public final class SingleValueAttributeStorage implements IAttributeStorage {

	/**
	 * Null until the first event arrives; isEmpty and both timestamp getters depend on it.
	 */
	private AttributeValueEvent m_event;
	private boolean m_isOpen;
		
	public SingleValueAttributeStorage() {
		m_isOpen = true;
	}

	public List getAttributeValueEvents(long from, long to, Range range) {
		// Capacity 1, since at most one event can match.
		ArrayList list = new ArrayList(1);
		getAttributeValueEvents(from, to, range, list);
		return list;
	}

	public long getFirstTimestamp() {
		if (isEmpty()) {
			throw new NoSuchElementException("No element available");
		}
		// First and last timestamp come from the same single event.
		return m_event.getTimestamp();		
	}
	
	public long getLastTimestamp() {
		if (isEmpty()) {
			throw new NoSuchElementException("No element available");
		}	
		return m_event.getTimestamp();
	}

	public boolean isOpen() {
		return m_isOpen;
	}

	public void valueChanged(com.lansatra.mc.rjmx.subscription.AttributeValueEvent event) {
		// Replaces the previous event; passing null makes the storage empty again.
		m_event = event;
	}

	public void close() {
		m_isOpen = false;
	}

	public boolean isEmpty() {
		if(m_event == null) {
			return true;
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see com.lansatra.mc.rjmx.subscription.storage.internal.IAttributeStorage#getAttributeValueEvents(long, long, com.lansatra.mc.rjmx.subscription.internal.Range, java.util.List)
	 */
	public void getAttributeValueEvents(long from, long to, Range range, List dest) {
		if (range != null) {
			// The range is cleared even when nothing matches, so on return it describes only this
			// call's result.
			range.clear();
		}
		// Both bounds are inclusive: with from 10 and to 20, an event at 20 is returned and one at
		// 21 is not.
		if (m_event != null && m_event.getTimestamp() >=from && m_event.getTimestamp() <= to) {
			Object value = m_event.getValue();
			if (range != null && value instanceof Number) {
				range.update((Number)value);
			}	
			if (m_event != null) {
				dest.add(m_event);
			}
		}
	}	
}
