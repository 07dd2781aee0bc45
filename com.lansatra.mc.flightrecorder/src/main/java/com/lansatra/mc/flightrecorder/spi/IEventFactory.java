package com.lansatra.mc.flightrecorder.spi;

/**
 * Creates events of an event type from their values.
 */
public interface IEventFactory {

	/**
	 * @param values
	 *            the values in the order of the type's value fields; the array may be reused by the
	 *            caller
	 */
	public IEvent createEvent(long startTime, long endTime, IEventType eventType, Object[] values);
}
