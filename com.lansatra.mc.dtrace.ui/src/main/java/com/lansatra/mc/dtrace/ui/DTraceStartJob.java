/*
 * Job that runs one DTrace recording end to end on a connection. run connects, builds a remote
 * recorder and opens the wizard on the display thread. record then generates the D script, starts
 * it, polls until the recorder lists it as finished, downloads it and opens it. The download is
 * packed into a zip with the metadata unless it already is one, then written into the workspace.
 * The connection is disconnected in run's finally block on every path, including cancel and
 * errors.
 */
package com.lansatra.mc.dtrace.ui;

import com.lansatra.mc.common.io.IOToolkit;
import com.lansatra.mc.common.persistence.PersistenceToolkit;
import com.lansatra.mc.core.MCFile;
import com.lansatra.mc.core.idesupport.IDESupportToolkit;
import com.lansatra.mc.core.misc.StatusFactory;
import com.lansatra.mc.dtrace.events.code.CodeGenerator;
import com.lansatra.mc.dtrace.events.code.Configuration;
import com.lansatra.mc.dtrace.events.code.Parameter;
import com.lansatra.mc.dtrace.events.code.ScriptModel;
import com.lansatra.mc.dtrace.events.code.SimpleProgress;
import com.lansatra.mc.dtrace.events.code.TemplateDescriptor;
import com.lansatra.mc.dtrace.recorder.DTraceRecorder;
import com.lansatra.mc.dtrace.recorder.DTraceRecorderException;
import com.lansatra.mc.dtrace.recorder.Factory;
import com.lansatra.mc.dtrace.recorder.RecordingDescriptor;
import com.lansatra.mc.dtrace.recorder.RecordingOptions;
import com.lansatra.mc.dtrace.recorder.RecordingState;
import com.lansatra.mc.dtrace.ui.wizard.DtraceRecordingWizardPage;
import com.lansatra.mc.rjmx.IConnectionDescriptor;
import com.lansatra.mc.rjmx.IConnectionHandle;
import com.lansatra.mc.rjmx.IConnectionManager;
import com.lansatra.mc.rjmx.core.RJMXPlugin;
import com.lansatra.mc.ui.misc.DisplayToolkit;
import com.lansatra.mc.ui.wizards.OnePageWizardDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.management.MBeanServerConnection;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Connects to the recorder service of a connection, lets the user set up the recording in the
 * wizard, runs the generated D script on the recorder for the recording time, saves the result as a
 * .dfr file (log.clf and metadata.xml) and opens it.
 */
public final class DTraceStartJob extends Job {
	/**
	 * Template parameters of this type carry the process identifier for the recording options.
	 */
	private static final String CONTENT_TYPE_PROCESS = "process"; //$NON-NLS-1$
	/**
	 * Entry names used only when pack wraps a raw log into a .dfr archive.
	 */
	private static final String LOG_FILE_NAME = "log.clf"; //$NON-NLS-1$
	private static final String METADATA_FILE_NAME = "metadata.xml"; //$NON-NLS-1$
	private static final String RECORDING_FILE_EXTENSION = ".dfr"; //$NON-NLS-1$
	/**
	 * Also bounds how long a cancel request can take to be noticed while waiting.
	 */
	private static final long POLL_INTERVAL_MILLIS = 1000;

	private final IConnectionDescriptor m_descriptor;

