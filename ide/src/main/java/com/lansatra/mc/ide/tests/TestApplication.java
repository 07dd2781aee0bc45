package com.lansatra.mc.ide.tests;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts a workbench of the IDE in the Java perspective, runs {@link AllTests} in its UI thread once
 * it is up, closes it and exits with 1 if a test failed.
 */
public class TestApplication implements IApplication {

	public Object start(IApplicationContext context) {
		// Error dialogs do not wait for a click.
		ErrorDialog.AUTOMATED_MODE = true;
		final Display display = PlatformUI.createDisplay();
		final Result[] result = new Result[1];
		PlatformUI.createAndRunWorkbench(display, new WorkbenchAdvisor() {
			@Override
			public String getInitialWindowPerspectiveId() {
				return JavaUI.ID_PERSPECTIVE;
			}

			@Override
			public void postStartup() {
				display.asyncExec(new Runnable() {
					public void run() {
						result[0] = new JUnitCore().run(AllTests.class);
						PlatformUI.getWorkbench().close();
					}
				});
			}
		});
		if (result[0] == null) {
			System.out.println("The tests did not run."); //$NON-NLS-1$
			return Integer.valueOf(1);
		}
		for (Failure failure : result[0].getFailures()) {
			System.out.println(failure.getTestHeader());
			System.out.println(failure.getTrace());
		}
		int failed = result[0].getFailureCount();
		System.out.println("Tests run: " + result[0].getRunCount() + ", Failures: " + failed + ", Errors: 0, Skipped: " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				+ result[0].getIgnoreCount());
		System.out.println("IDE: " + (result[0].getRunCount() - failed) + " passed, " + failed + " failed"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		return failed == 0 ? IApplication.EXIT_OK : Integer.valueOf(1);
	}

	public void stop() {
	}
}
