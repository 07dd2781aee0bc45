package com.lansatra.mc.dtrace.events.code;

/**
 * Wraps a script in timing probes. The output is BEGIN, two tick-1s probes, END, and then the
 * script text unchanged.
 */
final class TimeLimitedScriptBuilder {
	private StringBuffer m_buffer = new StringBuffer();
	private final int m_seconds;
	private final String m_script;

	TimeLimitedScriptBuilder(String script, int seconds) {
		m_script = script;
		m_seconds = seconds;
	}
	
	/**
	 * Builds a time delimited script
	 * @return the script text
	 */
	public String build() {
		// The buffer is reset so repeated builds do not accumulate output.
		clear();
		writeBeginProbe(m_seconds);
		writeCountDownProbe();
		writeExitProbe();

		writeEndProbe(m_seconds);
		writeScript();

		return getOutput();

	}

	private void writeEndProbe(int seconds) {
		writeLine("dtrace:::END");
		writeLine("{");
		writeLine("   printf(\"timestamp Recording... %d \",  1000*1000*1000*(elapsedSeconds) );");
		writeLine("}");
		writeLine("");
	}

	private void clear() {
		m_buffer = new StringBuffer();
	}

	/**
	 * 
	 * Write BEGIN clause which prints timestamp of "recording started" and timestamp of end of recording time.
	 * 
	 * @param seconds
	 */
	private void writeBeginProbe(int seconds) {
		writeLine("dtrace:::BEGIN");
		writeLine("{");

		// A timeout of 0 disables both tick-1s clauses, so no exit is generated.
		writeLine("  timeout = " + seconds + ";");

		// Prints the wall-clock milliseconds at build time and the duration in nanoseconds, for
		// example 30 s gives 30000000000. The L keeps the product from overflowing an int.
		writeLine("  printf(\"timestamp Recording... " + System.currentTimeMillis() +
				" " + (1000000000L * seconds) + "\");");
		writeLine("}");
		writeLine("");
	}

	/**
	 * Write a profile clause which increments our time counter
	 */
	private void writeCountDownProbe() {
		writeLine("profile:::tick-1s");
		writeLine("/ timeout != 0 /");
		writeLine("{");
		writeLine("   elapsedSeconds++;");
		writeLine("}");
		writeLine("");
	}

	/**
	 * Write a profile clause which fires when timeout is reached. It exits the program with status 0.
	 */
	private void writeExitProbe() {
		writeLine("profile:::tick-1s");
		// Exits once the tick count reaches timeout.
		writeLine("/  timeout != 0 && elapsedSeconds >= timeout /");
		writeLine("{");
		writeLine("   exit(0);");
		writeLine("}");
		writeLine("");
	}

	private void writeLine(String line) {
		m_buffer.append(line);
		// Generated lines use the platform separator, while the appended script keeps its own line
		// breaks.
		m_buffer.append(System.getProperty("line.separator"));
	}

	private String getOutput() {
		return m_buffer.toString();
	}

	/**
	 * Write the standard script
	 */
	private void writeScript() {
		m_buffer.append(m_script);
	}
}