	public DTraceStartJob(IConnectionDescriptor descriptor) {
		super("DTrace Recording");
		m_descriptor = descriptor;
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		IConnectionManager manager = RJMXPlugin.getDefault().getConnectionManager();
		IConnectionHandle handle = null;
		try {
			monitor.beginTask("DTrace Recording on " + m_descriptor.getName(), IProgressMonitor.UNKNOWN);
			monitor.subTask("Connecting");
			// The handle and the remote recorder are handed to the wizard page through
			// WizardConfig.
			handle = manager.connect(m_descriptor);
			MBeanServerConnection server = (MBeanServerConnection) handle.getService(MBeanServerConnection.class);
			WizardConfig wc = new WizardConfig();
			wc.setConnectionHandle(handle);
			wc.setRecorder(Factory.createRemoteDTraceRecorder(server));
			wc.setWizardTitle("DTrace Recording on " + m_descriptor.getName());
			Configuration configuration = DTraceUIPlugin.getDefault().getConfiguration();
			// Cancelling the wizard returns CANCEL_STATUS, and finally still disconnects.
			if (!openWizard(configuration, wc)) {
				return Status.CANCEL_STATUS;
			}
			// The script is taken from the same configuration that was handed to the wizard page.
			return record(wc.getRecorder(), configuration.getScript(), monitor);
		} catch (DTraceRecorderException e) {
			return StatusFactory.createErr("No DTrace recorder service on " + m_descriptor.getName(), e, true);
		} catch (IOException e) {
			return StatusFactory.createErr("Could not record on " + m_descriptor.getName(), e, true);
		} catch (InterruptedException e) {
			return Status.CANCEL_STATUS;
		} finally {
			monitor.done();
			if (handle != null) {
				try {
					manager.disconnect(handle);
				} catch (IOException e) {
					DTraceUIPlugin.getDefault().getLogger().log(Level.WARNING, "Could not disconnect", e); //$NON-NLS-1$
				}
			}
		}
	}

