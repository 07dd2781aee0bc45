/*
 * Runs the recorder server as a child JVM, waits for its startup line, connects over JMX and
 * checks the remote recorder against the mockup data. The child process is shared between
 * startApplication and tearDown. tearDown types the stop key into the child's stdin and waits for
 * it to exit.
 */
package com.lansatra.mc.dtrace.recorder;

import com.lansatra.mc.common.persistence.PersistenceToolkit;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import junit.framework.TestCase;

/**
 * Starts "Application -mockup" in its own JVM with JMX on a loopback port and drives it with the
 * remote recorder.
 */
public class ApplicationMockupTest extends TestCase {

	/**
	 * Set by startApplication and read by tearDown. It stays null if the test fails before the
	 * child is started, and then tearDown does nothing.
	 */
	private Process m_process;

	public void testRemoteRecorderDrivesMockupServer() throws Exception {
		// The operating system picks the port and the socket is closed again, so the child JVM can
		// bind it for its JMX agent.
		int port = freePort();
		startApplication(port);
		// Host and port match the jmxremote properties passed to the child. This runs only after
		// the startup line was read, so the MBean is already registered.
		JMXConnector connector = JMXConnectorFactory
				.connect(new JMXServiceURL("service:jmx:rmi:///jndi/rmi://127.0.0.1:" + port + "/jmxrmi")); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			DTraceRecorder recorder = Factory.createRemoteDTraceRecorder(connector.getMBeanServerConnection());

			List<ProcessDescriptor> processes = recorder.getProcesses("java"); //$NON-NLS-1$
			// The expected values must match the data the mockup server loads.
			assertEquals(2, processes.size());
			assertEquals(4711, processes.get(0).getIdentifier());
			assertEquals("-Xmx256m -jar server.jar", processes.get(0).getArguments()); //$NON-NLS-1$
			assertEquals("method-entry", recorder.getProbes().get(0).getFunctionName()); //$NON-NLS-1$
			// Both processes run on one machine, so the recorder clock must lie within one minute
			// of the local clock.
			assertTrue(Math.abs(recorder.getTime() - System.currentTimeMillis()) < TimeUnit.MINUTES.toMillis(1));

			RecordingDescriptor started = recorder.startRecording("script", "metadata", new RecordingOptions()); //$NON-NLS-1$ //$NON-NLS-2$
			// A recording the server just started is listed as RUNNING. After stopRecording it
			// must no longer be listed at all.
			assertEquals(RecordingState.RUNNING, find(recorder, started.getIdentifier()).getRecordingState());
			assertTrue(recorder.stopRecording(started));
			assertNull(find(recorder, started.getIdentifier()));

			// The recording with identifier 1001 must be listed as FINISHED, and its stream must
			// equal the bundled mockup/newRecording.clf resource, compared as UTF-8 text.
			RecordingDescriptor finished = find(recorder, 1001);
			assertEquals(RecordingState.FINISHED, finished.getRecordingState());
			assertEquals(read(Factory.class.getClassLoader().getResourceAsStream("mockup/newRecording.clf")), //$NON-NLS-1$
					read(recorder.openStream(finished)));
		} finally {
			connector.close();
		}
	}

	/**
	 * Returns null when no listed recording has the identifier, which the test uses to assert
	 * removal.
	 */
	private static RecordingDescriptor find(DTraceRecorder recorder, int identifier) {
		for (RecordingDescriptor recording : recorder.getAvailableRecordings()) {
			if (recording.getIdentifier() == identifier) {
				return recording;
			}
		}
		return null;
	}

	/**
	 * Reads to the end in 100-byte chunks and closes the stream even if reading fails.
	 */
	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[100];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} finally {
			in.close();
		}
		return out.toString("UTF-8"); //$NON-NLS-1$
	}

	private static int freePort() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		try {
			return socket.getLocalPort();
		} finally {
			socket.close();
		}
	}

	private void startApplication(int port) throws Exception {
		// Assumes both classes are loaded from a file or directory location, since the path is
		// built from their code sources.
		String classPath = path(Application.class) + File.pathSeparator + path(PersistenceToolkit.class);
		List<String> command = new ArrayList<String>();
		// Starts the child with the same Java installation that runs the test.
		command.add(new File(System.getProperty("java.home"), "bin/java").getPath()); //$NON-NLS-1$ //$NON-NLS-2$
		command.add("--add-exports=jdk.attach/sun.tools.attach=ALL-UNNAMED"); //$NON-NLS-1$
		command.add("-Dcom.sun.management.jmxremote.port=" + port); //$NON-NLS-1$
		command.add("-Dcom.sun.management.jmxremote.host=127.0.0.1"); //$NON-NLS-1$
		command.add("-Dcom.sun.management.jmxremote.authenticate=false"); //$NON-NLS-1$
		command.add("-Dcom.sun.management.jmxremote.ssl=false"); //$NON-NLS-1$
		command.add("-cp"); //$NON-NLS-1$
		command.add(classPath);
		command.add(Application.class.getName());
		command.add("-mockup"); //$NON-NLS-1$
		// Stderr is merged into stdout, so anything the child prints first, such as a JVM warning,
		// makes the startup assertion fail.
		m_process = new ProcessBuilder(command).redirectErrorStream(true).start();
		BufferedReader reader = new BufferedReader(new InputStreamReader(m_process.getInputStream()));
		// Blocks until the child prints. Application prints this line only after registerMBean has
		// returned.
		String line = reader.readLine();
		assertEquals("DTrace Remote Recorder Server started. Press S to stop.", line); //$NON-NLS-1$
	}

	private static String path(Class<?> clazz) throws Exception {
		return new File(clazz.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
	}

	@Override
	protected void tearDown() throws Exception {
		// 'S' is one of the stop keys the server loop accepts. If the child has not exited within
		// 30 seconds, it is destroyed and the test fails.
		if (m_process != null) {
			OutputStream in = m_process.getOutputStream();
			in.write('S');
			in.flush();
			if (!m_process.waitFor(30, TimeUnit.SECONDS)) {
				m_process.destroy();
				fail("The server did not stop on S"); //$NON-NLS-1$
			}
		}
	}
}
