/*
 * Base for processors that write lines of text to a file. It opens a buffered writer in the
 * constructor and writes character ranges to it. finish closes the writer, and parseTimeStamp
 * reads the decimal time stamp at the front of a line.
 */
package com.lansatra.mc.dtrace.ui.parser.text.chunk;

import com.lansatra.mc.common.io.IOToolkit;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public abstract class AbstractLineProcessor implements IProcessor {
	private final BufferedWriter	m_bufferedWriter;

	protected AbstractLineProcessor(File file) throws IOException {
		m_bufferedWriter = new BufferedWriter(new FileWriter(file));
	}

	protected final void writeLine(Line line) {
		writeLine(line.getCharacters(), line.getStart(), line.getLength());
	}

	/**
	 * IProcessor methods declare no checked exceptions, so a failed write surfaces as a
	 * RuntimeException.
	 */
	protected final void writeLine(char[] characters, int start, int length) {
		try {
			m_bufferedWriter.write(characters, start, length);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void initialize() {

	}

	public void finish() {
		IOToolkit.closeSilently(m_bufferedWriter);
	}

	/**
	 * Digits are added up from start, and the first non-digit returns the total so far: "42 x"
	 * gives 42, and a leading letter gives 0. If every character before end is a digit, the result
	 * is -1, and the subclasses skip such lines.
	 */
	protected final long parseTimeStamp(char[] characters, int start, int end) {
		long value = 0;
		for (int n = start; n < end; n++) {
			char c = characters[n];
			if (c < '0' || c > '9') {
				// first non-digit ends the time stamp.
				return value;
			}
			value *= 10;
			value += characters[n] - '0';
		}
		return -1;
	}
}
