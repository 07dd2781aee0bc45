package com.lansatra.mc.components.ui.behaviors;

import org.eclipse.core.runtime.IStatus;

/**
 * Has a status (e.g. whether its input is valid) and tells listeners when it changes.
 */
public interface IStatusProvider {
	IStatus getStatus();

	void addStatusListener(IStatusListener listener);

	void removeStatusListener(IStatusListener listener);
}
