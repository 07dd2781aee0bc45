/*
 * Fetches the parameters each connected JVM supports and stores them as recording options on the
 * matching editor input. fillInParameters runs ParameterJobRunner in a progress dialog. The runner
 * first schedules one background job per input and then joins each job in turn, reporting one work
 * unit per schedule and one per join. Each job opens its own connection model and registers itself
 * as a connection handler so that a shutdown can cancel it. It then asks the server for its
 * supported parameters and finally disconnects and deregisters. Failures end in an OK status
 * carrying a message, so they never show as job errors.
 */
package com.lansatra.mc.jra.ui.parameters;

import com.lansatra.console.rjmx.ConnectionDescriptor;
import com.lansatra.console.rjmx.RJMXConnectorModel;
import com.lansatra.mc.rjmx.core.connections.internal.IConnectionHandler;
import com.lansatra.mc.rjmx.core.connections.internal.ConnectionDescriptorNode;
import com.lansatra.mc.core.misc.StatusFactory;
import com.lansatra.mc.jra.ui.JRAEditorInput;
import com.lansatra.mc.jra.ui.JRAPlugin;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.Map;
import java.util.logging.Level;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Shell;

/**
 * Fetches the supported JRA parameters for an editor input in a background job.
 */
public class JRAParameterJob extends Job implements IConnectionHandler {
	protected final JRAEditorInput m_input;

	public static void fillInParameters(Shell shell,
			JRAEditorInput[] jraEditorInputs) {
		try {
			ProgressMonitorDialog dialog = new ProgressMonitorDialog(shell);
			// Forks the runner off the UI thread with a cancellable dialog and returns once it
			// finishes; failures are logged and swallowed.
			dialog.run(true, true, new ParameterJobRunner(jraEditorInputs));
		} catch (Exception e) {
			JRAPlugin.getDefault().getLogger().log(Level.SEVERE,
					"Error when getting JRA parameters.", e);
		}
	}

	static class ParameterJobRunner implements IRunnableWithProgress {
		protected final JRAEditorInput[] m_inputs;

		public ParameterJobRunner(JRAEditorInput[] inputs) {
			super();
			m_inputs = inputs;
		}

		public void run(IProgressMonitor monitor) throws InvocationTargetException,
				InterruptedException {
			String taskText = null;
			if (m_inputs.length > 1) {
				taskText = MessageFormat
						.format(
								Messages
										.getString("JRAParameterJob.GETTING_PARAMETERS_FOR_N_CONNECTIONS_TEXT"), //$NON-NLS-1$
								new Object[] { new Long(m_inputs.length) });
			} else {
				taskText = Messages
						.getString("JRAParameterJob.GETTING_PARAMETERS__FOR_ONE_TEXT"); //$NON-NLS-1$
			}
			// Two units per input, so three inputs give six: one when an input's job is scheduled
			// and one when it has been joined.
			monitor.beginTask(taskText, m_inputs.length * 2);
			JRAParameterJob[] jobs = new JRAParameterJob[m_inputs.length];
			// All jobs are scheduled before any join, so the fetches can run at the same time
			// rather than one after another.
			for (int n = 0; n < jobs.length; n++) {
				String subTaskName = MessageFormat
						.format(
								Messages
										.getString("JRAParameterJob.REQUESTING_PARAMETETS_FOR_TEXT"), //$NON-NLS-1$
								new Object[] { m_inputs[n]
										.getConnectionDescriptor()
										.getCompactName() });
				monitor.subTask(subTaskName);
				jobs[n] = new JRAParameterJob(subTaskName, m_inputs[n]);
				jobs[n].schedule();
				monitor.worked(1);
			}
			for (int n = 0; n < jobs.length; n++) {
				String subTaskName = MessageFormat
						.format(
								Messages
										.getString("JRAParameterJob.WAITING_FOR_CONNECTION_TEXT"), //$NON-NLS-1$
								new Object[] { m_inputs[n]
										.getConnectionDescriptor()
										.getCompactName() });
				monitor.subTask(subTaskName);
				// Blocks until that job ends; an interruption propagates out of the runner.
				jobs[n].join();
				monitor.worked(1);
			}
		}
	}

	/**
	 * @param name
	 *            of the job. This should be suitable for the UI.
	 */
	public JRAParameterJob(String name, JRAEditorInput input) {
		super(name);
		// A system job is hidden from the normal progress views, and the dialog shows progress
		// instead.
		setSystem(true);
		setUser(false);
		m_input = input;
	}

	protected IStatus run(IProgressMonitor monitor) {
		RJMXConnectorModel model = null;
		try {
			ConnectionDescriptor descriptor = m_input.getConnectionDescriptor();
			model = new RJMXConnectorModel(descriptor);
			ConnectionDescriptorNode.getConnectionNodeFor(m_input).addConnectionHandler(this);
			Map parameterMap = model.getServerOperations()
					.getSupportedParameters();
			// When the server returns no map, the input's existing options are kept.
			if (parameterMap != null) {
				JRARecordingOptions options = new JRARecordingOptions(parameterMap);
				m_input.setRecordingOptions(options);
			}
			monitor.worked(1);
		} catch (IOException e) {
			// A connection failure is reported only in the returned message and, unlike other
			// errors, is not logged.
			return StatusFactory
					.createOk(Messages
							.getString("JRAParameterJob.NOT_ESTABLISH_CONNECTION_TEXT")); //$NON-NLS-1$
		} catch (Exception e) {
			JRAPlugin.getDefault().getLogger().log(Level.SEVERE,
					"Error when getting JRA parameters.", e); //$NON-NLS-1$
			return StatusFactory
					.createOk(Messages
							.getString("JRAParameterJob.ERROR_GETTING_PARAMETERS_TEXT")); //$NON-NLS-1$
		} finally {
			try {
				if (model != null) {
					model.disconnect();
				}
			} catch (Exception e) {
				JRAPlugin
						.getDefault()
						.getLogger()
						.log(
								Level.SEVERE,
								"Could not close connection when getting JRA parameters", e); //$NON-NLS-1$
			} finally {
				// This sits in the nested finally, so the handler is removed even when disconnect
				// throws.
				ConnectionDescriptorNode.getConnectionNodeFor(m_input).removeConnectionHandler(this);
			}
		}
		return StatusFactory
				.createOk(Messages
						.getString("JRAParameterJob.PARAMETERS_FETCHED_SUCCESFULLY_TEXT")); //$NON-NLS-1$
	}

	public String getHandlerName() {
		return getName();
	}

	public boolean isConnected() {
		// Always reports connected; shutDown ignores the hardDisconnect flag and just cancels this
		// job.
		return true;
	}

	public void shutDown(boolean hardDisconnect) {
		cancel();
	}
}
