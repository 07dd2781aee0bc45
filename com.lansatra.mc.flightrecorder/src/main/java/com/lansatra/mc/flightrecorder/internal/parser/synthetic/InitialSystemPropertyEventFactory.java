/*
 * Configures the shared array-to-event conversion with the "properties" attribute of the
 * vm/system_properties type as source and a new vm/initial_system_property type, identifier 3980,
 * as target, with the source type flagged for removal.
 */
package com.lansatra.mc.flightrecorder.internal.parser.synthetic;

import com.lansatra.mc.flightrecorder.internal.parser.binary.Environment;
import com.lansatra.mc.flightrecorder.internal.parser.model.EventTypeDescriptor;

final class InitialSystemPropertyEventFactory extends ArrayToEventFactory {

	public InitialSystemPropertyEventFactory(Environment environment) {
		super(environment);
		setTargetEventTypeDescriptors(createEventTypeDescriptor());
		setSourceAttributes("properties");
		setSourceTypePath("vm/system_properties");
		setRemoveSourceType(true);
	}

	/**
	 * Only name, description, path and identifier are set here.
	 */
	private EventTypeDescriptor createEventTypeDescriptor() {
		EventTypeDescriptor type = new EventTypeDescriptor(3980);
		type.setName("Initial System Property");
		type.setDescription("Key value pair from the system properties at JVM start.");
		type.setPath("vm/initial_system_property");
		return type;
	}

}
