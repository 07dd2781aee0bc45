/*
 * Runs as a background job that streams the server's last recording, gunzips it and hands it to
 * the IDE support's writeToFile together with the suggested path. writeToFile returns the path
 * actually written, which run keeps in a field and compares with the suggestion. A null or
 * different path becomes an error status. getSavePath exposes that path after run.
 */
package com.lansatra.mc.jra.ui.wizards;

import com.lansatra.console.rjmx.JRAInputStream;
import com.lansatra.console.rjmx.ServerOperations;
import com.lansatra.mc.core.CorePlugin;
import com.lansatra.mc.core.idesupport.IIDESupport;
import com.lansatra.mc.core.misc.StatusFactory;

import java.text.MessageFormat;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Job for downloading JRA data from server and saving it to a file.
 */
public class DownloadJob extends Job {

	private final ServerOperations m_serverOperations;
	private final IPath m_suggestPath;
	private final IWorkbenchWindow m_window;
	/**
	 * Stays null until writeToFile returns, and stays null if fetching or writing throws first.
	 */
	private IPath m_actualSavePath;

	/**
	 * Constructs a download job with a specified path and connection to a server.
	 * 
	 * @param path the path to download the file to.
	 * @param serverOperations the connection for retrieving the sourcefile
	 */
	public DownloadJob(IWorkbenchWindow window, IPath path, ServerOperations serverOperations) {
		super(Messages.DownloadJob_DOWNLOAD_JRA_JOB_NAME);
		m_window = window;
		m_suggestPath = path;
		m_serverOperations = serverOperations;
	}

	static IStatus createCouldNotSaveAtStatus(IProgressMonitor monitor, Exception e, IPath path, IPath alternativePath) {
		// Marks the monitor canceled so the error status also shows as a canceled job.
		monitor.setCanceled(true);
		String errorMsg = MessageFormat.format(Messages.DownloadJob_ERROR_TRYING_TO_DOWNLOAD_RECORDING_TEXT, new Object[] {String.valueOf(path)});
		if (alternativePath != null) {
			// Only when the data landed elsewhere, the message names that other location too.
			errorMsg = errorMsg + MessageFormat.format(Messages.DownloadJob_FILE_BEEN_SAVED_HERE_INSTEAD_TEXT, new Object[] {alternativePath.toString()}); 
		}
		return StatusFactory.createErr(errorMsg, e, true);
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		try {
			Map map = m_serverOperations.getLastRecordingParameters();
			// Null parameters mean there is no recording, so no stream is opened.
			if (map == null) {
				return StatusFactory.createErr(Messages.DownloadJob_NO_RECORDING_TO_DOWNLOAD_ERROR_TEXT);
			}
			IIDESupport ideWork = CorePlugin.getDefault().getIDESupport();
			JRAInputStream jraInputStream = new JRAInputStream(m_serverOperations);
			try {
				m_actualSavePath = ideWork.writeToFile(m_window, m_suggestPath, new GZIPInputStream(jraInputStream), monitor);
			} finally {
				// Releases the server stream even when writeToFile throws.
				jraInputStream.close();
			}
			// A save to any path other than the suggestion counts as failure, with both paths in
			// the message.
			if (m_actualSavePath == null || !m_actualSavePath.equals(m_suggestPath)) {
				return createCouldNotSaveAtStatus(monitor, null, m_suggestPath, m_actualSavePath);
			}
		} catch (Exception e) {
			return createCouldNotSaveAtStatus(monitor, e, m_suggestPath, null);
		} finally {
			// Runs on every exit, early error returns included.
			monitor.done();
		}
		return StatusFactory.createOk(Messages.DownloadJob_RECORDING_DOWNLOAD_SUCCESSFULL_TEXT);
	}

	/**
	 * @return the path were the file was saved
	 */
	public IPath getSavePath() {
		return m_actualSavePath;
	}
}
