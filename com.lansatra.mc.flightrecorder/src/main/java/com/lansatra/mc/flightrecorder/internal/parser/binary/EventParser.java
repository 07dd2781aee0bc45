package com.lansatra.mc.flightrecorder.internal.parser.binary;

import com.lansatra.mc.flightrecorder.internal.model.FLRThread;
import com.lansatra.mc.flightrecorder.provider.EventType;
import com.lansatra.mc.flightrecorder.spi.IEvent;
import com.lansatra.mc.flightrecorder.spi.IEventFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Parser for events, using ValueParsers.
 *
 */
final class EventParser {
	// the event data type
	private EventType eventType;
	// the parsers used to parse the event data
	private IParser[] parsers;
	// the event builder to use when the event is completely read
	private IEventFactory eventBuilder;
	// The temporary store used when reading data
	private Object[] values;
	// The store for the loaded instances
	private Map<FLRThread, EventCollection> events = new HashMap<FLRThread, EventCollection>();
	/**
	 * Hooks called for each loaded event.
	 */
	private IEventHook[] eventHooks;
	

	/**
	 * Constructor.
	 *
	 * @param eventType
	 *            the event type
	 * @param eventBuilder
	 *            the event builder used to create the event
	 * @param valueParsers
	 *            the value parsers used to parse the event data
	 */
	public EventParser(EventType eventType, IEventFactory eventBuilder, IParser[] valueParsers) {
		this.parsers = valueParsers;
		values = new Object[valueParsers.length]; 
		this.eventBuilder = eventBuilder;
		this.eventType = eventType;
	}

	/**
	 * Load an event from a data buffer, using the specified offset.
	 *
	 * @param data the buffer to read from
	 * @param offset the offset in the buffer to start the reading from
	 */
	void loadEvent(byte[] data, Offset offset, long startTime, long endTime) {
		for (int n = 0; n < parsers.length; n++) {
			values[n] = parsers[n].read(data, offset);
		}
		IEvent event = eventBuilder.createEvent(startTime, endTime, eventType, values); 
		Integer threadValueIndex = getEventType().getThreadValueIndex();
		FLRThread thread = threadValueIndex != null ? (FLRThread)values[threadValueIndex] : null;
		if (eventHooks != null) {
			for (IEventHook hook : eventHooks) {
				List<IEventHook.IEventThreadPair> additionalEvents = hook.handleEvent(event, thread);
				if (additionalEvents != null) {
					for (IEventHook.IEventThreadPair pair : additionalEvents) {
						registerEvent(pair.getEvent(), pair.getThread());
					}
				}
			}
		}
		registerEvent(event, thread);
	}

	/**
	 * @param event
	 * @param thread
	 */
	private void registerEvent(IEvent event, FLRThread thread) {
		EventCollection eventCollection = events.get(thread); 
		if (eventCollection == null) {
			eventCollection = new EventCollection();
			events.put(thread, eventCollection);
		}
		eventCollection.add(event);
	}

	/**
	 * Get the event type for this event parser.
	 *
	 * @return the type
	 */
	EventType getEventType() {
		return eventType;
	}

	/**
	 * Get the loaded events.
	 *
	 * @return all loaded events
	 */
	Iterable<Map.Entry<FLRThread, EventCollection>> getLoadedEvents() {
		return events.entrySet();
	}

	/**
	 * Set the event hooks that will be called at the end of each event load.
	 *
	 * @param eventHooks
	 *            the list of hooks
	 */
	void setEventHooks(IEventHook... eventHooks) {
		this.eventHooks = eventHooks;
	}

}
