package com.lansatra.mc.dtrace.ui.dataprovider;

/**
 * Determines the type of the event
 */
enum EventValueType {
	/**
	 * An event that represents the start of an interval. Usually followed by an
	 * event of type {@link EventValueType#END}.
	 */
	BEGIN,

	/**
	 * An event that represents the end of an interval. Usually preceded by an
	 * event of type {@link EventValueType#BEGIN}.
	 */
	END,
	
	/**
	 * An event that is a momentary occurrence without any duration.
	 */
	INSTANT;
}
