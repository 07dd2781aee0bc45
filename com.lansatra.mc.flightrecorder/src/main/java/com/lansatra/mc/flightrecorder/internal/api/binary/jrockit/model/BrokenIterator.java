/*
 * Walks a list of events and yields only those lying wholly inside a time range, keeping one
 * matching event looked up ahead so hasNext can answer without consuming input.
 */
package com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model;

import com.lansatra.mc.flightrecorder.spi.IEvent;
import com.lansatra.mc.flightrecorder.spi.IRange;

import java.util.Iterator;
import java.util.List;

public final class BrokenIterator implements Iterator<IEvent> {

	private final Iterator<IEvent> m_iterator;
	private final long m_startTime;
	private final long m_endTime;
	private IEvent m_event;
	
	public BrokenIterator(List<IEvent> events, IRange range) {
		m_iterator = events.iterator();

		m_startTime = range.getStartTimestamp();
		m_endTime = range.getEndTimestamp();
		skipToNext();
	}
	
	/**
	 * Advances to the next event whose start is at or after the range start and whose end is at or
	 * before the range end. For range 10..20, events 5..12 and 15..25 are skipped and 12..18 is
	 * kept.
	 */
	void skipToNext() {
		while (m_iterator.hasNext()) {
			IEvent e = m_iterator.next();
			
			if (e.getStartTimestamp() < this.m_startTime) {
				continue;
			}
			
			if (e.getEndTimestamp() > this.m_endTime) {
				continue;
			}
				
			m_event = e;
			return;	
		}
		m_event = null;
	}
	
	@Override
	public boolean hasNext() {
		return (m_event!=null);
	}

	@Override
	public IEvent next() {
		IEvent event = m_event;
		skipToNext();
		return event;
	}

	@Override
	public void remove()
	{
		throw new UnsupportedOperationException("");
	}
}
