package com.lansatra.console.attribute.storage;

import com.lansatra.console.attribute.AttributeEvent;
import com.lansatra.console.attribute.AttributeSubscription;
import com.lansatra.console.util.Range;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * This is a memory efficient and for many events internal quick implementation
 * of the AttributeStorage interface. This is an AttributeStorage class that 
 * only holds the last added event in an internal variable. The class is
 * safe to use on attributes that are really necessary to have in the ui, but
 * not to be the main attribute for which values are kept.
 */
public final class SingleValueAttributeStorage implements AttributeStorage {
	/**
	 * Holds only the most recent event; each add replaces it.
	 */
	private AttributeEvent m_event = null;
	private boolean m_isOpen = false;

	/**
	 * Returns list of events.
	 * @param startTime start time
	 * @param endTime end time
	 * @param result Range (if not null the min/max of event will be given)
	 * @return list of events
	 */
	public List getAttributeEvents(long startTime, long endTime, Range result) {
		// Capacity is 1, because at most one event can match.
		ArrayList list = new ArrayList(1);
		getAttributeEvents(startTime, endTime, result, list);
		return list;
	}

	
	/**
	 * For compatability of the interface.
	 * The subscription is not stored; this only marks the storage as open.
	 */
	public void setAssociatedAttributeSubscription(AttributeSubscription subscription){		
		m_isOpen = true;		
	}

	/**
	 * Returns first timestamp
	 * @return  timestamp
	 * @throw NoSuchElementException if called when empty
	 */
	public long getFirstTimestamp() {
		if(isEmpty())
			throw new NoSuchElementException("No element available");
		return m_event.getTimestamp();
	}

	/**
	 * Returns last timestamp
	 * @return  timestamp
	 * @throw NoSuchElementException if called when empty
	 */
	public long getLastTimestamp() {
		if(isEmpty())
			throw new NoSuchElementException("No element available");
		// With a single event, the first and last timestamps are the same.
		return m_event.getTimestamp();
	}

    /**
     * Returns if the storage is opened.
     * @returns isOpen
     */
    public boolean isOpen() {
        return m_isOpen;
    }

    /**
     * Replaces the held event with the new one
     * 
     * @param newEvent the AttributeEvent to add, must be the newest one
     * according to time stamp.
     */
    public void addAttributeEvent(AttributeEvent newEvent) {
		// Order is not checked, so an older event also replaces the held one. Adding null empties
		// the storage.
		m_event = newEvent;
    }

    /**
     * Closes the Storage.
     */
    public void close() {
		// Closing keeps the event, so isEmpty and the queries behave the same after close.
		m_isOpen = false;
    }

	/**
     * Returns true if there is no events in the SingleValueAttribute Storage. 
     * @return true if the storage contains no elements.
     */
    public boolean isEmpty() {
		if(m_event == null)
			return true;
		return false;
    }

	/**
     * Adds all relevant events to <code>dest</code> and
     * copies <code>Range</code> data if not null.
     * 
     * @param startTime
     * @param endTime
     * @param result
     * @param dest
     */
    public void getAttributeEvents(long startTime, long endTime, Range result, List dest) {
		// The range is cleared even when the event falls outside the window.
		if (result != null)
			result.clear();
		// Both bounds are inclusive, so an event at exactly startTime or endTime is returned.
		if ((m_event != null) && (m_event.getTimestamp() >= startTime) && (m_event.getTimestamp() <= endTime)) {
			Object value = m_event.getValue();
			if (result != null && value instanceof Number)
				result.update((Number) value);
			if(m_event != null)
				dest.add(m_event);
	    }
    }
}
