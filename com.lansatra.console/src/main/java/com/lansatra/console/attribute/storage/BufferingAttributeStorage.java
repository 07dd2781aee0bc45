package com.lansatra.console.attribute.storage;

import com.lansatra.console.attribute.AttributeEvent;
import com.lansatra.console.attribute.AttributeSubscription;
import com.lansatra.console.util.Range;
import com.lansatra.console.util.SoftRefFIFOCache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * This is an implementation of the AttributeStorage interface. It provides
 * a fast access to the stored data. This is the main class to use when you want to store attribute events in memory.
 * The events are kept in chronological order in a soft reference FIFO cache.
 * @see PersistingAttributeStorage
 */
public class BufferingAttributeStorage implements AttributeStorage {
	// constants for the cache
	private static final int DEFAULT_CACHE_SIZE = 200;

	/**
	 * Events must be added in timestamp order; the range queries below rely on that.
	 */
	private final SoftRefFIFOCache m_cache;
	private boolean m_isOpen = false;

	public BufferingAttributeStorage() {
		this(DEFAULT_CACHE_SIZE);
	}

	/**
	 * Constructor for the BufferingAttributeStorage.
	 * @param bufferSize - the size of the buffer (currently not used)
	 */
	public BufferingAttributeStorage(int bufferSize) {
		m_cache = new SoftRefFIFOCache();
	}

	/**
	 * @see com.lansatra.console.attribute.storage.AttributeStorage#getFirstTimestamp()
	 */
	public synchronized long getFirstTimestamp() {
		// Throws on an empty storage rather than returning a sentinel value.
		if (isEmpty())
			throw new NoSuchElementException("No elements available");
		return ((AttributeEvent) m_cache.getFirst()).getTimestamp();
	}

	/**
	 * Returns last timestamp
	 * @see com.lansatra.console.attribute.storage.AttributeStorage#getLastTimestamp()
	 * @return  timestamp
	 */
	public synchronized long getLastTimestamp() {
		if (isEmpty())
			throw new NoSuchElementException("No elements available");
		return ((AttributeEvent) m_cache.getLast()).getTimestamp();
	}

	/**
	 * Returns list of events.
	 * @see com.lansatra.console.attribute.storage.AttributeStorage#getAttributeEvents(long, long, Range)
	 * @param startTime start time
	 * @param endTime end time
	 * @param result Range
	 * @return list of events
	 */
	public synchronized List getAttributeEvents(long startTime, long endTime, Range result) {
		// Calls the four-argument overload under the same monitor; Java monitors are reentrant.
		ArrayList list = new ArrayList();
		getAttributeEvents(startTime, endTime, result, list);
		return list;
	}

	/**
	 * Adds all relevant events to <code>dest</code> and copies
	 * <code>Range</code> data if not null.
	 * 
	 * @param startTime
	 * @param endTime
	 * @param result
	 * @param dest
	 */
	public synchronized void getAttributeEvents(long startTime, long endTime, Range result, List dest) {
		// The range is cleared even when nothing matches, so an empty answer leaves an empty
		// range.
		if (result != null)
			result.clear();
		// The labeled block serves as a single early exit from the nested loops.
		return_POINT : {
			int cacheSize = m_cache.size();
			if(cacheSize == 0)
				break return_POINT;
			long currentTimestamp;

			// Iterate through all the elements in the cache (chronologically)
			for (Iterator iter = m_cache.iterator(); iter.hasNext();) {
				AttributeEvent e = (AttributeEvent) iter.next();

				currentTimestamp = e.getTimestamp();

				// Check if we found the time we're looking for
				if (currentTimestamp >= startTime) {
					if (currentTimestamp > endTime)
						break return_POINT;

					// Only Number values widen the range. Non-numeric events are still added to
					// dest.
					if (result != null && e.getValue() instanceof Number)
						result.update((Number) e.getValue());

					dest.add(e);

					// Continue to add while we're in the requested time period
					while (iter.hasNext()) {
						e = (AttributeEvent) iter.next();

						// If this event is after the requested end time, break out of the loop
						if (e.getTimestamp() > endTime)
							break return_POINT;
						if (result != null && e.getValue() instanceof Number)
							result.update((Number) e.getValue());
						dest.add(e);
					}
					break return_POINT;
				}
			}
		}
	}

	/**
	 * Adds a new event to the existing event list
	 * @see com.lansatra.console.attribute.storage.AttributeStorage#addAttributeEvent(com.lansatra.console.attribute.AttributeEvent)
	 * @param newEvent the AttributeEvent to add, must be the newest one
	 * according to time stamp.
	 */
	public synchronized void addAttributeEvent(AttributeEvent newEvent) {
		// Order is not checked here; the caller must add the newest event each time.
		m_cache.add(newEvent);
	}

	/**
	 * Provided to conform to the interface. It simply sets the given AttributeStorage to closed. 
	 * @see com.lansatra.console.attribute.storage.AttributeStorage#close()
	 */
	public void close() {
		m_isOpen = false;
	}

	/**
	 * Returns true if open
	 * @see com.lansatra.console.attribute.storage.AttributeStorage#isOpen()
	 * @return isOpen
	 */
	public boolean isOpen() {
		return m_isOpen;
	}

	/**
	 * OBS: An attribute subscription must be set before calling isOpen or else this method always returns false!
	 * @see com.lansatra.console.attribute.storage.AttributeStorage#setAssociatedAttributeSubscription(AttributeSubscription)
	 * @param subscription subscription
	 */
	public void setAssociatedAttributeSubscription(AttributeSubscription subscription) {
		// The subscription is ignored; this call only marks the storage as open.
		m_isOpen = true;
	}

	/**
	 * @return true if the list is empty
	 */
	public boolean isEmpty() {
		return m_cache.isEmpty();
	}

}
