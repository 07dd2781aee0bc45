package com.lansatra.mc.dtrace.ui;

import com.lansatra.mc.rjmx.IConnectionDescriptor;
import com.lansatra.mc.ui.misc.DisplayToolkit;

import java.util.concurrent.Callable;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Starts a DTrace recording through the recorder service on the other end of a connection. The
 * first time, the default files are installed into the workspace before the recording wizard
 * opens.
 */
public final class DTraceRecording {

	private DTraceRecording() {
	}

	/**
	 * Returns at once; the wizard and the recording run in {@link DTraceStartJob}.
	 */
	public static void start(IConnectionDescriptor descriptor) {
		DTraceStartJob startJob = new DTraceStartJob(descriptor);
		if (WorkspaceInstallation.INSTANCE.checkForInstallation()) {
			new InstallationJob(getShell(), startJob).schedule();
		} else {
			startJob.schedule();
		}
	}

	static Shell getShell() {
		return DisplayToolkit.runInDisplayThread(new Callable<Shell>() {
			@Override
			public Shell call() {
				IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
				if (window != null) {
					return window.getShell();
				}
				return Display.getCurrent().getActiveShell();
			}
		});
	}
}
