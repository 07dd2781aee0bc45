package com.lansatra.mc.ide.launch;

import com.lansatra.mc.ide.launch.model.JFRLaunchModel;
import com.lansatra.mc.ui.UIPlugin;
import com.lansatra.mc.ui.idesupport.OpenHandler;
import com.lansatra.mc.ui.misc.DialogToolkit;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * What the launch delegates add for flight recording: the JVM arguments that start a recording
 * written to the file of the launch model, and around the launch the preparation of that file and
 * a job that waits for the recording after the run and hands it on to the opener registered for
 * its file type.
 */
public class JFRLaunchDelegateHelper {

	/**
	 * Starts a recording when the JVM starts; it is written to the file when the JVM exits.
	 */
	private static final String START_FLIGHT_RECORDING = "-XX:StartFlightRecording=filename="; //$NON-NLS-1$

	private static final long POLL_INTERVAL = 200;

	private JFRLaunchModel m_model;

	/**
	 * @param quote
	 *            whether an argument holding white space is put in double quotes, for arguments
	 *            that are parsed from the string
	 * @return the JVM arguments with those for flight recording added, if the launch records
	 */
	public static String getVMArgsFromString(String vmArgs, ILaunchConfiguration configuration, boolean quote)
			throws CoreException {
		JFRLaunchModel model = readModel(configuration);
		if (!model.isJfrEnabled()) {
			return vmArgs;
		}
		StringBuilder args = new StringBuilder(vmArgs == null ? "" : vmArgs.trim()); //$NON-NLS-1$
		args.append(args.length() > 0 ? " " : "").append(getRecordingArg(model, quote)); //$NON-NLS-1$ //$NON-NLS-2$
		if (model.getJvmArgs().trim().length() > 0) {
			args.append(' ').append(model.getJvmArgs().trim());
		}
		return args.toString();
	}

	/**
	 * @param quote
	 *            whether an argument holding white space is put in double quotes
	 * @return the JVM arguments with those for flight recording added, if the launch records
	 */
	public static String[] getVMArgs(String[] vmArgs, ILaunchConfiguration configuration, boolean quote)
			throws CoreException {
		JFRLaunchModel model = readModel(configuration);
		if (!model.isJfrEnabled()) {
			return vmArgs;
		}
		List<String> args = new ArrayList<String>(Arrays.asList(vmArgs));
		args.add(getRecordingArg(model, quote));
		args.addAll(Arrays.asList(DebugPlugin.parseArguments(model.getJvmArgs())));
		return args.toArray(new String[args.size()]);
	}

	private static String getRecordingArg(JFRLaunchModel model, boolean quote) {
		String arg = START_FLIGHT_RECORDING + model.getRecordingFile().getAbsolutePath();
		return quote && arg.matches(".*\\s.*") ? '"' + arg + '"' : arg; //$NON-NLS-1$
	}

	/**
	 * Reads the flight recording settings of the launch configuration; a launch configuration
	 * without them records and opens its recording.
	 */
	static JFRLaunchModel readModel(ILaunchConfiguration configuration) throws CoreException {
		JFRLaunchModel model = new JFRLaunchModel(true, true);
		try {
			model.updateFromJREConfiguration(configuration);
		} catch (IOException e) {
			throw new CoreException(new Status(IStatus.ERROR, LaunchPlugin.PLUGIN_ID, Messages.JFRLaunch_CONFIG_EXCEPTION, e));
		}
		return model;
	}

	/**
	 * Before the launch: makes the folder of the recording file and removes the recording of an
	 * earlier run, so that the file found after the run is this run's.
	 */
	public void preLaunch(ILaunchConfiguration configuration) throws CoreException {
		m_model = readModel(configuration);
		if (m_model.isJfrEnabled()) {
			File file = m_model.getRecordingFile();
			File parent = file.getAbsoluteFile().getParentFile();
			if ((!parent.isDirectory() && !parent.mkdirs()) || (file.exists() && !file.delete())) {
				throw new CoreException(new Status(IStatus.ERROR, LaunchPlugin.PLUGIN_ID,
						"Could not prepare the flight recording file: " + file.getAbsolutePath())); //$NON-NLS-1$
			}
		}
	}

	/**
	 * After the launch has started: a job waits until the launch has terminated and then takes the
	 * recording file.
	 */
	public void postLaunch(ILaunchConfiguration configuration) {
		if (!m_model.isJfrEnabled()) {
			return;
		}
		ILaunch launch = null;
		for (ILaunch l : DebugPlugin.getDefault().getLaunchManager().getLaunches()) {
			if (configuration.equals(l.getLaunchConfiguration())) {
				launch = l;
			}
		}
		if (launch != null) {
			new RecordingWaiter(launch, m_model.getRecordingFile(), m_model.isAutoOpen()).schedule();
		}
	}

	/**
	 * Waits until the launch has terminated; then the recording file must be there. It is
	 * refreshed in the workspace if it lies in a workspace project and, if wanted, handed on to the
	 * opener registered for its file type.
	 */
	static class RecordingWaiter extends Job {
		private final ILaunch m_launch;
		private final File m_file;
		private final boolean m_open;

		RecordingWaiter(ILaunch launch, File file, boolean open) {
			super(Messages.JFRLaunch_JFR);
			m_launch = launch;
			m_file = file;
			m_open = open;
			setSystem(true);
		}

		@Override
		protected IStatus run(IProgressMonitor monitor) {
			try {
				while (!m_launch.isTerminated()) {
					if (monitor.isCanceled()) {
						return Status.CANCEL_STATUS;
					}
					Thread.sleep(POLL_INTERVAL);
				}
			} catch (InterruptedException e) {
				return new Status(IStatus.WARNING, LaunchPlugin.PLUGIN_ID, Messages.JFRLaunch_RECORDING_WAITER_INTERRUPTED, e);
			}
			if (!m_file.isFile()) {
				final String message = NLS.bind(Messages.JFRLaunch_JFR_FILE_DID_NOT_EXIST, m_file.getAbsolutePath());
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						DialogToolkit.showException(LaunchPlugin.getActiveWorkbenchShell(),
								Messages.JFRLaunch_JFR_LAUNCH_PROBLEM_TITLE, new FileNotFoundException(message));
					}
				});
				return new Status(IStatus.WARNING, LaunchPlugin.PLUGIN_ID, message);
			}
			for (IFile file : ResourcesPlugin.getWorkspace().getRoot().findFilesForLocationURI(m_file.toURI())) {
				try {
					file.refreshLocal(IResource.DEPTH_ZERO, monitor);
				} catch (CoreException e) {
					return e.getStatus();
				}
			}
			if (m_open) {
				handOn(m_file);
			}
			return Status.OK_STATUS;
		}
	}

	/**
	 * Opens the recording, in the UI thread, with the opener registered for its file type, if
	 * there is one.
	 */
	static void handOn(final File recording) {
		final OpenHandler opener = UIPlugin.getDefault().getFiletypeManager().getFileOpener(recording.getPath());
		if (opener != null) {
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					IWorkbench workbench = PlatformUI.getWorkbench();
					IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
					opener.open(window != null ? window : workbench.getWorkbenchWindows()[0], recording);
				}
			});
		}
	}
}
