/*
 * Configures the shared array-unrolling factory to read the "variables" attribute of
 * os/environment events and emit them as events of a new type. The new type has id 3981 and path
 * os/initial_environment_variable, and the source type is marked for removal.
 */
package com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.synthetic;

import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.Environment;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.EventTypeDescriptor;

/**
 * Class that unrolls the initial environment variables as dynamic model events.
 * 
 */
public final class InitialEnvironmentVariableEventFactory extends ArrayToEventFactory {

	public InitialEnvironmentVariableEventFactory(Environment environment) {
		super(environment);
		setTargetEventTypeDescriptors(createEventTypeDescriptor());
		setSourceAttributes("variables");
		setSourceTypePath("os/environment"); //$NON-NLS-1$
		setRemoveSourceType(true);
	}
	
	/**
	 * Only id, name, description and path are set here; any value descriptors for the unrolled
	 * entries are not defined in this class.
	 */
	private EventTypeDescriptor createEventTypeDescriptor() {
		EventTypeDescriptor type = new EventTypeDescriptor(3981);
		type.setName("Initial Environment Variable"); //$NON-NLS-1$
		type.setDescription("Key value pair from the enviroment variables at JVM start."); //$NON-NLS-1$
		type.setPath("os/initial_environment_variable"); //$NON-NLS-1$
		return type;
	}

}
