/*
 * Keeps only the most recent event handed to storeEvent. Iteration yields that event or nothing,
 * and dispose clears it.
 */
package com.lansatra.mc.rjmx.subscription.storage.internal;

import com.lansatra.mc.rjmx.subscription.MRIValueEvent;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Only keeps the last value in the storage.
 */
public final class SingleValueAttributeStorage extends AbstractAttributeStorage {
	private volatile MRIValueEvent m_lastEvent = null;

	@Override
	protected void storeEvent(MRIValueEvent event) {
		m_lastEvent = event;
	}

	public Iterator<MRIValueEvent> iterator() {
		List<MRIValueEvent> list = new LinkedList<MRIValueEvent>();
		// The volatile field is read once, so the null check and the add see the same event even
		// if storeEvent runs at the same time.
		MRIValueEvent event = m_lastEvent;
		if (event != null) {
			list.add(event);
		}
		return list.iterator();
	}

	public Iterator<MRIValueEvent> iterator(long from, long to) {
		return new FromToIterator(iterator(), from, to);
	}

	public void dispose() {
		m_lastEvent = null;
	}
}
