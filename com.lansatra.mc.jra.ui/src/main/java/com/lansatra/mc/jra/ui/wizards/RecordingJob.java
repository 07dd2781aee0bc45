/*
 * Runs a JRA recording on a remote JVM as an Eclipse background job and, if a target file was
 * given, downloads the result. run calls doTheJob, which connects and starts the recording through
 * startRecording. It then polls once a second and advances the progress bar by elapsed seconds
 * until the end time has passed. On cancel it discards the remote recording; otherwise
 * readRecordingData pulls chunks with readJRA and writes them to the file. As an
 * IConnectionHandler the job is registered on the connection node while it runs, so shutDown can
 * stop it, and doTheJob disconnects and unregisters it however it ends.
 */
package com.lansatra.mc.jra.ui.wizards;

import com.lansatra.console.rjmx.RJMXConnectorModel;
import com.lansatra.console.rjmx.ServerOperations;
import com.lansatra.mc.rjmx.core.connections.internal.IConnectionHandler;
import com.lansatra.mc.rjmx.core.connections.internal.ConnectionDescriptorNode;
import com.lansatra.mc.common.io.IOToolkit;
import com.lansatra.mc.core.misc.StatusFactory;
import com.lansatra.mc.ui.model.fields.TimeSpanField;
import com.lansatra.mc.jra.ui.JRAEditorInput;
import com.lansatra.mc.jra.ui.JRAPlugin;
import com.lansatra.mc.jra.ui.JRAToolkit;
import com.lansatra.util.FileExtensionResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.management.InstanceNotFoundException;
import javax.management.IntrospectionException;
import javax.management.MBeanException;
import javax.management.ReflectionException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.ui.progress.IProgressConstants;

public class RecordingJob extends Job implements IConnectionHandler
{
	private final JRAEditorInput input;
	private boolean m_download;
	private RJMXConnectorModel m_connectorModel;
	private File m_osFile;
	/**
	 * Long.MIN_VALUE marks that no recording has started yet; startRecording replaces it with the
	 * wall-clock end time.
	 */
	private long endMillis = Long.MIN_VALUE;
	/**
	 * Total progress units: one per second of recording plus two. It stays zero until
	 * startRecording computes it.
	 */
	private int workTarget = 0;
	private int totalWorkDone = 0;
	private Map parameters;

	public RecordingJob(JRAEditorInput input) throws IOException
	{
		super(input.getName());
		this.input = input;
		initParameters(input.getJRARecordingOptions().getAsMap());
		setProperty(IProgressConstants.ICON_PROPERTY, JRAPlugin.getDefault()
				.getMCImageDescriptor("jra.gif")); //$NON-NLS-1$
	}

	private void initParameters(Map map)
	{
		// The filename entry belongs to the job alone: it is removed before the map is sent as
		// recording options, and its presence is what turns on the download. Without it the path
		// falls back to recording.jra in the working directory.
		String fileName = (String)map.get("filename_downloading"); //$NON-NLS-1$
		if (fileName != null) {
			m_osFile = new File(fileName);
		} else {
			m_osFile = new File("./recording.jra"); //$NON-NLS-1$
		}
		map.remove("filename_downloading"); //$NON-NLS-1$
		parameters = map;
		setDownload(fileName != null);
	}

	public IStatus run(IProgressMonitor monitor)
	{
		try {
			return doTheJob(monitor);
		} catch (RuntimeException e) {
			return StatusFactory.createErr(
					Messages.RecordingJob_JRA_RECORDING_FAILED, e, false);
		}
	}

	private boolean updateTimeLeft(IProgressMonitor monitor, int minWork)
	{
		long now = System.currentTimeMillis();
		// Integer division truncates, so 12999 ms left counts as 12 seconds; the value turns
		// negative once the end time has passed.
		int secondsLeft = new Long((endMillis - now) / 1000).intValue();
		// The work owed is the number of seconds already elapsed, held between minWork and
		// workTarget; newWork never drops below zero, so the bar only moves forward. Example: a 10
		// s recording gives workTarget 12; with 5 s left, the desired work is min(max(12-5, 2),
		// 12) = 7, and if 4 units were already reported, 3 are added.
		int desiredWork = Math.min(
				Math.max(workTarget - secondsLeft, minWork), workTarget);
		int newWork = Math.max(0, desiredWork - totalWorkDone);
		totalWorkDone += newWork;
		monitor.worked(newWork);
		TimeSpanField timeSpan = new TimeSpanField(0);
		monitor.subTask(new StringBuffer(String.valueOf(Messages.RecordingJob_TIME_LEFT))
				.append(' ')
				.append(timeSpan.formatObject(new Long(secondsLeft * 1000)))
				.toString());
		if (secondsLeft > 0) {
			return true;
		}
		return false;
	}

