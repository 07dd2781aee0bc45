/*
 * Runs the opening of one editor as a user job: the opener's preConnect on the job's thread,
 * openEditor synchronously on the window's UI thread, then releaseConnect whatever happened. Each
 * call gets the job, on whose properties openers keep state between calls. Failures are logged and
 * become the opener's custom status or a standard error status.
 */
package com.lansatra.mc.browser.utils;

import com.lansatra.mc.browser.views.IEditorOpener;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;

/**
 * Job that prepares the connection an editor needs outside the UI thread, then opens the editor
 * in the UI thread and releases the prepared connection. Openers keep what they prepared as job
 * properties. The job belongs to the family of its opener.
 */
public class PreConnectJob extends Job {
	private final static Logger LOGGER = Logger.getLogger("com.lansatra.mc.browser"); //$NON-NLS-1$

	private final IEditorOpener m_opener;
	private final IEditorInput m_input;
	private final IWorkbenchWindow m_window;

	public PreConnectJob(IEditorOpener opener, IEditorInput input, IWorkbenchWindow window) {
		super(NLS.bind(Messages.PreConnectJob_JOB_NAME, opener.getTitle(), input.getName()));
		m_opener = opener;
		m_input = input;
		m_window = window;
		setUser(true);
	}

	public IEditorInput getInput() {
		return m_input;
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		try {
			m_opener.preConnect(m_window, m_input, monitor, this);
			if (monitor.isCanceled()) {
				return Status.CANCEL_STATUS;
			}
			// The Runnable cannot throw the checked PartInitException, so it is carried out
			// through a one-element array and rethrown, reaching the same catch as every other
			// failure.
			final PartInitException[] failure = new PartInitException[1];
			Display display = m_window.getShell().getDisplay();
			display.syncExec(new Runnable() {
				public void run() {
					try {
						m_opener.openEditor(m_window, m_input);
					} catch (PartInitException e) {
						failure[0] = e;
					}
				}
			});
			if (failure[0] != null) {
				throw failure[0];
			}
			return Status.OK_STATUS;
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "Could not open " + m_input.getName(), e); //$NON-NLS-1$
			IStatus status = m_opener.customStatusForThrown(e, m_input);
			if (status == null) {
				status = new Status(IStatus.ERROR, "com.lansatra.mc.browser", //$NON-NLS-1$
						NLS.bind(Messages.PreConnectJob_ERROR_MESSAGE, m_opener.getName(), m_input.getName()), e);
			}
			return status;
		} finally {
			// Runs after success, cancellation and failure alike, so what preConnect stored is
			// released in each case.
			m_opener.releaseConnect(m_input, this);
			monitor.done();
		}
	}

	@Override
	public boolean belongsTo(Object family) {
		// The opener is matched by identity and the input by equals, so a job manager search by
		// input, as getExistingJobFor does, finds this job.
		return family == m_opener || m_input.equals(family);
	}
}
