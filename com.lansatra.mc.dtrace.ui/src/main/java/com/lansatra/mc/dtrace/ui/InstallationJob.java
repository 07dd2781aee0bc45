/*
 * Background job that copies the bundled DTrace files into the workspace and then schedules the
 * given start job whether or not the copy worked. On success it points the configuration's source
 * file at the first installed file when none is set, and turns off the installation check. On
 * IOException it logs the error and shows an error dialog instead.
 */
package com.lansatra.mc.dtrace.ui;

import com.lansatra.mc.core.misc.StatusFactory;
import com.lansatra.mc.ui.misc.ErrorDialog;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Shell;

public class InstallationJob extends Job {

	private final DTraceStartJob m_startJob;
	private final Shell m_shell;

	public InstallationJob(Shell shell, DTraceStartJob startJob) {
		super("Install DTrace Recorder files");
		m_startJob = startJob;
		m_shell = shell;
	}

	protected IStatus run(IProgressMonitor monitor) {
		try {
			File defaultScript = WorkspaceInstallation.INSTANCE.install(m_shell,
					monitor);
			File sourceFile = DTraceUIPlugin.getDefault().getConfiguration()
					.getSourceFile();
			if (sourceFile == null) {
				DTraceUIPlugin.getDefault().getConfiguration()
						.setSourceFile(defaultScript);
			}
			// Reached only when every file was written, so after an IOException the check setting
			// is left as it was.
			WorkspaceInstallation.INSTANCE.setCheckForInstallation(false);

		} catch (IOException e) {
			DTraceUIPlugin
					.getDefault()
					.getLogger()
					.log(Level.WARNING,
							"An error occured when trying to copy installation files",
							e);
			showCantFixInstallation(e);
		}
		m_startJob.schedule();
		return StatusFactory.createOk("");
	}
	
	private void showCantFixInstallation(Exception e) {
		ErrorDialog
				.showExceptionDialogAsync(
						m_shell.getDisplay(),
						"File Installation Error",
						"An error occured when trying to copy installation files",
						e);
	}
	

}
