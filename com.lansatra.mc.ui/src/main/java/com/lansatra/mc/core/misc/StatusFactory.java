package com.lansatra.mc.core.misc;

import com.lansatra.mc.ui.UIPlugin;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Makes the statuses that jobs return.
 */
public final class StatusFactory {
	private StatusFactory() {
	}

	public static IStatus createOk(String message) {
		return new Status(IStatus.OK, UIPlugin.PLUGIN_ID, message);
	}

	public static IStatus createErr(String message) {
		return new Status(IStatus.ERROR, UIPlugin.PLUGIN_ID, message);
	}

	/**
	 * @param showDialog
	 *            true to let the job framework show the error to the user; false to have it
	 *            only logged (a WARNING status)
	 */
	public static IStatus createErr(String message, Throwable exception, boolean showDialog) {
		return new Status(showDialog ? IStatus.ERROR : IStatus.WARNING, UIPlugin.PLUGIN_ID, message, exception);
	}
}
