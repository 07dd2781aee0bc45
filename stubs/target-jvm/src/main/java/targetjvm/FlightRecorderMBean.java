package targetjvm;

import java.util.List;
import java.util.Map;

import javax.management.ObjectName;
import javax.management.openmbean.CompositeData;

/**
 * Stand-in for the interface of the vendor JVM's flight recorder MBean. A recording is named by an object name; event settings are composite
 * data with the items id, threshold and requestPeriod (milliseconds, -1 for none), stacktrace and
 * enabled.
 */
public interface FlightRecorderMBean {
	List<CompositeData> getRecordings();

	List<CompositeData> getEventTypes();

	List<CompositeData> getEventSettings();

	List<CompositeData> getRecordingTemplates();

	ObjectName start(Map<String, ?> options, List<CompositeData> settings);

	void stop(ObjectName recording);

	void close(ObjectName recording);

	List<CompositeData> getEventSettings(ObjectName recording);

	void setEventSettings(ObjectName recording, List<CompositeData> settings);

	void setRecordingOptions(ObjectName recording, Map<String, ?> options);

	/**
	 * @param startTime
	 *            milliseconds since 1970, 0 for the start of the recording
	 * @param endTime
	 *            milliseconds since 1970, 0 for the end of the recording
	 * @return the id of the stream
	 */
	Long openStream(ObjectName recording, Long startTime, Long endTime) throws java.io.IOException;

	/**
	 * @return the next bytes of the stream, or null at its end
	 */
	byte[] readStream(Long streamId) throws java.io.IOException;

	void closeStream(Long streamId) throws java.io.IOException;
}
