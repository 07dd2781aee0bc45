package com.lansatra.mc.ui.misc;

import org.eclipse.swt.widgets.Display;

/**
 * Shows an exception in an error dialog from any thread.
 */
public final class ErrorDialog {
	private ErrorDialog() {
	}

	public static void showExceptionDialogAsync(final Display display, final String title, final String message,
			final Exception e) {
		DisplayToolkit.safeAsyncExec(display, new Runnable() {
			@Override
			public void run() {
				DialogToolkit.showException(display.getActiveShell(), title, message, e);
			}
		});
	}
}
