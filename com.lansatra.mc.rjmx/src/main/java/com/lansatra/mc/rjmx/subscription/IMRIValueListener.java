package com.lansatra.mc.rjmx.subscription;

/**
 * Listener for the values of an MRI.
 */
public interface IMRIValueListener {
	void valueChanged(MRIValueEvent event);
}
