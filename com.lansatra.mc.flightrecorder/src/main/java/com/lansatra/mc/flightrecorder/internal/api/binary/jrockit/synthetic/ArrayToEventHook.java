/*
 * Expands one attribute of a parsed event, an array whose elements are themselves value arrays,
 * into separate events of a target type, each with the source event's timestamps. The events are
 * built through the owning factory, so subclasses can patch values, and they go into one track per
 * target type.
 */
package com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.synthetic;

import com.lansatra.mc.flightrecorder.api.Event;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.Environment;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.JRockitGlobalRepository;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.JRockitTrack;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.OptimizedEventType;
import com.lansatra.mc.flightrecorder.spi.ITrackRepository;

/**
 * The event hook which downcast an array of values to an event type.
 *
 */
class ArrayToEventHook implements IEventParserHook {
    private final ArrayToEventFactory m_factory;
    private final int m_arrayIndex;
    private final int m_eventTypeIndex;

    /**
     * @param factory
     *            the factory to convert the type.
     * @param index
     *            the attribute to downcast.
     * @param eventTypeId
     *            the identifier of the event type.
     */
    public ArrayToEventHook(ArrayToEventFactory factory, int index, int eventTypeId) {
	this.m_arrayIndex = index;
	this.m_eventTypeIndex = eventTypeId;
	m_factory = factory;
    }

    public boolean execute(Event e, Environment environment, ITrackRepository trackRepository) {
	Object attributeArray = e.getAttributeValue(m_arrayIndex);
	if (attributeArray instanceof Object[]) {
	    for (Object o : (Object[])attributeArray) {
		if (o instanceof Object[]) {
		    JRockitGlobalRepository jg = (JRockitGlobalRepository)trackRepository;
		    // The track is found by type id, or else created on first use and registered with the
		    // type. The repository must be a JRockitGlobalRepository, and installHooks has already
		    // added the descriptor to the environment.
		    JRockitTrack track = jg.lookupTrack(m_eventTypeIndex, -1);
		    OptimizedEventType type = environment.getEventTypeDescriptor(m_eventTypeIndex).getEventType();

		    if (track == null) {
			track = jg.addTrack(type, null);
			type.addTrack(track);
		    }
		    track.addEvent(m_factory.createEvent(type, e.getStartTimestamp(), e.getEndTimestamp(), (Object[])o));
		}
	    }
	    // Both paths return false, so this hook never makes a CompositeEventParserHook report
	    // true.
	    return false;
	}
	return false;
    }
}
