package com.lansatra.mc.dtrace.recorder;

import java.io.IOException;
import java.lang.management.ManagementFactory;

import javax.management.MBeanServer;

/**
 * Main application class that given command line arguments will start the recorder and publish
 * the DTrace MBean.
 * 
 * @see Factory#createDTraceRecorder()
 * @see Factory#createMockupDTraceRecorder()
 * @see Factory#createDTraceMBean(DTraceRecorder)
 */
public final class Application {

	/**
	 * Creates a recorder, publishes it as an MBean, then blocks until the stop key is typed.
	 */
	public static void main(String[] args) {
		try {
			DTraceRecorder recorder = createRecorder(args);
			if (recorder != null) {
				startServer(recorder);
			}
			else {
				printHelp();
			}
		} catch (Exception e) {
			// This is a standard main, so stacktrace is approapriate.
			e.printStackTrace();
		}
	}

	private static DTraceRecorder createRecorder(String[] args) throws IOException {
		// Only a single, case-insensitive "-mockup" argument selects the mockup. Any other
		// argument list selects the local recorder.
		if (args.length == 1 && "-mockup".equalsIgnoreCase(args[0])) { //$NON-NLS-1$
			return Factory.createMockupDTraceRecorder();
		}
		else {
			return Factory.createDTraceRecorder();
		}
	}

	private static void printHelp() {
		System.out.println("Usage:"); //$NON-NLS-1$
		System.out.println("[-mockup mockup.xml newRecording.clf]"); //$NON-NLS-1$
	}

	private static void startServer(DTraceRecorder recorder) throws Exception {
		DTraceMBean dBean = Factory.createDTraceMBean(recorder);
		MBeanServer mBeanserver = ManagementFactory.getPlatformMBeanServer();
		// The fixed name from RecorderConstants is what remote clients look up. Registering it a
		// second time in one server fails.
		mBeanserver.registerMBean(dBean, RecorderConstants.MBEAN_OBJECT_NAME);
		System.out.println("DTrace Remote Recorder Server started. Press S to stop."); //$NON-NLS-1$
		int key = 0;
		// Reads stdin one byte at a time. Only 's' or 'S' ends the loop. At the end of the stream
		// (e.g. run in the background) it serves until the process is ended.
		do {
			key = System.in.read();
			if (key == -1) {
				Thread.sleep(Long.MAX_VALUE);
			}
		} while (!isStopKey(key));
		System.out.println("Shutting down."); //$NON-NLS-1$
		// Unregistering frees the name for a later registration in the same platform server.
		mBeanserver.unregisterMBean(RecorderConstants.MBEAN_OBJECT_NAME);
	}

	private static boolean isStopKey(int key) {
		return key == 's' || key == 'S';
	}
}
