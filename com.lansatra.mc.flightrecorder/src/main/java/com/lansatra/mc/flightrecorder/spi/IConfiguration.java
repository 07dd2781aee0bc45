/*
 * Holds the timestamp unit and the event provider as settable properties; TIMEFORMAT names
 * nanosecond or millisecond counts since 1970.
 */
package com.lansatra.mc.flightrecorder.spi;

public interface IConfiguration {

	static enum TIMEFORMAT {
		NANOS_SINCE_1970, MILLIS_SINCE_1970;
	}

	public TIMEFORMAT getTimeFormat();

	public void setTimeFormat(TIMEFORMAT timeFormat);
	
	public void setEventProvider(IEventProvider eventProvider);
	
	public IEventProvider getEventProvider();
}
