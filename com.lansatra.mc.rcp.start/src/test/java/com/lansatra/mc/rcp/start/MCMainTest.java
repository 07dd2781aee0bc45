/*
 * Tests the command-line handling of MCMain. setUp swaps System.out for an in-memory stream and
 * tearDown restores it, so each test can read what process printed. process returns the arguments
 * to pass on, or null when the program should stop after printing the version, the usage or an
 * error.
 */
package com.lansatra.mc.rcp.start;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import junit.framework.TestCase;

public class MCMainTest extends TestCase {

	private ByteArrayOutputStream m_out;
	private PrintStream m_oldOut;

	@Override
	protected void setUp() {
		m_oldOut = System.out;
		m_out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(m_out, true));
	}

	@Override
	protected void tearDown() {
		System.setOut(m_oldOut);
	}

	private String[] process(String ... args) {
		return new MCMain(args).process();
	}

	public void testArgumentsArePassedOnAfterTheSplash() {
		// Without -showsplash a default of 600 is put first; a given value of 300 moves to the
		// front instead; -nosplash removes the option.
		assertEquals(Arrays.asList("-showsplash", "600", "-data", "ws"), Arrays.asList(process("-data", "ws")));
		assertEquals(Arrays.asList("-showsplash", "300", "-data", "ws"),
				Arrays.asList(process("-data", "ws", "-showsplash", "300")));
		assertEquals(Arrays.asList("-consoleLog"), Arrays.asList(process("-nosplash", "-consoleLog")));
	}

	public void testVersionPrintsTheVersionFile() {
		assertNull(process("-version"));
		String out = m_out.toString();
		assertTrue(out, out.contains("jrmc.version = "));
		assertTrue(out, out.contains("jrockit.version = "));
	}

	public void testHelpPrintsUsage() {
		assertNull(process("-?"));
		assertTrue(m_out.toString().startsWith("Usage:"));
	}

	public void testSplashValueErrors() {
		assertNull(process("-showsplash", "x"));
		String out = m_out.toString();
		assertTrue(out, out.startsWith("ERROR: Value for option -showsplash must be an integer"));
		assertTrue(out, out.contains("Usage:"));

		// reset discards the first call's output, so the second check sees only its own message.
		m_out.reset();
		assertNull(process("-showsplash"));
		out = m_out.toString();
		assertTrue(out, out.startsWith("ERROR: Value missing for option -showsplash"));
		assertTrue(out, out.contains("Usage:"));
	}
}
