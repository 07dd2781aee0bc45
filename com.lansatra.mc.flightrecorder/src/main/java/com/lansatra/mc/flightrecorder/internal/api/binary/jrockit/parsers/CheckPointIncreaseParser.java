package com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.parsers;

import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.Environment;

/**
 * The last written check point is written out and needs to move one step if
 * there's no more data for this check point.
 * Used at the end
 * of the check point as the last chunk.
 */
public final class CheckPointIncreaseParser implements IParser {
	private final Environment m_environment;

	public CheckPointIncreaseParser(Environment environment) {
		m_environment = environment;
	}

	public int getSize() {
		// nothing to read
		return 0;
	}

	public Object read(byte[] data, int offset) {
		m_environment.nextCheckPoint();
		return null;
	}
}
