/*
 * Sets up the inherited array-to-event conversion so that a synthetic "Flight Recording" event
 * type, at path recordings/recording, is the target, and the "recordings" attribute of the type at
 * recordings/active is the source.
 */
package com.lansatra.mc.flightrecorder.internal.parser.synthetic;

import com.lansatra.mc.flightrecorder.internal.parser.binary.Environment;
import com.lansatra.mc.flightrecorder.internal.parser.model.EventTypeDescriptor;

/**
 * Event factory that converts the array of recording events to a list of recording events.
 */
final class RecordingEventFactory extends ArrayToEventFactory {
	public RecordingEventFactory(Environment environment) {
		super(environment);
		setTargetEventTypeDescriptors(createEventTypeDescriptor());
		setSourceAttributes("recordings");
		setSourceTypePath("recordings/active");
		// The source type is flagged to stay, so its events are kept next to the synthetic
		// recording events.
		setRemoveSourceType(false);
	}

	private EventTypeDescriptor createEventTypeDescriptor() {
		EventTypeDescriptor type = new EventTypeDescriptor(Synthetics.RECORDING_EVENT_TYPE_ID);
		type.setName("Flight Recording");
		type.setDescription("Information about an ongoing flight recording.");
		type.setPath("recordings/recording");
		return type;
	}
}
