/*
 * Configures the shared array-unrolling factory to read the "properties" attribute of
 * vm/system_properties events and emit them as events of a new type. The new type has id 3980 and
 * path vm/initial_system_property, and the source type is marked for removal.
 */
package com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.synthetic;

import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.Environment;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.EventTypeDescriptor;

/**
 * Class that unrolls the initial system properties as dynamic model events.
 * 
 */
public final class InitialSystemPropertyEventFactory extends ArrayToEventFactory {

	public InitialSystemPropertyEventFactory(Environment environment) {
		super(environment);
		setTargetEventTypeDescriptors(createEventTypeDescriptor());
		setSourceAttributes("properties"); //$NON-NLS-1$
		setSourceTypePath("vm/system_properties"); //$NON-NLS-1$
		setRemoveSourceType(true);
	}
	
	/**
	 * Only id, name, description and path are set here; no value descriptors are defined in this
	 * class.
	 */
	private EventTypeDescriptor createEventTypeDescriptor() {
		EventTypeDescriptor type = new EventTypeDescriptor(3980);
		type.setName("Initial System Property"); //$NON-NLS-1$
		type.setDescription("Key value pair from the system properties at JVM start."); //$NON-NLS-1$
		type.setPath("vm/initial_system_property"); //$NON-NLS-1$
		return type;
	}

}
