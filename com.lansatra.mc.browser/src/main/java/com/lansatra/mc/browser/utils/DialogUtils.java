package com.lansatra.mc.browser.utils;

import com.lansatra.mc.ui.misc.DialogToolkit;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Error and exception dialogs of the browser and the editors opened from it.
 */
public final class DialogUtils {
	private DialogUtils() {
	}

	public static void showError(Shell shell, String title, String message) {
		MessageDialog.openError(shell, title, message);
	}

	public static void showException(Shell shell, String title, Exception e) {
		DialogToolkit.showException(shell, title, e);
	}

	public static void showException(Shell shell, String title, String message, Exception e) {
		DialogToolkit.showException(shell, title, message, e);
	}

	/**
	 * Shows the exception from any thread, in the UI thread of the display.
	 */
	public static void showExceptionDialogAsync(final Display display, final String title, final Exception e) {
		display.asyncExec(new Runnable() {
			public void run() {
				showException(display.getActiveShell(), title, e);
			}
		});
	}
}
