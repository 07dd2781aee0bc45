package com.lansatra.mc.latency.ui.table.values;

import com.lansatra.jra.model.la.EventType;
import com.lansatra.jra.model.la.values.IValueDescriptor;
import com.lansatra.jra.model.la.values.ValueObject;

/**
 * Object to hold latency information (count and time) on one specified value.
 * 
 *
 */
public final class ValueTypeStatisticsInfo extends ValueObject {

	/**
	 * This is null for the too-many-values placeholder row.
	 */
	private final EventType m_eventType;
	private final int m_valueDescriptorIndex;

	/**
	 * Totals are built by the caller reading and writing back. The setters replace the stored
	 * values rather than add to them.
	 */
	private long m_nanos = 0;
	private int m_count = 0;

	/**
	 * Constructor
	 * 
	 * @param descriptor the value descriptor for the value
	 * @param object the value
	 * @param index the index of the value
	 * @param type the event type
	 */
	public ValueTypeStatisticsInfo(IValueDescriptor descriptor, Object object, int index, EventType type) {
		super(descriptor,object);
		m_valueDescriptorIndex = index;
		m_eventType = type;
	}

	/**
	 * Returns the event type this info object describes
	 * 
	 * @return the EventType
	 */
	public EventType getEventType(){
		return m_eventType;
	}

	/**
	 * Set the total latency
	 * 
	 * @param nanos the latency in nanoseconds
	 */
	public void setTotalLatency(long nanos) {
		m_nanos = nanos;
	}

	/**
	 * Set the count to the specified value
	 * 
	 * @param count the count
	 */
	public void setCount(int count) {
		m_count = count;
	}

	/**
	 * The count
	 * 
	 * @return the count
	 */
	public int getCount() {
		return m_count;
	}

	/**
	 * The total latency in nanoseconds
	 * 
	 * @return the total latency
	 */
	public long getTotalLatency() {
		return m_nanos;
	}

	/**
	 * Get the average latency in nanoseconds
	 * 
	 * @return the average latency.
	 */
	public long getAverage() {
		// A count of 0 returns Long.MIN_VALUE instead of dividing. Integer division truncates, for
		// example 10 ns over 3 events gives 3.
		return (m_count == 0) ? Long.MIN_VALUE : m_nanos/m_count; 
	}

	/**
	 * Get the index this value was found.
	 *  
	 * @return the index
	 */
	public int getIndex() {
		return m_valueDescriptorIndex;
	}
}
