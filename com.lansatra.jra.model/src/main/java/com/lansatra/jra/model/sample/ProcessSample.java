package com.lansatra.jra.model.sample;

/**
 * One process running on the recorded machine. Two samples are equal when pid, executable, path
 * and command line are, so one process found in several process lists counts once.
 */
public class ProcessSample {

	private long m_pid = Long.MIN_VALUE;
	private String m_executable;
	private String m_path;
	private String m_commandLine;

	public long getPid() {
		return m_pid;
	}

	public void setPid(long pid) {
		m_pid = pid;
	}

	public String getExecutable() {
		return m_executable;
	}

	public void setExecutable(String executable) {
		m_executable = executable;
	}

	public String getPath() {
		return m_path;
	}

	public void setPath(String path) {
		m_path = path;
	}

	public String getCommandLine() {
		return m_commandLine;
	}

	public void setCommandLine(String commandLine) {
		m_commandLine = commandLine;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof ProcessSample)) {
			return false;
		}
		ProcessSample other = (ProcessSample) obj;
		return m_pid == other.m_pid && same(m_executable, other.m_executable) && same(m_path, other.m_path)
				&& same(m_commandLine, other.m_commandLine);
	}

	public int hashCode() {
		return (int) (m_pid ^ (m_pid >>> 32)) ^ (m_executable == null ? 0 : m_executable.hashCode());
	}

	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
