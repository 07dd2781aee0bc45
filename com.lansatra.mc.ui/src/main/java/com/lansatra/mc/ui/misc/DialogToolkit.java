package com.lansatra.mc.ui.misc;

import com.lansatra.mc.ui.UIPlugin;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialogs that show exceptions with their stack trace as details.
 */
public final class DialogToolkit {
	private DialogToolkit() {
	}

	public static void showException(Shell shell, String title, Exception e) {
		showException(shell, title, e.getLocalizedMessage() == null ? e.getClass().getName() : e.getLocalizedMessage(), e);
	}

	public static void showException(Shell shell, String title, String message, Exception e) {
		org.eclipse.jface.dialogs.ErrorDialog.openError(shell, title, message, createStatus(e));
	}

	/**
	 * @return a status whose children are the lines of the stack trace of the throwable
	 */
	static IStatus createStatus(Throwable t) {
		MultiStatus status = new MultiStatus(UIPlugin.PLUGIN_ID, IStatus.ERROR, String.valueOf(t), t);
		for (Throwable cause = t; cause != null; cause = cause.getCause() == cause ? null : cause.getCause()) {
			if (cause != t) {
				status.add(new Status(IStatus.ERROR, UIPlugin.PLUGIN_ID, "Caused by: " + cause)); //$NON-NLS-1$
			}
			for (StackTraceElement element : cause.getStackTrace()) {
				status.add(new Status(IStatus.ERROR, UIPlugin.PLUGIN_ID, "    at " + element)); //$NON-NLS-1$
			}
		}
		return status;
	}
}
