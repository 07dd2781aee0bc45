/*
 * Keeps the events of one track in a DisjointRangeHolder, accepting only events that start no
 * earlier than the previously accepted one ends, and hands rejected ones to the owning repository
 * when the keep-dropped system properties allow.
 */
package com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model;

import com.lansatra.mc.flightrecorder.internal.api.range.DisjointRangeHolder;
import com.lansatra.mc.flightrecorder.spi.IEvent;
import com.lansatra.mc.flightrecorder.spi.IRangeHolder;
import com.lansatra.mc.flightrecorder.spi.ITrack;

import java.util.Iterator;

public class JRockitTrack implements ITrack {
	/**
	 * Boolean.getBoolean is true only when the named system property equals "true"; any of the
	 * three enables keeping dropped events.
	 */
	private static final boolean s_keepDropped = Boolean.getBoolean("-designer") || Boolean.getBoolean("-keepDropped") || Boolean.getBoolean("com.lansatra.mc.debug");
	
	private final DisjointRangeHolder holder = new DisjointRangeHolder();
	private final String m_name;
	private final JRockitGlobalRepository m_rep;
	private JRockitTrackDescriptor m_trackDescriptor;
	IEvent last;

	public JRockitTrack(String name, JRockitTrackDescriptor jd, JRockitGlobalRepository rep) {
		m_name = name;
		m_rep = rep;
		m_trackDescriptor = jd;
	}

	public Iterator iterator() {
		return holder.iterator();
	}

	public void addEvent(IEvent event) {
		// If the last accepted event ends at 100, an event starting at 90 is rejected, while one
		// starting at 100 is kept and becomes last.
		if (last != null && event.getStartTimestamp() < last.getEndTimestamp()) {
			if (s_keepDropped)
				m_rep.addBroken(event);
		} else {
			holder.add(event);
			last = event;
		}
	}

	public IRangeHolder getRangeHolder() {
		return holder;
	}

	@Override
	public String toString() {
		return m_name;
	}

	public JRockitTrackDescriptor getTrackDescriptor() {
		return m_trackDescriptor;
	}
}
