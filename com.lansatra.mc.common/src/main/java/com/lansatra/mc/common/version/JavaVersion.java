package com.lansatra.mc.common.version;

/**
 * A Java version given by its numbers, e.g. 1, 7, 0, 4 for 1.7.0_04.
 */
public final class JavaVersion {

	private final int[] m_versionNumbers;

	public JavaVersion(int ... versionNumbers) {
		m_versionNumbers = versionNumbers.clone();
	}
}
