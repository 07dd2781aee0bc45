package com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.synthetic;

import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.Environment;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.EventTypeDescriptor;

/**
 * The factory class that unrolls the processes in the os/processes event.
 * 
 */
public final class ProcessEventFactory extends ArrayToEventFactory {


	/**
	 * Each element of the "processes" attribute of os/processes becomes a system process event.
	 * The source type is removed afterwards.
	 */
	public ProcessEventFactory(Environment environment) {
		super(environment);
		setTargetEventTypeDescriptors(createEventTypeDescriptor());
		setSourceAttributes("processes"); //$NON-NLS-1$
		setSourceTypePath("os/processes"); //$NON-NLS-1$
		setRemoveSourceType(true);
	}

	/**
	 * Build the dynamic model event type descriptor for system process events.
	 * 
	 * @return the system process event type descriptor
	 */
	private EventTypeDescriptor createEventTypeDescriptor() {
		// The descriptor id must stay distinct from the other synthetic ids used in this package.
		EventTypeDescriptor type = new EventTypeDescriptor(3983);
		type.setName("System Process");
		type.setDescription("Information about an active system process.");
		type.setPath("os/system_process");

		return type;
	}

}
