package com.lansatra.mc.components.ui.behaviors;

import org.eclipse.core.runtime.IStatus;

/**
 * Told when the status of a provider changes.
 */
public interface IStatusListener {
	void onChange(IStatus status);
}
