/*
 * Parser hook that, for each parsed source event, reads one array field and adds one event of a
 * target type to that type's global track for every element that is itself an Object[]. Each new
 * event copies the source event's start and end timestamps. The factory builds each event, so a
 * subclass can patch the values first.
 */
package com.lansatra.mc.flightrecorder.internal.parser.synthetic;

import com.lansatra.mc.flightrecorder.internal.parser.binary.Environment;
import com.lansatra.mc.flightrecorder.internal.parser.binary.IEventParserHook;
import com.lansatra.mc.flightrecorder.internal.parser.binary.TrackMapper;
import com.lansatra.mc.flightrecorder.provider.EventType;
import com.lansatra.mc.flightrecorder.provider.Track;
import com.lansatra.mc.flightrecorder.spi.IEvent;
import com.lansatra.mc.flightrecorder.spi.IField;

class ArrayToEventHook implements IEventParserHook {

	private final ArrayToEventFactory m_factory;
	private final int m_eventTypeIndex;
	private final IField m_field;

	public ArrayToEventHook(ArrayToEventFactory factory, IField field, int eventTypeId) {
		this.m_field = field;
		this.m_eventTypeIndex = eventTypeId;
		this.m_factory = factory;
	}

	@Override
	public boolean execute(IEvent e, Environment environment) {
		Object attributeArray = m_field.getValue(e);
		// A value that is not an array, including null, produces no events, and elements that are
		// not Object[] are skipped.
		if (attributeArray instanceof Object[]) {
			for (Object value : (Object[]) attributeArray) {
				if (value instanceof Object[]) {
					TrackMapper tm = environment.getTrackMapper();
					EventType type = environment.getEventTypeDescriptor(m_eventTypeIndex).getEventType();
					Track track = tm.getGlobalTrack(type);
					track.addEvent(m_factory.createEvent(type, e.getStartTimestamp(), e.getEndTimestamp(), (Object[]) value));
				}
			}
			return false;
		}
		return false;
	}
}
