package com.lansatra.mc.dtrace.ui.dataprovider;

import com.lansatra.mc.common.IMCMethod;
import com.lansatra.mc.common.IMCThread;
import com.lansatra.mc.dtrace.ui.input.BackgroundInput;
import com.lansatra.mc.flightrecorder.spi.IEvent;
import com.lansatra.mc.flightrecorder.spi.IRepository;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import junit.framework.TestCase;

/**
 * Turns the text output of a DTrace script (log.clf) and its metadata into events, as a .dfr
 * recording is read.
 */
public class XMLEventDataProviderTest extends TestCase {
	private static final String RECORDING_TYPE = "<eventType><identifier>Recording</identifier><key>Recording</key>" //$NON-NLS-1$
			+ "<name>Recording</name><path>Recording/recording</path><fields>" //$NON-NLS-1$
			+ field("dtraceTime", null, "long", true, false) //$NON-NLS-1$ //$NON-NLS-2$
			+ field("javaTime", null, "long", true, false) //$NON-NLS-1$ //$NON-NLS-2$
			+ field("expectedRecordingTime", "timespan", "long", true, false) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			+ "</fields></eventType>"; //$NON-NLS-1$

	private File m_file;

	public void testBeginAndEndLinesBecomeOneEvent() throws Exception {
		String type = eventType("MonitorBlocked", "Java_Application/Java_Monitor_Blocked", //$NON-NLS-1$ //$NON-NLS-2$
				field("thread", "thread", "long", true, true) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						+ field("monitorClass", null, "string", true, false)) //$NON-NLS-1$ //$NON-NLS-2$
				+ eventType("ThreadRunning", "Operating_System/Thread/Running", //$NON-NLS-1$ //$NON-NLS-2$
						field("threadName", null, "string", true, false) //$NON-NLS-1$ //$NON-NLS-2$
								+ field("thread", "thread", "long", true, true)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		IRepository repository = read(type, "0 Recording... 1000 5000000000 10000000000\n" //$NON-NLS-1$
				+ "3000 MonitorBlocked... 21 \"java/lang/Object\"\n" //$NON-NLS-1$
				+ "3500 MonitorBlocked! 22\n" //$NON-NLS-1$
				+ "4000 MonitorBlocked! 21\n" //$NON-NLS-1$
				+ "9000 Recording!\n" //$NON-NLS-1$
				+ "1 ThreadRunning... \"main\" 21\n"); //$NON-NLS-1$

		List<IEvent> blocked = events(repository, "MonitorBlocked"); //$NON-NLS-1$
		assertEquals(1, blocked.size());
		IEvent event = blocked.get(0);
		assertEquals(5000000000L + 2000, event.getStartTimestamp());
		assertEquals(1000, event.getDuration());
		assertEquals("java/lang/Object", event.getValue("monitorClass")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("main", ((IMCThread) event.getValue("thread")).getThreadName()); //$NON-NLS-1$ //$NON-NLS-2$

		IEvent recording = events(repository, "Recording").get(0); //$NON-NLS-1$
		assertEquals(5000000000L, recording.getStartTimestamp());
		assertEquals(8000, recording.getDuration());
	}

	public void testRunningBeginAfterLastLineIsSkipped() throws Exception {
		IRepository repository = read(blockedAndRunning(), "0 Recording... 1000 5000000000 10000000000\n" //$NON-NLS-1$
				+ "3000 MonitorBlocked... 21 \"java/lang/Object\"\n" //$NON-NLS-1$
				+ "9500 ThreadRunning... \"main\" 21\n" //$NON-NLS-1$
				+ "4000 MonitorBlocked! 21\n" //$NON-NLS-1$
				+ "9000 Recording!\n"); //$NON-NLS-1$

		assertEquals(1, events(repository, "MonitorBlocked").size()); //$NON-NLS-1$
	}

	public void testLaterRunningBeginNamesTheThread() throws Exception {
		IRepository repository = read(blockedAndRunning(), "0 Recording... 1000 5000000000 10000000000\n" //$NON-NLS-1$
				+ "2000 ThreadRunning... \"old\" 21\n" //$NON-NLS-1$
				+ "2500 ThreadRunning... \"main\" 21\n" //$NON-NLS-1$
				+ "3000 MonitorBlocked... 21 \"java/lang/Object\"\n" //$NON-NLS-1$
				+ "4000 MonitorBlocked! 21\n" //$NON-NLS-1$
				+ "9000 Recording!\n"); //$NON-NLS-1$

		IEvent event = events(repository, "MonitorBlocked").get(0); //$NON-NLS-1$
		assertEquals("main", ((IMCThread) event.getValue("thread")).getThreadName()); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public void testClassMethodAndDescriptorBecomeOneMethod() throws Exception {
		String type = eventType("MethodCompile", "Java_Virtual_Machine/Compilation/Method_Compilation", //$NON-NLS-1$ //$NON-NLS-2$
				field("thread", "thread", "long", true, true) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						+ field("class", null, "string", true, false) //$NON-NLS-1$ //$NON-NLS-2$
						+ field("method", "method", "string", true, false) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						+ field("descriptor", null, "string", true, false) //$NON-NLS-1$ //$NON-NLS-2$
						+ field("success", null, "boolean", false, true)); //$NON-NLS-1$ //$NON-NLS-2$
		IRepository repository = read(type, "0 Recording... 1000 5000000000 10000000000\n" //$NON-NLS-1$
				+ "2000 MethodCompile... 22 \"java/lang/String\" \"hashCode\" \"()I\"\n" //$NON-NLS-1$
				+ "2500 MethodCompile! 22 0\n" //$NON-NLS-1$
				+ "9000 Recording!\n"); //$NON-NLS-1$

		IEvent event = events(repository, "MethodCompile").get(0); //$NON-NLS-1$
		IMCMethod method = (IMCMethod) event.getValue("method"); //$NON-NLS-1$
		assertEquals("hashCode", method.getMethodName()); //$NON-NLS-1$
		assertEquals("()I", method.getFormalDescriptor()); //$NON-NLS-1$
		assertEquals(Boolean.FALSE, event.getEventType().getField("success").getValue(event)); //$NON-NLS-1$
	}

	/**
	 * A line stamped with the recording start (time 1) before the Recording line stops the load
	 * in the middle of the log; the thread that reads the log ahead must still end.
	 */
	public void testFailedLoadEndsTheReaderThread() throws Exception {
		StringBuilder log = new StringBuilder();
		for (int i = 0; i < 7000; i++) {
			if (i == 5000) {
				log.append("1 ThreadRunning... \"main\" 21\n"); //$NON-NLS-1$
			}
			log.append("3000 MonitorBlocked... 21 \"java/lang/Object\"\n4000 MonitorBlocked! 21\n"); //$NON-NLS-1$
		}
		try {
			read(blockedAndRunning(), log.toString());
			fail("The log was read"); //$NON-NLS-1$
		} catch (RuntimeException e) {
			// The editor shows the message of the exception.
		}
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			for (StackTraceElement element : thread.getStackTrace()) {
				if (element.getClassName().startsWith(BackgroundInput.class.getName())) {
					thread.join(10000);
					assertFalse("The reader thread still waits", thread.isAlive()); //$NON-NLS-1$
				}
			}
		}
	}

	private static String blockedAndRunning() {
		return eventType("MonitorBlocked", "Java_Application/Java_Monitor_Blocked", //$NON-NLS-1$ //$NON-NLS-2$
				field("thread", "thread", "long", true, true) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						+ field("monitorClass", null, "string", true, false)) //$NON-NLS-1$ //$NON-NLS-2$
				+ eventType("ThreadRunning", "Operating_System/Thread/Running", //$NON-NLS-1$ //$NON-NLS-2$
						field("threadName", null, "string", true, false) //$NON-NLS-1$ //$NON-NLS-2$
								+ field("thread", "thread", "long", true, true)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	private IRepository read(String eventTypes, String log) throws Exception {
		String metadata = "<metadata><producers><producer><name>DTrace Events</name><uri>http://example/dtrace</uri>" //$NON-NLS-1$
				+ "<eventTypes>" + RECORDING_TYPE + eventTypes + "</eventTypes></producer></producers></metadata>"; //$NON-NLS-1$ //$NON-NLS-2$
		m_file = File.createTempFile("recording", ".dfr"); //$NON-NLS-1$ //$NON-NLS-2$
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(m_file));
		try {
			out.putNextEntry(new ZipEntry("log.clf")); //$NON-NLS-1$
			out.write(log.getBytes(StandardCharsets.UTF_8));
			out.putNextEntry(new ZipEntry("metadata.xml")); //$NON-NLS-1$
			out.write(metadata.getBytes(StandardCharsets.UTF_8));
		} finally {
			out.close();
		}
		return XMLEventDataProvider.createRepositoryFromFile(m_file);
	}

	private static List<IEvent> events(IRepository repository, String typeIdentifier) {
		List<IEvent> events = new ArrayList<IEvent>();
		for (IEvent event : repository.createView()) {
			if (event.getEventType().getName().equals(typeIdentifier)) {
				events.add(event);
			}
		}
		return events;
	}

	private static String eventType(String identifier, String path, String fields) {
		return "<eventType><identifier>" + identifier + "</identifier><key>" + identifier + "</key><name>" + identifier //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				+ "</name><path>" + path + "</path><fields>" + fields + "</fields></eventType>"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	private static String field(String identifier, String contentType, String dataType, boolean begin, boolean end) {
		return "<field><identifier>" + identifier + "</identifier><name>" + identifier + "</name>" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				+ (contentType != null ? "<contentType>" + contentType + "</contentType>" : "") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				+ "<dataType>" + dataType + "</dataType><begin>" + begin + "</begin><end>" + end + "</end></field>"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	@Override
	protected void tearDown() throws Exception {
		if (m_file != null) {
			m_file.delete();
		}
	}
}