	private static boolean openWizard(final Configuration configuration, final WizardConfig wc) {
		// The dialog must run on the display thread. This job thread blocks until it closes and
		// gets back whether OK was pressed.
		return DisplayToolkit.runInDisplayThread(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				OnePageWizardDialog dialog = new OnePageWizardDialog(DTraceRecording.getShell(),
						new DtraceRecordingWizardPage(configuration, wc));
				dialog.setTitle(wc.getWizardTitle());
				return Boolean.valueOf(dialog.open() == Window.OK);
			}
		}).booleanValue();
	}

	private IStatus record(DTraceRecorder recorder, ScriptModel script, IProgressMonitor monitor)
			throws IOException, InterruptedException {
		SimpleProgress progress = new SimpleProgress();
		StringWriter code = new StringWriter();
		// generate returns false on failure, and the reasons are collected in progress for the
		// error status.
		if (!new CodeGenerator(script, new PrintWriter(code)).generate(progress)) {
			return StatusFactory.createErr("Could not generate the D script: " + progress.getErrors());
		}
		// The exported metadata is sent with the script and kept for packing a log-only download.
		String metadata = PersistenceToolkit.exportToString(script.getMetadata());
		TemplateDescriptor template = script.getSelectedTemplate();
		RecordingOptions options = createOptions(template);
		RecordingDescriptor recording = recorder.startRecording(code.toString(), metadata, options);
		// On cancel the recording is stopped on the recorder and nothing is saved.
		if (!waitUntilFinished(recorder, recording, options, monitor)) {
			recorder.stopRecording(recording);
			return Status.CANCEL_STATUS;
		}
		monitor.subTask("Saving the recording");
		// The workspace file is named after the template identifier plus .dfr.
		final File file = saveRecording(recorder, recording, template.getidentifier(), metadata, monitor);
		// Opening runs asynchronously on the display thread, so the job returns without waiting
		// for the editor.
		DisplayToolkit.safeAsyncExec(new Runnable() {
			@Override
			public void run() {
				IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
				// With no active window the file is saved but not opened.
				if (window != null) {
					new DTraceRecordingOpener().open(window, file);
				}
			}
		});
		return StatusFactory.createOk("DTrace recording saved to " + file);
	}

	private static RecordingOptions createOptions(TemplateDescriptor template) {
		RecordingOptions options = new RecordingOptions();
		options.setRecordingName(template.getName());
		// A recording time that is not a whole number throws NumberFormatException, which run does
		// not catch.
		options.setRecordingTime(Long.parseLong(template.getRecordingTime().getLastValue()));
		options.setBufferPolicy(template.getBufferPolicy().getLastValue());
		for (Parameter parameter : template.getParameters()) {
			// If several process parameters exist, the last one wins.
			if (CONTENT_TYPE_PROCESS.equals(parameter.getType())) {
				options.setProcessIdentifier(Integer.parseInt(parameter.getLastValue()));
			}
		}
		return options;
	}

	/**
	 * Waits until the recorder lists the recording as finished.
	 * 
	 * @return false if the user cancelled
	 * @throws IOException if the recorder no longer lists the recording
	 */
	private static boolean waitUntilFinished(DTraceRecorder recorder, RecordingDescriptor recording,
			RecordingOptions options, IProgressMonitor monitor) throws InterruptedException, IOException {
		monitor.subTask("Recording " + options.getRecordingName() + " for " + options.getRecordingTimeInSeconds() + " s");
		// Finished is checked before cancel, so a recording that has finished is saved even if
		// cancel was requested meanwhile.
		while (!isFinished(recorder, recording)) {
			if (monitor.isCanceled()) {
				return false;
			}
			Thread.sleep(POLL_INTERVAL_MILLIS);
		}
		return true;
	}

	private static boolean isFinished(DTraceRecorder recorder, RecordingDescriptor recording) throws IOException {
		for (RecordingDescriptor listed : recorder.getAvailableRecordings()) {
			// Matched with equals against the descriptor returned by startRecording.
			if (listed.equals(recording)) {
				// The recording keeps the state last listed; it is UNKNOWN until the recorder lists it.
				recording.setState(listed.getRecordingState());
				return listed.getRecordingState() == RecordingState.FINISHED;
			}
		}
		// A recording that was listed and is gone was stopped or removed on the recorder.
		if (recording.getRecordingState() != RecordingState.UNKNOWN) {
			throw new IOException("The recorder no longer lists the recording " + recording.getIdentifier());
		}
		// Not listed yet, so waiting goes on. If the recording is never listed, only cancel ends
		// the loop.
		return false;
	}

	/**
	 * Saves the recording in the workspace. A recorder that sends only the event log gets it packed
	 * with the metadata of the script.
	 */
	private static File saveRecording(DTraceRecorder recorder, RecordingDescriptor recording, String name,
			String metadata, IProgressMonitor monitor) throws IOException {
		// The download goes to a temp file first because the zip check needs the whole file.
		File download = File.createTempFile("dtraceRecording", RECORDING_FILE_EXTENSION); //$NON-NLS-1$
		File packed = null;
		InputStream in = null;
		try {
			in = recorder.openStream(recording);
			copy(in, download);
			// Closed here so the variable can take the second stream. The finally block closes
			// whichever stream it holds last.
			IOToolkit.closeSilently(in);
			// A download that is already a zip is kept as it is; otherwise it is treated as the
			// bare log and packed.
			if (!IOToolkit.isZipFile(download)) {
				packed = File.createTempFile("dtraceRecording", RECORDING_FILE_EXTENSION); //$NON-NLS-1$
				pack(download, metadata, packed);
			}
			in = new FileInputStream(packed != null ? packed : download);
			MCFile target = IDESupportToolkit.createDefaultFileResource(name + RECORDING_FILE_EXTENSION);
			// Writes the stream into the workspace and returns the path it used, which is then
			// resolved to a file-system file.
			IPath path = target.writeStreamToUnique(in, monitor);
			return IDESupportToolkit.resolveFileSystemPath(path);
		} finally {
			IOToolkit.closeSilently(in);
			// Both temp files are deleted on every path, after the stream reading them has been
			// closed.
			download.delete();
			if (packed != null) {
				packed.delete();
			}
		}
	}

	private static void copy(InputStream in, File file) throws IOException {
		OutputStream out = new FileOutputStream(file);
		try {
			IOToolkit.copy(in, out);
		} finally {
			IOToolkit.closeSilently(out);
		}
	}

	private static void pack(File log, String metadata, File recording) throws IOException {
		// log.clf is written first and metadata.xml second, in UTF-8. Closing out finishes the
		// archive.
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(recording));
		InputStream in = new FileInputStream(log);
		try {
			out.putNextEntry(new ZipEntry(LOG_FILE_NAME));
			IOToolkit.copy(in, out);
			out.putNextEntry(new ZipEntry(METADATA_FILE_NAME));
			out.write(metadata.getBytes(StandardCharsets.UTF_8));
		} finally {
			IOToolkit.closeSilently(in);
			IOToolkit.closeSilently(out);
		}
	}
}