	private IStatus doTheJob(IProgressMonitor monitor)
	{
		try {
			startRecording();
			monitor.beginTask(Messages.RecordingJob_JRA_RECORDING, workTarget);
			// The first call reports at least one unit right after the task begins. The loop calls
			// ask for at least two, so the bar moves even before the clock has advanced.
			updateTimeLeft(monitor, 1);
			while (updateTimeLeft(monitor, 2)) {
				if (monitor.isCanceled()) {
					Exception exception = null;
					try {
						m_connectorModel.getServerOperations()
								.stopJRARecording(ServerOperations.JRA_DISCARD);
					} catch (Exception e) {
						exception = e;
					}
					return new Status(IStatus.CANCEL, JRAPlugin.getDefault()
							.getPluginName(), 0,
							Messages.RecordingJob_JRA_RECORDING_CANCELLED,
							exception);
				}
				synchronized (this) {
					try {
						// Waits at most one second; the notifyAll in shutDown wakes it early so
						// the loop reaches the cancel check sooner.
						wait(1000);
					} catch (InterruptedException e) {
						// nothing
					}
				}
			}
			if (getDownload()) {
				readRecordingData(monitor);
			}
			return StatusFactory.createOk(Messages.RecordingJob_JRA_RECORDING_COMPLETE);
		} catch (MBeanException e) {
			return StatusFactory.createErr(
					Messages.RecordingJob_FAILED_TO_START_JRA_RECORDING, e
							.getCause(), false);
		} catch (Exception e) {
			return StatusFactory
					.createErr(
							Messages.RecordingJob_FAILED_TO_START_JRA_RECORDING,
							e, false);
		} finally {
			// Runs on every outcome, including cancel and failure, so the connection is closed and
			// the handler is removed from the node.
			monitor.done();
			if (m_connectorModel != null) {
				m_connectorModel.disconnect();
			}
			ConnectionDescriptorNode.getConnectionNodeFor(input)
					.removeConnectionHandler(this);
		}
	}

	public void startRecording() throws InstanceNotFoundException,
			IntrospectionException, ReflectionException, IOException,
			Exception
	{
		// The recordingtime value must have a toString that parses as a long, otherwise
		// NumberFormatException is thrown. Values below 1 give a duration of 1 second.
		Long recordingTime = new Long(parameters.get("recordingtime") //$NON-NLS-1$
				.toString());
		int duration = Math.max(1, recordingTime.intValue());
		// Both guards make repeat calls harmless: the work target and the remote recording are
		// each set up only once per job.
		if (workTarget == 0) {
			workTarget = duration + 2;
		}
		if (endMillis == Long.MIN_VALUE) {
			try {
				m_connectorModel = new RJMXConnectorModel(input
						.getConnectionDescriptor());
				ConnectionDescriptorNode.getConnectionNodeFor(input)
						.addConnectionHandler(this);
				ServerOperations operations = m_connectorModel
						.getServerOperations();
				operations.startJRARecording(parameters);
				long now = System.currentTimeMillis();
				// Two seconds beyond the requested duration, which match the two extra work units
				// in workTarget.
				endMillis = ((duration + 2) * 1000L + now);
			} catch (Exception e) {
				// Undoes the partial connection and the handler registration before rethrowing, so
				// nothing stays registered for a recording that never started.
				if (m_connectorModel != null) {
					m_connectorModel.disconnect();
				}
				ConnectionDescriptorNode.getConnectionNodeFor(input)
						.removeConnectionHandler(this);
				throw e;
			}
		}
	}

	private void setDownload(boolean download)
	{
		m_download = download;
	}

	public boolean getDownload()
	{
		return m_download;
	}

	private void readRecordingData(IProgressMonitor monitor) throws Exception
	{
		OutputStream out = null;
		try {

			// makeValidRecordingFile may return a different path; the result is kept so that
			// getFile reports where the data was written.
			m_osFile = JRAToolkit.makeValidRecordingFile(m_osFile);

			// A .gz target receives the server's chunks unchanged, stored still compressed, until
			// readJRA returns null.
			if (m_osFile.getName().endsWith(".gz")) { //$NON-NLS-1$
				out = new FileOutputStream(m_osFile);
				byte[] jra = readJRA();
				while (jra != null) {
					out.write(jra);
					jra = readJRA();
				}
			} else { // decompress the gzipped recording data while writing
				// Piped streams must be written and read on different threads. A separate thread
				// feeds the chunks into the pipe, while this thread decompresses them with
				// GZIPInputStream and writes through the stream FileExtensionResolver picks for
				// the file name. Closing the pipe in that thread's finally block gives the reading
				// side end of stream.
				final PipedOutputStream output = new PipedOutputStream();
				out = FileExtensionResolver.getOutputStream(m_osFile);
				Thread reader = new Thread()
				{
					public void run()
					{
						try {
							byte[] jra = readJRA();
							while (jra != null) {
								output.write(jra);
								jra = readJRA();
							}
						} catch (Throwable t) {
							t.printStackTrace();
						} finally {
							try {
								output.close();
							} catch (IOException e) {
								// don't care we are done
							}
						}
					}
				};
				InputStream input = new PipedInputStream(output);
				reader.start();
				try {
					input = new GZIPInputStream(input);
					byte[] buf = new byte[64 * 1024];
					int count;
					while ((count = input.read(buf)) > 0) {
						out.write(buf, 0, count);
					}
				} finally {
					IOToolkit.closeSilently(input);
				}
			}
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// ignored
				}
			}
		}
	}

	private byte[] readJRA() throws InstanceNotFoundException, MBeanException,
			ReflectionException, IOException
	{
		return m_connectorModel.getServerOperations().readJRARecording();
	}

	public final File getFile()
	{
		return m_osFile;
	}

	/**
	 * Lets job-manager calls such as find or join select this job by its editor input.
	 */
	public boolean belongsTo(Object family)
	{
		return input.equals(family);
	}

	public String getHandlerName()
	{
		return getName();
	}

	public boolean isConnected()
	{
		if (m_connectorModel != null && m_connectorModel.isConnected()) {
			return true;
		}
		return false;
	}

	public void shutDown(boolean hardDisconnect)
	{
		// Cancels the job and wakes the polling wait, then discards the remote recording if the
		// connection is still up. Errors are ignored because the job is being stopped anyway.
		cancel();
		synchronized (this) {
			notifyAll();
		}
		RJMXConnectorModel connector = m_connectorModel;
		if (connector != null && connector.isConnected()) {
			try {
				connector.getServerOperations().stopJRARecording(ServerOperations.JRA_DISCARD);
			} catch (Exception e) {
				// ignored
			}
		}
	}
}
