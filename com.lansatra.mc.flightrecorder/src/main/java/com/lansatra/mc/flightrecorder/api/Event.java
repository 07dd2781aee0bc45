/*
 * Holds one recorded event: its type, start and end timestamps, and a positional array of
 * attribute values. Named values are resolved through retrievers that the event type supplies.
 */
package com.lansatra.mc.flightrecorder.api;

import com.lansatra.mc.flightrecorder.internal.api.range.RangeToolkit;
import com.lansatra.mc.flightrecorder.spi.IEvent;
import com.lansatra.mc.flightrecorder.spi.IEventType;
import com.lansatra.mc.flightrecorder.spi.IRange;
import com.lansatra.mc.flightrecorder.spi.IRetriever;

public class Event implements IEvent {

	private final IEventType m_eventType;
	private final long m_startTime;
	private final long m_endTime;
	/**
	 * The caller's array is stored as given, so later changes to it show through
	 * getAttributeValue.
	 */
	private final Object[] m_values;
	/**
	 * Not set by the constructor, so it stays 0 until setBitField is called.
	 */
	private int m_infoFlag;

	public Event(IEventType eventType, long startTime, long endTime,
			Object[] values) {
		this.m_eventType = eventType;
		this.m_startTime = startTime;
		this.m_endTime = endTime;
		this.m_values = values;

	}

	public long getDuration(IRange cropRange) {
		return RangeToolkit.cropRange(cropRange, this);
	}

	public IEventType getEventType() {
		return m_eventType;
	}

	public int getBitField() {
		return m_infoFlag;
	}

	public Object getThreadTransitionFrom() {
		return null;
	}

	public Object getThreadTransitionTo() {
		return null;
	}

	public void setBitField(int bitField) {
		this.m_infoFlag = bitField;
	}

	public long getDuration() {
		// When end equals Long.MIN_VALUE >> 1 or start equals Long.MAX_VALUE >> 1, Long.MAX_VALUE
		// is returned instead of the difference. Otherwise it is end minus start, e.g. 100 to 250
		// gives 150.
		if (m_endTime == Long.MIN_VALUE >> 1 || m_startTime == Long.MAX_VALUE >> 1) {
			return Long.MAX_VALUE;
		} else {
			return m_endTime - m_startTime;
		}

	}

	public long getEndTimestamp() {
		return m_endTime;
	}

	public long getStartTimestamp() {
		return m_startTime;
	}

	/**
	 * No bounds check, so an index outside the values array throws ArrayIndexOutOfBoundsException.
	 */
	public Object getAttributeValue(int index) {
		return m_values[index];
	}

	/**
	 * The key is a retriever's attribute identifier, such as "(startTime)"; an unknown key yields
	 * null.
	 */
	public Object getValue(String value) {
		IRetriever r = m_eventType.getRetriever(value);
		if (r != null) {
			return r.getValue(this);
		}
		return null;
	}

}
