/*
 * Configures the shared array-to-event conversion with the "processes" attribute of the
 * os/processes type as source and a new os/system_process type, identifier 3983, as target, with
 * the source type flagged for removal.
 */
package com.lansatra.mc.flightrecorder.internal.parser.synthetic;

import com.lansatra.mc.flightrecorder.internal.parser.binary.Environment;
import com.lansatra.mc.flightrecorder.internal.parser.model.EventTypeDescriptor;

final class ProcessEventFactory extends ArrayToEventFactory {

	public ProcessEventFactory(Environment environment) {
		super(environment);
		setTargetEventTypeDescriptors(createEventTypeDescriptor());
		setSourceAttributes("processes");
		setSourceTypePath("os/processes");
		setRemoveSourceType(true);
	}

	/**
	 * Only name, description, path and identifier are set here.
	 */
	private EventTypeDescriptor createEventTypeDescriptor() {
		EventTypeDescriptor type = new EventTypeDescriptor(3983);
		type.setName("System Process");
		type.setDescription("Information about an active system process.");
		type.setPath("os/system_process");
		return type;
	}

}
