package com.lansatra.mc.dtrace.recorder;

import com.lansatra.mc.common.io.IOToolkit;
import com.lansatra.mc.common.persistence.PersistenceToolkit;
import com.lansatra.mc.dtrace.recorder.internal.local.LocalRecorder;
import com.lansatra.mc.dtrace.recorder.internal.mockup.Mockup;
import com.lansatra.mc.dtrace.recorder.internal.mockup.MockupRecorder;
import com.lansatra.mc.dtrace.recorder.internal.remote.DTrace;
import com.lansatra.mc.dtrace.recorder.internal.remote.RemoteRecorder;

import java.io.InputStream;

import javax.management.MBeanServerConnection;
import javax.management.NotCompliantMBeanException;

/**
 * Use this class to get hold of an instance of the Recorder API.
 */
public final class Factory {

	/**
	 * @return returns a mockup dtrace recorder to simulate DTrace functionality.
	 * @see DTraceRecorder
	 */
	public static DTraceRecorder createMockupDTraceRecorder() {
		// Loaded relative to this class loader's root. If the resource is missing, the stream is
		// null.
		InputStream is = Factory.class.getClassLoader().getResourceAsStream("mockup/mockup.xml"); //$NON-NLS-1$
		try {
			Mockup mockup = PersistenceToolkit.createObjectFromInputStream(Mockup.class, is);
			return new MockupRecorder(mockup, "mockup/newRecording.clf"); //$NON-NLS-1$
		} finally {
			// Closed in finally so the stream is released even when parsing throws. The recorder
			// gets only the parsed Mockup and a path.
			IOToolkit.closeSilently(is);
		}
	}

	/**
	 * @return the DTrace recorder.
	 */
	public static DTraceRecorder createDTraceRecorder() {
		return new LocalRecorder();
	}

	/**
	 * Produces an MBean from a DTraceRecorder.
	 * 
	 * @param recorder
	 *            the recorder to wrap.
	 * @return an MBean that wraps the {@link DTraceRecorder}.
	 */
	public static DTraceMBean createDTraceMBean(DTraceRecorder recorder) {
		try {
			// DTrace must satisfy JMX MBean rules. A failure is a programming error, so it is
			// rethrown unchecked.
			return new DTrace(recorder);
		} catch (NotCompliantMBeanException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Creates a remote DTrace recorder.
	 * 
	 * @throws DTraceRecorderException if this recorder is not setup to recorded DTrace.
	 * @return a DTrace recorder (if able to setup the remote recorder).
	 * @see DTraceRecorderException
	 */
	public static DTraceRecorder createRemoteDTraceRecorder(MBeanServerConnection server) throws DTraceRecorderException {
		// The connection is only wrapped here. Nothing is known about the remote side until
		// getSetupState is asked.
		RemoteRecorder recorder = new RemoteRecorder(server, RecorderConstants.MBEAN_OBJECT_NAME);
		try {
			// The Boolean is unboxed, so a null answer throws inside the try and is reported as a
			// setup failure.
			if (recorder.getSetupState()) {
				return recorder;
			}
		} catch (Exception e) {
			throw new DTraceRecorderException("Remote machine not setup correctly for running DTrace.", e); //$NON-NLS-1$
		}
		// A false answer is reported without a cause.
		throw new DTraceRecorderException("Remote machine not setup correctly for running DTrace."); //$NON-NLS-1$
	}
}
