package com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.synthetic;

import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.Environment;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.EventTypeDescriptor;

/**
 * The factory class that unrolls the recordings in the recordings/active system event.
 * 
 */
public final class RecordingEventFactory extends ArrayToEventFactory {

	public RecordingEventFactory(Environment environment) {
		super(environment);
		setTargetEventTypeDescriptors(createEventTypeDescriptor());
		setSourceAttributes("recordings"); //$NON-NLS-1$
		setSourceTypePath("recordings/active"); //$NON-NLS-1$
		// Unlike the other factories here, this one keeps the recordings/active source type
		// alongside the unrolled events.
		setRemoveSourceType(false);
	}

	/**
	 * Build the dynamic model event type descriptor for flight recording events.
	 * 
	 * @return the flight recording event type descriptor
	 */
	private EventTypeDescriptor createEventTypeDescriptor() {
		// The descriptor id must stay distinct from the other synthetic ids used in this package.
		EventTypeDescriptor type = new EventTypeDescriptor(3984);
		type.setName("Flight Recording");
		type.setDescription("Information about an ongoing flight recording.");
		type.setPath("recordings/recording");

		return type;
	}

}
