/*
 * A value event for an MRI; getMRI casts the event source back to MRI, the type the constructor
 * requires.
 */
package com.lansatra.mc.rjmx.subscription;

import com.lansatra.mc.rjmx.IConnectionHandle;

/**
 * A value of an MRI.
 */
public class MRIValueEvent extends AttributeValueEvent {
	private static final long serialVersionUID = 1L;

	public MRIValueEvent(MRI mri, IConnectionHandle connectionHandle, long timestamp, Object value) {
		super(mri, connectionHandle, timestamp, value);
	}

	public MRI getMRI() {
		return (MRI) getSource();
	}
}
