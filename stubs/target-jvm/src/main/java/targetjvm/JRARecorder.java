/*
 * Records this JVM's CPU load once a second on a daemon thread for the requested number of
 * seconds, then builds an XML dump with heap, thread and runtime figures and gzips it into a byte
 * array. start launches the thread. stopAndTruncate ends the loop early through a flag and an
 * interrupt, and abortAndDiscard also makes finish drop the dump. finish and read share the
 * monitor: read waits until finish clears the recorder, then hands out chunks of 65536 bytes,
 * returning null at the end and rewinding for the next pass.
 */
package targetjvm;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryUsage;
import java.lang.management.RuntimeMXBean;
import java.lang.management.ThreadMXBean;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * Stand-in for the JRA recording MBean of the vendor JVM: records this JVM's memory, threads and
 * CPU load once a second and hands out the recording as a gzipped XML dump.
 */
public class JRARecorder implements JRARecorderMBean {
	private static final int CHUNK_SIZE = 65536;

	private Map<String, Object> m_parameters;
	private Map<String, Object> m_lastParameters;
	private Thread m_recorder;
	private volatile boolean m_stop;
	private volatile boolean m_discard;
	private byte[] m_data;
	private int m_position;

	public synchronized void start(Map<String, ?> parameters) {
		if (m_recorder != null) {
			throw new IllegalStateException("A recording is already running"); //$NON-NLS-1$
		}
		final int seconds = Integer.parseInt(String.valueOf(parameters.get("recordingtime"))); //$NON-NLS-1$
		m_parameters = new HashMap<String, Object>(parameters);
		m_data = null;
		m_stop = false;
		m_discard = false;
		m_recorder = new Thread(() -> record(seconds), "JRA recording"); //$NON-NLS-1$
		m_recorder.setDaemon(true);
		m_recorder.start();
	}

