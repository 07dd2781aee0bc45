package com.lansatra.mc.rjmx.subscription.storage.internal;

import com.lansatra.mc.rjmx.subscription.AttributeValueEvent;
import com.lansatra.mc.rjmx.subscription.internal.Range;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Attribute Storage that buffers the most recent attribute values in a SoftRefFIFOCache.
 *
 */
public class BufferingAttributeStorage implements IAttributeStorage {
	private static final int DEFAULT_CACHE_SIZE = 200;
	private final SoftRefFIFOCache m_cache;
	private boolean m_isOpen;

	public BufferingAttributeStorage() {
		this(DEFAULT_CACHE_SIZE);
	}

	public BufferingAttributeStorage(int blockSize) {
		m_cache = new SoftRefFIFOCache();
		m_isOpen = true;
	}

	public synchronized long getFirstTimestamp() {
		if (isEmpty()) {
			throw new NoSuchElementException("No elements available");
		}
		return ((AttributeValueEvent) m_cache.getFirst()).getTimestamp();
	}

	public synchronized long getLastTimestamp() {
		if (isEmpty()) {
			throw new NoSuchElementException("No elements available");
		}
		return ((AttributeValueEvent) m_cache.getLast()).getTimestamp();
	}

	public synchronized List getAttributeValueEvents(long from, long to,
			Range range) {
		List list = new ArrayList();
		getAttributeValueEvents(from, to, range, list);
		return list;
	}

	/**
	 * The range is cleared before anything else, even when the cache is empty. The scan assumes
	 * the cache iterates in timestamp order. Events from the first one at or after from are added
	 * until one is later than to.
	 */
	public synchronized void getAttributeValueEvents(long from, long to,
			Range range, List list) {
		if (range != null) {
			range.clear();
		}
		int cacheSize = m_cache.size();
		if (cacheSize == 0) {
			return;
		}
		Iterator iter = m_cache.iterator();
		while (iter.hasNext()) {
			AttributeValueEvent e = (AttributeValueEvent) iter.next();
			long currentTimestamp = e.getTimestamp();
			if (currentTimestamp >= from) {
				if (currentTimestamp > to) {
					break;
				}
				// Only Number values update the range. Other events are still added to the list.
				if (range != null && e.getValue() instanceof Number) {
					range.update((Number) e.getValue());
				}
				list.add(e);
				while (iter.hasNext()) {
					AttributeValueEvent event = (AttributeValueEvent) iter
							.next();
					if (event.getTimestamp() > to) {
						break;
					}
					if (range != null && event.getValue() instanceof Number) {
						range.update((Number) event.getValue());
					}
					list.add(event);
				}
				break;
			}
		}
	}

	public synchronized void valueChanged(AttributeValueEvent event) {
		// Events are still accepted after close, since close only clears the flag.
		m_cache.add(event);
	}

	public void close() {
		m_isOpen = false;
	}

	public boolean isOpen() {
		return m_isOpen;
	}

	public boolean isEmpty() {
		return m_cache.isEmpty();
	}
}
