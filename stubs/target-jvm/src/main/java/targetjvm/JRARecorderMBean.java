package targetjvm;

import java.util.Map;

/**
 * Stand-in for the interface of the vendor JVM's JRA recording MBean.
 */
public interface JRARecorderMBean {
	/**
	 * Starts a recording; "recordingtime" is its length in seconds.
	 */
	void start(Map<String, ?> parameters);

	/**
	 * @return the next part of the gzipped recording, waiting for a running recording to end, or
	 *         null at the end of the recording
	 */
	byte[] read() throws InterruptedException;

	boolean abortAndDiscard();

	boolean stopAndTruncate();

	Map<String, Object> getSupportedParameters();

	Map<String, Object> getLastRecordingParameters();
}
