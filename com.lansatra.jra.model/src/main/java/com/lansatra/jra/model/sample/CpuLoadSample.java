package com.lansatra.jra.model.sample;

/**
 * CPU load at one moment, as fractions from 0 to 1: the load of the whole machine and the user and
 * system load of the JVM process.
 */
public class CpuLoadSample {

	private final long m_time;
	private final double m_totalSystemLoad;
	private final double m_jvmUserLoad;
	private final double m_jvmSystemLoad;

	/**
	 * @param time nanoseconds since 1970
	 */
	public CpuLoadSample(long time, double totalSystemLoad, double jvmUserLoad, double jvmSystemLoad) {
		m_time = time;
		m_totalSystemLoad = totalSystemLoad;
		m_jvmUserLoad = jvmUserLoad;
		m_jvmSystemLoad = jvmSystemLoad;
	}

	public long getTime() {
		return m_time;
	}

	public double getTotalSystemLoad() {
		return m_totalSystemLoad;
	}

	public double getJvmUserLoad() {
		return m_jvmUserLoad;
	}

	public double getJvmSystemLoad() {
		return m_jvmSystemLoad;
	}

	/**
	 * User plus system load of the JVM.
	 */
	public double getTotalJVMLoad() {
		return m_jvmUserLoad + m_jvmSystemLoad;
	}
}
