package com.lansatra.jra.model;

import com.lansatra.jra.model.parser.Version;

/**
 * General facts about the recorded JVM and the recording itself, from the attributes of the dump
 * element and its data element. Numbers start at their type's MIN_VALUE and strings at null,
 * meaning "not known".
 * <p>
 * Units: vmstarttime and currenttime are milliseconds since 1970; vmstarttimenanos and
 * currenttimenanos are readings of the JVM's own nanosecond clock at those moments (the clock
 * that every *_ns attribute of the dump uses); uptime is the milliseconds from JVM start to the
 * recording start; the recording times are seconds.
 */
public class JRockitInfo {

	private static final long MILLION = 1000000L;
	private static final long BILLION = 1000000000L;

	private int m_actualRecordingTime = Integer.MIN_VALUE;
	private String m_comment;
	private double m_contextSwitchRate = Double.MIN_VALUE;
	private long m_currentTime = Long.MIN_VALUE;
	private long m_currentTimeNanos = Long.MIN_VALUE;
	private String m_gcSystemName;
	private String m_jrockitVersion;
	private int m_numberOfAsynchronousExceptionsThrown = Integer.MIN_VALUE;
	private int m_numberOfCpus = Integer.MIN_VALUE;
	private int m_numberOfDaemonThreadsAtEnd = Integer.MIN_VALUE;
	private int m_numberOfDaemonThreadsAtStart = Integer.MIN_VALUE;
	private int m_numberOfThreadsStarted = Integer.MIN_VALUE;
	private int m_numberOfTotalExceptionsThrown = Integer.MIN_VALUE;
	private int m_numberOfTotalThreadsAtEnd = Integer.MIN_VALUE;
	private int m_numberOfTotalThreadsAtStart = Integer.MIN_VALUE;
	private String m_operatingSystemName;
	private int m_recordingTime = Integer.MIN_VALUE;
	private String m_recordingTimestamp;
	private long m_totalPhysicalMemorySize = Long.MIN_VALUE;
	private long m_uptime = Long.MIN_VALUE;
	private String m_uptimeString;
	private Version m_version;
	private String m_vmArguments;
	private String m_vmInfoName;
	private long m_vmStartNanos = Long.MIN_VALUE;
	private long m_vmStartTime = Long.MIN_VALUE;

	public int getActualRecordingTime() {
		return m_actualRecordingTime;
	}

	public void setActualRecordingTime(int seconds) {
		m_actualRecordingTime = seconds;
	}

	public String getComment() {
		return m_comment;
	}

	public void setComment(String comment) {
		m_comment = comment;
	}

	public double getContextSwitchRate() {
		return m_contextSwitchRate;
	}

	public void setContextSwitchRate(double rate) {
		m_contextSwitchRate = rate;
	}

	public long getCurrentTime() {
		return m_currentTime;
	}

	public void setCurrentTime(long millisSince1970) {
		m_currentTime = millisSince1970;
	}

	public void setCurrentTimeNanos(long vmNanos) {
		m_currentTimeNanos = vmNanos;
	}

	public void setGcSystemName(String name) {
		m_gcSystemName = name;
	}

	public String getJrockitVersion() {
		return m_jrockitVersion;
	}

	public void setJrockitVersion(String version) {
		m_jrockitVersion = version;
	}

	public int getNumberOfAsynchronousExceptionsThrown() {
		return m_numberOfAsynchronousExceptionsThrown;
	}

	public void setNumberOfAsynchronousExceptionsThrown(int count) {
		m_numberOfAsynchronousExceptionsThrown = count;
	}

	public int getNumberOfCpus() {
		return m_numberOfCpus;
	}

	public void setNumberOfCpus(int count) {
		m_numberOfCpus = count;
	}

	public int getNumberOfDaemonThreadsAtEnd() {
		return m_numberOfDaemonThreadsAtEnd;
	}

	public void setNumberOfDaemonThreadsAtEnd(int count) {
		m_numberOfDaemonThreadsAtEnd = count;
	}

	public int getNumberOfDaemonThreadsAtStart() {
		return m_numberOfDaemonThreadsAtStart;
	}

	public void setNumberOfDaemonThreadsAtStart(int count) {
		m_numberOfDaemonThreadsAtStart = count;
	}

	public int getNumberOfThreadsStarted() {
		return m_numberOfThreadsStarted;
	}

	public void setNumberOfThreadsStarted(int count) {
		m_numberOfThreadsStarted = count;
	}

	public int getNumberOfTotalExceptionsThrown() {
		return m_numberOfTotalExceptionsThrown;
	}

	public void setNumberOfTotalExceptionsThrown(int count) {
		m_numberOfTotalExceptionsThrown = count;
	}

	public int getNumberOfTotalThreadsAtEnd() {
		return m_numberOfTotalThreadsAtEnd;
	}

