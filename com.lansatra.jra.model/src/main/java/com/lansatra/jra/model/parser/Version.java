package com.lansatra.jra.model.parser;

/**
 * The format version of a recording, "major.minor[...]". Versions compare part by part as
 * numbers; a missing or non-numeric part counts as 0, so an unknown version is older than any
 * known one.
 */
public class Version {

	public static final Version VERSION_1_4 = new Version("1.4"); //$NON-NLS-1$
	public static final Version VERSION_1_8 = new Version("1.8"); //$NON-NLS-1$
	public static final Version VERSION_3_2 = new Version("3.2"); //$NON-NLS-1$

	private final String m_version;
	private final int[] m_parts;

	public Version(String version) {
		m_version = version;
		if (version == null || version.trim().length() == 0) {
			m_parts = new int[0];
			return;
		}
		String[] parts = version.trim().split("\\."); //$NON-NLS-1$
		m_parts = new int[parts.length];
		for (int n = 0; n < parts.length; n++) {
			try {
				m_parts[n] = Integer.parseInt(parts[n]);
			} catch (NumberFormatException e) {
				m_parts[n] = 0;
			}
		}
	}

	public boolean lessThan(Version other) {
		int length = Math.max(m_parts.length, other.m_parts.length);
		for (int n = 0; n < length; n++) {
			int mine = n < m_parts.length ? m_parts[n] : 0;
			int theirs = n < other.m_parts.length ? other.m_parts[n] : 0;
			if (mine != theirs) {
				return mine < theirs;
			}
		}
		return false;
	}

	/**
	 * The version as written in the recording, "unknown" when it gave none.
	 */
	public String toString() {
		return m_version == null ? "unknown" : m_version; //$NON-NLS-1$
	}
}
