/*
 * Configures the shared array-to-event conversion with the "variables" attribute of the
 * os/environment type as source and a new os/initial_environment_variable type, identifier 3981,
 * as target, with the source type flagged for removal.
 */
package com.lansatra.mc.flightrecorder.internal.parser.synthetic;

import com.lansatra.mc.flightrecorder.internal.parser.binary.Environment;
import com.lansatra.mc.flightrecorder.internal.parser.model.EventTypeDescriptor;

final class InitialEnvironmentVariableEventFactory extends ArrayToEventFactory {

	public InitialEnvironmentVariableEventFactory(Environment environment) {
		super(environment);
		setTargetEventTypeDescriptors(createEventTypeDescriptor());
		setSourceAttributes("variables");
		setSourceTypePath("os/environment");
		setRemoveSourceType(true);
	}

	/**
	 * Only name, description, path and identifier are set here.
	 */
	private EventTypeDescriptor createEventTypeDescriptor() {
		EventTypeDescriptor type = new EventTypeDescriptor(3981);
		type.setName("Initial Environment Variable");
		type.setDescription("Key value pair from the enviroment variables at JVM start.");
		type.setPath("os/initial_environment_variable");
		return type;
	}

}