	public void setNumberOfTotalThreadsAtEnd(int count) {
		m_numberOfTotalThreadsAtEnd = count;
	}

	public int getNumberOfTotalThreadsAtStart() {
		return m_numberOfTotalThreadsAtStart;
	}

	public void setNumberOfTotalThreadsAtStart(int count) {
		m_numberOfTotalThreadsAtStart = count;
	}

	public String getOperatingSystemName() {
		return m_operatingSystemName;
	}

	public void setOperatingSystemName(String name) {
		m_operatingSystemName = name;
	}

	/**
	 * The requested length of the recording in seconds.
	 */
	public int getRecordingTime() {
		return m_recordingTime;
	}

	public void setRecordingTime(int seconds) {
		m_recordingTime = seconds;
	}

	/**
	 * The requested length of the recording in seconds, the same value as getRecordingTime.
	 */
	public int getExpectedRecordingTime() {
		return m_recordingTime;
	}

	public String getRecordingTimestamp() {
		return m_recordingTimestamp;
	}

	public void setRecordingTimestamp(String timestamp) {
		m_recordingTimestamp = timestamp;
	}

	public long getTotalPhysicalMemorySize() {
		return m_totalPhysicalMemorySize;
	}

	public void setTotalPhysicalMemorySize(long size) {
		m_totalPhysicalMemorySize = size;
	}

	/**
	 * Milliseconds from JVM start to the start of the recording.
	 */
	public long getUptime() {
		return m_uptime;
	}

	public void setUptime(long millis) {
		m_uptime = millis;
	}

	public String getUptimeString() {
		return m_uptimeString;
	}

	public void setUptimeString(String uptime) {
		m_uptimeString = uptime;
	}

	public Version getVersion() {
		return m_version;
	}

	public void setVersion(Version version) {
		m_version = version;
	}

	public String getVmArguments() {
		return m_vmArguments;
	}

	public void setVmArguments(String arguments) {
		m_vmArguments = arguments;
	}

	public String getVmInfoName() {
		return m_vmInfoName;
	}

	public void setVmInfoName(String name) {
		m_vmInfoName = name;
	}

	/**
	 * JVM start in milliseconds since 1970.
	 */
	public long getVmStartTime() {
		return m_vmStartTime;
	}

	public void setVmStartTime(long millisSince1970) {
		m_vmStartTime = millisSince1970;
	}

	public void setVmStartNanos(long vmNanos) {
		m_vmStartNanos = vmNanos;
	}

	/**
	 * JVM start in nanoseconds since 1970, 0 when the start is not known.
	 */
	public long getVmStartTimeStampNanos() {
		return m_vmStartTime == Long.MIN_VALUE ? 0 : m_vmStartTime * MILLION;
	}

	/**
	 * The term that turns a reading of the JVM's nanosecond clock into nanoseconds since 1970. It
	 * comes from the JVM start, or else from the current time, given in both clocks; 0 when
	 * neither pair is known.
	 */
	public long getRelativeNanosOffset() {
		if (m_vmStartTime != Long.MIN_VALUE && m_vmStartNanos != Long.MIN_VALUE) {
			return m_vmStartTime * MILLION - m_vmStartNanos;
		}
		if (m_currentTime != Long.MIN_VALUE && m_currentTimeNanos != Long.MIN_VALUE) {
			return m_currentTime * MILLION - m_currentTimeNanos;
		}
		return 0;
	}

	/**
	 * Recording start in nanoseconds since 1970: JVM start plus uptime, or else the recording end
	 * minus the recording length.
	 */
	public long getRecordingStartTimeStampNanos() {
		if (m_uptime >= 0 && m_vmStartTime != Long.MIN_VALUE) {
			return getVmStartTimeStampNanos() + m_uptime * MILLION;
		}
		return getRecordingEndTimeStampNanos() - getRecordingLengthNanos();
	}

	/**
	 * Recording end in nanoseconds since 1970: recording start plus the recording length, or else
	 * the time the dump was written.
	 */
	public long getRecordingEndTimeStampNanos() {
		if (m_uptime >= 0 && m_vmStartTime != Long.MIN_VALUE) {
			return getRecordingStartTimeStampNanos() + getRecordingLengthNanos();
		}
		if (m_currentTime != Long.MIN_VALUE) {
			return m_currentTime * MILLION;
		}
		return getVmStartTimeStampNanos() + getRecordingLengthNanos();
	}

	/**
	 * The actual length when known, else the requested one, else 0.
	 */
	private long getRecordingLengthNanos() {
		if (m_actualRecordingTime >= 0) {
			return m_actualRecordingTime * BILLION;
		}
		if (m_recordingTime >= 0) {
			return m_recordingTime * BILLION;
		}
		return 0;
	}
}
