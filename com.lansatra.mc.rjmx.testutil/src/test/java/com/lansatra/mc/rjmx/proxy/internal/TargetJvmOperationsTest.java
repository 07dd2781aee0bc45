/*
 * Starts TargetJvm as a child JVM and exercises the operations that only the vendor MBeans
 * provide. Through IProxyOperations it tests method and exception counting and a recording read in
 * chunks. Through IFlightRecorderService it tests a flight recording that is started, stopped,
 * read and closed. The connection must pass the vendor check, and the virtual machine service of
 * the handle must report the process id of the child. tearDown force-kills the child.
 */
package com.lansatra.mc.rjmx.proxy.internal;

import com.lansatra.mc.common.util.MethodIdentifier;
import com.lansatra.mc.rjmx.ConnectionDescriptorToolkit;
import com.lansatra.mc.rjmx.IConnectionHandle;
import com.lansatra.mc.rjmx.flr.IFlightRecorderService;
import com.lansatra.mc.rjmx.flr.RecordingOptionsBuilder;
import com.lansatra.mc.rjmx.internal.RJMX;
import com.lansatra.mc.rjmx.internal.TestJvm;
import com.lansatra.mc.rjmx.proxy.IProxyOperations;
import com.lansatra.mc.rjmx.services.IVirtualMachineService;
import com.lansatra.mc.rjmx.services.flr.IRecordingDescriptor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import junit.framework.TestCase;
import targetjvm.TargetJvm;

/**
 * The operations on the vendor-only MBeans of a connected JVM, against the stand-in target JVM.
 */
public class TargetJvmOperationsTest extends TestCase {
	private TestJvm m_jvm;

	protected void tearDown() throws Exception {
		if (m_jvm != null) {
			m_jvm.getProcess().destroyForcibly();
		}
	}

	public void testVendorOperations() throws Exception {
		File directory = Files.createTempDirectory("target").toFile(); //$NON-NLS-1$
		// No extra JVM options or program arguments; TestJvm picks the JMX port.
		m_jvm = new TestJvm(TargetJvm.class, new File(directory, "target.log"), new String[0]); //$NON-NLS-1$
		RJMX rjmx = new RJMX();
		IConnectionHandle handle = m_jvm.connect(rjmx);
		assertTrue(ConnectionDescriptorToolkit.isJRockit(handle));
		// The PID reported over JMX must equal the one the local Process object knows.
		assertEquals(m_jvm.getProcess().pid(), handle.getServiceOrDummy(IVirtualMachineService.class).getPID());

		IProxyOperations operations = (IProxyOperations) handle.getService(IProxyOperations.class);
		assertTrue(operations.isThrowable("java.lang.IllegalStateException")); //$NON-NLS-1$
		assertFalse(operations.isThrowable("java.lang.String")); //$NON-NLS-1$

		MethodIdentifier allocate = null;
		MethodIdentifier[] methods = operations.getMethods("targetjvm.Workload"); //$NON-NLS-1$
		// Keeps the last method named allocate that getMethods returns.
		for (int i = 0; i < methods.length; i++) {
			if (methods[i].getMethodName().equals("allocate")) { //$NON-NLS-1$
				allocate = methods[i];
			}
		}
		operations.setInvocationCountEnabled(allocate, true);
		operations.setTimingEnabled(allocate, true);
		// RuntimeException counting is enabled with true as the third argument,
		// IllegalArgumentException with false. The checks below expect counts for the first and 0
		// for the second.
		operations.setExceptionCountEnabled("java.lang.RuntimeException", true, true); //$NON-NLS-1$
		operations.setExceptionCountEnabled("java.lang.IllegalArgumentException", true, false); //$NON-NLS-1$
		Thread.sleep(1500);
		assertTrue(operations.isInvocationCountEnabled(allocate));
		assertTrue(operations.getInvocationCount(allocate) > 10);
		// Whole milliseconds: the short method takes a few seconds to add up to one.
		long deadline = System.currentTimeMillis() + 30000;
		// Polls every 200 ms, for up to 30 seconds, until the timing becomes non-zero.
		while (operations.getTiming(allocate) == 0 && System.currentTimeMillis() < deadline) {
			Thread.sleep(200);
		}
		assertTrue(operations.getTiming(allocate) > 0);
		assertTrue(operations.getExceptionCount("java.lang.RuntimeException") > 0); //$NON-NLS-1$
		assertEquals(0, operations.getExceptionCount("java.lang.IllegalArgumentException")); //$NON-NLS-1$

		Map parameters = new HashMap();
		// A recording time of 1 is the only parameter, and startJRARecording must accept it.
		parameters.put("recordingtime", Integer.valueOf(1)); //$NON-NLS-1$
		assertTrue(operations.startJRARecording(parameters));
		ByteArrayOutputStream recording = new ByteArrayOutputStream();
		byte[] chunk;
		// readJRARecording returns chunks until null. The concatenated chunks are gzip data whose
		// XML must contain dump and cpuload elements.
		while ((chunk = operations.readJRARecording()) != null) {
			recording.write(chunk);
		}
		String dump = new String(readAll(new GZIPInputStream(new java.io.ByteArrayInputStream(recording.toByteArray()))),
				"UTF-8"); //$NON-NLS-1$
		assertTrue(dump.contains("<dump ")); //$NON-NLS-1$
		assertTrue(dump.contains("<cpuload ")); //$NON-NLS-1$

		IFlightRecorderService recorder = (IFlightRecorderService) handle.getService(IFlightRecorderService.class);
		// Duration 0, recorded to disk, with the current event settings of the recorder. The
		// recording must be RUNNING at once and is stopped by hand after one second.
		IRecordingDescriptor flight = recorder.start(new RecordingOptionsBuilder().name("test").duration(0).toDisk(true).build(), //$NON-NLS-1$
				recorder.getCurrentEventTypeSettings());
		assertEquals(IRecordingDescriptor.RecordingState.RUNNING, flight.getState());
		Thread.sleep(1000);
		recorder.stop(flight);
		byte[] data = readAll(recorder.openStream(flight, false));
		// The stream read after stopping must start with the three ASCII letters FLR.
		assertEquals("FLR", new String(data, 0, 3, "US-ASCII")); //$NON-NLS-1$ //$NON-NLS-2$
		recorder.close(flight);
		// Closing the only recording must leave none available.
		assertEquals(0, recorder.getAvailableRecordings().length);
	}

	/**
	 * Reads the stream to its end and closes it even when reading fails.
	 */
	private static byte[] readAll(InputStream in) throws Exception {
		try {
			return in.readAllBytes();
		} finally {
			in.close();
		}
	}
}
