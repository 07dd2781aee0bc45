/*
 * Parser that consumes no bytes and only advances the environment's checkpoint index, returning
 * null.
 */
package com.lansatra.mc.flightrecorder.internal.parser.binary;

public final class CheckPointIncreaseParser implements IParser {

	private final Environment m_environment;

	public CheckPointIncreaseParser(Environment environment) {
		m_environment = environment;
	}

	public int getSize() {
		// Zero, so a caller stepping by getSize leaves its offset unchanged.
		return 0;
	}

	public Object read(byte[] data, int offset) {
		m_environment.nextCheckPoint();
		return null;
	}

}