	private void record(int seconds) {
		StringBuilder samples = new StringBuilder();
		com.sun.management.OperatingSystemMXBean os = (com.sun.management.OperatingSystemMXBean) ManagementFactory
				.getOperatingSystemMXBean();
		ThreadMXBean threads = ManagementFactory.getThreadMXBean();
		long start = System.currentTimeMillis();
		MemoryUsage heapStart = ManagementFactory.getMemoryMXBean().getHeapMemoryUsage();
		int threadsStart = threads.getThreadCount();
		int daemonsStart = threads.getDaemonThreadCount();
		long startedStart = threads.getTotalStartedThreadCount();
		for (int i = 0; i < seconds && !m_stop; i++) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				break;
			}
			double all = Math.max(0, os.getCpuLoad());
			double user = Math.max(0, os.getProcessCpuLoad());
			samples.append("<cpuload time=\"").append(System.currentTimeMillis() - start).append("\" all=\"").append(all) //$NON-NLS-1$ //$NON-NLS-2$
					.append("\" system=\"").append(Math.max(0, all - user)).append("\" user=\"").append(user) //$NON-NLS-1$ //$NON-NLS-2$
					.append("\"/>\n"); //$NON-NLS-1$
		}
		long end = System.currentTimeMillis();
		MemoryUsage heapEnd = ManagementFactory.getMemoryMXBean().getHeapMemoryUsage();
		RuntimeMXBean runtime = ManagementFactory.getRuntimeMXBean();
		StringBuilder dump = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"); //$NON-NLS-1$
		dump.append("<dump version=\"4.3\" os_name=\"").append(escape(os.getName())).append("\" cpu_count=\"") //$NON-NLS-1$ //$NON-NLS-2$
				.append(os.getAvailableProcessors()).append("\" physical_mem_size=\"").append(os.getTotalMemorySize()) //$NON-NLS-1$
				.append("\" time=\"").append((end - start) / 1000).append("\" timestamp=\"").append(escape(new Date(start) //$NON-NLS-1$ //$NON-NLS-2$
						.toString())).append("\" vm_arguments=\"").append(escape(String.join(" ", runtime.getInputArguments()))) //$NON-NLS-1$ //$NON-NLS-2$
				.append("\" vm_info=\"").append(escape(runtime.getVmName())).append("\" vm_version=\"").append( //$NON-NLS-1$ //$NON-NLS-2$
						escape(runtime.getVmVersion())).append("\" vmstarttime=\"").append(runtime.getStartTime()).append( //$NON-NLS-1$
						"\" uptime=\"").append(runtime.getUptime()).append("\" currenttime=\"").append(end).append( //$NON-NLS-1$ //$NON-NLS-2$
						"\" max_heap=\"").append(heapEnd.getMax()).append("\" gc_prio=\"0\">\n"); //$NON-NLS-1$ //$NON-NLS-2$
		dump.append("<data actual_recording_time=\"").append((end - start) / 1000).append("\" recording_start_time=\"") //$NON-NLS-1$ //$NON-NLS-2$
				.append(start).append("\" recording_end_time=\"").append(end).append("\" heap_start=\"").append( //$NON-NLS-1$ //$NON-NLS-2$
						heapStart.getCommitted()).append("\" heap_usage_start=\"").append(heapStart.getUsed()).append( //$NON-NLS-1$
						"\" heap_end=\"").append(heapEnd.getCommitted()).append("\" heap_usage_end=\"").append( //$NON-NLS-1$ //$NON-NLS-2$
						heapEnd.getUsed()).append("\" threads_total_start=\"").append(threadsStart).append( //$NON-NLS-1$
						"\" threads_total_end=\"").append(threads.getThreadCount()).append("\" threads_daemon_start=\"") //$NON-NLS-1$ //$NON-NLS-2$
				.append(daemonsStart).append("\" threads_daemon_end=\"").append(threads.getDaemonThreadCount()).append( //$NON-NLS-1$
						"\" threads_started_during=\"").append(threads.getTotalStartedThreadCount() - startedStart).append( //$NON-NLS-1$
						"\"/>\n"); //$NON-NLS-1$
		dump.append("<memory_snapshot_start timestamp=\"0\" heap_size=\"").append(heapStart.getCommitted()).append( //$NON-NLS-1$
				"\" heap_usage=\"").append(heapStart.getUsed()).append("\"/>\n"); //$NON-NLS-1$ //$NON-NLS-2$
		dump.append("<memory_snapshot_end timestamp=\"").append(end - start).append("\" heap_size=\"").append( //$NON-NLS-1$ //$NON-NLS-2$
				heapEnd.getCommitted()).append("\" heap_usage=\"").append(heapEnd.getUsed()).append("\"/>\n"); //$NON-NLS-1$ //$NON-NLS-2$
		dump.append(samples).append("</dump>\n"); //$NON-NLS-1$
		finish(dump.toString());
	}

	private synchronized void finish(String dump) {
		if (!m_discard) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (Writer writer = new OutputStreamWriter(new GZIPOutputStream(bytes), "UTF-8")) { //$NON-NLS-1$
				writer.write(dump);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			m_data = bytes.toByteArray();
			m_position = 0;
			m_lastParameters = m_parameters;
		}
		m_recorder = null;
		notifyAll();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
	}

	public synchronized byte[] read() throws InterruptedException {
		while (m_recorder != null) {
			wait();
		}
		if (m_data == null || m_position >= m_data.length) {
			m_position = 0;
			return null;
		}
		byte[] chunk = Arrays.copyOfRange(m_data, m_position, Math.min(m_data.length, m_position + CHUNK_SIZE));
		m_position += chunk.length;
		return chunk;
	}

	public synchronized boolean abortAndDiscard() {
		m_discard = true;
		return stop();
	}

	public synchronized boolean stopAndTruncate() {
		return stop();
	}

	private boolean stop() {
		if (m_recorder == null) {
			return false;
		}
		m_stop = true;
		m_recorder.interrupt();
		return true;
	}

	/**
	 * @return the parameters a recording takes, with their defaults
	 */
	public Map<String, Object> getSupportedParameters() {
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("recordingtime", Integer.valueOf(60)); //$NON-NLS-1$
		parameters.put("filename", "jrarecording.xml"); //$NON-NLS-1$ //$NON-NLS-2$
		parameters.put("methodsampling", Boolean.FALSE); //$NON-NLS-1$
		parameters.put("gcsampling", Boolean.FALSE); //$NON-NLS-1$
		parameters.put("nativesamples", Boolean.FALSE); //$NON-NLS-1$
		return parameters;
	}

	public synchronized Map<String, Object> getLastRecordingParameters() {
		return m_lastParameters;
	}
}
